/*
 * Plain enums naming the pages, PIN modes and flows, and the one multi-factor method the app uses.
 */
package app.quanonex.church.model

enum class Page {
    MAIN,
    MONEY_TRANSFER,
}

enum class PinMode {
    CREATE_PIN,
}

enum class PinDescriptionType {
    UNKNOWN,
    RECURRING,
    PROTECT_BALANCE,
}

enum class PinConfirmationMode {
    CONTINUE,
}

enum class ForgotPinFlowType {
    FORGOT_PIN_AND_FORGOT_PASSWORD,
}

enum class MFAMethod {
    SMS_MFA,
}
