/*
 * Pairs each of six transition styles with its ActivityTransition, which holds the enter and exit
 * animations.
 */
package app.quanonex.church.common.ui.transition

enum class TransitionType(val activityTransition: ActivityTransition) {
    NONE(NoActivityTransition),
    PUSH(PushActivityTransition),
    POP(PopActivityTransition),
    MODAL_PUSH(ModalPushActivityTransition),
    MODAL_POP(ModalPopActivityTransition),
    FADE(FadeActivityTransition)
}
