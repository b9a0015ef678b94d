/*
 * Shows one page of a fullscreen media gallery, with an image view whose touch handling can hold
 * back the paging parent, and a player view for videos. updateWith fills the page from a
 * FullScreenMediaItem and prefers its url over its uri. playVideo and stopVideo attach and detach
 * an ExoPlayer that the caller owns and passes in. A url is streamed through an HTTP data source
 * and a uri through a default data source, and both send the same user agent. Every player call is
 * null-safe, so a null player only changes this page's views.
 */
package app.quanonex.church.fullscreenmediagallery

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.source.MediaSource
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.extension.widget.recyclerview.context
import app.quanonex.church.common.ui.BetterViewPager
import app.quanonex.church.databinding.PageFullscreenMediaViewBinding
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.bumptech.glide.load.model.GlideUrl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory

@SuppressLint("ClickableViewAccessibility")
class FullscreenMediaPageViewHolder(
    itemView: View
) : BetterViewPager.ViewHolder(itemView) {

    private val binding = PageFullscreenMediaViewBinding.bind(itemView)

    /**
     * Built once per holder, giving "FullScreenPlayer/<versionName> (Linux;Android <release>)
     * ExoPlayerLib/2.19.1", with "?" as the version when the package lookup fails.
     */
    private val userAgent = "FullScreenPlayer/" + try {
        context.run { packageManager.getPackageInfo(packageName, 0).versionName }
    } catch (e: PackageManager.NameNotFoundException) {
        "?"
    } + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.19.1"

    /**
     * While a gesture may belong to the image, the parent pager is kept from intercepting it, so
     * horizontal drags move the image instead of changing pages.
     */
    init {
        binding.fullscreenPageImageView.setOnTouchListener { v, event ->
            var allowScrollParent = true
            when {
                // && binds tighter than ||, so this matches either a multi-touch gesture or an
                // image that can still scroll both left and right.
                event.pointerCount >= 2 ||
                        v.canScrollHorizontally(1) &&
                        binding.fullscreenPageImageView.canScrollHorizontally(-1) -> {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN,
                        MotionEvent.ACTION_MOVE -> {
                            // Disallow parent to intercept touch events.
                            itemView.parent.requestDisallowInterceptTouchEvent(true)
                            allowScrollParent = false
                        }
                        MotionEvent.ACTION_UP -> {
                            // Allow parent to intercept touch events.
                            itemView.parent.requestDisallowInterceptTouchEvent(false)
                            allowScrollParent = true
                        }
                    }
                }
            }
            // onTouch reports this as consumed. Returning false on DOWN or MOVE in the branch
            // above lets the image view's own touch handling run.
            allowScrollParent
        }
    }

    // Builds a media item for the uri and wraps it in a media source reading from the given factory.
    private fun getMediaSource(
        dataSourceFactory: DataSource.Factory,
        uri: Uri?
    ): MediaSource {
        return ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
            .createMediaSource(MediaItem.Builder().setUri(uri).build())
    }

    /**
     * Does nothing for a null url.
     */
    private fun loadVideo(glideUrl: GlideUrl?, player: ExoPlayer?) {
        val url = glideUrl ?: return

        val uri = Uri.parse(url.toStringUrl())

        // The HTTP factory carries the custom user agent, so remote requests identify the player
        // the same way on every page.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
        dataSourceFactory.setUserAgent(userAgent)
        val mediaSource = getMediaSource(dataSourceFactory, uri)

        player?.setMediaSource(mediaSource)
        player?.prepare()
    }

    /**
     * Stopping and clearing the surface first detaches the shared player from whatever it was
     * showing before it is bound to this page's player view.
     */
    fun playVideo(
        mediaItem: FullScreenMediaItem,
        player: ExoPlayer?
    ) {
        player?.stop()
        player?.clearVideoSurface()
        binding.fullscreenPagePlayerView.player = player
        player?.playWhenReady = true
        // Playback restarts from the beginning. Because playWhenReady is already true, playback
        // starts as soon as prepare finishes.
        player?.seekTo(0)

        // The url wins whenever it is non-null. The uri is loaded only when the url is null, and
        // with both null the player is bound but left unprepared.
        mediaItem.url?.let {
            loadVideo(it, player)
        } ?: run {
            mediaItem.uri?.let {
                loadVideo(mediaItem.uri, player)
            }
        }
    }

    /**
     * Unbinding the player view lets the same player be attached to another page.
     */
    fun stopVideo(player: ExoPlayer?) {
        player?.stop()
        player?.clearVideoSurface()
        binding.fullscreenPagePlayerView.player = null
    }

    private fun loadVideo(uri: Uri?, player: ExoPlayer?) {
        // Unlike the GlideUrl overload, this one uses a context-based factory, so non-HTTP uris
        // such as local content can also be read.
        val mediaSource = getMediaSource(DefaultDataSourceFactory(context, userAgent), uri)
        player?.setMediaSource(mediaSource)
        player?.prepare()
    }

    /**
     * The image view is loaded for videos as well as images. The player view is shown only for
     * videos, and the video itself starts only through playVideo.
     */
    fun updateWith(mediaItem: FullScreenMediaItem) {
        binding.fullscreenPagePlayerView.isVisible = mediaItem.isVideo
        mediaItem.url?.let {
            binding.fullscreenPageImageView.loadImage(it)
        } ?: run {
            mediaItem.uri?.let {
                binding.fullscreenPageImageView.loadImage(it)
            }
        }
    }
}
