/*
 * This activity is the report screen: a reason field and a send button, wired to the controller
 * through ReportUGCView. Each redraw disables the field and shows the activity indicator while a
 * send is in progress. It enables the send button only when the controller's canSend allows it.
 */
package app.quanonex.church.reportugc

import android.view.MenuItem
import android.view.View
import androidx.core.widget.doAfterTextChanged
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.databinding.ViewReportUgcBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

class ReportUGCViewImpl : DonkeyBaseActivity(), ReportUGCView {

    // DataSource & Delegate
    override lateinit var dataSource: ReportUGCView.DataSource
    override lateinit var delegate: ReportUGCView.Delegate

    // Binding
    private lateinit var binding: ViewReportUgcBinding

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewReportUgcBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(
            navigationIconResourceId = R.drawable.ic_close_24dp,
            title = getString(R.string.report_ugc_title),
            navigationContentDescription = getString(R.string.action_back)
        )

        // The reason is filled in before the text listener is attached, so this initial setText is
        // not echoed back to the controller.
        binding.reportUgcReasonEditText.setText(dataSource.reason())
        binding.reportUgcReasonEditText.doAfterTextChanged { delegate.onReasonChanged(it?.toString().orEmpty()) }
        binding.reportUgcSendButton.setOnClickListener { delegate.onSendButtonClicked() }

        // The first redraw leaves the button disabled while the reason is empty, because canSend
        // is false for a blank reason.
        notifyDataChanged()
    }

    // Navigation

    override fun navigateBack() = onUiThread {
        finish(ModalPopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) delegate.onBackButtonClicked()
        return super.onOptionsItemSelected(item)
    }

    // UI

    override fun notifyDataChanged() = onUiThread {
        val isSending = dataSource.isSending()
        binding.reportUgcReasonEditText.isEnabled = !isSending
        binding.reportUgcSendButton.isEnabled = dataSource.canSend()
        binding.reportUgcActivityIndicator.visibility = if (isSending) View.VISIBLE else View.GONE
    }
}
