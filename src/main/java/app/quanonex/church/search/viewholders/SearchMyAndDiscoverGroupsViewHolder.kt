/*
 * Draws a row of groups as plain text items, the user's own groups before those to discover, and
 * reports a tapped group through onGroupSelected. The row's root must be a LinearLayout, since
 * updateWith casts itemView to it.
 */
package app.quanonex.church.search.viewholders

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.common.ui.MultiArgClickListener
import app.quanonex.church.search.models.SearchGroup

/**
 * A row of groups: the user's own groups first, then the groups to discover.
 */
class SearchMyAndDiscoverGroupsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var onGroupSelected: ((SearchGroup) -> Unit)? = null

    fun updateWith(myGroups: List<SearchGroup>, discoverGroups: List<SearchGroup>) {
        val layout = itemView as LinearLayout
        // The holder is recycled, so the views of the previous bind are cleared first; otherwise
        // the groups would pile up.
        layout.removeAllViews()
        (myGroups + discoverGroups).forEach { group ->
            val groupView = LayoutInflater.from(itemView.context)
                .inflate(android.R.layout.simple_list_item_1, layout, false) as TextView
            groupView.text = group.name
            groupView.setOnClickListener(MultiArgClickListener(3, this, group))
            layout.addView(groupView)
        }
    }

    companion object {
        @JvmStatic
        fun onGroupClicked(target: SearchMyAndDiscoverGroupsViewHolder, group: SearchGroup, view: View) {
            // Does nothing when no callback is set.
            target.onGroupSelected?.invoke(group)
        }
    }
}
