package app.quanonex.church.common.extension.android

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

/**
 * The uri of the first item of [collection] whose display name is [name], or null if there is
 * none.
 */
fun ContentResolver.findFile(collection: Uri, name: String): Uri? =
    query(
        collection,
        arrayOf(MediaStore.MediaColumns._ID),
        "${MediaStore.MediaColumns.DISPLAY_NAME} = ?",
        arrayOf(name),
        null
    )?.use { cursor ->
        if (cursor.moveToFirst()) ContentUris.withAppendedId(collection, cursor.getLong(0)) else null
    }
