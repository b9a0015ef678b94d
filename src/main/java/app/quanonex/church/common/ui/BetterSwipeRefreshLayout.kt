package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A [SwipeRefreshLayout] whose spinner follows a loading flag.
 */
class BetterSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwipeRefreshLayout(context, attrs) {

    /** Shows the spinner while loading and hides it when the load ends. */
    fun update(isLoading: Boolean) {
        // The layout's refreshing state is set only when it actually changes.
        if (isRefreshing != isLoading) {
            isRefreshing = isLoading
        }
    }
}
