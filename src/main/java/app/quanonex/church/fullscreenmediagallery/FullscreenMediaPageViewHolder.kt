package app.quanonex.church.fullscreenmediagallery

import listener.ButtonClickListener
import http.HttpDataSourceFactory
import source.MediaSource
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
import retry.RetryPolicy
import datasource.DataSourceFactory
import datasource.DefaultDataSourceFactory
import glide.GlideUrl
import util.Assertions
import util.Util
import media.ClippingConfigurationBuilder
import media.ClippingProperties
import media.DrmConfiguration
import media.DrmConfigurationBuilder
import media.LiveConfiguration
import media.LocalConfiguration
import media.MediaItem
import media.MediaMetadata
import media.Player
import media.RequestMetadata
import provider.MetadataProvider
import provider.TrackProvider
import drm.DrmSessionManager
import extractor.DefaultExtractorsFactory
import java.util.Collections

@SuppressLint("ClickableViewAccessibility")
class FullscreenMediaPageViewHolder(
    itemView: View
) : BetterViewPager.ViewHolder(itemView) {

    private val binding = PageFullscreenMediaViewBinding.bind(itemView)

    /**
     * The header reads like "FullScreenPlayer/1.4 (Linux;Android 13) ExoPlayerLib/2.19.1". "?"
     * stands in when the package lookup fails.
     */
    private val userAgent = "FullScreenPlayer/" + try {
        context.run { packageManager.getPackageInfo(packageName, 0).versionName }
    } catch (e: PackageManager.NameNotFoundException) {
        "?"
    } + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.19.1"

    init {
        binding.fullscreenPageImageView.setOnTouchListener { v, event ->
            var allowScrollParent = true
            when {
                // Two or more pointers means a pinch, so the parent pager must not steal the
                // gesture. A single finger is kept only while the image can still pan both ways.
                event.pointerCount >= 2 ||
                        v.canScrollHorizontally(1) &&
                        binding.fullscreenPageImageView.canScrollHorizontally(-(1)) -> {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN,
                        MotionEvent.ACTION_MOVE -> {
                            // Disallow parent to intercept touch events.
                            itemView.parent.requestDisallowInterceptTouchEvent(true)
                            // Returning false lets the image view's own touch handling run, so
                            // zoom and pan keep working while the pager is blocked.
                            allowScrollParent = false
                        }
                        // Only ACTION_UP hands interception back to the pager. ACTION_CANCEL falls
                        // through, so after a cancel the pager stays blocked until the next up.
                        MotionEvent.ACTION_UP -> {
                            // Allow parent to intercept touch events.
                            itemView.parent.requestDisallowInterceptTouchEvent(false)
                            allowScrollParent = true
                        }
                        else -> true
                    }
                }
            }
            allowScrollParent
        }
    }

    // Builds a media item for the uri and wraps it in a media source reading from the given factory.
    private fun getMediaSource(
        dataSourceFactory: DataSourceFactory,
        uri: Uri?
    ): MediaSource {
        val extractorsFactory = DefaultExtractorsFactory()
        val extractorsListener = ButtonClickListener(extractorsFactory, 4)
        val drmLock = Any()
        val retryPolicy = RetryPolicy(7)
        val clippingBuilder = ClippingConfigurationBuilder()
        val drmBuilder = DrmConfigurationBuilder()
        drmBuilder.licenseRequestHeaders = TrackProvider.EMPTY
        val emptyMetadata = MetadataProvider.EMPTY
        drmBuilder.forcedSessionTrackTypes = emptyMetadata
        val requestMetadata = RequestMetadata.EMPTY
        // A license uri without a scheme is rejected before any configuration is built from the
        // builder.
        Assertions.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null)
        val localConfiguration =
            uri?.let {
                LocalConfiguration(
                    it,
                    null,
                    if (drmBuilder.scheme != null) DrmConfiguration(drmBuilder) else null,
                    null,
                    Collections.emptyList(),
                    null,
                    emptyMetadata
                )
            }
        val mediaItem = MediaItem(
            "",
            ClippingProperties(clippingBuilder),
            localConfiguration,
            LiveConfiguration(
                -9223372036854775807L,
                -9223372036854775807L,
                -9223372036854775807L,
                -3.4028235E38f,
                -3.4028235E38f
            ),
            MediaMetadata.EMPTY,
            requestMetadata
        )
        // localConfiguration is only null when uri is null, so a null uri throws here rather than
        // yielding a source without playback configuration.
        val drmConfiguration = localConfiguration!!.drmConfiguration
        val drmSessionManager: DrmSessionManager =
            if (drmConfiguration != null && Util.SDK_INT >= 18) {
                // The lock is local to this call, so it never serialises two separate calls.
                synchronized(drmLock) {
                    var sessionManager: DrmSessionManager? = null
                    if (!Util.areEqual(drmConfiguration, null)) {
                        sessionManager = com.bumptech.glide.d_2.f(drmConfiguration)
                    }
                    sessionManager!!
                }
            } else {
                // Without a DRM configuration, or below API 18, playback goes ahead without a DRM
                // session.
                DrmSessionManager.NONE
            }

        return MediaSource(mediaItem, dataSourceFactory, extractorsListener, drmSessionManager, retryPolicy, 1048576)
    }

    private fun loadVideo(glideUrl: GlideUrl?, player: Player?) {
        val url = glideUrl ?: return

        val uri = Uri.parse(url.toStringUrl())

        // Remote urls go over HTTP with the same user agent string as local playback.
        val dataSourceFactory = HttpDataSourceFactory(1)
        dataSourceFactory.userAgent = userAgent
        val mediaSource = getMediaSource(dataSourceFactory, uri)

        player?.setMediaSource(mediaSource)
        player?.prepare()
    }

    fun playVideo(
        mediaItem: FullScreenMediaItem,
        player: Player?
    ) {
        // The player is stopped and detached from its previous surface before it is bound to this
        // page's view, so a player shared across pages never draws into two views.
        player?.stop()
        player?.clearVideoSurface()
        binding.fullscreenPagePlayerView.player = player
        player?.playWhenReady = true
        // Every page starts from the beginning, even if the same player was already partway
        // through another item.
        player?.seekTo(0)

        // A remote url wins over a local uri. The uri is only loaded when url is null.
        mediaItem.url?.let {
            loadVideo(it, player)
        } ?: run {
            mediaItem.uri?.let {
                loadVideo(mediaItem.uri, player)
            }
        }
    }

    /**
     * The player view's reference is cleared, so a recycled holder does not keep a player that
     * another page may be reusing.
     */
    fun stopVideo(player: Player?) {
        player?.stop()
        player?.clearVideoSurface()
        binding.fullscreenPagePlayerView.player = null
    }

    private fun loadVideo(uri: Uri?, player: Player?) {
        val mediaSource = getMediaSource(DefaultDataSourceFactory(context, userAgent), uri)
        player?.setMediaSource(mediaSource)
        player?.prepare()
    }

    fun updateWith(mediaItem: FullScreenMediaItem) {
        // The player view is only visible for videos. For both kinds the image view still loads
        // the url or uri, so a video shows its thumbnail.
        binding.fullscreenPagePlayerView.isVisible = mediaItem.isVideo
        // Remote url takes precedence over local uri, matching playVideo.
        mediaItem.url?.let {
            binding.fullscreenPageImageView.loadImage(it)
        } ?: run {
            mediaItem.uri?.let {
                binding.fullscreenPageImageView.loadImage(it)
            }
        }
    }
}
