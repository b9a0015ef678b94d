package app.quanonex.church.common.ui.transition

import androidx.annotation.AnimRes

/**
 * The enter animation of the next screen and the exit animation of the current one, as
 * Activity.overridePendingTransition takes them; 0 means no animation.
 */
open class ActivityTransition(@AnimRes val enterAnimation: Int, @AnimRes val exitAnimation: Int)

/**
 * Both zero, so neither screen animates.
 */
object NoActivityTransition : ActivityTransition(0, 0)
/**
 * Push slides the new screen in while the old one fades out; Pop fades the revealed one in and
 * slides the closing one out.
 */
object PushActivityTransition : ActivityTransition(android.R.anim.slide_in_left, android.R.anim.fade_out)
object PopActivityTransition : ActivityTransition(android.R.anim.fade_in, android.R.anim.slide_out_right)
/**
 * Modal transitions animate only the screen being shown or closed and leave the other still.
 */
object ModalPushActivityTransition : ActivityTransition(android.R.anim.fade_in, 0)
object ModalPopActivityTransition : ActivityTransition(0, android.R.anim.fade_out)
object FadeActivityTransition : ActivityTransition(android.R.anim.fade_in, android.R.anim.fade_out)
