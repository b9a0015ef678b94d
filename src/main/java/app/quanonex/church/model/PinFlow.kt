/*
 * Settings for a PIN screen flow; defaults are main page, create mode, unknown description,
 * continue confirmation, with both flags off.
 */
package app.quanonex.church.model

data class PinFlow(
    val page: Page = Page.MAIN,
    val pinMode: PinMode = PinMode.CREATE_PIN,
    val pinDescriptionType: PinDescriptionType = PinDescriptionType.UNKNOWN,
    val pinConfirmationMode: PinConfirmationMode = PinConfirmationMode.CONTINUE,
    val useModalPopTransition: Boolean = false,
    val revokeAccessOnDestroy: Boolean = false,
)
