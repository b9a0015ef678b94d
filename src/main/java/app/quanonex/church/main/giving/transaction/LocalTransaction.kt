package app.quanonex.church.main.giving.transaction

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

enum class LocalTransactionType {
    UPDATE_BALANCE,
    UPDATE_BALANCE_AND_DONATE_TO_CHARITIES,
    DONATE_TO_CHARITIES_WITH_EXTERNAL_PAYMENT_METHOD,
    DONATE_TO_FUNDRAISER_WITH_EXTERNAL_PAYMENT_METHOD
}

/**
 * A transaction that is prepared on the device and runs once a payment method is chosen.
 */
sealed class LocalTransaction(val type: LocalTransactionType)

/**
 * Moshi cannot serialise a sealed class by reflection: a LocalTransaction is stored as the JSON of
 * its own class plus its "type", which picks the class again when it is read.
 */
object LocalTransactionJsonAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only LocalTransaction itself matches, so the subclass adapters asked for below get
        // Moshi's own adapters and never come back here. Any other type returns null and is left
        // to the next factory.
        if (Types.getRawType(type) != LocalTransaction::class.java) return null
        return object : JsonAdapter<LocalTransaction>() {
            override fun toJson(writer: JsonWriter, value: LocalTransaction?) {
                if (value == null) {
                    writer.nullValue()
                    return
                }
                // The subclass adapter writes the fields of the concrete class; "type" is added
                // afterwards as the enum name.
                val fields = moshi.adapter(value.javaClass).toJsonValue(value) as Map<*, *>
                writer.jsonValue(fields + ("type" to value.type.name))
            }

            override fun fromJson(reader: JsonReader): LocalTransaction? {
                // JSON null, or anything other than an object, reads as null.
                val fields = reader.readJsonValue() as? Map<*, *> ?: return null
                // A missing "type" or an unknown name throws. The when has no else, so a new
                // LocalTransactionType does not compile until it is mapped here.
                val subclass = when (LocalTransactionType.valueOf(fields["type"] as String)) {
                    LocalTransactionType.UPDATE_BALANCE -> LocalUpdateBalanceTransaction::class.java
                    LocalTransactionType.UPDATE_BALANCE_AND_DONATE_TO_CHARITIES ->
                        LocalUpdateBalanceAndDonateToCharitiesTransaction::class.java
                    LocalTransactionType.DONATE_TO_CHARITIES_WITH_EXTERNAL_PAYMENT_METHOD ->
                        LocalDonateToCharitiesWithExternalPaymentMethodTransaction::class.java
                    LocalTransactionType.DONATE_TO_FUNDRAISER_WITH_EXTERNAL_PAYMENT_METHOD ->
                        LocalDonateToFundraiserWithExternalPaymentMethodTransaction::class.java
                }
                // "type" is taken out first, so the subclass adapter reads only its own fields.
                return moshi.adapter<LocalTransaction>(subclass).fromJsonValue(fields - "type")
            }
        }
    }
}
