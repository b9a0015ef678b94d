package app.quanonex.church.user.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.quanonex.church.R
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.ThirdPartyAppInfo
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.model.CornerRadius
import app.quanonex.church.model.Group

/**
 * A square tile with a picture above a name: a group, or an app to share with.
 */
class ImageWithTextSquareRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.imageWithTextSquareRowImageView)
    private val textView: TextView = itemView.findViewById(R.id.imageWithTextSquareRowTextView)

    fun updateWith(group: Group) {
        textView.text = group.name
        val url = FileApiImpl.fileUrl(group.image?.thumbnailKey)
        if (url == null) {
            imageView.setImageResource(R.drawable.ic_group_placeholder_small_vector)
        } else {
            imageView.loadImage(url, CornerRadius(itemView.dp(6f)))
        }
    }

    fun updateWith(app: ThirdPartyAppInfo) {
        val packageManager = itemView.context.packageManager
        textView.text = app.activityInfo.loadLabel(packageManager)
        imageView.setImageDrawable(app.activityInfo.loadIcon(packageManager))
    }
}
