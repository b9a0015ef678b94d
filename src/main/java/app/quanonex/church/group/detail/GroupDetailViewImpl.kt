/*
 * Shows one group: a header with picture, name, description and an access button, a menu of group
 * actions, and a list of access requests and members. All state comes from the data source. Every
 * tap, menu choice, list action and edit result goes to the delegate, which changes its state and
 * calls notifyDataChanged. updateUI then redraws the header, replaces the list's rows and updates
 * the menu. The activity serves as the list's own data source and delegate, answering from the
 * snapshot of rows taken in updateUI.
 */
package app.quanonex.church.group.detail

import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.quanonex.church.R
import app.quanonex.church.addgroupmember.AddGroupMemberParameters
import app.quanonex.church.addgroupmember.AddGroupMemberViewImpl
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.overridePendingTransition
import app.quanonex.church.common.extension.android.putParameters
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.Dialogs
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.sheet.ShareSheet
import app.quanonex.church.common.ui.sheet.ShareType
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.databinding.ViewGroupDetailBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.group.accessrequests.GroupAccessRequestRowViewHolder
import app.quanonex.church.group.memberlist.GroupMemberListUserRowViewHolder
import app.quanonex.church.group.edit.CreateOrEditGroupParameters
import app.quanonex.church.group.edit.CreateOrEditGroupViewImpl
import app.quanonex.church.group.memberlist.GroupMemberListParameters
import app.quanonex.church.group.memberlist.GroupMemberListViewImpl
import app.quanonex.church.model.Group
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.isApprovedMember
import app.quanonex.church.model.isPendingMember
import app.quanonex.church.model.isStart
import app.quanonex.church.notifications.settings.NotificationSettingsViewImpl
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GroupDetailViewImpl : DonkeyBaseActivity(), GroupDetailView, BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {

    // DataSource & Delegate
    override lateinit var dataSource: GroupDetailView.DataSource
    override lateinit var delegate: GroupDetailView.Delegate

    // Binding
    private lateinit var binding: ViewGroupDetailBinding

    /**
     * Kept from onCreateOptionsMenu so later updates can show, hide and disable items. It stays
     * null until the menu is built.
     */
    private var menu: Menu? = null

    /**
     * The rows shown by the list; replaced by the data source's rows on every update.
     */
    private var viewModels: List<GroupDetailListViewModel> = emptyList()

    /**
     * The edit page hands back the edited group and the picture chosen there, which this page
     * uploads.
     */
    private val editGroupLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleEditGroupResult
    )

    /**
     * Asks the data source again on each access, so methods that read it several times copy it
     * into a local first.
     */
    private val group: Group?
        get() = dataSource.group()

    /**
     * Parses the extra and then removes it, so only the first call gets the parameters. Unreadable
     * JSON is logged and gives null.
     */
    override fun getParameters(): GroupDetailParameters? = intent?.let { intent ->
        intent.extras?.getString("parameters")?.let { parametersString ->
            try {
                moshi.adapter(GroupDetailParameters::class.java).fromJson(parametersString)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }.also { intent.removeExtra("parameters") }
    }

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewGroupDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(R.drawable.ic_arrow_left)

        // The activity supplies the list's rows and handles its taps itself.
        binding.groupDetailRecyclerView.dataSource = this
        binding.groupDetailRecyclerView.delegate = this

        binding.groupDetailAccessButton.setOnClickListener { delegate.onAccessButtonClicked() }
        binding.groupDetailImageView.setOnClickListener {
            // Tapping the picture only changes it when the group allows editing; otherwise taps do
            // nothing.
            if (group?.canEdit == true) delegate.onChangeGroupPictureButtonClicked()
        }

        // The first draw is not animated, so the starting picture appears at once; later updates
        // from notifyDataChanged animate.
        updateUI(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.group_detail, menu)
        // Stored before updateMenu, which does nothing without a menu.
        this.menu = menu
        updateMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home arrow goes to the delegate, the same as the back button.
            android.R.id.home -> delegate.onBackButtonClicked()
            R.id.group_detail_share -> showShareSheet()
            R.id.group_detail_edit -> delegate.onEditGroupButtonClicked()
            R.id.group_detail_change_picture -> delegate.onChangeGroupPictureButtonClicked()
            R.id.group_detail_add_members -> delegate.onAddGroupMembersButtonClicked()
            R.id.group_detail_notification_settings -> delegate.onNotificationSettingsButtonClicked()
            R.id.group_detail_leave -> delegate.onGroupActionClicked(GroupDetailView.GroupAction.LEAVE_GROUP)
            R.id.group_detail_delete -> delegate.onGroupActionClicked(GroupDetailView.GroupAction.DELETE_GROUP)
            else -> return super.onOptionsItemSelected(item)
        }
        // Every handled item returns true; other ids are left to the base class.
        return true
    }

    override fun onPictureSelectedAndCropped(localImage: LocalImage, croppedImage: Uri) {
        delegate.onPictureSelectedAndCropped(localImage, croppedImage)
    }

    // Navigation

    override fun navigateBack() {
        // Uses the data source's close transition, or the pop transition when it gives none.
        finish(dataSource.closePageTransitionType()?.activityTransition ?: PopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    /**
     * The parameters travel as JSON, and the caller picks the transition.
     */
    override fun navigateToAddGroupMemberPage(parameters: AddGroupMemberParameters, transitionType: TransitionType) {
        startActivity(
            AddGroupMemberViewImpl::class,
            moshi.adapter(AddGroupMemberParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    override fun navigateToEditGroupPage(parameters: CreateOrEditGroupParameters) {
        // Launched through editGroupLauncher so that handleEditGroupResult receives the edited
        // group. The modal push transition is set right after the launch.
        editGroupLauncher.launch(
            Intent(this, CreateOrEditGroupViewImpl::class.java).putParameters(
                moshi.adapter(CreateOrEditGroupParameters::class.java).toJson(parameters)
            )
        )
        overridePendingTransition(TransitionType.MODAL_PUSH.activityTransition)
    }

    /**
     * These pages are started without waiting for a result.
     */
    override fun navigateToGroupMemberListPage(parameters: GroupMemberListParameters) {
        startActivity(
            GroupMemberListViewImpl::class,
            moshi.adapter(GroupMemberListParameters::class.java).toJson(parameters),
            TransitionType.PUSH
        )
    }

    override fun navigateToNotificationSettingsPage() {
        startActivity(NotificationSettingsViewImpl::class, transitionType = TransitionType.PUSH)
    }

    /**
     * Does nothing unless the edit page returned OK with a group in its data. The edited group
     * goes to the delegate first. The picture follows only when both the image and the cropped Uri
     * came back, so an edit without a new picture only calls onGroupEdited.
     */
    private fun handleEditGroupResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        val data = result.data ?: return
        val group = data.getStringExtra(CreateOrEditGroupViewImpl.GROUP_KEY)?.let {
            moshi.adapter(Group::class.java).fromJson(it)
        } ?: return
        delegate.onGroupEdited(group)

        // A picture chosen on the edit page is uploaded from here.
        val edittedImage = data.getStringExtra(CreateOrEditGroupViewImpl.EDITTED_IMAGE_KEY)?.let {
            moshi.adapter(LocalImage::class.java).fromJson(it)
        }
        val edittedCroppedImage = data.getParcelableExtra<Uri>(CreateOrEditGroupViewImpl.EDITTED_CROPPED_IMAGE_KEY)
        if (edittedImage != null && edittedCroppedImage != null) {
            delegate.onPictureSelectedAndCropped(edittedImage, edittedCroppedImage)
        }
    }

    // Dialogs

    override suspend fun confirmDenyAccess(firstName: String, lastName: String): Boolean =
        Dialogs.showConfirmDenyGroupMemberDialog(this, firstName, lastName)

    /**
     * Both confirmations share the same dialog, each with its own message and action title.
     */
    override suspend fun confirmDeleteGroup(): Boolean =
        confirm(getString(R.string.group_detail_delete_group_confirmation), getString(R.string.group_detail_delete_group))

    override suspend fun confirmLeaveGroup(): Boolean =
        confirm(getString(R.string.group_detail_leave_group_confirmation), getString(R.string.group_detail_leave_group))

    /**
     * The negative button takes the action and gives true; the neutral button and cancelling give
     * false, as in the other confirmations of [Dialogs].
     */
    private suspend fun confirm(message: String, actionButtonTitle: String): Boolean = suspendCoroutine { continuation ->
        onUiThread {
            // Shown on the UI thread. The coroutine stays suspended until one of the two buttons
            // or a cancel resumes it.
            Dialogs.confirmation(
                context = this,
                title = getString(R.string.confirmation_dialog_title),
                message = message,
                negativeButtonTitle = actionButtonTitle,
                neutralButtonTitle = getString(R.string.central_no_button_title),
                onNeutralButtonClicked = { continuation.resume(false) },
                onNegativeButtonClicked = { continuation.resume(true) }
            ).setOnCancelListener { continuation.resume(false) }.show()
        }
    }

    // Share

    private fun showShareSheet() {
        // No share sheet is shown until a group is loaded.
        val group = group ?: return
        val shareSheet = ShareSheet(this)
        shareSheet.type = ShareType.GROUP
        shareSheet.groups = dataSource.groupsToShareIn()
        // The thumbnail prefers the data source's image over the group's own; with neither it
        // stays null.
        shareSheet.thumbnailKey = (dataSource.groupImage() ?: group.image)?.thumbnailKey
        shareSheet.description = group.name
        shareSheet.shareUrl = dataSource.shareGroupUrl(group._id)
        // The group the user picks receives the share, and the group shown on this page is the one
        // shared.
        shareSheet.onShareInGroupSelected = { groupToShareIn ->
            delegate.onShareGroupInGroupClicked(groupToShareIn, group)
        }
        shareSheet.show()
    }

    // UI

    override fun notifyDataChanged() {
        // Posted to the UI thread and drawn with animation, unlike the first draw in onCreate.
        onUiThread { updateUI(true) }
    }

    private fun updateUI(animated: Boolean) {
        val group = group
        val isLoadingGroup = dataSource.isLoadingGroup()

        // Header
        val groupPicture = dataSource.groupPicture()
        val groupImage = dataSource.groupImage()
        // A picture Uri from the data source wins over the stored image, which wins over the
        // placeholder.
        when {
            groupPicture != null -> binding.groupDetailImageView.loadImage(groupPicture, animated = animated)
            groupImage != null -> binding.groupDetailImageView.loadImage(FileApiImpl.fileUrl(groupImage.key), animated = animated)
            else -> binding.groupDetailImageView.setImageResource(R.drawable.ic_group_placeholder_large_vector)
        }
        binding.groupDetailNameTextView.text = group?.name
        binding.groupDetailDescriptionTextView.text = group?.description
        binding.groupDetailDescriptionTextView.visibility =
            if (group?.description.isNullOrBlank()) View.GONE else View.VISIBLE

        // Access
        val isMember = group?.isApprovedMember() == true
        // The shared-post note shows only to non-members of a loaded group, and only while a post
        // is being shared.
        binding.groupDetailSharedPostTextView.visibility =
            if (group != null && !isMember && dataSource.isSharingPost()) View.VISIBLE else View.GONE
        // Null hides the button. A member sees "view group" only when the page may go to the
        // timeline, and otherwise sees no button. Pending requests, start groups and all other
        // groups each get their own label.
        val accessButtonText = when {
            group == null -> null
            isMember -> if (dataSource.canGoToGroupOnTimeline()) getString(R.string.view_group) else null
            group.isPendingMember() -> getString(R.string.request_pending_status)
            group.isStart() -> getString(R.string.request_access_start_group)
            else -> getString(R.string.request_access)
        }
        val isUpdatingGroupAccess = dataSource.isUpdatingGroupAccess()
        binding.groupDetailAccessButton.visibility = if (accessButtonText == null) View.GONE else View.VISIBLE
        // While access is updating, the text is blanked and the spinner below shows in its place.
        // The button stays visible but is disabled.
        binding.groupDetailAccessButton.text = if (isUpdatingGroupAccess) "" else accessButtonText
        binding.groupDetailAccessButton.isEnabled = !isUpdatingGroupAccess && !dataSource.isLeavingOrDeletingGroup()
        // The spinner appears only when there is a button for it to sit in.
        binding.groupDetailAccessActivityIndicator.visibility =
            if (accessButtonText != null && isUpdatingGroupAccess) View.VISIBLE else View.GONE

        // Progress
        binding.groupDetailActivityIndicator.visibility =
            if (isLoadingGroup || dataSource.isLeavingOrDeletingGroup()) View.VISIBLE else View.GONE

        // Members and access requests
        viewModels = dataSource.groupDetailListViewModels()
        // The snapshot is replaced before the adapter is told, so the list reads the new rows. A
        // null adapter means no refresh.
        binding.groupDetailRecyclerView.adapter?.notifyDataSetChanged()

        updateMenu()
    }

    private fun updateMenu() {
        // Nothing happens before the menu exists; onCreateOptionsMenu calls this again once it
        // does.
        val menu = menu ?: return
        val group = group
        val canEdit = group?.canEdit == true
        val isMember = group?.isApprovedMember() == true
        // While the group is being left or deleted, every item keeps its visibility but is
        // disabled, so no second action can start.
        val isEnabled = !dataSource.isLeavingOrDeletingGroup()
        menu.findItem(R.id.group_detail_share).isVisible = group != null
        menu.findItem(R.id.group_detail_edit).isVisible = canEdit
        menu.findItem(R.id.group_detail_change_picture).isVisible = canEdit
        menu.findItem(R.id.group_detail_add_members).isVisible = canEdit
        menu.findItem(R.id.group_detail_notification_settings).isVisible = isMember
        menu.findItem(R.id.group_detail_leave).isVisible = isMember
        // Delete follows the data source's own rule, not canEdit.
        menu.findItem(R.id.group_detail_delete).isVisible = dataSource.canDeleteGroup()
        for (index in 0 until menu.size()) {
            menu.getItem(index).isEnabled = isEnabled
        }
    }

    // List

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int = viewModels.size

    /**
     * Layout ids double as view types, one per row class. The when covers every subclass of the
     * sealed row type.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int = when (viewModels[position]) {
        is GroupDetailSectionViewModel -> R.layout.row_group_detail_section
        is GroupDetailUnapprovedMemberViewModel -> R.layout.row_group_access_request
        is GroupDetailMemberViewModel -> R.layout.row_group_member_list_user
        is GroupDetailMoreViewModel -> R.layout.row_group_detail_more
    }

    /**
     * Any other type falls back to the section holder, which serves the section layout.
     */
    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder = when (viewType) {
        R.layout.row_group_access_request -> GroupAccessRequestRowViewHolder(itemView)
        R.layout.row_group_member_list_user -> GroupMemberListUserRowViewHolder(itemView)
        R.layout.row_group_detail_more -> GroupDetailMoreRowViewHolder(itemView)
        else -> GroupDetailSectionRowViewHolder(itemView)
    }

    /**
     * Callbacks are set on every bind so that a reused holder acts for the row it now shows.
     * getOrNull turns a position past the end into a no-op.
     */
    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        when (val viewModel = viewModels.getOrNull(position)) {
            is GroupDetailSectionViewModel -> (viewHolder as GroupDetailSectionRowViewHolder).updateWith(viewModel)
            is GroupDetailUnapprovedMemberViewModel -> (viewHolder as GroupAccessRequestRowViewHolder).apply {
                updateWith(viewModel)
                onGrantAccessButtonClicked = { delegate.onGrantAccessButtonClicked(viewModel.minimalUser) }
                onDenyAccessButtonClicked = { delegate.onDenyAccessButtonClicked(viewModel.minimalUser) }
            }
            is GroupDetailMemberViewModel -> (viewHolder as GroupMemberListUserRowViewHolder).apply {
                // Admin and delete actions use page-wide permissions from the data source, not
                // rules per row.
                updateWith(viewModel, dataSource.canMakeGroupAdmin(), dataSource.canDeleteGroupMember())
                onMakeGroupAdminButtonClicked = { delegate.onMakeGroupAdminButtonClicked(viewModel.minimalUser) }
                onDeleteGroupMemberButtonClicked = { delegate.onDeleteGroupMemberButtonClicked(viewModel.minimalUser) }
            }
            is GroupDetailMoreViewModel -> (viewHolder as GroupDetailMoreRowViewHolder).updateWith(viewModel)
            null -> Unit
        }
    }

    /**
     * Access request rows and member rows both open the member. Section rows and positions past
     * the end ignore taps.
     */
    override fun onRowSelected(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        when (val viewModel = viewModels.getOrNull(position)) {
            is GroupDetailUnapprovedMemberViewModel -> delegate.onGroupMemberSelected(viewModel.minimalUser)
            is GroupDetailMemberViewModel -> delegate.onGroupMemberSelected(viewModel.minimalUser)
            is GroupDetailMoreViewModel -> delegate.onShowAllGroupMembersButtonClicked()
            else -> Unit
        }
    }
}
