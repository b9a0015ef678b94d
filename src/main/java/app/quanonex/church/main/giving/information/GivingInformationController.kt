/*
 * Supplies a giving-information view with the church's app type, a fundraiser and a
 * giving-information type, and handles its back button. Both values start from the view's
 * parameters and can later be replaced by a saved state. They are saved and restored through two
 * bundle helpers: bundle-native values are stored directly and other objects as Moshi JSON
 * strings. If the view is created without a type, the controller sends it back.
 */
package app.quanonex.church.main.giving.information

import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import android.os.Parcelable
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.AppType
import app.quanonex.church.model.Church
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.repository.SessionRepository
import kotlin.reflect.KClass

class GivingInformationController(
    private val view: GivingInformationView,
    private val church: Church,
    sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository), GivingInformationView.DataSource,
    GivingInformationView.Delegate {
    private val parameters = view.parameters
    /**
     * When the view has no parameters, both fields start as null.
     */
    private var fundraiser = parameters?.fundraiser
    private var givingInformationType = parameters?.givingInformationType

    init {
        // Set during construction, so the view's data and delegate calls reach this controller
        // from the start.
        view.dataSource = this
        view.delegate = this
    }

    override fun appType(): AppType {
        return church.appType
    }

    override fun fundraiser(): Fundraiser? {
        return fundraiser
    }

    override fun givingInformationType(): GivingInformationView.GivingInformationType? {
        return givingInformationType
    }

    override fun onViewCreate() {
        super.onViewCreate()
        // A null type, for example from missing parameters, makes the screen leave at once.
        if (givingInformationType == null) {
            view.navigateBack()
        }
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        state.bundle.putValue(
            "givingInformationType",
            givingInformationType,
            GivingInformationView.GivingInformationType::class.java
        )
        // A null fundraiser removes the key, so a later restore reads it back as null.
        state.bundle.putValue("fundraiser", fundraiser, Fundraiser::class.java)
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        givingInformationType = savedState.bundle.getValue(
            "givingInformationType",
            GivingInformationView.GivingInformationType::class.java
        )
        // Restored values replace whatever came from the parameters.
        fundraiser = savedState.bundle.getValue("fundraiser", Fundraiser::class.java)
    }

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    // Stores bundle-native types directly and everything else as Moshi JSON.
    private fun <T : Any> Bundle.putValue(key: String, value: T?, type: Class<T>) {
        when (value) {
            // Removing the key, rather than storing null, lets getValue's containsKey check return
            // null.
            null -> remove(key)
            is Boolean -> putBoolean(key, value)
            is Byte -> putByte(key, value)
            is Char -> putChar(key, value)
            is Short -> putShort(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Double -> putDouble(key, value)
            is String -> putString(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Parcelable -> putParcelable(key, value)
            else -> putString(key, moshi.adapter(type).toJson(value))
        }
    }

    // Reads bundle-native types directly and everything else from Moshi JSON.
    private fun <T : Any> BaseBundle.getValue(key: String, type: Class<T>): T? {
        // An absent key yields null before any type handling.
        if (!containsKey(key)) {
            return null
        }
        val kClass = type.kotlin
        val bundleTypes = listOf<KClass<*>>(
            Boolean::class, Byte::class, Char::class, Short::class, Int::class, Long::class,
            Float::class, Double::class, CharSequence::class, String::class, Parcelable::class, Uri::class
        )
        // Only an exact class match counts here, so a concrete Parcelable subclass falls through
        // to the JSON branch.
        if (kClass in bundleTypes) {
            val value = get(key)
                ?: throw NullPointerException("null cannot be cast to non-null type ${kClass.qualifiedName}")
            @Suppress("UNCHECKED_CAST")
            return value as T
        }
        // A key holding a non-String value also yields null.
        val string = getString(key, null) ?: return null
        try {
            return moshi.adapter(type).fromJson(string)
        } catch (e: Exception) {
            // The failure is logged and rethrown, so malformed JSON aborts the restore.
            e.printStackTrace()
            throw e
        }
    }
}
