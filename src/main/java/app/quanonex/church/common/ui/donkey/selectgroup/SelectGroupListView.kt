/*
 * Shows an overlay list for picking a group, opened and closed with a circular reveal anchored to
 * a SelectGroupButtonView. As BetterRecyclerView's data source and delegate it builds one row type
 * per entry of groups and turns a row tap into onGroupSelected followed by hide. Each change to
 * groups is diffed against previousGroups through DiffCallback. show positions the list container
 * from the button's screen location and margins before animating, and the Delegate callbacks
 * bracket the cycle: onShowSelectGroupListView before anything moves, onSelectGroupListViewHidden
 * after the collapse ends.
 */
package app.quanonex.church.common.ui.donkey.selectgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.FrameLayout
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.android.locationOnScreen
import app.quanonex.church.common.extension.android.setMarginBottom
import app.quanonex.church.common.extension.android.setMarginEnd
import app.quanonex.church.common.extension.android.setMarginStart
import app.quanonex.church.common.extension.android.setMarginTop
import app.quanonex.church.common.extension.android.animation.addOnAnimationEndListener
import app.quanonex.church.common.extension.android.animation.addOnAnimationStartListener
import app.quanonex.church.common.extension.android.animation.alphaAnimator
import app.quanonex.church.common.ui.recyclerview.BetterDiffCallback
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.SelectGroupListViewBinding
import app.quanonex.church.model.Group
import app.quanonex.church.model.Position
import kotlin.math.hypot

