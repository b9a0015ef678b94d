/*
 * Typed access to SharedPreferences. get chooses a getter from the reified type, and set chooses a
 * putter from the value's runtime type. Any other type goes through the shared moshi instance as a
 * JSON string, so a key must be read with the type it was written with.
 */
package app.quanonex.church.common.extension.android

import android.content.SharedPreferences

import app.quanonex.church.common.extension.json.moshi

inline fun <reified T> SharedPreferences.get(key: String): T? {
    // Checked first because the primitive getters return their defaults (false, 0) for absent
    // keys, which would look the same as stored values.
    if (contains(key).not()) return null
    return try {
        when (T::class) {
            Boolean::class -> getBoolean(key, false) as T?
            Int::class -> getInt(key, 0) as T?
            Float::class -> getFloat(key, 0.0f) as T?
            String::class -> getString(key, null) as T?
            Long::class -> getLong(key, 0) as T?
            else -> {
                // Any other type is stored as JSON
                val value = getString(key, null) ?: return null
                try {
                    moshi.adapter(T::class.java).fromJson(value)
                } catch (e: Exception) {
                    // Malformed or mismatched JSON is logged and reported as null rather than
                    // thrown.
                    e.printStackTrace()
                    null
                }
            }
        }
    } catch (e: ClassCastException) {
        // Reading a key stored under another primitive type lands here, so that mismatch also
        // yields null.
        null
    }
}

fun SharedPreferences.bool(key: String) = get<Boolean>(key)
fun SharedPreferences.int(key: String) = get<Int>(key)
fun SharedPreferences.float(key: String) = get<Float>(key)
fun SharedPreferences.string(key: String) = get<String?>(key)
fun SharedPreferences.long(key: String) = get<Long?>(key)
fun SharedPreferences.jsonObject(key: String) = get<Map<String, Any?>>(key)
fun SharedPreferences.jsonList(key: String) = get<List<Any>>(key)

fun SharedPreferences.remove(key: String) {
    edit().remove(key).apply()
}

inline fun <reified T> SharedPreferences.set(key: String, value: T?) {
    // A null value deletes the key, so a later get returns null.
    if (value == null) return remove(key)
    when (value) {
        is Boolean -> edit().putBoolean(key, value).apply()
        is Int -> edit().putInt(key, value).apply()
        is Float -> edit().putFloat(key, value).apply()
        is String -> edit().putString(key, value).apply()
        is Long -> edit().putLong(key, value).apply()
        else -> edit().putString(key, moshi.adapter(T::class.java).toJson(value)).apply()
    }
}
