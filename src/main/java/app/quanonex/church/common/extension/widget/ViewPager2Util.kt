/*
 * Moves the pager to the given page, either animating the scroll or jumping straight to it.
 */
package app.quanonex.church.common.extension.widget

import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.scrollToPage(index: Int, animated: Boolean) = setCurrentItem(index, animated)
