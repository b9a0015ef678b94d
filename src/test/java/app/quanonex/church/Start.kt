package app.quanonex.church

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (README), not a test: runs the app in its host, Robolectric, the way Android does — the
 * Application, then the manifest's launcher activity and each screen that it starts — with the stand-in backend
 * of stubs/ on this machine, saves the screen that shows as target/start.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        // The server is up before the first screen is built, so its first calls reach it. It stops
        // in finally even when a screen throws.
        val server = BackendServer().apply { start() }
        try {
            val application = RuntimeEnvironment.getApplication()
            // The launcher activity the manifest declares.
            var intent: Intent? = application.packageManager.getLaunchIntentForPackage(application.packageName)
            var activity: Activity? = null
            // Follows each started screen in turn. The chain ends with the first activity that
            // starts none, and that one is drawn.
            while (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, intent).setup().get()
                // Lets the screen's posted work run, including any startActivity.
                ShadowLooper.idleMainLooper()
                intent = shadowOf(activity).nextStartedActivity
            }
            val root = activity!!.window.decorView
            // createBitmap refuses a zero width or height, so an unmeasured window still gives a
            // 1×1 image.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: ${activity.javaClass.name} (target/start.png)")
            visibleTexts(root).forEach(::println)
        } finally {
            server.stop()
        }
    }

    private fun visibleTexts(view: View): List<String> = when {
        // A hidden view hides its whole subtree.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        // Blank texts are left out.
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
