/*
 * Row holders for the group page's list, each treating its item view as a TextView. One shows a
 * section title, and the other shows the all-members row with the member count formatted into a
 * resource string.
 */
package app.quanonex.church.group.detail

import android.view.View
import android.widget.TextView
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.getString
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder

/**
 * The title above the access requests or the members.
 */
class GroupDetailSectionRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    fun updateWith(viewModel: GroupDetailSectionViewModel) {
        (itemView as TextView).text = viewModel.text
    }
}

/**
 * Leads to the list of all members.
 */
class GroupDetailMoreRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    fun updateWith(viewModel: GroupDetailMoreViewModel) {
        (itemView as TextView).text = getString(R.string.group_detail_show_all_members, viewModel.count)
    }
}

/**
 * Lets the holders format resource strings with arguments through their item view.
 */
private fun BetterViewHolder.getString(resourceId: Int, vararg formatArgs: Any?) =
    itemView.getString(resourceId, *formatArgs)
