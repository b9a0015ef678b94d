package app.quanonex.church.model

/**
 * Progress of an upload: how many of the files are compressed, the progress of the file being
 * compressed and of the upload itself, in percent.
 */
data class UploadInfo(
    val totalFiles: Int = 0,
    val compressedFiles: Int = 0,
    val currentFileProgress: Int = 0,
    val uploadProgress: Int = 0,
)
