// Part of the stand-in backend (see BackendServer.kt): the file store (CDN) that api/file reads
// uploaded files, images and PDFs from, by key.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes

class FileRoutes(private val server: BackendServer) {

    private val store = server.store

    fun register() {
        // Keys have no "/", so a key is one path segment.
        server.route("GET", "{key}") { call ->
            val file = store.files[call.path("key")] ?: throw ApiError(404, DonkeyApiErrorTypes.FILE_NOT_FOUND)
            RawResponse(200, file.contentType, file.bytes)
        }
    }
}
