package app.quanonex.church.repository

import app.quanonex.church.api.file.FileApi

import okhttp3.ResponseBody

/**
 * The files on the file server.
 */
class FileRepository(private val fileApi: FileApi) {

    /**
     * The progress callback gets the file's key and the percentage downloaded.
     */
    suspend fun downloadFile(key: String, onDownloadProgressUpdated: (String, Int) -> Unit): ResponseBody =
        fileApi.downloadFile(key, onDownloadProgressUpdated)
}
