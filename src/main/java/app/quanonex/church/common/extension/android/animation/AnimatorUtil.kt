package app.quanonex.church.common.extension.android.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart

/**
 * An animator that fades the view from its current alpha to [alpha]; it still has to be started.
 */
fun View.alphaAnimator(alpha: Float): Animator = ObjectAnimator.ofFloat(this, View.ALPHA, alpha)

/**
 * Returns the same animator, so listeners can be chained before it is started.
 */
fun Animator.addOnAnimationStartListener(action: () -> Unit): Animator = apply { doOnStart { action() } }

/**
 * Also runs when the animation is cancelled, as cancelling ends it.
 */
fun Animator.addOnAnimationEndListener(action: () -> Unit): Animator = apply { doOnEnd { action() } }
