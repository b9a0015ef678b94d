/*
 * Drives a screen listing a group's approved members, acting as its view's data source and
 * delegate. It keeps the group, the approved members, the users derived from them, and two
 * view-model lists: one full and one filtered by the search query. Both lists are rebuilt when the
 * repository reports member updates, and the filtered one also when the query changes. The init
 * block loads the group and members from the model; onViewCreate then leaves if there is no group,
 * or registers for updates and builds the lists. Member edits run on IO through the model, and
 * errors go to onErrorOccurred.
 */
package app.quanonex.church.group.memberlist

import android.content.res.Resources
import android.net.Uri
import android.os.Parcelable
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.group.GroupModel
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMember
import app.quanonex.church.model.SearchQueryFilter
import app.quanonex.church.model.toMinimalUser
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.GroupRepositorySubject
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.UserDetailRepository
import app.quanonex.church.user.MinimalUser
import app.quanonex.church.user.approvedusers.ApprovedUserListViewModel
import app.quanonex.church.user.approvedusers.ApprovedUserViewModel
import app.quanonex.church.user.detail.UserDetailParameters
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.KClass

class GroupMemberListController(

    private val model: GroupModel,
    private val view: GroupMemberListView,

    private val groupRepositorySubject: GroupRepositorySubject,
    private val userDetailRepository: UserDetailRepository,

    private val resources: Resources,
    sessionRepository: SessionRepository

) : DonkeyController(view, sessionRepository), GroupMemberListView.DataSource,
    GroupMemberListView.Delegate, GroupRepository.Observer {

    /**
     * May be null; init reads the group through a safe call, so missing parameters leave the group
     * null.
     */
    private val parameters = view.parameters

    private var group: Group? = null
    /**
     * Written only through setApprovedGroupMembers, which also rebuilds users so the two lists
     * stay index-aligned.
     */
    private var approvedGroupMembers = emptyList<GroupMember>()
    private var users = emptyList<MinimalUser>()
    private var approvedUserListViewModels = emptyList<ApprovedUserListViewModel>()
    /**
     * Filtered view models, shown only while the query is non-empty.
     */
    private var searchResults = emptyList<ApprovedUserListViewModel>()
    private var usersFilter = SearchQueryFilter()

    /**
     * Starts true so the view shows loading until loadGroupMembers has built the first list.
     */
    private var isLoadingGroupMembers = true

    /**
     * An empty query means the full list is shown and searchResults is ignored.
     */
    private val hasSearchQuery: Boolean
        get() = usersFilter.query.length > 0

    init {
        view.dataSource = this
        view.delegate = this
        // The group is set on both this controller and the model before the model is asked for
        // sorted members.
        setGroup(parameters?.group)
        setApprovedGroupMembers(model.sortedApprovedGroupMembers())
    }

    // Public API
    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onDeleteGroupMemberButtonClicked(user: MinimalUser) {
        deleteGroupMemberIfPossible(user)
    }

    override fun onMakeGroupAdminButtonClicked(user: MinimalUser) {
        makeGroupAdminIfPossible(user)
    }

    override fun onUserSelected(user: MinimalUser) {
        navigateToUserDetailPage(user)
    }

    override fun onViewCreate() {
        super.onViewCreate()
        // Reached when neither parameters nor restored state supplied a group; the screen closes
        // before any observer is registered.
        if (group == null) {
            view.navigateBack()
            return
        }
        // Paired with the removal in onViewDestroy so updates stop once the view is gone.
        groupRepositorySubject.addObserver(this)
        loadGroupMembers()
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        groupRepositorySubject.removeObserver(this)
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        // Widened to Any? so the when below can test the value against primitive and
        // bundle-supported types.
        val group: Any? = this.group
        val bundle = state.bundle
        // Values the bundle can hold directly are stored as such, anything else as Moshi JSON
        when (group) {
            null -> bundle.remove("group")
            is Boolean -> bundle.putBoolean("group", group)
            is Byte -> bundle.putByte("group", group)
            is Char -> bundle.putChar("group", group)
            is Short -> bundle.putShort("group", group)
            is Int -> bundle.putInt("group", group)
            is Long -> bundle.putLong("group", group)
            is Float -> bundle.putFloat("group", group)
            is Double -> bundle.putDouble("group", group)
            is String -> bundle.putString("group", group)
            is CharSequence -> bundle.putCharSequence("group", group)
            is Parcelable -> bundle.putParcelable("group", group)
            else -> bundle.putString("group", moshi.adapter(Group::class.java).toJson(this.group))
        }
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        val bundle = savedState.bundle
        var restoredGroup: Group? = null
        if (bundle.containsKey("group")) {
            val groupClass: KClass<*> = Group::class
            val directlyStoredClasses = listOf(
                Boolean::class, Byte::class, Char::class, Short::class, Int::class, Long::class,
                Float::class, Double::class, CharSequence::class, String::class,
                Parcelable::class, Uri::class
            )
            // The in check compares class objects for equality, not subtyping, so for Group it
            // picks the JSON branch unless Group is exactly one of the listed classes.
            if (groupClass in directlyStoredClasses) {
                restoredGroup = bundle.get("group") as Group
            } else {
                // A missing or non-string entry yields null, and the group then stays null.
                val json = bundle.getString("group", null)
                if (json != null) {
                    try {
                        restoredGroup = moshi.adapter(Group::class.java).fromJson(json)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        throw exception
                    }
                }
            }
        }
        // A null here makes onViewCreate navigate back.
        setGroup(restoredGroup)
    }

    /**
     * For example, with query "an" the view gets searchResults; with "" it gets the full grouped
     * list.
     */
    override fun approvedUserListViewModels(): List<ApprovedUserListViewModel> =
        if (hasSearchQuery) searchResults else approvedUserListViewModels

    override fun canDeleteGroupMember() = model.canDeleteMember()

    override fun canMakeGroupAdmin() = model.canMakeAdmin()

    override fun isLoadingGroupMembers() = isLoadingGroupMembers

    override fun usersFilter(): SearchQueryFilter = usersFilter

    override fun onSearchQueryChanged(query: String) {
        // Runs on Main so swapping the lists and notifying the view happen on the UI thread.
        launchWithSupervisorScope(Dispatchers.Main) {
            usersFilter = SearchQueryFilter(query)
            filterUsers()
            view.notifyDataChanged()
        }
    }

    /**
     * Counts all approved members, not the filtered search results.
     */
    override fun numberOfGroupMembers() = approvedGroupMembers.size

    override fun onGroupMembersUpdated(
        groupId: String,
        groupMembers: List<GroupMember>
    ) {
        launchWithSupervisorScope(Dispatchers.Main) {
            // Members that are not approved are dropped; mapUsersByAlphabeticKey then rebuilds
            // both the full and the filtered lists.
            setApprovedGroupMembers(groupMembers.filter { it.isApproved })
            mapUsersByAlphabeticKey()
            view.notifyDataChanged()
        }
    }

    // Private API
    private fun deleteGroupMemberIfPossible(user: MinimalUser) {
        // Runs off the main thread; any exception is wrapped in DonkeyError and reported rather
        // than crashing the scope.
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                model.deleteGroupMemberIfPossible(user)
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            }
        }
    }

    /**
     * Resumes immediately, so the body runs synchronously on the caller's thread and just makes
     * this callable as a suspend step.
     */
    private suspend fun filterUsers() = suspendCoroutine { continuation ->
        val filteredUsers = usersFilter.applyTo(users)

        searchResults = ApprovedUserListViewModel.build(
            approvedUsers = filteredUsers,
            resources = resources,
            signedInUserId = sessionRepository.signedInUser?._id,
            isGroupAdmin = ::isGroupAdmin,
            searchQuery = usersFilter.query
        )
        continuation.resume(Unit)
    }

    /**
     * True only if a member with the same id exists and its isAdmin is true; no match gives false.
     */
    private fun isGroupAdmin(user: MinimalUser) =
        approvedGroupMembers.find {
            it?._id == user.id
        }?.isAdmin == true

    private fun loadGroupMembers() {
        launchWithSupervisorScope(Dispatchers.Main) {
            mapUsersByAlphabeticKey()
            // Cleared after the lists are built, and the setter notifies the view so the spinner
            // and the rows change together.
            setLoadingGroupMembers(false)
        }
    }

    private fun makeGroupAdminIfPossible(user: MinimalUser) {
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                model.makeGroupAdminIfPossible(user)
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            }
        }
    }

    private fun navigateToUserDetailPage(user: MinimalUser) {
        // Uses the same list the user is looking at, so the detail page receives the visible users
        // in their shown order.
        val users = if (hasSearchQuery) {
            searchResults
        } else {
            approvedUserListViewModels
        }.mapNotNull {
            (it as? ApprovedUserViewModel)?.user
        }
        // Must be set before navigating, so that it is already in place when the detail page
        // opens.
        userDetailRepository.users = users
        view.navigateToUserDetailPage(
            UserDetailParameters(minimalUser = user, canDeleteUserIfAllowed = false),
            TransitionType.PUSH
        )
    }

    private fun setApprovedGroupMembers(value: List<GroupMember>) {
        approvedGroupMembers = value
        users = value.map(GroupMember::toMinimalUser)
    }

    private fun setGroup(value: Group?) {
        group = value
        // Keeps the model's group equal to the controller's, since the model's permission checks
        // and edits are called without passing the group.
        model.group = value
    }

    private fun setLoadingGroupMembers(value: Boolean) {
        isLoadingGroupMembers = value
        view.notifyDataChanged()
    }

    private suspend fun mapUsersByAlphabeticKey() {
        // Grouping by alphabetic key is done by the model from the current users; filterUsers then
        // runs so searchResults reflect the same users.
        approvedUserListViewModels = ApprovedUserListViewModel.build(
            usersByAlphabeticKey = model.mapGroupMembersByAlphabeticKey(users = users),
            signedInUserId = sessionRepository.signedInUser?._id,
            isGroupAdmin = ::isGroupAdmin
        )
        filterUsers()
    }
}
