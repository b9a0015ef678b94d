package app.quanonex.church.donkey

import android.widget.FrameLayout
import app.quanonex.church.Application
import app.quanonex.church.common.mvc.BaseView
import app.quanonex.church.common.ui.viewLifecycleObservers

/**
 * A part of a screen with a controller of its own, such as a tab of the main screen. What it
 * cannot do itself (messages, navigation) its activity does.
 */
abstract class DonkeyBaseView(val activity: DonkeyBaseActivity) : FrameLayout(activity), BaseView, DonkeyView by activity {

    /**
     * Runs before the subclass's own properties exist, so the controller must not touch the views
     * yet; the subclass calls notifyCreate when they do.
     */
    init {
        (activity.application as Application).createController(this)
    }

    /** Called by the subclass once its views exist. */
    fun notifyCreate() = viewLifecycleObservers(this).forEach { it.onViewCreate() }
    /**
     * Forwards the lifecycle to every observer of this view, the controller among them.
     */
    fun notifyResume() = viewLifecycleObservers(this).forEach { it.onViewResume() }
    fun notifyPause() = viewLifecycleObservers(this).forEach { it.onViewPause() }
    fun notifyDestroy() = viewLifecycleObservers(this).forEach { it.onViewDestroy() }

    open fun onResume() = Unit
    open fun onPause() = Unit
    open fun onMainTabReselected() = Unit

    /**
     * False means this view does not handle the back button itself.
     */
    override fun onBackButtonClicked(): Boolean = false
}
