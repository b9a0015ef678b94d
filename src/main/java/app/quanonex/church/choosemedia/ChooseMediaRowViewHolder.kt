/*
 * Binds one cell of the choose-media grid. An action tile gets its title and no picture, any other
 * item gets its thumbnail, and either kind can show the selection mark.
 */
package app.quanonex.church.choosemedia

import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.glide.loadLocalImageOrVideo
import app.quanonex.church.common.extension.widget.recyclerview.getString
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.RowChooseMediaBinding
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalImageOrVideo
import com.bumptech.glide.Glide

/**
 * One cell of the choose-media grid: an image or video of an album, or one of the action tiles
 * (take picture, select picture, select video), which show their title instead.
 */
class ChooseMediaRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    private val binding = RowChooseMediaBinding.bind(itemView)

    fun updateWith(localImageOrVideo: LocalImageOrVideo, isSelected: Boolean) {
        // Only a LocalImage can be an action tile. A video, or an image that matches none of the
        // three checks, gets a null title and is shown as media.
        val title = (localImageOrVideo as? LocalImage)?.let {
            when {
                it.isTakePicture() -> getString(R.string.choose_media_page__take_picture)
                it.isSelectPicture() -> getString(R.string.choose_media_page__select_picture)
                it.isSelectVideo() -> getString(R.string.choose_media_page__select_video)
                else -> null
            }
        }
        binding.rowChooseMediaTitleTextView.text = title
        binding.rowChooseMediaTitleTextView.isVisible = title != null
        binding.rowChooseMediaSelectedView.isVisible = isSelected
        if (title == null) {
            binding.rowChooseMediaImageView.loadLocalImageOrVideo(localImageOrVideo)
        } else {
            // Clearing cancels any load still running for this recycled view and drops the image
            // it showed, so a tile never keeps an old thumbnail.
            Glide.with(itemView).clear(binding.rowChooseMediaImageView)
        }
    }
}
