/*
 * Serves as both the data source and the delegate of the delete-account view, and registers itself
 * on it at creation. A tap on delete starts a coroutine on the IO dispatcher. It marks the
 * deletion as running, deletes the user, signs out and opens the welcome page. A failure goes to
 * onErrorOccurred. The running flag is cleared in finally, and the view is redrawn on each change.
 */
package app.quanonex.church.myaccount.deleteaccount

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.UserRepository
import kotlinx.coroutines.Dispatchers

/**
 * Deletes the signed-in user's account; the session ends with it and the welcome page follows.
 */
class DeleteAccountController(
    private val view: DeleteAccountView,
    private val userRepository: UserRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), DeleteAccountView.DataSource, DeleteAccountView.Delegate {

    private var deleting = false

    init {
        view.dataSource = this
        view.delegate = this
    }

    /**
     * False while a deletion runs or when nobody is signed in; the view disables its button on
     * this.
     */
    private val canDelete: Boolean
        get() = !deleting && sessionRepository.signedInUser != null

    override fun canDelete() = canDelete
    override fun isDeleting() = deleting

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onDeleteButtonClicked() {
        if (!canDelete) return
        // The id is read before launching; without a signed-in user the tap does nothing.
        val userId = sessionRepository.signedInUser?._id ?: return

        launchWithSupervisorScope(Dispatchers.IO) {
            setDeleting(true)
            try {
                userRepository.deleteUser(userId)
                sessionRepository.signOut()
                view.navigateToWelcomePage()
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            } finally {
                // This runs after success and after failure, so the indicator is hidden and the
                // button can be enabled again once an error shows.
                setDeleting(false)
            }
        }
    }

    private fun setDeleting(deleting: Boolean) {
        this.deleting = deleting
        view.notifyDataChanged()
    }
}
