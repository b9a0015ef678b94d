package app.quanonex.church.common.ui.recyclerview

import androidx.recyclerview.widget.DiffUtil

/**
 * A [DiffUtil.Callback] over two lists; subclasses only say when items and their contents are the
 * same.
 */
abstract class BetterDiffCallback<T>(
    val oldList: List<T>,
    val newList: List<T>,
) : DiffUtil.Callback() {

    /**
     * Both sizes come from the lists given at construction and are never recomputed.
     */
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size
}
