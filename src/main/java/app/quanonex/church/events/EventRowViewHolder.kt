package app.quanonex.church.events

import android.view.View
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder

/**
 * A row of an event in the events list of a group.
 */
class EventRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    /**
     * Set by whoever binds the row. While it is null, a click does nothing.
     */
    var onEventSelected: ((eventId: String) -> Unit)? = null

    companion object {
        @JvmStatic
        fun onEventClicked(eventId: String, target: EventRowViewHolder, view: View) {
            target.onEventSelected?.invoke(eventId)
        }
    }
}
