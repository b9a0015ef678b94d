/*
 * Lets ArrayAdapter reuse and fill the platform's one-line row, then overwrites the toString text
 * with the item's name and places its icon at the start, 32dp square with 16dp padding.
 */
package app.quanonex.church.common.ui.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import app.quanonex.church.common.extension.android.dp

/**
 * Shows each item as a one-line row with its icon before its name.
 */
class SimpleListAdapter(
    context: Context,
    items: List<SimpleListItem>,
) : ArrayAdapter<SimpleListItem>(context, android.R.layout.simple_list_item_1, android.R.id.text1, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val item = getItem(position) ?: return view
        val textView = view.findViewById<TextView>(android.R.id.text1)
        val iconSize = context.resources.dp(32)
        // Bounds are needed because setCompoundDrawablesRelative draws with the drawable's current
        // bounds; the item's drawable is resized on every bind.
        item.icon.setBounds(0, 0, iconSize, iconSize)
        textView.text = item.name
        textView.setCompoundDrawablesRelative(item.icon, null, null, null)
        textView.compoundDrawablePadding = context.resources.dp(16)
        return view
    }
}
