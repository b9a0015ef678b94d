// Stands in for App Center's SharedPreferencesManager: b is its SharedPreferences.
package Q4

import android.content.SharedPreferences

object d_2 {
    lateinit var b: SharedPreferences
}
