// Stands in for App Center's AppCenterLog: b is the log level, a(tag, message) logs at debug level.
package M4

import android.util.Log

object c_2 {
    @JvmField
    var b: Int = Log.ASSERT

    @JvmStatic
    fun a(tag: String, message: String) {
        if (b <= Log.DEBUG) {
            Log.d(tag, message)
        }
    }
}
