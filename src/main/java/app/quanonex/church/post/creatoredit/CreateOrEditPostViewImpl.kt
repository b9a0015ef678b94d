/*
 * Runs the screen for writing a new post or editing an existing one. All displayed state is pulled
 * from dataSource, and every user action is passed to delegate. The screen never changes post data
 * itself; it waits for updateUI to be called, which re-reads every value and redraws the screen.
 * onCreate wires the listeners and renders once, and onCreateOptionsMenu renders again, because
 * the finish item only exists after the menu is inflated. A chosen giving action returns through
 * an activity result as JSON, and the launch parameters are read from an intent extra that is
 * removed once read.
 */
package app.quanonex.church.post.creatoredit

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.android.doOnLayout
import app.quanonex.church.common.extension.android.contentView
import app.quanonex.church.common.extension.android.statusBarHeight
import app.quanonex.church.common.extension.android.hideKeyboard
import app.quanonex.church.common.extension.android.overridePendingTransition
import app.quanonex.church.common.extension.android.setUseFullscreen
import app.quanonex.church.common.extension.android.requestFocusAndShowKeyboard
import app.quanonex.church.common.extension.android.layoutHeight
import app.quanonex.church.common.extension.android.setMarginTop
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.donkey.AndroidBug5497Workaround
import app.quanonex.church.common.ui.donkey.selectgroup.SelectGroupListView
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.ModalPushActivityTransition
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.databinding.ViewCreateOrEditPostBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.linkpreview.LinkPreviewState
import app.quanonex.church.main.giving.selectaction.GivingAction
import app.quanonex.church.main.giving.selectaction.SelectGivingActionViewImpl
import app.quanonex.church.model.Church
import app.quanonex.church.model.Group
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.PostFundraiser
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostContentType
import app.quanonex.church.post.SharedGroup

/**
 * Acts as the page view and also as the delegate of the group selection list, so callbacks from
 * both arrive here.
 */
class CreateOrEditPostViewImpl : DonkeyBaseActivity(), CreateOrEditPostView, SelectGroupListView.Delegate {

    private lateinit var binding: ViewCreateOrEditPostBinding
    /**
     * Both dataSource and delegate are lateinit and are read inside onCreate, so they must be
     * assigned before it runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    override lateinit var dataSource: CreateOrEditPostView.DataSource
    override lateinit var delegate: CreateOrEditPostView.Delegate

    /**
     * Stays null until onCreateOptionsMenu runs, so any updateUI call made before that skips the
     * enabled-state update through the safe call.
     */
    private var finishMenuItem: MenuItem? = null
    /**
     * Built on first access, which happens in onCreate. The bound reference captures the delegate
     * object assigned at that moment, and assigning a new delegate later does not change where
     * group selections go.
     */
    private val selectGroupListView by lazy { SelectGroupListView(this).apply {
        onGroupSelected = this@CreateOrEditPostViewImpl.delegate::onGroupSelected
    }}

    override val snackBarAnchor: View
        get() = binding.createOrEditPostBottomToolbar

    /**
     * Each read parses the JSON in the "parameters" extra and returns null if parsing throws. The
     * also block then removes the extra even when the result is null, so only the first read can
     * return a value and callers should keep it.
     */
    override val parameters: CreateOrEditPostParameters?
        get() = intent?.extras?.getString("parameters")?.let {
            try {
                moshi.adapter(CreateOrEditPostParameters::class.java).fromJson(it)
            } catch(e: Exception) {
                e.printStackTrace()
                null
            }
        }.also {
            intent?.removeExtra("parameters")
        }

    // Result handlers

