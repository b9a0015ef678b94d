/*
 * This controller backs the report screen. It holds the typed reason and a sending flag, and it
 * allows sending only when the reason is not blank and no send is in progress. The caller sets
 * postId or userId before the user sends. On success the screen closes; on failure the error is
 * reported and the reason is kept, so the user can try again.
 */
package app.quanonex.church.reportugc

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.UGCReportRepository

class ReportUGCController(
    private val view: ReportUGCView,
    private val ugcReportRepository: UGCReportRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), ReportUGCView.DataSource, ReportUGCView.Delegate {

    // Parameters: the reported post, or the reported user.
    var postId: String? = null
    var userId: String? = null

    private var reason = ""
    private var isSending = false

    init {
        view.dataSource = this
        view.delegate = this
    }

    private fun setSending(value: Boolean) {
        isSending = value
        view.notifyDataChanged()
    }

    // DataSource

    override fun reason(): String = reason

    override fun canSend(): Boolean = reason.isNotBlank() && !isSending

    override fun isSending(): Boolean = isSending

    // Delegate

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onReasonChanged(value: String) {
        reason = value
        view.notifyDataChanged()
    }

    override fun onSendButtonClicked() {
        if (!canSend()) return
        // The flag is set before the coroutine launches, so a second quick tap already fails
        // canSend.
        setSending(true)
        launchWithSupervisorScope {
            try {
                // Whichever id was not set is sent as an empty string, and the reason is trimmed.
                ugcReportRepository.createUGCReport(reason.trim(), postId.orEmpty(), userId.orEmpty())
                view.navigateBack()
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            } finally {
                setSending(false)
            }
        }
    }
}
