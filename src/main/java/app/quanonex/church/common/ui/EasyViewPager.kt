/*
 * A frame layout with no pager logic of its own. Its companion only hands a tab and its position
 * to the tab configuration function it is given, so the caller decides each tab's content.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.tabs.TabLayout

/**
 * A pager for use in layouts whose tabs are configured through [ViewPagerPageListener].
 */
class EasyViewPager @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * The function runs once for each tab it is called with; its result is Unit.
     */
    companion object {
        @JvmStatic
        fun configureTab(tabConfiguration: (TabLayout.Tab, Int) -> Unit, tab: TabLayout.Tab, position: Int) =
            tabConfiguration(tab, position)
    }
}