    private val selectGivingActionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ::handleGivingActionResult)

    // Lifecycle

    override fun onCreate() {
        // The base class setup runs before the layout is inflated.
        super.onCreate()

        binding = ViewCreateOrEditPostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val iconRes = R.drawable.ic_close_24dp
        // isEditing is checked first, so an edited post always gets the edit title, whatever its
        // post style.
        val title = when {
            isEditing -> getString(R.string.create_post_v2_edit_title)
            postStyle == CreatePostStyle.WITH_CHARITIES -> getString(R.string.create_post_v2_donation_title)
            postStyle == CreatePostStyle.WITH_FUNDRAISER -> getString(R.string.create_post_v2_fundraise_title)
            else -> getString(R.string.create_post_v2_title)
        }

        // The close icon serves as the toolbar's navigation button, which onOptionsItemSelected
        // receives as android.R.id.home.
        initialiseToolbar(iconRes, title)
        setUseFullscreen(true)

        // Create the SelectGroupListView right away and add it to the content view.
        selectGroupListView.apply {
            // Group choices themselves go to the page delegate through onGroupSelected, set when
            // the list was created. Only the list's own Delegate callbacks come to this activity.
            delegate = this@CreateOrEditPostViewImpl
        }.also {
           // The list is added on top of the content view so it can later appear as an overlay
           // anchored to the group button.
           contentView.addView(it)
        }

        // Assist with keyboard not covering up the text field.
        AndroidBug5497Workaround.assistActivity(this)

        // Setup UI.
        binding.createOrEditPostSelectGroupButtonView.setOnClickListener(::onSelectGroupClicked)
        // Every edit is sent straight to the delegate. updateUI later writes dataSource.message()
        // back into this field, so the delegate must keep the message current.
        binding.createOrEditPostMessageTextField.onTextChangedListener = delegate::onMessageChanged
        binding.createOrEditPostMessageTextField.isLinkifyEnabled = true
        binding.createOrEditPostMessageTextField.canClickLinks = false
        // The keyboard opens at once, so the user can start typing as soon as the page appears.
        binding.createOrEditPostMessageTextField.requestFocusAndShowKeyboard()

        // Additional content views.
        binding.createOrEditPostWebLinkPreview.apply {
            onLinkPreviewClicked = delegate::onWebLinkPreviewClicked
            setOnDeleteWebLinkPreviewButtonClicked(delegate::onDeleteWebLinkPreviewButtonClicked)
        }
        binding.createOrEditPostPdfView.apply {
            onPdfButtonClicked = delegate::onPdfButtonClicked
            onDeletePdfButtonClicked = delegate::onDeletePdfButtonClicked
        }
        binding.createOrEditPostImageOrVideoView.apply {
            setOnImageOrVideoButtonClicked(delegate::onImageOrVideoClicked)
            setOnDeleteImageOrVideoButtonClicked(delegate::onDeleteImageOrVideoClicked)
            setOnShowMoreImagesOrVideosButtonClicked { delegate.onShowMoreMediaButtonClicked() }
        }
        binding.createOrEditPostGivingCharitiesView.setOnDeleteButtonClicked(delegate::onDeleteGivingCharitiesButtonClicked)
        binding.createOrEditPostGivingFundraiserView.setOnDeleteButtonClicked(delegate::onDeleteGivingFundraiserButtonClicked)

        // Bottom toolbar.
        binding.createOrEditPostDividerView1.isVisible = church.isGivingEnabled
        binding.createOrEditPostSelectGivingActionButton.isVisible = church.isGivingEnabled
        binding.createOrEditPostSelectGivingActionButton.setOnClickListener(::onSelectGivingActionClicked)
        binding.createOrEditPostSelectPdfButton.setOnClickListener(::onSelectPdfClicked)
        binding.createOrEditPostSelectMediaButton.setOnClickListener(::onChooseMediaClicked)

        // Hitbox for focussing on the message text field.
        binding.createOrEditPostRemainingSpaceView.setOnClickListener(::requestMessageFocus)

        // Additional content.
        binding.createOrEditPostSharedPostView.onDeleteButtonClicked = delegate::onDeleteSharedPostButtonClicked
        binding.createOrEditPostSharedGroupView.setOnDeleteButtonClicked(delegate::onDeleteSharedGroupButtonClicked)
        binding.createOrEditSharedDiscoverGroupsView.setOnDeleteButtonClicked(delegate::onDeleteSharedDiscoverGroupsButtonClicked)

        // Once laid out, size the status bar view and offset the container by the status bar height.
        doOnLayout {

            // Read the status bar height.
            val statusBarHeight = this.statusBarHeight

            // For example, with a status bar height of 72 px, the status bar view becomes 72 px
            // tall and the container is pushed 72 px down, so content starts below the status bar.
            binding.createOrEditPostStatusBarView.layoutHeight = statusBarHeight
            binding.createOrEditPostContainer.setMarginTop(statusBarHeight)
        }

        // This first render has no animation, and the finish item is not yet inflated, so its
        // state is set later.
        updateUI(animated = false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.create_or_edit_post, menu)
        // The item is kept for updateUI, which runs again here so that the item's enabled state
        // matches canFinish from the first frame it is shown.
        finishMenuItem = menu.findItem(R.id.create_or_edit_post_done)
        updateUI(animated = false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Back handling is left to the delegate, which decides whether to call navigateBack.
            android.R.id.home -> {
                delegate.onBackButtonClicked()
            }
            R.id.create_or_edit_post_done -> {
                // The keyboard is hidden before the delegate acts on finish, so it does not stay
                // on screen through whatever follows.
                hideKeyboard()
                delegate.onFinishButtonClicked()
            }
        }
        // Both handled items still fall through to the superclass result instead of returning
        // true.
        return super.onOptionsItemSelected(item)
    }

    // UI

    override fun updateUI(animated: Boolean) {

        // The message field and content container are excluded from the transition, so their
        // changes appear immediately while the other views animate.
        if (animated) {
            beginDelayedTransition(ParallelAutoTransition()
                    .excludeTarget(binding.createOrEditPostMessageTextField, true)
                    .excludeTarget(binding.createOrEditPostContentContainer, true))
        }

        // Update the finish menu item.
        finishMenuItem?.isEnabled = canFinish

        // Update the selection of groups.
        selectGroupListView.groups = groups

        // The group button is disabled while editing, so an existing post cannot be moved to
        // another group.
        binding.createOrEditPostSelectGroupButtonView.updateWith(group)
        binding.createOrEditPostSelectGroupButtonView.isEnabled = !isEditing
        // The media view is reset before the current list is applied, so items from an earlier
        // render do not linger.
        binding.createOrEditPostImageOrVideoView.prepareForReuse()
        binding.createOrEditPostImageOrVideoView.setImagesAndVideos(imagesOrVideos, editable = true)
        binding.createOrEditPostWebLinkPreview.updateWith(webLinkPreviewState, webLinkPreviewResponse)
        binding.createOrEditPostMessageTextField.setText(message)

        // Each helper re-reads its own values from dataSource, so their order affects only which
        // views are updated first.
        updatePdfView()
        updateCharitiesView()
        updateFundraiserView()
        updateSharedPostView()
        updateSharedGroupView()
        updateSharedDiscoverGroupsView()
        updateBottomToolbar()
    }

    private fun updateBottomToolbar() {
        // Each toolbar button is enabled only while the data source allows that kind of
        // attachment.
        binding.createOrEditPostSelectGivingActionButton.isEnabled = canSelectGivingAction
        binding.createOrEditPostSelectPdfButton.isEnabled = canSelectPdf
        binding.createOrEditPostSelectMediaButton.isEnabled = canSelectMedia
    }

    private fun updateCharitiesView() {
        val givingFundraiser: PostFundraiser? = dataSource.fundraiser()
        // This view and the fundraiser view use opposite fundraiser checks. For a GIVING post with
        // no fundraiser only the charities view shows, with a fundraiser only the fundraiser view
        // shows, and for any other content type neither shows.
        binding.createOrEditPostGivingCharitiesView.isVisible = (contentType == PostContentType.GIVING && givingFundraiser == null)
    }

    private fun updateFundraiserView() {
        val givingFundraiser: PostFundraiser? = dataSource.fundraiser()
        binding.createOrEditPostGivingFundraiserView.isVisible = (contentType == PostContentType.GIVING && givingFundraiser != null)

        // Content is bound only when a fundraiser exists; otherwise the view is just hidden.
        if (givingFundraiser != null) {
            binding.createOrEditPostGivingFundraiserView.updateWith(givingFundraiser)
        }
    }

    private fun updatePdfView() {

        // Read the locally selected Pdf.
        val pdf: LocalPdf? = dataSource.localPdf()
        // A local PDF is one the user has just picked and that has not been uploaded yet.
        val isUploadingPdf = (pdf != null)

        // Read the remote Pdf of the post.
        val postPdf: RemotePdf? = dataSource.pdf()

        // Show the Pdf view if either a local or a remote Pdf is present.
        binding.createOrEditPostPdfView.isVisible = (isUploadingPdf || postPdf != null)

        // If both a local and a remote PDF exist, the local one is shown, together with the size
        // limit from the data source.
        if (pdf != null) {
            binding.createOrEditPostPdfView.updateWith(pdf, maxPdfSize)
        } else if (postPdf != null) {
            binding.createOrEditPostPdfView.updateWith(postPdf, false)
        }
    }

    private fun updateSharedPostView() {
        val sharedPost: Post? = dataSource.sharedPost()
        val sharedPostId: String? = dataSource.sharedPostId()
        // Visibility depends on the shared post's id, not on the loaded post, so the view shows
        // whenever an id exists and may be bound with a null sharedPost.
        val isSharing = (sharedPostId != null)
        binding.createOrEditPostSharedPostView.isVisible = isSharing

        if (isSharing) {
            binding.createOrEditPostSharedPostView.updateWith(church, sharedPost, true, false, true)
        }
    }

    private fun updateSharedGroupView() {
        val sharedGroup: SharedGroup? = dataSource.sharedGroup()
        val sharedGroupId: String? = dataSource.sharedGroupId()
        // As with shared posts, the id alone decides visibility, and sharedGroup is passed on even
        // when it is null.
        val isSharing = (sharedGroupId != null)
        binding.createOrEditPostSharedGroupView.isVisible = isSharing

        if (isSharing) {
            binding.createOrEditPostSharedGroupView.updateWith(sharedGroup, true)
        }
    }

    private fun updateSharedDiscoverGroupsView() {
        // This view has no data to bind; only the content type decides whether it shows.
        val isSharing = (contentType == PostContentType.DISCOVER_GROUPS)
        binding.createOrEditSharedDiscoverGroupsView.isVisible = isSharing
    }

    // Data source shortcuts

    private val canFinish: Boolean get() = dataSource.canFinish()
    /**
     * Each shortcut calls the data source on every read and caches nothing, so each render sees
     * current values.
     */
    private val canSelectGivingAction: Boolean get() = dataSource.canSelectGivingAction()
    private val canSelectMedia: Boolean get() = dataSource.canSelectMedia()
    private val canSelectPdf: Boolean get() = dataSource.canSelectPdf()
    private val church: Church get() = dataSource.church()
    private val contentType: PostContentType get() = dataSource.contentType()
    private val group: Group? get() = dataSource.group()
    private val groups: List<Group> get() = dataSource.groups()
    private val imagesOrVideos: List<ImageOrVideo> get() = dataSource.imagesOrVideos()
    private val maxPdfSize: Long get() = dataSource.maxPdfSize()
    /**
     * A null message is shown as an empty string.
     */
    private val message: String get() = dataSource.message().orEmpty()
    private val postStyle: CreatePostStyle get() = dataSource.postStyle()
    private val webLinkPreviewResponse: LinkPreviewResponse? get() = dataSource.linkPreviewResponse()
    private val webLinkPreviewState: LinkPreviewState? get() = dataSource.linkPreviewState()
    private val isEditing: Boolean get() = dataSource.isEditing()

    // Activity result handlers

    private fun handleGivingActionResult(result: ActivityResult) {
        // If no result data or no "selectedGivingAction" extra is returned, for example when the
        // user backs out, the handler does nothing.
        val givingActionString = result
                .data
                ?.getStringExtra("selectedGivingAction") ?: return
        // If parsing throws or produces null, the result is dropped and the delegate is not
        // called.
        val givingAction = try {
            moshi.adapter(GivingAction::class.java).fromJson(givingActionString)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return
        delegate.onGivingActionSelected(givingAction)
    }

    // Navigation

    override fun navigateToSelectGivingActionPage() {
        // The result comes back through handleGivingActionResult.
        selectGivingActionLauncher.launch(Intent(this, SelectGivingActionViewImpl::class.java))
        // The modal push animation is applied right after the launch so the new page opens with
        // it.
        overridePendingTransition(ModalPushActivityTransition)
    }

    override fun navigateBack() {
        // The keyboard is hidden before finishing so it does not stay open during the modal pop
        // animation.
        hideKeyboard()
        finish(ModalPopActivityTransition)
    }

    override fun onBackButtonClicked() {
        // Back requests that reach this override go to the same delegate method as the toolbar's
        // home button.
        delegate.onBackButtonClicked()
    }

    // Media selection callbacks

    override fun onPdfSelected(localPdf: LocalPdf) {
        delegate.onLocalPdfSelected(localPdf)
    }

    override fun onPicturesOrVideosSelected(localImagesOrVideos: List<LocalImageOrVideo>) {
        delegate.onLocalVideosOrImagesSelected(localImagesOrVideos)
    }

    // Select group

    override fun isSelectGroupVisible(): Boolean {
        // The list's own visibility is the only record of whether it is open.
        return selectGroupListView.isVisible
    }

    /**
     * Hides the keyboard and shows the group selection anchored to the select group button after a short delay.
     */
    override fun showSelectGroup() {
        // The keyboard is hidden first so it does not cover the list.
        hideKeyboard()
        val showList = {
            selectGroupListView.show(binding.createOrEditPostSelectGroupButtonView, lastTouchDownPosition)
        }
        // The list opens 100 ms later on the content view, anchored to the group button and the
        // last touch-down position.
        contentView.postDelayed(showList, 100)
    }

    /**
     * Only hides the list; the selected group is still whatever the data source reports.
     */
    override fun hideSelectGroup() {
        selectGroupListView.hide()
    }

    // Event handlers

    private fun onSelectGroupClicked(view: View) {
        // Each toolbar handler forwards the tap to the delegate, which decides what to open or
        // change.
        delegate.onSelectGroupButtonClicked()
    }

    private fun onSelectGivingActionClicked(view: View) {
        delegate.onSelectGivingActionButtonClicked()
    }

    private fun onSelectPdfClicked(view: View) {
        delegate.onSelectPdfButtonClicked()
    }

    private fun onChooseMediaClicked(view: View) {
        delegate.onChooseMediaButtonClicked()
    }

    private fun requestMessageFocus(view: View) {
        // The empty area below the content is a tap target, so tapping it refocuses the message
        // field and reopens the keyboard.
        binding.createOrEditPostMessageTextField.requestFocusAndShowKeyboard()
    }

}
