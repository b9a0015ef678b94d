// Stands in for App Center's AppCenterLog: logLevel is the level it logs from, debug(tag, message) logs at debug level.
package app.session

import android.util.Log

object AppCenterLog {
    @JvmField
    var logLevel: Int = Log.ASSERT

    @JvmStatic
    fun debug(tag: String, message: String) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, message)
        }
    }
}
