package app.quanonex.church.common.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.main.giving.navigateToGiving

/**
 * The card of a giving post that asks to give to the church's charities; editable, it shows a
 * button that removes it from the post.
 */
class GivingCharitiesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Without a handler (a giving post) the give button starts the gift to a charity (navigateToGiving). */
    var onGiveButtonClicked: (() -> Unit)? = null

    /**
     * Set only through setOnDeleteButtonClicked.
     */
    private var onDeleteButtonClicked: (() -> Unit)? = null

    private val moreButton: ImageButton

    init {
        layoutInflater.inflate(R.layout.widget_giving_charities_view, this, true)
        moreButton = findViewById(R.id.giving_charities_view_more_button)
        // The card and the give button get identical listeners, so tapping either one gives.
        findViewById<View>(R.id.giving_charities_view_container).setOnClickListener(GivingCharitiesClickListener(this, 0))
        findViewById<View>(R.id.giving_charities_view_give_button).setOnClickListener(GivingCharitiesClickListener(this, 0))
        // The more button gets its own id; it only deletes the card.
        moreButton.setOnClickListener(GivingCharitiesClickListener(this, 1))
    }

    fun setHasWhiteBackground(value: Boolean) {
        // Transparent lets the background of the view behind show through.
        setBackgroundColor(if (value) color(R.color.white) else Color.TRANSPARENT)
    }

    /**
     * Editable (in a post being written) the card can be removed, and there is nothing to give to
     * yet.
     */
    fun setEditable(value: Boolean) {
        // The two buttons are never shown together: the remove button while editing, the give
        // button otherwise.
        moreButton.isVisible = value
        findViewById<View>(R.id.giving_charities_view_give_button).isVisible = !value
    }

    fun setOnDeleteButtonClicked(listener: () -> Unit) {
        onDeleteButtonClicked = listener
    }

    companion object {
        @JvmStatic
        fun onCharityClicked(target: GivingCharitiesView, view: View) {
            // A set handler replaces the default navigation; without one, navigateToGiving gets no
            // fundraiser id.
            target.onGiveButtonClicked?.invoke() ?: target.context.navigateToGiving(null)
        }

        @JvmStatic
        fun onMoreButtonClicked(target: GivingCharitiesView, view: View) {
            // Nothing happens until setOnDeleteButtonClicked has been called.
            target.onDeleteButtonClicked?.invoke()
        }
    }
}
