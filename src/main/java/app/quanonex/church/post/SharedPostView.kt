/*
 * Renders a shared post as a card: a creator header, an optional delete button, a collapsible
 * message, a "show original" link and at most one attached content view picked from what the post
 * carries. updateWith is the entry point. A null post switches the card to a deleted-post layout.
 * Otherwise it binds the header, the message and the first matching content kind, in a fixed
 * priority order. The attached content view is kept in contentView and reused when the next post
 * needs the same view class. Several callbacks are copied into child views only at bind time, so
 * they must be set before updateWith.
 */
package app.quanonex.church.post

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.drawable
import app.quanonex.church.common.extension.android.getString
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.android.setMarginTop
import app.quanonex.church.common.extension.android.setPaddingBottom
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.common.ui.BetterTextView
import app.quanonex.church.common.ui.GivingCharitiesView
import app.quanonex.church.common.ui.GivingFundraiserView
import app.quanonex.church.common.ui.media.ImageAndVideoView
import app.quanonex.church.common.ui.media.PdfView
import app.quanonex.church.databinding.SharedPostViewBinding
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.linkpreview.LinkPreviewState
import app.quanonex.church.linkpreview.LinkPreviewView
import app.quanonex.church.model.Church
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.PostFundraiser
import app.quanonex.church.model.toWebLinkPreviewResponse
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

/**
 * The three-argument constructor matters here, since getContentView builds child views through the
 * same (Context, AttributeSet?, Int) shape.
 */
