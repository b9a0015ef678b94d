package app.quanonex.church.common.extension.java.io

import android.webkit.MimeTypeMap

import java.io.File
import java.io.InputStream

/**
 * Copies the stream into the file [name] in [directory], replacing any file there.
 */
fun InputStream.copyToDirectory(directory: File, name: String): File =
    File(directory, name).also { copyTo(it) }

/**
 * Inside this body copyTo(it) resolves to the standard InputStream.copyTo(OutputStream), not to
 * this function.
 */
fun InputStream.copyTo(file: File) {
    // Overwrites an existing file; the output is closed, but the input stream stays open for the
    // caller.
    file.outputStream().use { copyTo(it) }
}

/**
 * The directory [name] inside this directory, created when it does not exist yet.
 */
fun File.createFileIfNotExists(name: String): File =
    File(this, name).also { if (!it.exists()) it.mkdirs() }

/**
 * An empty file [name] in [directory]; an existing file is kept.
 */
fun createNewFile(directory: File, name: String): File =
    File(directory, name).also { it.createNewFile() }

/**
 * The mime type that belongs to the file's extension, e.g. "application/pdf".
 */
fun File.getMimeType(): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase()) ?: "application/octet-stream"
