// Stands in for App Center's SharedPreferencesManager (minified Q4.d_2): b is its SharedPreferences.
package Q4

import android.content.SharedPreferences

object d_2 {
    lateinit var b: SharedPreferences
}
