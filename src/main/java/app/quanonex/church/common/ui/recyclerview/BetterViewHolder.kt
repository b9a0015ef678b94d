package app.quanonex.church.common.ui.recyclerview

import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.R
import app.quanonex.church.common.extension.widget.recyclerview.drawable

/**
 * A [RecyclerView.ViewHolder] implementation that allows the implementation of behavior on reuse.
 */
@Suppress("unused")
open class BetterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    open var hasDivider = true

    private var longClickListener: ((View) -> Unit)? = null

    val hasOnLongClickListener: Boolean
        get() = this.longClickListener != null

    /**
     * This method is called right before an item's view is put on screen. Use this method to prepare the view for
     * display.
     */
    open fun prepareForDisplay() {
        // Empty implementation
    }

    /**
     * This method is called when an item's view is no longer needed on screen and removed from the recycler view. Use
     * this method to prepare the view for reuse.
     */
    open fun prepareForReuse() {
        // Empty implementation
    }

    /**
     * Simplify setting a click listener on an item.
     */
    open fun setOnClickListener(onClickListener: ((View) -> Unit)?) {
        // The itemView listener is installed even for null, which makes the view clickable without
        // doing anything.
        this.itemView.setOnClickListener { onClickListener?.invoke(it) }
    }

    /**
     * Simplify setting a long click listener on an item.
     */
    open fun setOnLongClickListener(onLongClickListener: ((View) -> Unit)?) {
        // Storing the listener lets hasOnLongClickListener report it; passing null still consumes
        // long clicks.
        this.longClickListener = onLongClickListener
        this.itemView.setOnLongClickListener {
            onLongClickListener?.invoke(it)
            // Returning true consumes the long click so no normal click fires after it.
            true
        }
    }

    /**
     * Depending on the position of the view inside its section and on whether a church specific highlight is used,
     * return a specific background drawable.
     */
    fun getBackgroundDrawable(
        isFirstInSection: Boolean,
        isLastInSection: Boolean,
        useChurchSpecificHighlight: Boolean = false,
    ): Drawable? = this.drawable(
        when {
            // The church-specific highlight takes precedence; within each style a row that is both
            // first and last gets the drawable rounded at top and bottom, so that case must be
            // checked before first-only or last-only.
            useChurchSpecificHighlight && isFirstInSection && isLastInSection -> R.drawable.church_background_top_bottom
            useChurchSpecificHighlight && isFirstInSection -> R.drawable.church_background_top
            useChurchSpecificHighlight && isLastInSection -> R.drawable.church_background_bottom
            useChurchSpecificHighlight -> R.drawable.church_background
            isFirstInSection && isLastInSection -> R.drawable.background_top_bottom
            isFirstInSection -> R.drawable.background_top
            isLastInSection -> R.drawable.background_bottom
            else -> R.drawable.background

        }
    )

    companion object {
        /** The click of an item's view; [app.quanonex.church.addgroupmember.AddGroupMemberClickListener] routes it here. */
        @JvmStatic
        fun onItemViewClicked(onClickListener: (View) -> Unit, view: View) {
            onClickListener(view)
        }
    }
}
