package app.quanonex.church.reportugc

import app.quanonex.church.donkey.DonkeyView

/**
 * Reports a post or a user, with the reason the user types.
 */
interface ReportUGCView : DonkeyView {
    /**
     * canSend enables the send button. isSending locks the reason field and shows the indicator.
     */
    interface DataSource {
        fun reason(): String
        fun canSend(): Boolean
        fun isSending(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        /**
         * Called on every edit of the reason field.
         */
        fun onReasonChanged(value: String)
        fun onSendButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun notifyDataChanged()
}
