package app.quanonex.church.common.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One page of a paged screen (a tab that swipes between lists): it tells where its list is
 * scrolled and can refresh or scroll itself.
 */
abstract class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val isScrolledToTop: Boolean
    abstract val isScrollStateIdle: Boolean
    /**
     * True while the list can still move up, that is, it is not at its top.
     */
    abstract val canScrollUp: Boolean

    /** Shows the refresh spinner and refreshes, as if the user had pulled the list down. */
    abstract fun manuallyPullToRefreshIfPossible()

    /**
     * Brings the list back to its first item.
     */
    abstract fun scrollToTop()
}
