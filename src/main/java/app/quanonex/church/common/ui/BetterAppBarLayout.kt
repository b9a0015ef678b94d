/*
 * Tracks whether the app bar is fully expanded, fully collapsed or in between. It registers itself
 * as its own offset listener and maps each reported vertical offset to a State that callers read
 * through the query methods.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

class BetterAppBarLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
): AppBarLayout(context, attributeSet, defStyleAttr), AppBarLayout.OnOffsetChangedListener {

    //////////////////////////////////////////////////////////////////////////////////////
    // Class Objects
    //////////////////////////////////////////////////////////////////////////////////////

    enum class State {
        EXPANDED, COLLAPSED, SCROLLING
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Instance Objects
    //////////////////////////////////////////////////////////////////////////////////////

    private var state: State = State.SCROLLING

    //////////////////////////////////////////////////////////////////////////////////////
    // Initialisation
    //////////////////////////////////////////////////////////////////////////////////////

    init {
        // Registered in init so the state follows every offset change from construction on; until
        // the first callback arrives the state stays SCROLLING.
        addOnOffsetChangedListener(this)
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Instance Methods
    //////////////////////////////////////////////////////////////////////////////////////

    fun isCollapsed(): Boolean = state == State.COLLAPSED

    fun isExpanded(): Boolean = state == State.EXPANDED

    fun isScrolling(): Boolean = state == State.SCROLLING

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        state = when {
            verticalOffset == 0 -> State.EXPANDED
            // Offsets are zero or negative while collapsing, so the absolute value is compared;
            // with a totalScrollRange of 200, an offset of -200 gives COLLAPSED and -120 gives
            // SCROLLING.
            abs(verticalOffset) >= totalScrollRange -> State.COLLAPSED
            else -> State.SCROLLING
        }
    }

    fun getState(): State = this.state
}
