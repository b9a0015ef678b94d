package app.quanonex.church.notifications

import android.app.NotificationChannel
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Builds the app's notification channels (Android O and later); the caller hands each one to the
 * NotificationManager.
 */
@RequiresApi(Build.VERSION_CODES.O)
object ChannelFactory {
    /** Nothing has to be set up before a channel is built. */
    fun prepare() = Unit

    fun create(name: String, importance: Int, id: String): NotificationChannel =
        NotificationChannel(id, name, importance)

    /** Switches the channel's light on, so the light colour set on it is used. */
    fun register(channel: NotificationChannel) = channel.enableLights(true)
}
