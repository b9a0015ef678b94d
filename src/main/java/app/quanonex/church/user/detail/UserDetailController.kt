/*
 * Drives a user detail page: it builds one view model per user held in the user detail repository,
 * selects the one for the requested user and, when that model has no user yet, loads the user and
 * their groups in the background. It is both the view's data source and its delegate, so the view
 * reads state through the accessor overrides and reports taps through the click handlers. Block
 * and delete run on a background scope and set a deleting flag that stops back navigation until
 * the request fails. The parameters survive save and restore, and the repository is reset when the
 * view is destroyed.
 */
package app.quanonex.church.user.detail

import android.os.Parcelable

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.replaceElement
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.model.Church
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Group
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.getName
import app.quanonex.church.reportugc.ReportUGCController
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.UserDetailRepository
import app.quanonex.church.repository.UserRepository
import app.quanonex.church.user.DeleteUserViewModel
import app.quanonex.church.user.MinimalUser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Takes its starting state from the view's parameters in init, so the view must already carry them
 * when the controller is built.
 */
class UserDetailController(
    private val view: UserDetailView,
    private val userDetailRepository: UserDetailRepository,
    private val userRepository: UserRepository,
    private val groupRepository: GroupRepository,
    private val church: Church,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), UserDetailView.DataSource, UserDetailView.Delegate {

    /**
     * Defaults to true when there are no parameters; canDeleteUser also needs the repository's
     * permission.
     */
    private var canDeleteUserIfAllowed: Boolean
    /**
     * MODAL_POP here makes isDisplayedModal return true.
     */
    private var closePageTransitionType: TransitionType?
    private var deleteUserViewModel: DeleteUserViewModel? = null
    /**
     * Set when a block or delete request starts and cleared only on failure, so after success the
     * page stays locked while it navigates away.
     */
    private var isDeletingUser: Boolean = false
    /**
     * Used only as a fallback source of the user id when userId is null.
     */
    private var minimalUser: MinimalUser?
    private var parameters: UserDetailParameters?
    private var selectedViewModel: UserDetailViewModel? = null
    private var userId: String?
    private var viewModels: List<UserDetailViewModel>

    init {
        parameters = view.parameters
        userId = parameters?.userId
        minimalUser = parameters?.minimalUser
        closePageTransitionType = parameters?.closePageTransitionType
        // onViewRestore does not reassign this field, so it keeps the value read here.
        canDeleteUserIfAllowed = parameters?.canDeleteUserIfAllowed ?: true
        viewModels = emptyList()
        // Registers this controller, so the view's later reads and taps reach the overrides below.
        view.dataSource = this
        view.delegate = this
    }

    override fun onViewCreate() {
        super.onViewCreate()
        // An explicit userId wins over the minimal user's id; with neither, nothing is selected
        // and onViewResume navigates back.
        val userId = userId ?: minimalUser?.id ?: return
        // Pairs each repository user with a cached fetched user and groups when present; either
        // may be null, which leaves the model to be loaded later.
        viewModels = userDetailRepository.users.map {
            val fetchedUser = userDetailRepository.fetchedUsers.firstOrNull { user ->
                user._id == it.id
            }
            val groups = userDetailRepository.groupsByUserId[it.id]
            toUserDetailViewModel(it, fetchedUser, groups)
        }
        // Stays null if the repository has users but none matches, which also makes onViewResume
        // leave the page.
        selectedViewModel = viewModels.firstOrNull { it.userId == userId }
        // Only an empty repository list falls back to a single model built from the parameters.
        if (viewModels.isEmpty()) {
            parameters?.let { toUserDetailViewModel(it) }?.let {
                viewModels = listOf(it)
                selectedViewModel = it
            }
        }
        // Notifies before the load starts, so the view can show the model while it loads.
        view.notifyDataChanged()
        selectedViewModel?.let {
            loadUserAndGroupsIfNeeded(it)
        }
    }

    private fun loadUserAndGroupsIfNeeded(viewModel: UserDetailViewModel) {
        // A model that already has a user is treated as loaded; no request is made.
        if (viewModel.user != null) {
            return
        }

        launchWithSupervisorScope(Dispatchers.IO) {
            var updatedViewModel = viewModel
            try {
                // The user and the groups are requested at the same time; the model is rebuilt
                // only after both finish.
                val userFuture = async {
                    userRepository.getUser(viewModel.userId)
                }
                val groupsFuture = async {
                    userDetailRepository.loadGroups(viewModel.userId)
                }
                val fetchedUser = userFuture.await()
                val groups = groupsFuture.await()
                updatedViewModel = toUserDetailViewModel(fetchedUser, groups)
                // Caching the user lets a later onViewCreate build a complete model without
                // fetching again.
                userDetailRepository.fetchedUsers += fetchedUser
            } catch (e: Exception) {
                // On failure the old model is kept with loading cleared, so the view stops
                // waiting.
                updatedViewModel = viewModel.copy(
                    isLoading = false
                )
                onErrorOccurred(DonkeyError(e))
            } finally {
                // Runs on success and failure alike, so the list and the selection always get the
                // final model.
                updateViewModels(updatedViewModel)
            }
        }
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        val bundle = savedState.bundle
        // Parameters are restored from their JSON form
        parameters = if (bundle.containsKey("parameters")) {
            bundle.getString("parameters", null)?.let {
                try {
                    moshi.adapter(UserDetailParameters::class.java).fromJson(it)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    // The error is printed and then thrown again, so a corrupt saved value ends
                    // the restore.
                    throw exception
                }
            }
        } else {
            null
        }
        // The derived fields are refreshed from the restored parameters; if the key was absent
        // they all become null.
        userId = parameters?.userId
        minimalUser = parameters?.minimalUser
        closePageTransitionType = parameters?.closePageTransitionType
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        val parameters = parameters
        val bundle = state.bundle
        // No parameters removes any saved key, a Parcelable is stored as is and anything else is
        // stored as a JSON string.
        when (val value: Any? = parameters) {
            null -> bundle.remove("parameters")
            is Parcelable -> bundle.putParcelable("parameters", value)
            else -> bundle.putString(
                "parameters",
                moshi.adapter(UserDetailParameters::class.java).toJson(parameters)
            )
        }
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        userDetailRepository.reset()
    }

    override fun onViewResume() {
        super.onViewResume()
        // Leaves a page that ended up with no selected user.
        if (selectedViewModel == null) {
            view.navigateBack()
        }
    }

    private fun blockUser() {
        launchWithSupervisorScope(Dispatchers.IO) {
            // Needs a loaded user; if none is loaded or the confirmation is declined, it returns
            // without changes.
            val user = selectedViewModel?.user ?: return@launchWithSupervisorScope
            if (!view.confirmBlockUser(user)) return@launchWithSupervisorScope
            try {
                setDeletingUser(true)
                userRepository.deleteUser(user._id)
                view.navigateBack()
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
                // Clearing the flag on failure lets the back button work again.
                setDeletingUser(false)
            }
        }
    }

    private fun deleteUser() {
        launchWithSupervisorScope(Dispatchers.IO) {
            val user = selectedViewModel?.user ?: return@launchWithSupervisorScope
            // The delete model is shown before confirmation, and the balance check starts
            // alongside it, so the dialog can update while open.
            deleteUserViewModel = DeleteUserViewModel(
                name = user.getName(),
                church = church
            )
            view.notifyDataChanged()
            updateViewModelWithHasBalance(user._id)
            // Declining leaves the delete model in place and the user untouched.
            if (!view.confirmDeleteUser()) return@launchWithSupervisorScope
            setDeletingUser(true)
            try {
                userRepository.deleteUser(user._id)
                // The own account is gone: the session ends and Welcome follows, as on the delete
                // account page.
                if (user._id == getSignedInUser()?._id) {
                    sessionRepository.signOut()
                    view.navigateToWelcomePage()
                    return@launchWithSupervisorScope
                }
                view.navigateBack()
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
                // Restores back navigation after a failed delete.
                setDeletingUser(false)
            }
        }
    }

    private fun getSignedInUser(): SignedInUser? = sessionRepository.signedInUser

    private fun navigateBackIfPossible() {
        if (isDeletingUser) return
        view.navigateBack()
    }

    private fun navigateToGroupDetailsPageIfPossible(group: Group) {
        // Any open group detail page blocks another one, so taps cannot stack pages.
        if (groupRepository.numberOfOpenGroupDetailViews > 0) {
            return
        }
        // A match in the user's own groups is preferred over one in all groups; with no match in
        // either, the page gets only the group id.
        val groupWithoutMyChurch = groupRepository.getMyGroupsWithoutMyChurch().firstOrNull {
            it._id == group._id
        }
        val groupFromAllGroups = groupRepository.getAllGroups().firstOrNull {
            it._id == group._id
        }
        val chosenGroup = listOf(groupWithoutMyChurch, groupFromAllGroups).firstNotNullOfOrNull {
            it
        }
        val params = GroupDetailParameters(
            closePageTransitionType = TransitionType.MODAL_POP,
            group = chosenGroup,
            groupId = group._id
        )
        view.navigateToGroupDetailPage(params, TransitionType.MODAL_PUSH)
    }

    private fun navigateToReportUGCPage() {
        // The callback casts to ReportUGCController and passes it the selected user's id.
        view.navigateToReportUGCPage {
            (it as ReportUGCController).userId = selectedViewModel?.userId
        }
    }

    private fun setDeletingUser(value: Boolean) {
        isDeletingUser = value
        view.notifyDataChanged()
    }

    internal fun updateViewModels(updatedViewModel: UserDetailViewModel) {
        // A model whose userId is not in the list leaves the list unchanged, but it still replaces
        // a matching selection.
        viewModels.indexOfFirst {
            it.userId == updatedViewModel.userId
        }.takeIf {
            it != -1
        }?.let { index ->
            viewModels = viewModels.replaceElement(index, updatedViewModel)
        }
        if (selectedViewModel?.userId == updatedViewModel.userId) {
            selectedViewModel = updatedViewModel
        }
        view.notifyDataChanged()
    }

    private fun updateViewModelWithHasBalance(userId: String) {
        launchWithSupervisorScope(Dispatchers.IO) {
            // On failure only loading is cleared; if no delete model exists, the field stays null.
            deleteUserViewModel = try {
                val hasBalance = userRepository.hasBalance(userId)
                deleteUserViewModel?.copy(
                    hasBalance = hasBalance,
                    isLoading = false
                )
            } catch (exception: Exception) {
                deleteUserViewModel?.copy(
                    isLoading = false
                )
            }
            view.notifyDataChanged()
        }
    }

    override fun canDeleteUser(): Boolean {
        // Both this page's flag and the repository must allow deletion.
        if (!canDeleteUserIfAllowed) return false
        return userRepository.canDeleteUser(selectedViewModel?.userId)
    }

    /**
     * The comparison with true makes a missing signed-in user count as not allowed.
     */
    override fun canReportUser() = getSignedInUser()?.canReportUGC == true

    override fun deleteUserViewModel(): DeleteUserViewModel? = deleteUserViewModel

    override fun isDeletingUser(): Boolean = isDeletingUser

    override fun isDisplayedModal(): Boolean = closePageTransitionType == TransitionType.MODAL_POP

    override fun onBackButtonClicked() = navigateBackIfPossible()

    override fun onBlockUserButtonClicked() = blockUser()

    override fun onDeleteUserButtonClicked() = deleteUser()

    override fun onGroupSelected(group: Group) = navigateToGroupDetailsPageIfPossible(group)

    override fun onReportUserButtonClicked() = navigateToReportUGCPage()

    override fun onUserSelected(viewModel: UserDetailViewModel) {
        // Selecting the current model again does nothing, so it triggers no second load.
        if (selectedViewModel == viewModel) return
        selectedViewModel = viewModel
        loadUserAndGroupsIfNeeded(viewModel)
    }

    override fun selectedViewModel(): UserDetailViewModel? = selectedViewModel

    override fun viewModels(): List<UserDetailViewModel> = viewModels
}
