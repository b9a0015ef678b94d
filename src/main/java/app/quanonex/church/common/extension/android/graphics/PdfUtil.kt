package app.quanonex.church.common.extension.android.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.FileNotFoundException

/**
 * Renders the first page of the PDF at [uri] on a white background, at twice its size in points.
 */
suspend fun Context.thumbnailForPdf(uri: Uri): Bitmap = withContext(Dispatchers.IO) {
    // openFileDescriptor may return null; that is reported as a missing file.
    val fileDescriptor = contentResolver.openFileDescriptor(uri, "r") ?: throw FileNotFoundException(uri.toString())
    PdfRenderer(fileDescriptor).use { renderer ->
        renderer.openPage(0).use { page ->
            val bitmap = Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888)
            // A 595 × 842 point page gives a 1190 × 1684 bitmap; the white fill keeps transparent
            // areas from showing through.
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            bitmap
        }
    }
}
