package app.quanonex.church.common.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.android.setScaleEffectOnTouch
import app.quanonex.church.databinding.CreateGroupCardBinding
import com.google.android.material.card.MaterialCardView

/**
 * Custom card view with functionality for creating a group.
 */
class CreateGroupCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {


    /// ----------------------------------------------------------------------------------------
    /// region Initialization
    /// ----------------------------------------------------------------------------------------

    init {

        // Inflate the layout into this card
        CreateGroupCardBinding.inflate(layoutInflater, this, true)

        // Scale the card on touch
        setScaleEffectOnTouch()

        // Add a coloured shadow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Shadow colours can only be set from P on; older versions keep the default shadow
            // colour.
            outlineAmbientShadowColor = color(R.color.tile_shadow)
            outlineSpotShadowColor = color(R.color.tile_shadow)
        }

        // Customize the card's appearance
        radius = dp(25f)
        // The larger elevation is used only where the tinted shadow is available. On older
        // versions the untinted default shadow stays at 4dp.
        cardElevation = dp(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 8f else 4f)
    }

    // endregion
}
