/*
 * Wraps a ViewPager2 in a FrameLayout and drives it through two plug-in interfaces: a DataSource
 * that supplies the page count, layouts, stable ids and holders, and a Delegate that receives page
 * and scroll events and prepares holders for display or reuse. The inner Adapter reads both fields
 * on every call, so either can be swapped at any time. Changes only appear after one of the
 * notifyDataSetChanged overloads tells the adapter. Touch blocking, overscroll mode and drag
 * sensitivity are applied to the RecyclerView that ViewPager2 keeps as its first child.
 */
package app.quanonex.church.common.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.quanonex.church.R
import app.quanonex.church.common.extension.widget.scrollToPage

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import androidx.viewpager2.widget.MarginPageTransformer

class BetterViewPager @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attributeSet,
    defStyleAttr
) {
    /**
     * The same XML attributes are passed to the inner pager, so it reads them too. Each callback
     * forwards to whatever delegate is current, and the elvis to Unit gives each expression body a
     * Unit result when no delegate is set.
     */
    val viewPager = ViewPager2(context, attributeSet).apply {
        adapter = Adapter()
        orientation = 0
        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) =
                delegate?.onPageSelected(this@BetterViewPager, position) ?: Unit

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = delegate?.onPageScrolled(
                this@BetterViewPager,
                position,
                positionOffset,
                positionOffsetPixels
            ) ?: Unit

            override fun onPageScrollStateChanged(state: Int) =
                delegate?.onPageScrollStateChanged(this@BetterViewPager, state) ?: Unit
        })
    }

    /**
     * The cast cannot fail because the pager was built with an Adapter just above. This is the
     * instance that diff results are dispatched to.
     */
    val adapter = viewPager.adapter as Adapter

    /**
     * ViewPager2 keeps its internal RecyclerView as child zero. The safe cast yields null if that
     * child is missing or of another type, and every use of this property tolerates null.
     */
    private val recyclerView: RecyclerView?
        get() = viewPager.getChildAt(0) as? RecyclerView

    var dataSource: DataSource? = null
    var delegate: Delegate? = null

    /**
     * Setting the page goes through scrollToPageAtIndex with its default arguments, so the change
     * is animated.
     */
    var currentPage: Int
        get() = viewPager.currentItem
        set(value) = scrollToPageAtIndex(value)

    /**
     * Null when the current page has no bound holder yet, for example before the first layout.
     */
    val currentViewHolder get() = findViewHolder(currentPage)

    var offscreenPageLimit: Int
        get() = viewPager.offscreenPageLimit
        set(value) {
            viewPager.offscreenPageLimit = value
        }

    val scrollState get() = viewPager.scrollState

    val isScrollStateIdle get() = scrollState == ViewPager2.SCROLL_STATE_IDLE

    val isScrollStateDragging get() = scrollState == ViewPager2.SCROLL_STATE_DRAGGING

    val isScrollStateSettling get() = scrollState == ViewPager2.SCROLL_STATE_SETTLING

    init {
        if (attributeSet != null) {
            context.obtainStyledAttributes(
                attributeSet,
                R.styleable.BetterViewPager,
                0,
                0
            ).apply {
                // Assigning overScrollMode here runs the override below, which copies the mode
                // onto the inner RecyclerView.
                overScrollMode = getInt(0, 0)
                recycle()
            }
        }

        addView(viewPager)
    }

    /**
     * Only pages that are currently laid out, including those kept offscreen, have a holder; any
     * other page gives null.
     */
    fun findViewHolder(page: Int): RecyclerView.ViewHolder? =
        recyclerView?.findViewHolderForAdapterPosition(page)

    /**
     * Tabs are built from the adapter when attached. With autoRefresh set to false, the mediator
     * does not rebuild them when the adapter's data later changes.
     */
    fun linkToTabLayout(
        tabLayout: TabLayout,
        tabConfiguration: (TabLayout.Tab, Int) -> Unit
    ) = TabLayoutMediator(tabLayout, viewPager, false) { tab, position ->
        tabConfiguration(tab, position)
    }.attach()

    /**
     * While disabled, touches are intercepted but not consumed, so they never reach the inner
     * pager and swiping cannot change the page.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean =
        if (isEnabled) super.onInterceptTouchEvent(ev) else true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean =
        if (isEnabled) super.onTouchEvent(ev) else false

    // Quadruples the RecyclerView's private touch slop so a swipe needs a longer drag.
    fun reduceDragSensitivity() {
        // If the private field cannot be found or read, or the inner RecyclerView is null, the
        // exception is printed and the slop stays as it was. Each call multiplies the slop again,
        // so two calls give 16 times the original.
        try {
            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop = touchSlopField.get(recyclerView) as Int
            touchSlopField.set(recyclerView, touchSlop * 4)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The diff is computed and dispatched right away on the calling thread. The data source must
     * therefore already report the new data when this is called.
     */
    fun notifyDataSetChanged(callback: DiffUtil.Callback) =
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(AdapterListUpdateCallback(adapter))

    fun notifyDataSetChanged(
        callback: DiffUtil.Callback,
        savedInstanceState: Parcelable? = null,
        updateData: () -> Unit
    ) {
        // The diff is computed before updateData runs, so the callback must already hold both the
        // old and the new lists. updateData then changes the data source before dispatch, so the
        // ranges sent to the adapter match getItemCount at that moment.
        val diffResult = DiffUtil.calculateDiff(callback)
        // A passed-in state takes priority. Otherwise the current state is captured before the
        // update and put back afterwards.
        val state = savedInstanceState ?: onSaveInstanceState()
        // That state holds nothing of the inner pager, so its page is kept apart.
        val page = currentPage
        updateData()
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
        onRestoreInstanceState(state)
        // Jumps back to the earlier page index without animation by scrolling the inner
        // RecyclerView directly. What is kept is the index, not the page's identity.
        recyclerView?.scrollToPosition(page)
    }

    fun scrollToPageAtIndex(index: Int, animated: Boolean = true) =
        viewPager.scrollToPage(index, animated)

    @Suppress("SENSELESS_COMPARISON")
    override fun setOverScrollMode(overScrollMode: Int) {
        super.setOverScrollMode(overScrollMode)
        // The View constructor calls this before viewPager is initialized.
        if (viewPager != null) {
            recyclerView?.overScrollMode = overScrollMode
        }
    }

    /**
     * ViewPager2 holds a single page transformer, so this method and setPageTransformer replace
     * each other, and the last call wins.
     */
    fun setPageMargin(margin: Int) =
        viewPager.setPageTransformer(MarginPageTransformer(margin))

    fun setPageTransformer(transformer: ViewPager2.PageTransformer) =
        viewPager.setPageTransformer(transformer)

    /**
     * Base holder for pages. The adapter calls prepareForDisplay after the delegate's bind method
     * on each full bind, and prepareForReuse after the delegate's reuse method on each recycle.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        open fun prepareForDisplay() = Unit
        open fun prepareForReuse() = Unit
    }

    companion object {
        /** The tab configuration of linkToTabLayout, for [ViewPagerPageListener]. */
        @JvmStatic
        fun configureTab(tabConfiguration: (TabLayout.Tab, Int) -> Unit, tab: TabLayout.Tab, position: Int) =
            tabConfiguration(tab, position)
    }

    /**
     * Without a data source the item count falls back to zero, so the pager shows no pages.
     */
    interface DataSource {
        fun numberOfPages(viewPager: BetterViewPager): Int
        /**
         * Returning null makes the adapter wrap the inflated view in a plain ViewHolder.
         */
        fun viewHolderForItemView(
            viewPager: BetterViewPager,
            itemView: View,
            viewType: Int
        ): ViewHolder?

        fun viewTypeForPageAt(viewPager: BetterViewPager, position: Int): Int
        /**
         * The default returns 0 for every page, so ids tell pages apart only when this is
         * overridden.
         */
        fun stableIdForPageAt(viewPager: BetterViewPager, position: Int) = 0L
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    interface Delegate {
        fun onPageSelected(viewPager: BetterViewPager, position: Int) = Unit
        fun onPageScrolled(
            viewPager: BetterViewPager,
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) = Unit

        fun onPageScrollStateChanged(viewPager: BetterViewPager, state: Int) = Unit
        fun prepareViewHolderForDisplay(
            viewPager: BetterViewPager,
            viewHolder: ViewHolder,
            position: Int
        ) = Unit

        /**
         * Used only for partial rebinds with a non-empty payload list. In that case the holder's
         * own prepareForDisplay is not called.
         */
        fun prepareViewHolderForDisplay(
            viewPager: BetterViewPager,
            viewHolder: ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) = Unit

        fun prepareViewHolderForReuse(viewPager: BetterViewPager, viewHolder: ViewHolder) = Unit
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int = dataSource?.numberOfPages(this@BetterViewPager) ?: 0
        /**
         * With no data source, the RecyclerView default id is returned.
         */
        override fun getItemId(position: Int) =
            dataSource?.stableIdForPageAt(this@BetterViewPager, position) ?: super.getItemId(
                position
            )

        override fun getItemViewType(position: Int): Int =
            dataSource?.viewTypeForPageAt(this@BetterViewPager, position) ?: 0

        /**
         * The view type is passed straight to inflate as a layout resource, so viewTypeForPageAt
         * must return a layout id. A holder from the data source wins; otherwise the view is
         * wrapped in the base ViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            LayoutInflater.from(context).inflate(viewType, parent, false).let {
                dataSource?.viewHolderForItemView(
                    this@BetterViewPager,
                    it,
                    viewType
                ) ?: ViewHolder(
                    it
                )
            }

        /**
         * On a full bind, the delegate fills the holder first and the holder's own hook runs after
         * it.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            delegate?.prepareViewHolderForDisplay(this@BetterViewPager, viewHolder, position)
            viewHolder.prepareForDisplay()
        }

        /**
         * An empty payload list goes through super, which calls the two-argument bind above. A
         * non-empty list goes only to the delegate's payload overload.
         */
        override fun onBindViewHolder(
            viewHolder: ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) = if (payloads.isEmpty()) super.onBindViewHolder(viewHolder, position, payloads) else
            delegate?.prepareViewHolderForDisplay(this@BetterViewPager, viewHolder, position, payloads) ?: Unit

        /**
         * The reuse order mirrors the bind order: the delegate first, then the holder hook.
         */
        override fun onViewRecycled(viewHolder: ViewHolder) {
            delegate?.prepareViewHolderForReuse(this@BetterViewPager, viewHolder)
            viewHolder.prepareForReuse()
        }
    }
}
