/*
 * Fills one row from a GivingInfoItem, using the attributed title over the plain one and hiding
 * each text view whose text is absent.
 */
package app.quanonex.church.main.giving

import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.CellInformationRowBinding

/**
 * Shows one [GivingInfoItem]; a title or description that is absent is hidden.
 */
class GivingInformationRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    private val binding = CellInformationRowBinding.bind(itemView)

    fun updateWith(item: GivingInfoItem) {
        val titleTextView = binding.informationRowTitleTextView
        // The attributed title is built for this text view. Only when there is no attributed title
        // does the plain title go in, and that may be null.
        titleTextView.text = item.attributedTitle?.invoke(titleTextView) ?: item.title
        titleTextView.isVisible = item.attributedTitle != null || item.title != null
        binding.informationRowDescriptionTextView.text = item.description
        binding.informationRowDescriptionTextView.isVisible = item.description != null
    }
}
