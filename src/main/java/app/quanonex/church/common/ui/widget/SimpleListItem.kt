/*
 * Name and icon shown for one row of SimpleListAdapter.
 */
package app.quanonex.church.common.ui.widget

import android.graphics.drawable.Drawable

data class SimpleListItem(
    val name: String,
    val icon: Drawable,
)
