package app.quanonex.church.common.ui.recyclerview

import android.content.Context
import android.util.AttributeSet

/**
 * A [BetterRecyclerView] for use in layouts.
 */
class EasyRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BetterRecyclerView(context, attrs, defStyleAttr)
