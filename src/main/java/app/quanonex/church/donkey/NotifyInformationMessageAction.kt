/*
 * Shows an informative message chosen by its type, filling in the caller's parameters or the app
 * name where the text needs them. For the two permission-denied types it also supplies an
 * open-settings button and callback unless the caller passed its own. Everything is then handed to
 * the activity.
 */
package app.quanonex.church.donkey

import app.quanonex.church.R

internal class NotifyInformationMessageAction(
    private val informationMessageType: InformationMessageType,
    private val activity: DonkeyBaseActivity,
    private val parameters: Array<String>,
    private val messageButtonType: MessageButtonType?,
    private val callback: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // The when has no else branch, so every information message type needs its own branch or
        // this will not compile.
        val message = when (informationMessageType) {
            InformationMessageType.ACCOUNT_CONFIRMED -> activity.getString(R.string.account_confirmed_information_message)
            InformationMessageType.CONFIRM_ACCOUNT_EMAIL_SEND_AGAIN -> activity.getString(R.string.confirm_account_email_sent_again_information_message)
            InformationMessageType.FORGOT_PASSWORD_EMAIL_SEND_AGAIN -> activity.getString(R.string.forgot_password_email_sent_again_information_message)
            InformationMessageType.PASSWORD_SUCCESSFULLY_CHANGED -> activity.getString(R.string.password_successfully_changed_information_message)
            // The parameters are spread as format arguments only for the types whose text has
            // placeholders; other types ignore them.
            InformationMessageType.EVENT_SUCCESSFULLY_CREATED -> activity.getString(R.string.event_successfully_created_information_message, *parameters)
            InformationMessageType.MFA_CONFIRMATION_CODE_SEND_AGAIN -> activity.getString(R.string.multi_factor_authentication_confirmation_code_has_been_sent_again_information_message)
            InformationMessageType.GROUP_ACCESS_REQUESTED -> activity.getString(R.string.group_access_has_been_requested_information_message, *parameters)
            InformationMessageType.GROUP_ACCESS_REQUEST_WITHDRAWN -> activity.getString(R.string.group_access_request_successfully_withdrawn_information_message, *parameters)
            InformationMessageType.ADDED_TO_GROUP -> activity.getString(R.string.added_to_group_information_message, *parameters)
            InformationMessageType.ANDROID_CAMERA_PERMISSION_DENIED -> activity.getString(R.string.camera_permission_denied_information_message, activity.getString(R.string.app_name))
            InformationMessageType.ANDROID_STORAGE_PERMISSION_DENIED -> activity.getString(R.string.storage_permission_denied_information_message, activity.getString(R.string.app_name))
        }

        // Button type and callback are defaulted independently. A caller that passes a button type
        // but no callback for a camera denial keeps its button and still gets
        // OpenSettingsCallback.
        val overriddenMessageButtonType = messageButtonType ?: when (informationMessageType) {
            InformationMessageType.ANDROID_CAMERA_PERMISSION_DENIED,
            InformationMessageType.ANDROID_STORAGE_PERMISSION_DENIED -> MessageButtonType.OPEN_SETTINGS
            else -> null
        }

        // Types other than the two permission denials keep a null callback when none is given.
        val overriddenCallback = callback ?: when (informationMessageType) {
            InformationMessageType.ANDROID_CAMERA_PERMISSION_DENIED,
            InformationMessageType.ANDROID_STORAGE_PERMISSION_DENIED -> OpenSettingsCallback(activity)
            else -> null
        }

        activity.showInformativeMessageIfPossible(message, overriddenMessageButtonType, overriddenCallback)
    }
}
