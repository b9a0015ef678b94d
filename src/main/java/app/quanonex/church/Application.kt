package app.quanonex.church

/**
 * The app: it creates, once, what the screens share, and builds each screen's controller.
 */
class Application : android.app.Application() {

    /** Builds the controller of the screen (or part of one); the controller binds itself to it. */
    fun createController(view: Any): Any = when (view) {
        else -> throw IllegalArgumentException("No controller for ${view.javaClass.name}")
    }
}
