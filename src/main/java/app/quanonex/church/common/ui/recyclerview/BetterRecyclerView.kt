package app.quanonex.church.common.ui.recyclerview

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.dimen
import app.quanonex.church.common.extension.android.getActivity
import kotlin.math.min

/**
 * A [RecyclerView] implementation that inverts the dependency between a [RecyclerView] and its adapter by using the
 * [DataSource] and [Delegate] interfaces. It also contains a number of utility methods and minor fixes like support for
 * view holder click listeners.
 */
@Suppress("unused")
open class BetterRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // The adapter
    inner class Adapter : RecyclerView.Adapter<BetterViewHolder>() {

        /**
         * Without a data source the list shows no rows.
         */
        override fun getItemCount(): Int = dataSource?.numberOfRows(this@BetterRecyclerView) ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BetterViewHolder {
            // The view type doubles as a layout resource id, so viewTypeForRow must return a valid
            // layout for every row, including the fallback of 0 when no data source is set.
            val itemView = LayoutInflater.from(context).inflate(viewType, parent, false)
            // Only view holders supplied by the data source get the row click listener; the
            // fallback BetterViewHolder has no click handling. The position is read at click time,
            // so it stays correct after inserts or moves.
            val viewHolder =
                dataSource?.viewHolderForItemView(this@BetterRecyclerView, itemView, viewType)
                ?.apply { setOnClickListener { delegate?.onRowSelected(this@BetterRecyclerView, this, adapterPosition) } }
                ?: BetterViewHolder(itemView)
            return viewHolder
        }

        override fun getItemViewType(position: Int): Int {
            return dataSource?.viewTypeForRow(
                this@BetterRecyclerView,
                position
            ) ?: 0
        }

        override fun onBindViewHolder(holder: BetterViewHolder, position: Int) {
            delegate?.prepareViewHolderForDisplay(
                this@BetterRecyclerView,
                holder,
                position
            )
            holder.prepareForDisplay()
        }

        override fun onBindViewHolder(
            holder: BetterViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // An empty payload list means a full rebind, which the base class routes to the
            // two-argument onBindViewHolder; with payloads only the partial-update delegate method
            // runs and prepareForDisplay is skipped.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                delegate?.prepareViewHolderForDisplay(this@BetterRecyclerView, holder, position, payloads)
            }
        }

        override fun onViewRecycled(holder: BetterViewHolder) {
            delegate?.prepareViewHolderForReuse(
                this@BetterRecyclerView,
                holder
            )
            holder.prepareForReuse()
        }
    }

    // The supported orientation of the list
    @Suppress("unused")
    var orientation: Int = LinearLayoutManager.VERTICAL
        set(value) {
            field = value
            // A new LinearLayoutManager replaces any custom layout manager set earlier, so the
            // scroll helpers here keep working.
            layoutManager = LinearLayoutManager(context, value, false)
        }

    var delegate: Delegate? = null

    var dataSource: DataSource? = null

    // If set to `true` then the elevation of the support action bar will be alternated when the list view is scrolled
    // vertically. If set to `false` elevation won't be alternated.
    var showElevationWhenScrollViewIsBelowToolbar: Boolean = false

    // A set of other views whose elevation needs to be alternated when the list view is scrolled vertically.
    private var alternativeToolbars: Set<View> = emptySet<View>()

    // The optional action bar of the activity that is used by this list view's context to set the elevation when the
    // list view is scrolled vertically.
    private val supportActionBar: ActionBar?
        get() = (this.getActivity() as AppCompatActivity).supportActionBar

    /**
     * The initializer initializing the list view.
     */
    init {
        // Disable motion event splitting
        this.setMotionEventSplittingEnabled(false)

        // Create the adapter
        val adapter = Adapter()

        // Read the attributes
        if (attrs != null) {
            // Obtain the attributes
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.RecyclerView, 0, 0
            )

            // Read and configure the visibility attribute
            val visibility = typedArray.getInt(R.styleable.RecyclerView_visibility, 0)
            // A visibility value of 0, which is also the default when the attribute is absent,
            // adds the divider; any other value leaves the list without dividers.
            if (visibility == 0) {
                addDividerDecoration(typedArray)
            }

            // Configure the orientation
            this.orientation = typedArray.getInt(R.styleable.RecyclerView_orientation, 1)

            // Recycle the typed array
            typedArray.recycle()
        } else {
            // Setting orientation here, not just in the initializer, creates the layout manager
            // through the setter.
            this.orientation = LinearLayoutManager.VERTICAL
        }

        // Set the adapter
        this.adapter = adapter

        // Add the scroll listener
        this.addScrollListener()
    }

    // Swap in the current adapter again, recycling the existing views
    fun reset() {
        // Swapping in the same adapter with removal enabled drops all current views so they are
        // recreated.
        this.swapAdapter(this.adapter, true)
    }

    /**
     * Add an horizontal inset-able divider line decoration to the list view.
     */
    private fun addDividerDecoration(typedArray: TypedArray) {
        val dividerItemDecoration = DividerItemDecoration(this.context)
        val defaultDivider =
            ContextCompat.getDrawable(this.context, R.drawable.black_divider)
        dividerItemDecoration.setDividerLeftInset(
            typedArray.getDimensionPixelOffset(
                R.styleable.RecyclerView_dividerLeftInset,
                0
            )
        )
        dividerItemDecoration.setDividerRightInset(
            typedArray.getDimensionPixelOffset(
                R.styleable.RecyclerView_dividerRightInset,
                0
            )
        )
        // A divider from the attributes takes precedence over the default black divider.
        dividerItemDecoration.setDivider(typedArray.getDrawable(R.styleable.RecyclerView_divider) ?: defaultDivider)
        this.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Only allow overscrolling when the content is larger than the view.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val range = this.computeVerticalScrollRange()
        val height = this.height
        // Comparing the scroll range with the height after each layout turns overscroll off
        // whenever all content fits in the view.
        this.overScrollMode = if (range > height) OVER_SCROLL_ALWAYS else OVER_SCROLL_NEVER
    }

    /**
     * Add a scroll listener to the list view that is alternating the elevation of the support action bar when the list
     * view is scrolled down or scrolled to the top if `supportActionBar` is set and
     * `showElevationWhenScrollViewIsBelowToolbar` is set to `true`.
     */
    private fun addScrollListener() {
        this.addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (this@BetterRecyclerView.showElevationWhenScrollViewIsBelowToolbar) {
                    // canScrollVertically(-1) is true once the list has moved away from the top,
                    // so the elevation shows only while content is hidden under the toolbar.
                    val elevation = if (this@BetterRecyclerView.canScrollVertically(-1)) this@BetterRecyclerView.dimen(R.dimen.app_bar_elevation).toFloat() else 0F
                    // The cast to AppCompatActivity in supportActionBar throws if the view's
                    // activity is not one.
                    this@BetterRecyclerView.supportActionBar?.elevation = elevation
                    alternativeToolbars.forEach { it.elevation = elevation }
                }
            }
        })
    }

    /**
     * Scroll the list view to a certain position with an offset.
     */
    fun scrollToPositionWithOffset(position: Int, offSet: Int): Unit? =
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, offSet)

    /**
     * Add other views whose elevation needs to be alternated along with a support action bar when the list view is
     * scrolled vertically.
     */
    fun addAlternativeToolbars(vararg view: View) {
        // Views are stored in a set, so adding the same view twice has no effect.
        this.alternativeToolbars += view
    }

    /**
     * Get the top-most visible item position, considering only those items that are completely visible.
     */
    fun findFirstCompletelyVisibleItemPosition(): Int =
        (layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: -1

    /**
     * Get the top-most visible item position.
     */
    fun findFirstVisibleItemPosition(): Int =
        (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1

    /**
     * Get the bottom-most visible item position.
     */
    fun findLastVisibleItemPosition(): Int =
        (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1

    /**
     * Scroll to the top of the list view.
     */
    fun scrollToTop() {
        this.scrollToPosition(0)
    }

    /**
     * Smoothly scroll to the top of the list view.
     */
    fun smoothScrollToTop() {
        this.smoothScrollToPosition(0)
    }

    /**
     * Enable or disable per-item change animations.
     */
    fun setChangeAnimationEnabled(value: Boolean) {
        (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = value
    }

    /**
     * Whether change animations for individual items are enabled.
     */
    fun isChangeAnimationEnabled(): Boolean =
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations ?: false

    /**
     * Whether the list view is currently not being scrolled.
     */
    fun isScrollStateIdle(): Boolean = this.scrollState == SCROLL_STATE_IDLE

    /**
     * Whether the list view is currently scrolled to the top. Take into account both the scroll offset and padding.
     */
    fun isScrolledToTop(): Boolean {
        // The position comes from the layout manager, so -1 without a LinearLayoutManager finds no
        // view and the offset falls back to 0.
        val view = (layoutManager as? LinearLayoutManager)?.findViewByPosition(this.findFirstVisibleItemPosition())
        val topOffset = view?.top ?: 0
        // Take the top padding into account
        // (the child's top is inside the list, so the list's own margin plays no part)
        val minOffset = min(topOffset - this.paddingTop, 0)
        // With top 0, margin 0 and padding 16 the offset is -16, so the list is not at the top; a
        // positive difference is clamped to 0 and counts as being at the top.
        return this.childCount == 0 || minOffset == 0
    }

    /**
     * Apply the differences calculated by the callback to the list view.
     */
    fun notifyDataSetChanged(callback: DiffUtil.Callback) {
        // Without an adapter there is nothing to notify, so the diff is skipped.
        val adapter = this.adapter ?: return
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
    }

    /**
     * Apply the differences calculated by the callback to the list view, updating the data and keeping the scroll
     * position.
     */
    fun notifyDataSetChanged(callback: DiffUtil.Callback, savedInstanceState: Parcelable? = null, updateData: () -> Unit) {
        val adapter = this.adapter ?: return
        val diff = DiffUtil.calculateDiff(callback)
        // The position state is captured before updateData() runs so it reflects the old contents;
        // a state passed in by the caller takes precedence over it.
        val positionState = savedInstanceState ?: this.layoutManager?.onSaveInstanceState()
        // The data must change between calculating the diff and dispatching it, because the
        // callback compares old and new while the adapter must report the new counts once the
        // updates arrive.
        updateData()
        diff.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
        // Restoring after the updates are dispatched puts the scroll position back where it was,
        // instead of where the inserts and removals above it would have moved it.
        this.layoutManager?.onRestoreInstanceState(positionState)
    }

    /**
     * An interface declaring callback methods describing how the list view connects to its data source.
     */
    interface DataSource {

        // Required methods

        fun numberOfRows(recyclerView: BetterRecyclerView): Int

        fun viewHolderForItemView(
            recyclerView: BetterRecyclerView,
            itemView: View,
            viewType: Int
        ): BetterViewHolder?

        fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int

    }


    /**
     * An interface declaring callback methods describing how the list view connects to its delegate.
     */
    interface Delegate {

        // Optional methods

        fun prepareViewHolderForDisplay(
            recyclerView: BetterRecyclerView,
            viewHolder: BetterViewHolder,
            position: Int
        ) {

        }

        fun prepareViewHolderForDisplay(
            recyclerView: BetterRecyclerView,
            viewHolder: BetterViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {

        }

        fun prepareViewHolderForReuse(
            recyclerView: BetterRecyclerView,
            viewHolder: BetterViewHolder
        ) {

        }

        fun onRowSelected(
            recyclerView: BetterRecyclerView,
            viewHolder: BetterViewHolder,
            position: Int
        ) {

        }

    }

}
