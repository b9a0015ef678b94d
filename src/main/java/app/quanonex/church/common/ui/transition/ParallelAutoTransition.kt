package app.quanonex.church.common.ui.transition

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionSet

/**
 * AutoTransition's fade out, move and fade in, run together instead of one after another.
 */
class ParallelAutoTransition : TransitionSet() {
    init {
        // All three start at once, unlike AutoTransition, which runs them one after another.
        ordering = ORDERING_TOGETHER
        // The same fade out, bounds change and fade in that AutoTransition uses.
        addTransition(Fade(Fade.OUT)).addTransition(ChangeBounds()).addTransition(Fade(Fade.IN))
    }
}
