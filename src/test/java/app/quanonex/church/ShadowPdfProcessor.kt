package app.quanonex.church

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.FileInputStream

/**
 * Part of the app's host, Robolectric (registered in robolectric.properties): android.graphics.pdf.PdfRenderer
 * hands the document to the hidden PdfProcessor, which on a phone reads and renders it with the native PDF
 * library; Robolectric has none, so this reads and renders it with PDFBox instead. Only the members that
 * PdfRenderer and its Page call to open a document, measure and render a page and close them.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false, minSdk = 35)
class ShadowPdfProcessor {
    /**
     * Null before create and after ensurePdfDestroyed. The page calls then throw on !!.
     */
    private var document: PDDocument? = null

    @Implementation
    fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        // Any earlier document is closed before a new one is read.
        ensurePdfDestroyed()
        // The descriptor stays open: PdfRenderer closes it with itself.
        document = Loader.loadPDF(FileInputStream(input.fileDescriptor).readBytes(), params?.password)
    }

    @Implementation
    fun getNumPages(): Int = document!!.numberOfPages

    /**
     * The media box is in PDF points, truncated: a 595.28 pt wide page reports 595.
     */
    @Implementation
    fun getPageWidth(index: Int): Int = document!!.getPage(index).mediaBox.width.toInt()

    @Implementation
    fun getPageHeight(index: Int): Int = document!!.getPage(index).mediaBox.height.toInt()

    /**
     * Nothing to do: PDFBox keeps every page of the loaded document.
     */
    @Implementation
    fun retainPage(index: Int) = Unit

    @Implementation
    fun releasePage(index: Int) = Unit

    /** The page fills the bitmap, as it does with no transform on a phone (the app passes none). */
    @Implementation
    fun renderPage(index: Int, bitmap: Bitmap, clip: Rect?, transform: Matrix?, params: RenderParams?, isForPrinting: Boolean) {
        // Scale = bitmap width / page width. A 1190 px bitmap for a 595 pt page renders at 2. The
        // clip, transform and render params are ignored.
        val image = PDFRenderer(document).renderImage(index, bitmap.width / getPageWidth(index).toFloat())
        // The copy stops at the smaller of image and bitmap, so rounding cannot write past either
        // edge.
        val width = minOf(image.width, bitmap.width)
        val height = minOf(image.height, bitmap.height)
        // getRGB yields ARGB ints in the layout setPixels takes, with row stride = width.
        bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height)
    }

    @Implementation
    fun ensurePdfDestroyed() {
        // Safe to call twice: the second call finds no document.
        document?.close()
        document = null
    }
}
