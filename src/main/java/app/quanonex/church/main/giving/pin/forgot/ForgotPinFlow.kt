package app.quanonex.church.main.giving.pin.forgot

import app.quanonex.church.model.ForgotPinFlowType
import app.quanonex.church.model.PinFlow

/**
 * A forgot-PIN flow in progress: once the user has a new password, the PIN page of pinFlow opens
 * to create a new PIN.
 */
data class ForgotPinFlow(
    val type: ForgotPinFlowType,
    val pinFlow: PinFlow
)