class SharedPostView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Exposed publicly and also read inside the message click listener to decide between expanding
     * and forwarding the tap.
     */
    val sharedPostMessageTextView: BetterTextView
        get() = binding.sharedPostMessageTextView

    /**
     * The single attached content view. Whenever it is non-null it is a child of
     * sharedPostContainer. It is null when no content is shown.
     */
    private var contentView: View? = null

    /**
     * Most of these lambdas are copied into child views when updateWith runs, so assigning a new
     * one later has no effect on those children until the next bind.
     * onShowOriginalPostButtonClicked and onDeleteButtonClicked are read at click time instead.
     */
    var onCreatorInfoClicked: ((post: Post?) -> Unit)? = null
    var onNavigateToGroupClicked: ((post: Post) -> Unit)? = null
    var onSharedGroupButtonClicked: ((sharedGroup: SharedGroup?) -> Unit)? = null
    var onSharedGroupActionButtonClicked: ((sharedGroup: SharedGroup?) -> Unit)? = null
    var onSharedDiscoverGroupsButtonClicked: (() -> Unit)? = null
    var onGiveToCharitiesButtonClicked: (() -> Unit)? = null
    var onGiveToFundraiserButtonClicked: ((fundraiser: PostFundraiser?) -> Unit)? = null
    var onImageOrVideoButtonClicked: ((imageOrVideo: ImageOrVideo?) -> Unit)? = null
    var onPdfButtonClicked: ((pdf: Pdf?) -> Unit)? = null
    var onShowMoreImagesOrVideosButtonClicked: ((imageOrVideo: ImageOrVideo?) -> Unit)? = null
    var onLinkPreviewButtonClicked: ((linkPreviewResponse: LinkPreviewResponse?) -> Unit)? = null
    var onShowOriginalPostButtonClicked: ((post: Post?) -> Unit)? = null
    var onDeleteButtonClicked: (() -> Unit)? = null

    /**
     * Runs once at construction. Six lines is the collapsed height that setMessage and
     * toggleMessageMaxLines return to, and the delete listener reads onDeleteButtonClicked only
     * when tapped.
     */
    private val binding = SharedPostViewBinding.inflate(layoutInflater, this, true).apply {
        sharedPostMessageTextView.canClickLinks = true
        sharedPostMessageTextView.isLinkifyEnabled = true
        sharedPostMessageTextView.maxLines = 6
        sharedPostMessageTextView.ellipsis = getString(R.string.message_ellipsis)
        sharedPostMessageTextView.ellipsisColor = color(R.color.colorPrimary)
        sharedPostDeleteButton.setOnClickListener { onDeleteButtonClicked?.invoke() }
    }

    /**
     * Flips between collapsed and expanded, for example 6 becomes Int.MAX_VALUE and back. The text
     * is then set again with the same FEED flag that setMessage used.
     */
    private fun toggleMessageMaxLines(message: String?, postType: PostType) {
        sharedPostMessageTextView.maxLines =
            if (sharedPostMessageTextView.maxLines == Int.MAX_VALUE) 6 else Int.MAX_VALUE
        sharedPostMessageTextView.setText(message, postType == PostType.FEED)
    }

    /**
     * Moves the background's ripple hotspot to where the message was last touched. The card's
     * feedback therefore starts under the finger, even though the tap landed on the message.
     */
    private fun triggerContainerRipple() {
        val position = sharedPostMessageTextView.lastTouchDownPosition
        binding.sharedPostContainer.background.setHotspot(position.x, position.y)

        // Animate ripple effect
        binding.sharedPostContainer.isPressed = true
        binding.sharedPostContainer.isPressed = false
    }

    // Reuses the current content view when it already has the requested type, otherwise
    // replaces it with the newly created one, placed below the "show original" text view.
    private inline fun <reified T : View> getContentView(viewClass: KClass<T>): T? {
        // The candidate is built before the reuse check, so the class needs a primary constructor
        // taking (Context, AttributeSet?, Int). If there is no primary constructor, null comes
        // back and the caller skips its content.
        val view = viewClass.primaryConstructor?.call(context, null, 0) ?: return null
        // A local copy lets the mutable property be smart-cast in the type check below.
        val contentView = contentView
        if (contentView != null && contentView is T) {
            return contentView
        }
        removeContentViewIfNeeded()
        // Added without explicit params, so the parent creates default ones. The cast on the next
        // statement relies on those params being ConstraintLayout ones.
        binding.sharedPostContainer.addView(view)
        this.contentView = view
        // Width 0dp stretches the view between the parent's start and end. Its top hangs under the
        // show-original text, and its bottom is pinned to the parent with a 16dp margin.
        view.layoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = dp(0)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = binding.sharedPostShowOriginalTextView.id
            bottomMargin = dp(16)
        }
        // The show-original text's bottom is moved off the parent and pointed at the new view,
        // chaining the two vertically. setBottomConstraint undoes this for posts without content.
        binding.sharedPostShowOriginalTextView.let { textView ->
            textView.layoutParams = (textView.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToTop = view.id
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            }
        }
        return view
    }

    /**
     * A no-op when nothing is attached. It does not touch the show-original text's constraints;
     * only setBottomConstraint restores those.
     */
    private fun removeContentViewIfNeeded() {
        if (contentView == null) {
            return
        }
        binding.sharedPostContainer.removeView(contentView)
        contentView = null
    }

    /**
     * No post data is passed, so the charities view is only configured read-only and wired to the
     * give callback.
     */
    private fun setCharitiesView() {
        val charitiesView: GivingCharitiesView = getContentView(GivingCharitiesView::class) ?: return

        charitiesView.setHasWhiteBackground(true)
        charitiesView.setEditable(false)
        charitiesView.onGiveButtonClicked = onGiveToCharitiesButtonClicked
    }

    private fun setFundraiserView(post: Post) {
        // Without a fundraiser the method returns before getContentView, so nothing is created or
        // changed here.
        val fundraiser: PostFundraiser = post.fundraiser ?: return
        val fundraiserView: GivingFundraiserView = getContentView(GivingFundraiserView::class) ?: return

        fundraiserView.setHasWhiteBackground(true)
        fundraiserView.setEditable(false)
        fundraiserView.onGiveButtonClicked = onGiveToFundraiserButtonClicked
        fundraiserView.updateWith(fundraiser)
    }

    private fun setImagesAndVideosView(post: Post) {
        val imagesAndVideosView: ImageAndVideoView = getContentView(ImageAndVideoView::class) ?: return

        imagesAndVideosView.isEditable = false
        imagesAndVideosView.isClickable = true
        imagesAndVideosView.onImageOrVideoButtonClicked = onImageOrVideoButtonClicked
        imagesAndVideosView.onShowMoreImagesOrVideosButtonClicked = onShowMoreImagesOrVideosButtonClicked
        imagesAndVideosView.setImagesAndVideos(post.imagesAndVideos)
    }

    private fun setLinkPreview(post: Post) {
        val linkPreviewView: LinkPreviewView = getContentView(LinkPreviewView::class) ?: return

        // Only the first link preview is shown. A missing one yields the UNKNOWN state with a null
        // response, and any other yields SUCCEEDED.
        val linkPreviewResponse = post.linkPreviews.firstOrNull()?.toWebLinkPreviewResponse()
        val linkPreviewState = if (linkPreviewResponse == null) LinkPreviewState.UNKNOWN else LinkPreviewState.SUCCEEDED

        linkPreviewView.setHasWhiteBackground(true)
        linkPreviewView.isEditable = false
        linkPreviewView.isClickable = true
        linkPreviewView.onLinkPreviewClicked = onLinkPreviewButtonClicked
        linkPreviewView.updateWith(linkPreviewState, linkPreviewResponse)
    }

    private fun setPdfView(post: Post) {
        val pdfView: PdfView = getContentView(PdfView::class) ?: return

        // A concept post with a local PDF shows the local file. Otherwise the first uploaded PDF
        // is shown; for example, a concept post with no local PDFs but one uploaded PDF takes the
        // second branch. With neither, the view is left as it was.
        val isConceptPost = post.isConcept
        val localPdf = post.localPdfs.firstOrNull()
        val uploadedPdf = post.pdfs.firstOrNull()

        pdfView.setHasWhiteBackground(true)
        pdfView.isEditable = false
        pdfView.isClickable = true
        pdfView.onPdfButtonClicked = onPdfButtonClicked

        if (isConceptPost && localPdf != null) {
            pdfView.updateWith(localPdf)
        } else if (uploadedPdf != null) {
            pdfView.updateWith(uploadedPdf, true)
        }
    }

    private fun setSharedDiscoverGroupsView() {
        val discoverGroupsView: SharedDiscoverGroupsView = getContentView(SharedDiscoverGroupsView::class) ?: return

        discoverGroupsView.setHasWhiteBackground(true)
        discoverGroupsView.setEditable(false)
        discoverGroupsView.onActionButtonClicked = onSharedDiscoverGroupsButtonClicked
    }

    private fun setSharedGroupView(post: Post) {
        val sharedGroupView: SharedGroupView = getContentView(SharedGroupView::class) ?: return

        sharedGroupView.setHasWhiteBackground(true)
        sharedGroupView.onButtonClicked = onSharedGroupButtonClicked
        sharedGroupView.onActionButtonClicked = onSharedGroupActionButtonClicked
        // Passes the post's shared group with false as the second argument.
        sharedGroupView.updateWith(post.sharedGroup, false)
    }

    /**
     * Used when the post has no attached content. It does not detach a content view left from an
     * earlier binding, so prepareForReuse must run before rebinding such a post.
     */
    private fun setBottomConstraint() {
        binding.sharedPostShowOriginalTextView.let { textView ->
            textView.layoutParams = (textView.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = ConstraintLayout.LayoutParams.UNSET
            }
        }
    }

    /**
     * The zero top margin undoes the 4dp that setPostDeletedView applies when the view is reused.
     */
    private fun setDeleteButton(canEdit: Boolean) {
        binding.sharedPostDeleteButton.apply {
            setMarginTop(0)
            visibility = if (canEdit) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    private fun setMessage(
        message: String?,
        postType: PostType,
        isClickable: Boolean
    ) {
        binding.sharedPostMessageTextView.apply {
            // The zero margin and 16dp padding reset the 24dp values from the deleted layout.
            // maxLines is reset too, so each bind starts collapsed.
            setMarginTop(0)
            setPaddingBottom(this@SharedPostView.dp(16))
            maxLines = 6
            visibility = if (message.isNotNullOrBlank()) VISIBLE else View.GONE
            setText(message, postType == PostType.FEED)

            // The listener of an earlier binding is cleared, so a message that is not clickable does nothing.
            setOnClickListener(null)
            if (isClickable) {
                setOnClickListener {
                    // A message that fits, meaning at most 6 lines and not ellipsized, behaves
                    // like a tap on the card: a ripple at the touch point, then the container's
                    // listener, if updateWith set one. A longer message toggles instead; a 10-line
                    // message collapsed to 6 expands on the first tap and collapses on the next.
                    if (sharedPostMessageTextView.lineCount <= 6 && !sharedPostMessageTextView.isEllipsized()) {
                        triggerContainerRipple()
                        binding.sharedPostContainer.callOnClick()
                    } else {
                        toggleMessageMaxLines(message, postType)
                    }
                }
            }
        }
    }

    /**
     * Forces the header visible, undoing the GONE from the deleted layout. The creator callbacks
     * are copied at this moment.
     */
    private fun setPostCreatorView(post: Post, isClickable: Boolean) {
        binding.sharedPostCreatorView.apply {
            visibility = View.VISIBLE
            onCreatorInfoClicked = this@SharedPostView.onCreatorInfoClicked
            onNavigateToGroupClicked = this@SharedPostView.onNavigateToGroupClicked
            updateWith(post, true, true, isClickable, true)
        }
    }

    /**
     * Used when the shared post no longer exists. It strips the content view and listeners, hides
     * the header and show-original link, and shows a placeholder message.
     */
    private fun setPostDeletedView(canEdit: Boolean) {
        removeContentViewIfNeeded()

        // Update background and corresponding affects
        binding.sharedPostContainer.background = drawable(R.drawable.shared_post_background)
        // The listeners of an earlier binding are cleared and clickability is switched off, so none opens a post
        // that no longer exists.
        binding.sharedPostContainer.setOnClickListener(null)
        binding.sharedPostContainer.isClickable = false
        binding.sharedPostContainer.isFocusable = false

        // Creator view
        binding.sharedPostCreatorView.visibility = View.GONE

        // Delete button
        binding.sharedPostDeleteButton.apply {
            visibility = if (canEdit) {
                VISIBLE
            } else {
                GONE
            }
            // These spacings are reset by setDeleteButton and setMessage on the next live binding.
            setMarginTop(this@SharedPostView.dp(4))
        }

        // Message
        binding.sharedPostMessageTextView.apply {
            // The placeholder gets 24dp above and below. Its text is assigned directly rather than
            // through the two-argument setText used for live messages.
            setMarginTop(this@SharedPostView.dp(24))
            setPaddingBottom(this@SharedPostView.dp(24))
            visibility = View.VISIBLE
            text = this@SharedPostView.getString(R.string.post_content_deleted)
            setOnClickListener(null)
        }

        // Show original
        binding.sharedPostShowOriginalTextView.visibility = View.GONE
    }

    /**
     * Detaches the attached content view so a recycled card starts without one. This matters
     * because updateWith's no-content branch does not remove it.
     */
    fun prepareForReuse() {
        removeContentViewIfNeeded()
    }

    /**
     * For a live post, all shared state is reset first: background, container listener, header,
     * delete button and message. Then exactly one content branch runs.
     */
    fun updateWith(
        church: Church,
        post: Post?,
        canEdit: Boolean,
        canShowOriginalPost: Boolean,
        isClickable: Boolean
    ) {
        if (post == null) {
            setPostDeletedView(canEdit)
            return
        }

        // The message is built from the post with the church as input, before any view is touched.
        val messageText = post.message(context, church)

        // Update background and corresponding affects
        binding.sharedPostContainer.background = if (isClickable && canShowOriginalPost) {
            drawable(R.drawable.shared_post_with_ripple_background)
        } else {
            drawable(R.drawable.shared_post_background)
        }
        binding.sharedPostContainer.setOnClickListener(null)
        binding.sharedPostContainer.isClickable = isClickable
        binding.sharedPostContainer.isFocusable = isClickable
        // The listener of an earlier binding is cleared above, so only a card that can open the
        // original post gets one.
        if (isClickable && canShowOriginalPost) {
            binding.sharedPostContainer.setOnClickListener {
                onShowOriginalPostButtonClicked?.invoke(post)
            }
        }

        setPostCreatorView(post, isClickable)
        setDeleteButton(canEdit)
        setMessage(message = messageText, postType = post.type, isClickable = isClickable)

        // Show original
        binding.sharedPostShowOriginalTextView.visibility = if (canShowOriginalPost) {
            VISIBLE
        } else {
            GONE
        }
        // Set even when the link is GONE, and it passes the bound post to the callback at click
        // time.
        binding.sharedPostShowOriginalTextView.setOnClickListener {
            onShowOriginalPostButtonClicked?.invoke(post)
        }

        // Content specific
        if (post.hasImagesAndVideos) {
            setImagesAndVideosView(post)
        } else if (post.hasPdfs) {
            setPdfView(post)
        } else if (post.hasLinkPreviews) {
            setLinkPreview(post)
        } else if (post.hasCharities) {
            setCharitiesView()
        } else if (post.hasFundraiser) {
            setFundraiserView(post)
        } else if (post.hasSharedGroup) {
            setSharedGroupView(post)
        } else if (post.contentType == PostContentType.DISCOVER_GROUPS) {
            setSharedDiscoverGroupsView()
        } else {
            setBottomConstraint()
        }
    }

    companion object {
        /**
         * The target of ViewClickListener case 19: the delete button of the shared post.
         */
        @JvmStatic
        fun onDeleteButtonClick(target: SharedPostView, view: View) {
            // Reads the callback at click time, exactly as the delete listener set in the binding
            // does.
            target.onDeleteButtonClicked?.invoke()
        }
    }
}
