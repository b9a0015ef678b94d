/*
 * A bottom-sheet dialog for sharing a post, a group, a group-discovery link or the app itself. The
 * user can copy a URL, pick one of their groups, or send text to another installed app. Callers
 * set the public properties, including groups, before calling show; show then fills the header
 * through updateUI and diffs both lists through updateRecyclerviews. One instance serves as data
 * source and delegate for two recycler views, and isGroups decides, per view and per type, whether
 * currentGroups or currentApps backs each one.
 */
package app.quanonex.church.common.ui.sheet

import com.bumptech.glide.load.resource.bitmap.CenterCrop

import android.content.Context
import android.view.View

import app.quanonex.church.R
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.PackageManagerHelper
import app.quanonex.church.common.ThirdPartyAppInfo
import app.quanonex.church.common.extension.android.colorStateList
import app.quanonex.church.common.extension.android.copyToClipboardAndShowToast
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.drawable
import app.quanonex.church.common.extension.android.getResources
import app.quanonex.church.common.extension.android.getString
import app.quanonex.church.common.extension.android.SendTextIntent
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.ui.recyclerview.BetterDiffCallback
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.ShareSheetBinding
import app.quanonex.church.model.Church
import app.quanonex.church.model.CornerRadius
import app.quanonex.church.model.Group
import app.quanonex.church.model.wordUsedForChurch
import app.quanonex.church.user.profile.ImageWithTextSquareRowViewHolder

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Because the class implements both BetterRecyclerView interfaces, every callback gets the
 * recycler view as an argument and must route on it through isGroups rather than assuming a single
 * list.
 */
