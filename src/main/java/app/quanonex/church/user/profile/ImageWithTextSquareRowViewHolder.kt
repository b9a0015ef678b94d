/*
 * Binds one square cell, a picture above a name, either from a group or from an app's activity
 * info.
 */
package app.quanonex.church.user.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.quanonex.church.R
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.ThirdPartyAppInfo
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.model.Group

/**
 * A square with a picture above its name: a group, or an app to share with.
 */
class ImageWithTextSquareRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.image_with_text_square_row_image_view)
    private val textView: TextView = itemView.findViewById(R.id.image_with_text_square_row_text_view)

    fun updateWith(group: Group) {
        // Loads the group's thumbnail URL, or the small group placeholder drawable when fileUrl
        // gives null.
        imageView.loadImage(FileApiImpl.fileUrl(group.image?.thumbnailKey) ?: R.drawable.ic_group_placeholder_small_vector)
        textView.text = group.name
    }

    fun updateWith(app: ThirdPartyAppInfo) {
        // Icon and label come from the package manager on every bind, with no caching.
        val packageManager = itemView.context.packageManager
        imageView.setImageDrawable(app.activityInfo.loadIcon(packageManager))
        textView.text = app.activityInfo.loadLabel(packageManager)
    }
}
