package app.quanonex.church.common

import android.os.Bundle
import android.os.Parcelable

import app.quanonex.church.common.extension.json.moshi

/**
 * Wraps the [Bundle] that an activity saves its state in. Primitives, strings and parcelables go
 * into the bundle as they are; any other value is stored as JSON, so it survives recreation too.
 */
class BetterBundle(val bundle: Bundle) {

    /**
     * A null value removes the key, so a later get returns null, not a stale value.
     */
    inline operator fun <reified T : Any> set(key: String, value: T?) {
        // Order matters: String is matched before CharSequence so strings stay strings. Only
        // values that match none of the branches become JSON through the adapter of T, so T must
        // be a type moshi can serialise.
        when (value) {
            null -> bundle.remove(key)
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Short -> bundle.putShort(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            else -> bundle.putString(key, moshi.adapter(T::class.java).toJson(value))
        }
    }

    /**
     * Returns null for a missing key. A value stored as JSON by [set] is read back through the
     * adapter of [T].
     */
    @Suppress("DEPRECATION")
    inline operator fun <reified T : Any> get(key: String): T? {
        // A missing key returns null without touching the adapter.
        if (!bundle.containsKey(key)) return null
        val value = bundle.get(key)
        // The reified check makes a value stored directly come back as is. When T is String, a
        // JSON value comes back as raw JSON.
        if (value is T) return value
        // A stored value that is neither T nor a String gives null.
        val json = value as? String ?: return null
        return moshi.adapter(T::class.java).fromJson(json)
    }
}
