/*
 * Pairs a local PDF file with its thumbnail file.
 */
package app.quanonex.church.api

import androidx.annotation.Keep
import java.io.File

@Keep
data class LocalPdfFile(
    val file: File,
    val thumbnailFile: File
)
