/*
 * The activity behind the delete-account screen. It inflates its layout, sets a toolbar with a
 * back icon and wires the delete button. It then draws its first state from dataSource.
 * notifyDataChanged shows the activity indicator while deleting and enables the button per
 * canDelete. Toolbar home and the back button both go to the delegate, which answers with
 * navigateBack; that finishes the activity with a pop transition. The static onDeleteButtonClicked
 * forwards to delegate.onDeleteButtonClicked.
 */
package app.quanonex.church.myaccount.deleteaccount

import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewDeleteAccountBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

class DeleteAccountViewImpl : DonkeyBaseActivity(), DeleteAccountView {

    private lateinit var binding: ViewDeleteAccountBinding

    /**
     * Set by the controller from its init; reading either one before that throws, as they are
     * lateinit.
     */
    override lateinit var dataSource: DeleteAccountView.DataSource
    override lateinit var delegate: DeleteAccountView.Delegate

    /**
     * Snack bars, such as those for errors, are anchored to the delete button.
     */
    override val snackBarAnchor: View get() = binding.deleteAccountDeleteButton

    /** Lifecycle */

    override fun onCreate() {
        super.onCreate()
        binding = ViewDeleteAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initialiseToolbar(R.drawable.ic_toolbar_back, getString(R.string.delete_account_title))

        binding.deleteAccountDeleteButton.setOnClickListener(ViewClickListener(this, 17))

        // Draws the starting state, so dataSource must already be set.
        notifyDataChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar's back icon; the delegate decides on leaving, and the
        // base result is still returned.
        if (item.itemId == android.R.id.home) delegate.onBackButtonClicked()
        return super.onOptionsItemSelected(item)
    }

    /** View */

    override fun notifyDataChanged() = onUiThread {
        // The controller calls this from its IO coroutine, so the views are changed inside
        // onUiThread.
        binding.deleteAccountActivityIndicator.isVisible = dataSource.isDeleting()
        binding.deleteAccountDeleteButton.isEnabled = dataSource.canDelete()
    }

    override fun navigateBack() = onUiThread {
        finish(PopActivityTransition)
    }

    /**
     * Back presses also go to the delegate rather than closing the screen here.
     */
    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    companion object {
        @JvmStatic
        fun onDeleteButtonClicked(target: DeleteAccountViewImpl, view: View) {
            target.delegate.onDeleteButtonClicked()
        }
    }
}
