// Stands in for App Center's SharedPreferencesManager: preferences is its SharedPreferences.
package app.session

import android.content.SharedPreferences

object SharedPreferencesManager {
    lateinit var preferences: SharedPreferences
}
