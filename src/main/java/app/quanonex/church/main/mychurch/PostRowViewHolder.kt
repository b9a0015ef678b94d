/*
 * Binds one Post to a recycled row of the posts list. updateWith runs on every bind and resets
 * each part of the row: it sets visibility from the post's flags and reassigns click lambdas that
 * capture the current post. This way a reused row never acts on the post it showed before. Every
 * tap goes to the optional delegate, and with a null delegate taps do nothing. The content
 * sub-views are made read-only once, at construction.
 */
package app.quanonex.church.main.mychurch

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.common.ui.GivingCharitiesView
import app.quanonex.church.common.ui.GivingFundraiserView
import app.quanonex.church.common.ui.media.ImageAndVideoView
import app.quanonex.church.common.ui.media.PdfView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.linkpreview.LinkPreviewState
import app.quanonex.church.linkpreview.LinkPreviewView
import app.quanonex.church.model.Church
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LikeType
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.getThumbnailUrl
import app.quanonex.church.model.toWebLinkPreviewResponse
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostContentType
import app.quanonex.church.post.PostToolbarView
import app.quanonex.church.post.SharedDiscoverGroupsView
import app.quanonex.church.post.SharedGroup
import app.quanonex.church.post.SharedGroupView
import app.quanonex.church.post.SharedPostView
import app.quanonex.church.post.sharedPost

/**
 * One post of the timeline: who wrote it, when, its message and its content (images and videos,
 * the PDF, the link preview, the giving cards, a shared group, post or invitation to discover the
 * groups), and the toolbar with its likes, comments and share button.
 */
class PostRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    /** What the row's buttons ask for. */
    interface Delegate {
        fun onImageOrVideoClicked(post: Post, imageOrVideo: ImageOrVideo)
        fun onPdfClicked(pdf: Pdf)
        fun onLinkPreviewClicked(linkPreviewResponse: LinkPreviewResponse)
        fun onSharedGroupClicked(sharedGroup: SharedGroup)
        fun onPostSelected(post: Post)
        fun onLikeSelected(post: Post, likeType: LikeType?)
        fun onLikesClicked(post: Post)
        fun onCommentClicked(post: Post)
        fun onShareClicked(post: Post)
        fun onDiscoverGroupsClicked()
    }

    /**
     * The views are looked up once per holder and reused across binds.
     */
    private val creatorImageView: ImageView = itemView.findViewById(R.id.postRowCreatorImageView)
    private val creatorNameTextView: TextView = itemView.findViewById(R.id.postRowCreatorNameTextView)
    private val dateTextView: TextView = itemView.findViewById(R.id.postRowDateTextView)
    private val messageTextView: TextView = itemView.findViewById(R.id.postRowMessageTextView)
    private val imageAndVideoView: ImageAndVideoView = itemView.findViewById(R.id.postRowImageAndVideoView)
    private val pdfView: PdfView = itemView.findViewById(R.id.postRowPdfView)
    private val linkPreviewView: LinkPreviewView = itemView.findViewById(R.id.postRowLinkPreviewView)
    private val givingCharitiesView: GivingCharitiesView = itemView.findViewById(R.id.postRowGivingCharitiesView)
    private val givingFundraiserView: GivingFundraiserView = itemView.findViewById(R.id.postRowGivingFundraiserView)
    private val sharedGroupView: SharedGroupView = itemView.findViewById(R.id.postRowSharedGroupView)
    private val sharedPostView: SharedPostView = itemView.findViewById(R.id.postRowSharedPostView)
    private val sharedDiscoverGroupsView: SharedDiscoverGroupsView = itemView.findViewById(R.id.postRowSharedDiscoverGroupsView)
    private val toolbarView: PostToolbarView = itemView.findViewById(R.id.postRowToolbarView)

    init {
        // Set only here and never turned back on by updateWith, so it holds across reuse. The link
        // preview, by contrast, is set on each bind.
        pdfView.isEditable = false
        givingCharitiesView.setEditable(false)
        givingFundraiserView.setEditable(false)
        sharedDiscoverGroupsView.setEditable(false)
    }

    fun updateWith(post: Post, church: Church, delegate: Delegate?) {
        creatorNameTextView.text = post.creatorName.orEmpty()
        // Relative to the time of binding, for example "5 minutes ago". The text does not change
        // until the row is bound again.
        dateTextView.text = DateUtils.getRelativeTimeSpanString(post.createdAt.millis)
        val message = post.message(itemView.context, church)
        messageTextView.text = message
        // A blank or null message hides the text view, so no empty gap is left.
        messageTextView.isVisible = message.isNotNullOrBlank()
        // The placeholder is set first, so a reused row does not keep the previous creator's
        // picture while the thumbnail loads or when the post has none.
        creatorImageView.setImageResource(R.drawable.ic_profile_avatar_user)
        post.creatorImage.getThumbnailUrl()?.let { creatorImageView.loadThumbnail(it) }

        imageAndVideoView.isVisible = post.hasImagesAndVideos
        // Cleared before the check, so a hidden view also drops the media of the previous post.
        imageAndVideoView.prepareForReuse()
        if (post.hasImagesAndVideos) {
            imageAndVideoView.onImageOrVideoButtonClicked = { delegate?.onImageOrVideoClicked(post, it) }
            // The tile and the show-more button both open the gallery at the item they pass. The
            // controller falls back to index 0 if that item is not found.
            imageAndVideoView.onShowMoreImagesOrVideosButtonClicked = { delegate?.onImageOrVideoClicked(post, it) }
            imageAndVideoView.setImagesAndVideos(post.imagesAndVideos, false)
        }

        // A post being written shows its picked PDF, a stored post its uploaded one.
        pdfView.isVisible = post.hasPdfs
        pdfView.onPdfButtonClicked = { delegate?.onPdfClicked(it) }
        // A local PDF wins over an uploaded one, and only the first PDF of either list is shown.
        post.localPdfs.firstOrNull()?.let { pdfView.updateWith(it) } ?: post.pdfs.firstOrNull()?.let { pdfView.updateWith(it) }

        // Only the first link preview is shown. Without one, the view gets the UNKNOWN state and a
        // null response.
        val linkPreviewResponse = post.linkPreviews.firstOrNull()?.toWebLinkPreviewResponse()
        linkPreviewView.isEditable = false
        linkPreviewView.onLinkPreviewClicked = { delegate?.onLinkPreviewClicked(it) }
        linkPreviewView.updateWith(
            if (linkPreviewResponse == null) LinkPreviewState.UNKNOWN else LinkPreviewState.SUCCEEDED,
            linkPreviewResponse
        )

        // Without a handler here, the give buttons start the giving flows themselves (navigateToGiving).
        givingCharitiesView.isVisible = post.hasCharities
        givingFundraiserView.isVisible = post.hasFundraiser
        post.fundraiser?.let { givingFundraiserView.updateWith(it) }

        sharedGroupView.isVisible = post.hasSharedGroup
        if (post.hasSharedGroup) {
            // Null from the view is dropped. The action button reuses the same lambda, so both
            // buttons open the shared group.
            sharedGroupView.onButtonClicked = { it?.let { delegate?.onSharedGroupClicked(it) } }
            sharedGroupView.onActionButtonClicked = sharedGroupView.onButtonClicked
            sharedGroupView.updateWith(post.sharedGroup, false)
        }

        // A shared post that was deleted shows as such.
        sharedPostView.isVisible = post.sharedPostId != null
        // Every shared-post callback is set again here. Otherwise a reused row would keep lambdas
        // that capture an older post.
        if (post.sharedPostId != null) {
            sharedPostView.prepareForReuse()
            sharedPostView.onShowOriginalPostButtonClicked = { it?.let { delegate?.onPostSelected(it) } }
            // The gallery opens on the shared post, not the sharing one, so the item is looked up
            // in the shared post's own media. Nothing happens if either value is null.
            sharedPostView.onImageOrVideoButtonClicked = { item ->
                val sharedPost = post.sharedPost
                if (sharedPost != null && item != null) delegate?.onImageOrVideoClicked(sharedPost, item)
            }
            sharedPostView.onShowMoreImagesOrVideosButtonClicked = sharedPostView.onImageOrVideoButtonClicked
            sharedPostView.onPdfButtonClicked = { it?.let { delegate?.onPdfClicked(it) } }
            sharedPostView.onLinkPreviewButtonClicked = { it?.let { delegate?.onLinkPreviewClicked(it) } }
            sharedPostView.onSharedGroupButtonClicked = { it?.let { delegate?.onSharedGroupClicked(it) } }
            sharedPostView.onSharedGroupActionButtonClicked = sharedPostView.onSharedGroupButtonClicked
            sharedPostView.onSharedDiscoverGroupsButtonClicked = { delegate?.onDiscoverGroupsClicked() }
            sharedPostView.updateWith(church, post.sharedPost, false, true, true)
        }

        // Shown only for discover-groups posts. Its handler is set on every bind either way.
        sharedDiscoverGroupsView.isVisible = post.contentType == PostContentType.DISCOVER_GROUPS
        sharedDiscoverGroupsView.onActionButtonClicked = { delegate?.onDiscoverGroupsClicked() }

        // A post not yet on the server has nothing to like, comment on or share.
        toolbarView.isVisible = !post.isConcept
        // These lambdas capture the post as it was bound. For a like, the controller swaps in its
        // stored copy of the post when it has one.
        toolbarView.onLikeSelected = { delegate?.onLikeSelected(post, it) }
        toolbarView.onLikesClicked = { delegate?.onLikesClicked(post) }
        toolbarView.onCommentClicked = { delegate?.onCommentClicked(post) }
        toolbarView.onShareClicked = { delegate?.onShareClicked(post) }
        toolbarView.updateWith(post)
    }
}
