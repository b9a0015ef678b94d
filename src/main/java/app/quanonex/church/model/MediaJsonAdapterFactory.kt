package app.quanonex.church.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Lets Moshi write and read the sealed media types (Media, ImageOrVideo, LocalImageOrVideo, Pdf)
 * by their concrete class: the object is written by the adapter of its class, with an extra
 * "type" field holding the class's simple name, which picks the class again when it is read.
 * Register it on the Moshi instance.
 */
object MediaJsonAdapterFactory : JsonAdapter.Factory {

    private val sealedTypes = listOf(
        Media::class.java,
        ImageOrVideo::class.java,
        LocalImageOrVideo::class.java,
        Pdf::class.java,
    )

    private val concreteTypes = listOf(
        Image::class.java,
        Video::class.java,
        LocalImage::class.java,
        LocalVideo::class.java,
        RemotePdf::class.java,
        LocalPdf::class.java,
    )

    private const val TYPE_FIELD = "type"

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Annotated uses and concrete classes fall through to Moshi's usual adapters. That is also
        // what keeps the adapter lookups below from coming back here.
        if (annotations.isNotEmpty() || Types.getRawType(type) !in sealedTypes) return null

        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                // The whole object is read into a map first, because the type field may come after
                // the others.
                val value = reader.readJsonValue() as Map<*, *>
                // first throws for a missing or unknown type name, so renaming a class breaks JSON
                // already written.
                val concreteType = concreteTypes.first { it.simpleName == value[TYPE_FIELD] }
                return moshi.adapter(concreteType).fromJsonValue(value)
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                // The runtime class, not the declared sealed type, picks the adapter.
                val concreteType = value!!.javaClass
                val fields = moshi.adapter(concreteType).toJsonValue(value) as Map<*, *>
                // Written as a plain map. The added entry replaces any field that is also named
                // "type".
                moshi.adapter(Any::class.java).toJson(writer, fields + (TYPE_FIELD to concreteType.simpleName))
            }
        }.nullSafe()
    }
}
