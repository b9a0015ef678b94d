package app.quanonex.church.common.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.main.giving.navigateToGiving
import app.quanonex.church.model.PostFundraiser

/**
 * The card of a giving post that asks to give to a fundraiser; editable, it shows a button that
 * removes it from the post.
 */
class GivingFundraiserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Without a handler (a giving post) the give button opens the fundraiser on the Giving tab (navigateToGiving). */
    var onGiveButtonClicked: ((fundraiser: PostFundraiser?) -> Unit)? = null

    private var onDeleteButtonClicked: (() -> Unit)? = null

    /**
     * Null until updateWith; a tap before that gives with no fundraiser.
     */
    private var fundraiser: PostFundraiser? = null

    private val nameTextView: TextView
    private val giveButton: View
    private val moreButton: ImageButton

    init {
        layoutInflater.inflate(R.layout.widget_giving_fundraiser_view, this, true)
        nameTextView = findViewById(R.id.giving_fundraiser_view_name_text_view)
        giveButton = findViewById(R.id.giving_fundraiser_view_give_button)
        moreButton = findViewById(R.id.giving_fundraiser_view_more_button)
        findViewById<View>(R.id.giving_fundraiser_view_container).setOnClickListener(GivingFundraiserClickListener(this, 0))
        giveButton.setOnClickListener(GivingFundraiserClickListener(this, 1))
        // The delete handler is called directly here, not through an id-based listener like the
        // others.
        moreButton.setOnClickListener { onDeleteButtonClicked?.invoke() }
    }

    fun setHasWhiteBackground(value: Boolean) {
        setBackgroundColor(if (value) color(R.color.white) else Color.TRANSPARENT)
    }

    /**
     * Editable (in a post being written) the card can be removed, and there is nothing to give to
     * yet.
     */
    fun setEditable(value: Boolean) {
        moreButton.isVisible = value
        // The two buttons are never shown together: the remove button while editing, the give
        // button otherwise.
        giveButton.isVisible = !value
    }

    fun setOnDeleteButtonClicked(listener: () -> Unit) {
        onDeleteButtonClicked = listener
    }

    /**
     * Keeps the fundraiser for the give handlers and shows its name.
     */
    fun updateWith(fundraiser: PostFundraiser) {
        this.fundraiser = fundraiser
        nameTextView.text = fundraiser.name
    }

    companion object {
        /**
         * The fundraiser has no page of its own: tapping it gives to it, as the give button does.
         */
        @JvmStatic
        fun onFundraiserClicked(target: GivingFundraiserView, view: View) = onGiveButtonClicked(target, view)

        @JvmStatic
        fun onGiveButtonClicked(target: GivingFundraiserView, view: View) {
            // A set handler gets the fundraiser, null before updateWith; otherwise the Giving tab
            // opens with its id, or none.
            target.onGiveButtonClicked?.invoke(target.fundraiser) ?: target.context.navigateToGiving(target.fundraiser?._id)
        }
    }
}
