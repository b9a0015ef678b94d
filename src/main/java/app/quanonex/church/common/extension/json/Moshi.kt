package app.quanonex.church.common.extension.json

import app.quanonex.church.main.giving.transaction.LocalTransactionJsonAdapterFactory
import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * The Moshi instance used for the API, the preferences and the saved state. The Kotlin factory is
 * added last, so the type adapters above it take precedence.
 */
val moshi: Moshi = Moshi.Builder()
    .add(UriAdapter())
    .add(DateTimeAdapter())
    .add(LocalDateAdapter())
    .add(LocalTransactionJsonAdapterFactory)
    .add(KotlinJsonAdapterFactory())
    .build()

/**
 * Stores a DateTime as an ISO 8601 string, e.g. "2024-03-01T10:00:00.000+01:00".
 */
class DateTimeAdapter {

    @ToJson
    fun toJson(value: DateTime): String = value.toString()

    // Keeps the offset from the string, so a value written here reads back at the same moment.
    @FromJson
    fun fromJson(jsonString: String): DateTime = DateTime.parse(jsonString)
}

/**
 * Stores a LocalDate as an ISO 8601 date string, e.g. "2024-03-01".
 */
class LocalDateAdapter {

    @ToJson
    fun toJson(value: LocalDate): String = value.toString()

    /**
     * Throws on a string that is not an ISO date, which fails the whole parse.
     */
    @FromJson
    fun fromJson(jsonString: String): LocalDate = LocalDate.parse(jsonString)
}
