/*
 * Gives a remote PDF's preview image URL and serializes its name, key, image key and size into a
 * JSON request body via Moshi.
 */
package app.quanonex.church.model

import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.extension.json.moshi

val RemotePdf.imageUrl
    get() = FileApiImpl.fileUrl(imageKey)

fun RemotePdf.toRequestBody(): String {
    return moshi.adapter(Map::class.java).toJson(mapOf(
            Pair("name", name),
            Pair("key", key),
            Pair("imageKey", imageKey),
            Pair("size", size),
        )
    )
}