class SelectGroupListView @JvmOverloads
  constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
  : FrameLayout(context, attributeSet, defStyleAttr)
  , BetterRecyclerView.DataSource
  , BetterRecyclerView.Delegate {

  // region UI binding
  private val binding = SelectGroupListViewBinding.inflate(layoutInflater, this, true)
  // endregion

  // region DiffCallback
  class DiffCallback(oldList: List<Group>, newList: List<Group>)
    : BetterDiffCallback<Group>(oldList, newList) {
    // getOrNull turns out-of-range positions into null, and two nulls compare equal, so such pairs
    // count as the same item.
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldList.getOrNull(oldItemPosition)
      val newItem = newList.getOrNull(newItemPosition)
      return oldItem?._id == newItem?._id
    }

    // Contents match only when image, name, approved member count and selection flag all match;
    // any other field changing causes no row rebind.
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldList.getOrNull(oldItemPosition)
      val newItem = newList.getOrNull(newItemPosition)
      return oldItem?.image == newItem?.image
        && oldItem?.name == newItem?.name
        && oldItem?.numberOfApprovedMembers == newItem?.numberOfApprovedMembers
        && oldItem?.isSelected == newItem?.isSelected
    }
  }
  // endregion

  // region interfaces
  interface Delegate {
    /**
     * Both callbacks default to no-ops, so a delegate overrides only what it needs.
     */
    fun onShowSelectGroupListView() {}
    fun onSelectGroupListViewHidden() {}
  }
  // endregion

  // region private properties
  private var animationCenterX = 0
  private var animationCenterY = 0
  // The list last handed to the recycler view; it is the old side of the next diff.
  private var previousGroups: List<Group> = emptyList()
  // endregion

  // region public properties
  var delegate: Delegate? = null
  var onGroupSelected: ((Group) -> Unit)? = null
  var groups: List<Group> = emptyList()
    set(value) {
      field = value
      updateRecyclerView()
    }
  // endregion

  // region properties
  private val duration = 300L
  // endregion

  // region constructor
  init {
    previousGroups = groups
    // Starts INVISIBLE: it keeps its layout space but is not drawn until show.
    visibility = View.INVISIBLE
    binding.selectGroupListContainer.clipToOutline = true
    // Tapping outside the list closes it without calling onGroupSelected.
    binding.selectGroupDismissView.setOnClickListener { hide() }
    binding.selectGroupRecyclerview.dataSource = this
    binding.selectGroupRecyclerview.delegate = this
  }
  // endregion

  // region overrides / overloads
  override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int) = R.layout.select_group_row_view_holder

  override fun numberOfRows(recyclerView: BetterRecyclerView) = groups.size

  override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int) = SelectGroupRowViewHolder(itemView)

  override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
    // Positions beyond groups leave the holder as it was.
    val group = groups.getOrNull(position)  ?: return
    val groupRowViewHolder = viewHolder as SelectGroupRowViewHolder
    groupRowViewHolder.updateWith(group)
  }

  override fun onRowSelected(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
    // An out-of-range position is ignored; otherwise the callback runs before hide starts the
    // collapse.
    val group = groups.getOrNull(position) ?: return
    onGroupSelected?.invoke(group)
    hide()
  }
  // endregion

  // region private methods
  private fun updateRecyclerView() {
    // The diff must run before previousGroups is replaced; swapping the order would diff the new
    // list against itself.
    binding.selectGroupRecyclerview.notifyDataSetChanged(DiffCallback(previousGroups, groups))
    previousGroups = groups
  }
  // endregion

  // region public methods
  fun show(selectGroupButtonView: SelectGroupButtonView, touchDownPosition: Position) {
    delegate?.onShowSelectGroupListView()
    updateRecyclerView()

    val selectGroupLocationOnScreen = selectGroupButtonView.locationOnScreen
    val selectGroupViewStartX = selectGroupLocationOnScreen.x
    val selectGroupEndX = selectGroupViewStartX + selectGroupButtonView.containerWidth
    // Example: button at x 16 with container width 300, touch at 120.7 gives 120, inside 16..316,
    // so the reveal centres at x 120; a touch at 400 falls outside and the centre becomes 0.
    val buttonClicked = touchDownPosition.x.toInt() in selectGroupViewStartX..selectGroupEndX

    // The container's diagonal, e.g. 300 by 400 gives 500; no point inside the rectangle is
    // farther than that from a corner, so the circle covers the whole container from any centre.
    val finalRadius = hypot(binding.selectGroupListContainer.width.toDouble(), binding.selectGroupListContainer.height.toDouble()).toFloat()
    animationCenterX = if (buttonClicked) touchDownPosition.x.toInt() else 0
    // Vertical centre is half the button's height, e.g. 168 gives 84.
    animationCenterY = selectGroupButtonView.height / 2

    // Top margin is the button's screen y, so the list starts level with the button; side margins
    // copy the button's own when its layout params carry margins, else 0, and the bottom keeps 72
    // dp free.
    binding.selectGroupListContainer.setMarginTop(selectGroupLocationOnScreen.y)
    binding.selectGroupListContainer.setMarginStart(selectGroupButtonView.layoutParams.let { if (it is MarginLayoutParams) it.marginStart else 0 })
    binding.selectGroupListContainer.setMarginEnd(selectGroupButtonView.layoutParams.let { if (it is MarginLayoutParams) it.marginEnd else 0 })
    binding.selectGroupListContainer.setMarginBottom(dp(72))

    visibility = View.VISIBLE
    // fade in dismiss view
    binding.selectGroupDismissView.alphaAnimator(1F)
      .setDuration(duration)
      .start()
    // expand from the touch position when the button was touched, else from the start edge
    ViewAnimationUtils.createCircularReveal(
      binding.selectGroupListContainer,
      animationCenterX,
      animationCenterY,
      0F,
      finalRadius)
      .addOnAnimationStartListener {
        // The container is made visible when the reveal starts, so it never shows at full size
        // before the animation.
        binding.selectGroupListContainer.visibility = View.VISIBLE
      }
      .setDuration(duration)
      .start()
  }

  fun hide() {
    // Collapses from the full diagonal down to 0 at the top start corner, whatever centre show
    // used.
    val finalRadius = hypot(binding.selectGroupListContainer.width.toDouble(), binding.selectGroupListContainer.height.toDouble()).toFloat()
    // fade out dismiss view
    binding.selectGroupDismissView.alphaAnimator(0F)
      .setDuration(duration)
      .start()
    // collapse towards the top start corner
    ViewAnimationUtils.createCircularReveal(
      binding.selectGroupListContainer,
      0,
      0,
      finalRadius,
      0F)
      .addOnAnimationEndListener {
        // The container goes GONE and this view INVISIBLE before the delegate is told, so the
        // delegate sees the hidden state.
        binding.selectGroupListContainer.visibility = View.GONE
        visibility = View.INVISIBLE
        delegate?.onSelectGroupListViewHidden()
      }
      .setDuration(duration)
      .start()
  }
  // endregion

  companion object {
    @JvmStatic
    fun onDismissClicked(target: SelectGroupListView, view: View) {
      target.hide()
    }
  }
}
