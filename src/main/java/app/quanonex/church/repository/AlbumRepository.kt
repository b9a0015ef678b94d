/*
 * This repository reads the device's images and videos from MediaStore and keeps only PNG, JPEG,
 * GIF and MP4 files. It sorts them by date taken, newest first, and groups them by folder name
 * into albums. loadAlbums runs on Dispatchers.IO, stores the result in albums and notifies every
 * observer, so observers are called on that background thread. On failure the observers are told
 * and the exception is rethrown to the caller.
 */
package app.quanonex.church.repository

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

import app.quanonex.church.model.Album
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalVideo
import app.quanonex.church.model.MimeType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The images and videos on the device, one album per folder, newest first.
 */
class AlbumRepository(private val contentResolver: ContentResolver) {

    interface Observer {
        fun onLoadingAlbumsFailed(exception: Exception) = Unit
        fun onLoadingAlbumsSucceeded(albums: List<Album>) = Unit
    }

    /**
     * The set is replaced rather than changed in place. forEach therefore walks a snapshot, so an
     * observer may remove itself inside a callback, and adding the same observer twice keeps only
     * one entry.
     */
    private var observers = setOf<Observer>()

    var albums = listOf<Album>()
        private set

    fun addObserver(observer: Observer) {
        observers = observers + observer
    }

    fun removeObserver(observer: Observer) {
        observers = observers - observer
    }

    suspend fun loadAlbums() = withContext(Dispatchers.IO) {
        try {
            val imagesAndVideos = (queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false) +
                queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true))
                .sortedByDescending { it.dateTakenInMillis }
            // groupBy keeps the order in which each folder first appears, so albums are ordered by
            // their newest item and each album's items stay newest first. For example, folder A
            // with items taken at 5 and 3 and folder B with one at 4 give A, then B.
            albums = imagesAndVideos
                .groupBy { it.bucketName }
                .map { (bucketName, localImagesOrVideos) -> Album(bucketName, localImagesOrVideos) }
            observers.forEach { it.onLoadingAlbumsSucceeded(albums) }
        } catch (e: Exception) {
            observers.forEach { it.onLoadingAlbumsFailed(e) }
            throw e
        }
    }

    private fun queryMedia(contentUri: Uri, isVideo: Boolean): List<LocalImageOrVideo> {
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT
        )
        val localImagesOrVideos = mutableListOf<LocalImageOrVideo>()
        // A null cursor gives an empty list, and use closes the cursor even when reading throws.
        contentResolver.query(contentUri, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // The column indexes follow the projection order: 0 is the id, 1 the folder, 2 the
                // name, 3 the MIME type, 4 the date taken, 5 the width and 6 the height. Rows with
                // any other MIME type are skipped.
                val mimeType = when (cursor.getString(3)) {
                    "image/png" -> MimeType.PNG
                    "image/jpeg" -> MimeType.JPEG
                    "image/gif" -> MimeType.GIF
                    "video/mp4" -> MimeType.MP4
                    else -> null
                } ?: continue
                val uri = ContentUris.withAppendedId(contentUri, cursor.getLong(0))
                // A missing folder name becomes an empty string, so every item without one falls
                // into a single album.
                val bucketName = cursor.getString(1).orEmpty()
                val name = cursor.getString(2).orEmpty()
                // isVideo comes from the caller's choice of content URI, not from the MIME type.
                localImagesOrVideos += if (isVideo) {
                    LocalVideo(bucketName, name, mimeType, uri, cursor.getLong(4), cursor.getInt(5), cursor.getInt(6))
                } else {
                    LocalImage(bucketName, name, mimeType, uri, cursor.getLong(4), cursor.getInt(5), cursor.getInt(6))
                }
            }
        }
        return localImagesOrVideos
    }
}