class ShareSheet(
    context: Context
) : BottomSheetDialog(context), CoroutineScope by MainScope(), BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {
    var groups: List<Group> = emptyList()
    /**
     * The installed apps are read once, when the sheet is built, so apps installed while the
     * instance exists do not appear.
     */
    private val apps: List<ThirdPartyAppInfo> = PackageManagerHelper.getApps(context.packageManager)
    /**
     * These two lists mirror what the recycler views are currently showing. They change only
     * inside the notifyDataSetChanged completion blocks, so row counts stay in step with the diff
     * being applied.
     */
    private val currentGroups = mutableListOf<Group>()
    private val currentApps = mutableListOf<ThirdPartyAppInfo>()

    private val binding = ShareSheetBinding.inflate(layoutInflater)

    var type: ShareType = ShareType.POST
    var thumbnailKey: String? = null
    var description: String? = null
    var shareUrl: String? = null
    var church: Church? = null
    var onShareInGroupSelected: ((Group) -> Unit)? = null

    init {
        setContentView(binding.root)

        // The sheet opens fully expanded instead of peeking.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        binding.shareSheetCopyButton.setOnClickListener { copyUrlToClipBoard() }

        binding.shareSheetFirstRecyclerview.dataSource = this
        binding.shareSheetFirstRecyclerview.delegate = this
        binding.shareSheetSecondRecyclerview.dataSource = this
        binding.shareSheetSecondRecyclerview.delegate = this
    }

    /**
     * The header uses the server thumbnail when thumbnailKey is set; otherwise it shows a
     * type-specific icon. Every branch sets padding, tint and background explicitly, so reusing
     * the sheet with another type leaves no stale styling.
     */
    fun updateUI() {
        val thumbnailKey = thumbnailKey
        if (thumbnailKey != null) {
            // Padding and tint are cleared so the loaded thumbnail fills the ellipse frame and
            // keeps its own colours.
            binding.shareSheetImageView.setPadding(0, 0, 0, 0)
            binding.shareSheetImageView.imageTintList = null
            binding.shareSheetImageView.background = drawable(R.drawable.label_background_ellipse_medium)
            binding.shareSheetImageView.loadImage(FileApiImpl.fileUrl(thumbnailKey), CornerRadius(dp(6f)), CenterCrop())
        } else {
            // An APP header has no padding, so the launcher icon fills the view; every other type
            // gets 8dp so the icon sits inside its background.
            binding.shareSheetImageView.setPadding(
                if (type == ShareType.APP) dp(0) else dp(8),
                if (type == ShareType.APP) dp(0) else dp(8),
                if (type == ShareType.APP) dp(0) else dp(8),
                if (type == ShareType.APP) dp(0) else dp(8)
            )
            binding.shareSheetImageView.imageTintList = when (type) {
                ShareType.APP -> null
                ShareType.GROUP -> colorStateList(R.color.tintedImageWithBackground)
                else -> colorStateList(R.color.defaultImageTint)
            }
            binding.shareSheetImageView.background = when (type) {
                ShareType.APP -> null
                ShareType.GROUP -> drawable(R.drawable.label_background_ellipse_medium_color)
                else -> drawable(R.drawable.label_background_ellipse_medium)
            }
            // This when has no else branch, so it must list every ShareType constant; adding a
            // type forces a decision here.
            binding.shareSheetImageView.setImageDrawable(when (type) {
                ShareType.APP -> null
                ShareType.GROUP -> drawable(R.drawable.ic_groups_outlined_24px)
                ShareType.DISCOVER_GROUPS -> drawable(R.drawable.ic_compass_24px)
                ShareType.POST -> drawable(R.drawable.ic_drawer_content_24px)
            })
            // For APP the drawable was just cleared, and the launcher icon is then loaded with 6dp
            // corners.
            if (type == ShareType.APP) {
                binding.shareSheetImageView.loadImage(drawable(R.mipmap.ic_launcher), CornerRadius(dp(6f)))
            }
        }
        binding.shareSheetTitleTextView.text = when (type) {
            ShareType.APP -> getString(R.string.share_in_chat)
            ShareType.POST -> getString(R.string.share_user_post)
            ShareType.GROUP -> getString(R.string.share_user_group)
            ShareType.DISCOVER_GROUPS -> getString(R.string.share_discover_groups)
        }
        // Group and discover types swap the styles: title Body1 with description Body2. Post and
        // app use title Body2 with description Body1.
        binding.shareSheetTitleTextView.setTextAppearance(
            context,
            if (type == ShareType.GROUP || type == ShareType.DISCOVER_GROUPS) R.style.Body1
            else R.style.Body2
        )

        binding.shareSheetDescriptionTextView.text = description
        binding.shareSheetDescriptionTextView.setTextAppearance(
            context,
            if (type == ShareType.GROUP || type == ShareType.DISCOVER_GROUPS) R.style.Body2
            else R.style.Body1
        )
    }

    /**
     * When shareUrl is null, nothing is copied and the sheet stays open.
     */
    private fun copyUrlToClipBoard() {
        val url = this.shareUrl ?: return
        context.copyToClipboardAndShowToast(
            context.getString(R.string.clipboard_share),
            url
        )
        dismiss()
    }

    /**
     * APP puts apps first and groups second; every other type reverses that. For example, with
     * type GROUP the first recycler view is the groups list, and with APP the second one is.
     */
    private fun isGroups(recyclerView: BetterRecyclerView): Boolean {
        return (type == ShareType.APP && recyclerView == binding.shareSheetSecondRecyclerview) ||
            (type != ShareType.APP && recyclerView == binding.shareSheetFirstRecyclerview)
    }

    private fun updateRecyclerviews() {
        // toList passes a snapshot, so later edits to the source lists cannot change the diff
        // while it runs.
        val diffCallbackGroups = GroupsDiffUtilCallback(currentGroups, groups.toList())

        val diffCallbackApps = AppsDiffUtilCallback(currentApps, apps.toList())

        when (type) {
            ShareType.APP -> {
                binding.shareSheetFirstRecyclerview.notifyDataSetChanged(diffCallbackApps, null) {
                    currentApps.clear()
                    currentApps.addAll(apps)
                }
                binding.shareSheetSecondRecyclerview.notifyDataSetChanged(diffCallbackGroups, null) {
                    currentGroups.clear()
                    currentGroups.addAll(groups)
                }
                // With no groups, the groups list and its divider are hidden. Only the divider
                // next to the groups list is touched; the other one keeps its current visibility.
                binding.shareSheetDivider2.visibility = if (groups.isNotEmpty()) View.VISIBLE else View.GONE
                binding.shareSheetSecondRecyclerview.visibility = if (groups.isNotEmpty()) View.VISIBLE else View.GONE
            }
            else -> {
                binding.shareSheetDivider1.visibility = if (groups.isNotEmpty()) View.VISIBLE else View.GONE
                binding.shareSheetFirstRecyclerview.visibility = if (groups.isNotEmpty()) View.VISIBLE else View.GONE
                binding.shareSheetFirstRecyclerview.notifyDataSetChanged(diffCallbackGroups, null) {
                    currentGroups.clear()
                    currentGroups.addAll(groups)
                }
                binding.shareSheetSecondRecyclerview.notifyDataSetChanged(diffCallbackApps, null) {
                    currentApps.clear()
                    currentApps.addAll(apps)
                }
            }
        }
        // Both lists return to the top on each show, even when the diff found no changes.
        binding.shareSheetFirstRecyclerview.scrollToTop()
        binding.shareSheetSecondRecyclerview.scrollToTop()
    }

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int {
        // The count comes from the mirrored list, not from groups or apps. Before the first diff
        // completes it is 0.
        return if (isGroups(recyclerView)) currentGroups.size else currentApps.size
    }

    /**
     * Both lists use the same square row layout, so the view type never depends on the position.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int {
        return R.layout.image_with_text_square_row
    }

    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder = ImageWithTextSquareRowViewHolder(itemView)

    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        viewHolder as ImageWithTextSquareRowViewHolder
        if (isGroups(recyclerView)) {
            // getOrNull leaves the row unbound when the position is past the end of the mirrored
            // list.
            val group = currentGroups.getOrNull(position) ?: return
            viewHolder.updateWith(group)
        } else {
            val app = currentApps.getOrNull(position) ?: return
            viewHolder.updateWith(app)
        }
    }

    override fun onRowSelected(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // A group choice is handed to onShareInGroupSelected, and the sheet is dismissed even when
        // no callback is set.
        if (isGroups(recyclerView)) {
            val group = currentGroups.getOrNull(position) ?: return
            onShareInGroupSelected?.invoke(group)
        } else {
            val app = currentApps.getOrNull(position) ?: return
            // An empty string is used when church or its appType is null, so the inspirational
            // text still formats.
            val wordUsedForChurch = church?.appType?.wordUsedForChurch(getResources()) ?: ""
            val text = when (type) {
                ShareType.APP -> getString(R.string.share_text_inspirational, wordUsedForChurch, wordUsedForChurch)
                // A POST without a URL returns before dismiss, which keeps the sheet open with
                // nothing sent.
                ShareType.POST -> shareUrl ?: return
                ShareType.GROUP -> getString(R.string.group_share_text, shareUrl)
                ShareType.DISCOVER_GROUPS -> getString(R.string.share_groups_text, getString(R.string.share_groups), shareUrl)
            }
            // The text goes straight to the chosen app's activity instead of through a chooser.
            val sendIntent = SendTextIntent(text, app.activityInfo)
            context.startActivity(sendIntent)
        }
        dismiss()
    }

    /**
     * Content is applied after super.show(), so properties changed later take effect only after
     * another show or a direct updateUI call.
     */
    override fun show() {
        super.show()
        updateUI()
        updateRecyclerviews()
    }

    /**
     * Two apps count as the same item when their applicationId matches. Full equality then decides
     * whether that row must be rebound.
     */
    class AppsDiffUtilCallback(
        private var oldItems: List<ThirdPartyAppInfo>,
        private var newItems: List<ThirdPartyAppInfo>
    ) : BetterDiffCallback<ThirdPartyAppInfo>(oldItems, newItems) {
        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            return oldItems.getOrNull(oldItemPosition) == newItems.getOrNull(newItemPosition)
        }

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            return oldItems.getOrNull(oldItemPosition)?.applicationId == newItems.getOrNull(newItemPosition)?.applicationId
        }
    }

    /**
     * Groups are matched by _id, and any other field difference triggers a rebind of the matching
     * row.
     */
    class GroupsDiffUtilCallback(
        private var oldItems: List<Group>,
        private var newItems: List<Group>
    ) : BetterDiffCallback<Group>(oldItems, newItems) {
        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            return oldItems.getOrNull(oldItemPosition) == newItems.getOrNull(newItemPosition)
        }

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            return oldItems.getOrNull(oldItemPosition)?._id == newItems.getOrNull(newItemPosition)?._id
        }
    }

    companion object {
        /**
         * This gives static callers the same copy path as the button, including the early return
         * when shareUrl is null and the dismiss after a successful copy.
         */
        @JvmStatic
        fun onCopyButtonClick(target: ShareSheet, view: View) {
            target.copyUrlToClipBoard()
        }
    }
}
