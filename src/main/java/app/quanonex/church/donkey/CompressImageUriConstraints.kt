/*
 * Configures a Compressor run for an image taken from a URI: the default constraint uses the given
 * format, and the output goes to fileName within cacheDir.
 */
package app.quanonex.church.donkey

import android.graphics.Bitmap

import java.io.File

import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.destination

import id.zelory.compressor.constraint.default

internal class CompressImageUriConstraints(
    private val compressFormat: Bitmap.CompressFormat,
    private val cacheDir: File,
    private val fileName: String
) : (Compression) -> Unit {
    override fun invoke(compress: Compression) {
        compress.default(format = compressFormat)

        val compressedFile = File(
            cacheDir,
            fileName
        )

        compress.destination(compressedFile)
    }
}
