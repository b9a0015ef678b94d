package app.quanonex.church.donkey

import android.graphics.Bitmap

import java.io.File

import t5.a_2
import t5.d_2

import A2.b_2

internal class CompressImageLambda4(
    private val compressFormat: Bitmap.CompressFormat,
    private val cacheDir: File,
    private val fileName: String
) : (a_2) -> Unit {
    override fun invoke(compress: a_2) {
        // Each call adds a format setting and then the target file to the constraint list of the
        // given builder.
        b_2.q(compress, compressFormat, 11)

        val compressedFile = File(
            cacheDir,
            fileName
        )

        val source = d_2(compressedFile)
        compress.a.add(source)
    }
}
