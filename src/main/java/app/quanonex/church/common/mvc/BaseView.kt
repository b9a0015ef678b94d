package app.quanonex.church.common.mvc

/**
 * A part of a screen that can handle the back button itself.
 */
interface BaseView {
    /** True when the back button was handled. */
    fun onBackButtonClicked(): Boolean
}
