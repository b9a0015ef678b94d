package app.quanonex.church.common.extension.graphics

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Decodes the image at [uri] completely into memory.
 */
fun ContentResolver.getBitmap(uri: Uri): Bitmap {
    val stream = openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
    // decodeStream returns null for data it cannot decode, which becomes an IOException.
    return stream.use { BitmapFactory.decodeStream(it) } ?: throw IOException("Cannot decode $uri")
}

/**
 * Writes the bitmap at full quality to the file [name] in [directory], replacing any file there.
 */
fun Bitmap.toFile(directory: File, name: String, compressFormat: Bitmap.CompressFormat): File {
    val file = File(directory, name)
    // Quality 100 is ignored by lossless formats such as PNG.
    file.outputStream().use { compress(compressFormat, 100, it) }
    return file
}
