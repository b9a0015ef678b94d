/*
 * Shows one pager page per user detail view model and a row of report, block and delete buttons.
 * The pager and its adapter read dataSource.viewModels on every access. A swipe reports the page's
 * view model to delegate, and the controller's reply through notifyDataChanged reloads the pages,
 * moves the pager to the selected user and updates the buttons. The block and delete confirmations
 * turn a dialog into a suspend call that returns the user's answer, and an open delete dialog
 * keeps its message in step with the data.
 */
package app.quanonex.church.user.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.quanonex.church.R
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.Dialogs
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.ModalPushActivityTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.UserDetailPageBinding
import app.quanonex.church.databinding.ViewUserDetailBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.model.User
import app.quanonex.church.model.getName
import app.quanonex.church.reportugc.ReportUGCViewImpl
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UserDetailViewImpl : DonkeyBaseActivity(), UserDetailView {

    // Parameters

    override val parameters by lazy {
        // The parameters come as Moshi JSON in the "parameters" extra; JSON that fails to parse is
        // logged and gives null.
        intent?.extras?.getString("parameters")?.let { json ->
            try {
                moshi.adapter(UserDetailParameters::class.java).fromJson(json)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }.also {
            // The extra is dropped after the first read; lazy keeps the decoded value for this
            // instance.
            intent?.removeExtra("parameters")
        }
    }

    // UserDetailView

    override lateinit var dataSource: UserDetailView.DataSource
    override lateinit var delegate: UserDetailView.Delegate

    // Views

    private lateinit var binding: ViewUserDetailBinding
    /**
     * The adapter reads through dataSource, so the pager must not ask it for items before
     * dataSource is set.
     */
    private val adapter = PageAdapter()
    private var deleteUserDialog: AlertDialog? = null

    private val viewModels get() = dataSource.viewModels()

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewUserDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A modal page shows a close icon and any other page a back arrow; navigateBack picks its
        // closing transition by the same flag.
        initialiseToolbar(
            navigationIconResourceId = if (dataSource.isDisplayedModal()) R.drawable.ic_close_24dp else R.drawable.ic_arrow_back_24dp,
            navigationContentDescription = getString(R.string.action_back)
        )
        binding.userDetailViewPager.adapter = adapter
        binding.userDetailViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions outside the current list are ignored.
                viewModels.getOrNull(position)?.let { delegate.onUserSelected(it) }
            }
        })
        binding.userDetailReportUserButton.setOnClickListener { delegate.onReportUserButtonClicked() }
        binding.userDetailBlockUserButton.setOnClickListener { delegate.onBlockUserButtonClicked() }
        binding.userDetailDeleteUserButton.setOnClickListener { delegate.onDeleteUserButtonClicked() }
    }

    // UserDetailView

    override fun notifyDataChanged() = onUiThread {
        // Pages are reloaded before the pager moves, so the target index already exists.
        adapter.notifyDataSetChanged()
        // The pager opens on the selected user.
        val selectedIndex = viewModels.indexOfFirst { it.userId == dataSource.selectedViewModel()?.userId }
        if (selectedIndex != -1 && binding.userDetailViewPager.currentItem != selectedIndex) {
            binding.userDetailViewPager.setCurrentItem(selectedIndex, false)
        }
        val hasUser = dataSource.selectedViewModel()?.user != null
        val isDeletingUser = dataSource.isDeletingUser()
        binding.userDetailActivityIndicator.visibility = if (isDeletingUser) View.VISIBLE else View.GONE
        // Report and block are both shown only when reporting is allowed.
        binding.userDetailReportUserButton.visibility = if (dataSource.canReportUser()) View.VISIBLE else View.GONE
        binding.userDetailBlockUserButton.visibility = if (dataSource.canReportUser()) View.VISIBLE else View.GONE
        binding.userDetailDeleteUserButton.visibility = if (dataSource.canDeleteUser()) View.VISIBLE else View.GONE
        // Block and delete need the full user to be loaded and no deletion to be running.
        binding.userDetailBlockUserButton.isEnabled = hasUser && !isDeletingUser
        binding.userDetailDeleteUserButton.isEnabled = hasUser && !isDeletingUser
        // An open delete dialog gets a fresh message, so a balance note appears once it is known.
        deleteUserDialog?.setMessage(deleteUserMessage())
    }

    override fun navigateBack() = onUiThread {
        finish(if (dataSource.isDisplayedModal()) ModalPopActivityTransition else PopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    /**
     * The block button resumes with true; the no button or cancelling the dialog resumes with
     * false.
     */
    override suspend fun confirmBlockUser(user: User): Boolean = suspendCoroutine { continuation ->
        onUiThread {
            Dialogs.confirmation(
                context = this,
                title = getString(R.string.confirmation_dialog_title),
                message = getString(R.string.user_detail_block_user_confirmation, user.getName()),
                neutralButtonTitle = getString(R.string.central_no_button_title),
                negativeButtonTitle = getString(R.string.user_detail_block_user),
                onNeutralButtonClicked = { continuation.resume(false) },
                onNegativeButtonClicked = { continuation.resume(true) }
            ).setOnCancelListener { continuation.resume(false) }.show()
        }
    }

    /**
     * Kept in deleteUserDialog while shown, so notifyDataChanged can update its message; the
     * dismiss listener clears it again. Answers resume the caller the same way as in
     * confirmBlockUser.
     */
    override suspend fun confirmDeleteUser(): Boolean = suspendCoroutine { continuation ->
        onUiThread {
            // The message follows the delete-user view model, which learns later whether the user
            // still has a balance.
            deleteUserDialog = Dialogs.confirmation(
                context = this,
                title = getString(R.string.confirmation_dialog_title),
                message = deleteUserMessage(),
                neutralButtonTitle = getString(R.string.central_no_button_title),
                negativeButtonTitle = getString(R.string.user_detail_delete_user),
                onNeutralButtonClicked = { continuation.resume(false) },
                onNegativeButtonClicked = { continuation.resume(true) }
            ).setOnCancelListener { continuation.resume(false) }
                .setOnDismissListener { deleteUserDialog = null }
                .show()
        }
    }

    override fun navigateToReportUGCPage(controllerPreparationHandler: (Any) -> Unit) {
        // Opens the report page modally; the handler is handed on to prepare that page's
        // controller.
        startActivity(ReportUGCViewImpl::class, controllerPreparationHandler, ModalPushActivityTransition)
    }

    // Private

    private fun deleteUserMessage(): String {
        // No delete-user view model gives an empty message.
        val viewModel = dataSource.deleteUserViewModel() ?: return ""
        val message = getString(R.string.user_detail_delete_user_confirmation, viewModel.name)
        // The balance note is added only when hasBalance is true; null, while it is still being
        // learned, and false both give the plain message.
        return when (viewModel.hasBalance) {
            true -> message + "\n\n" + getString(R.string.user_detail_delete_user_has_balance)
            else -> message
        }
    }

    // Pages

    private inner class PageViewHolder(val binding: UserDetailPageBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class PageAdapter : RecyclerView.Adapter<PageViewHolder>() {
        override fun getItemCount() = viewModels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PageViewHolder(UserDetailPageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            val viewModel = viewModels[position]
            val page = holder.binding
            val user = viewModel.user
            val minimalUser = viewModel.minimalUser
            // The full user's name once loaded, else the minimal user's first and last names
            // joined by a space, with missing ones left out.
            page.userDetailPageNameTextView.text = user?.getName()
                ?: listOfNotNull(minimalUser?.firstName, minimalUser?.lastName).joinToString(" ")
            // Functions come from the full user or else the minimal user, joined with commas;
            // neither gives an empty text.
            page.userDetailPageFunctionsTextView.text = (user?.functions ?: minimalUser?.functions.orEmpty()).joinToString(", ")
            page.userDetailPageAboutTextView.text = user?.about.orEmpty()
            // The thumbnail key is null when neither user has an image.
            page.userDetailPageImageView.loadThumbnail(FileApiImpl.fileUrl((user?.image ?: minimalUser?.image)?.thumbnailKey))
            page.userDetailPageActivityIndicator.visibility = if (viewModel.isLoading) View.VISIBLE else View.GONE
            val groups = viewModel.groups.orEmpty()
            page.userDetailPageGroupsTitleTextView.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE
            // Holders are reused across pages, so old group rows are cleared before the new ones
            // are added.
            page.userDetailPageGroupsLayout.removeAllViews()
            groups.forEach { group ->
                val groupView = LayoutInflater.from(this@UserDetailViewImpl)
                    .inflate(android.R.layout.simple_list_item_1, page.userDetailPageGroupsLayout, false) as TextView
                groupView.text = group.name
                groupView.setOnClickListener { delegate.onGroupSelected(group) }
                page.userDetailPageGroupsLayout.addView(groupView)
            }
        }
    }
}
