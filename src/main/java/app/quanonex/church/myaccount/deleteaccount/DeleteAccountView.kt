/*
 * The view reads its state from DataSource and sends taps to Delegate; notifyDataChanged makes it
 * read the DataSource again.
 */
package app.quanonex.church.myaccount.deleteaccount

import app.quanonex.church.donkey.DonkeyView

/**
 * Lets the signed-in user delete their own account.
 */
interface DeleteAccountView : DonkeyView {
    interface DataSource {
        fun canDelete(): Boolean
        fun isDeleting(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onDeleteButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun notifyDataChanged()
}
