/*
 * Shows media items as swipeable pages, opening at the data source's selected index, with one
 * ExoPlayer shared by all pages. playVideoIfNeeded is the one place that moves playback: it stops
 * the page that was playing and starts the selected page if it holds a video. Page selection, the
 * first bind of the current page and recycling all lead there through playingPage. The player
 * lives from onCreate to onDestroy and pauses in onPause; parameters come once from the intent's
 * JSON extra.
 */
package app.quanonex.church.fullscreenmediagallery

import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.BetterViewPager
import app.quanonex.church.common.ui.transition.FadeActivityTransition
import app.quanonex.church.databinding.ViewFullscreenMediaGalleryBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import com.google.android.exoplayer2.ExoPlayer

class FullscreenMediaGalleryViewImpl : DonkeyBaseActivity(), FullscreenMediaGalleryView,
    BetterViewPager.DataSource, BetterViewPager.Delegate {

    // Parameters

    override val parameters by lazy {
        // Parsed on first access; malformed JSON is logged and gives null. The extra is then
        // removed from the intent, so only this first read sees it, and the lazy value keeps the
        // result for this instance.
        intent?.extras?.getString("parameters")?.let { json ->
            try {
                moshi.adapter(FullScreenMediaGalleryParameters::class.java).fromJson(json)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }.also {
            intent?.removeExtra("parameters")
        }
    }

    // Views

    private lateinit var binding: ViewFullscreenMediaGalleryBinding

    /**
     * One player for the whole gallery: it plays on the page that shows a video and is taken
     * from the page that showed one before.
     */
    private var player: ExoPlayer? = null
    /**
     * The page that holds the player now, or null; compared with recycled holders so playback
     * stops before a page is reused.
     */
    private var playingPage: FullscreenMediaPageViewHolder? = null

    /**
     * Asks dataSource again on each read, so the pages always follow its current list.
     */
    private val viewModels get() = dataSource.viewModels()

    // FullscreenMediaGalleryView

    override lateinit var delegate: FullscreenMediaGalleryView.Delegate
    override lateinit var dataSource: FullscreenMediaGalleryView.DataSource

    override fun navigateBack() {
        finish(FadeActivityTransition)
    }

    // Lifecycle

    override fun onCreate() {
        super.onCreate()

        binding = ViewFullscreenMediaGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initialiseToolbar(
            navigationIconResourceId = R.drawable.ic_close_24dp,
            navigationContentDescription = getString(R.string.action_back),
            navigationColor = color(R.color.white)
        )
        // Built before the pager is wired, because binding the current page can start playback.
        player = ExoPlayer.Builder(this).build()
        binding.fullscreenMediaGalleryViewPager.dataSource = this
        binding.fullscreenMediaGalleryViewPager.delegate = this
        binding.fullscreenMediaGalleryViewPager.adapter.notifyDataSetChanged()
        // Not animated, so the gallery opens on the selected item; that page may be bound only
        // afterwards, which prepareViewHolderForDisplay handles.
        binding.fullscreenMediaGalleryViewPager.scrollToPageAtIndex(dataSource.selectedMediaItemIndex(), animated = false)
    }

    override fun onPause() {
        super.onPause()
        // Only pauses; nothing in this class resumes playback afterwards.
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set to null after release, so later stopVideo or playVideo calls get null rather than a
        // released player.
        player?.release()
        player = null
    }

    // Menu

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The download item exists only when canDownload is true at the time the menu is created.
        if (dataSource.canDownload()) {
            menu.add(Menu.NONE, R.id.fullscreenMediaGalleryDownloadItem, Menu.NONE, R.string.fullscreen_media_gallery_page__download)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> delegate.onBackButtonClicked()
            R.id.fullscreenMediaGalleryDownloadItem -> downloadCurrentMediaItem()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    /**
     * Only a remote item can be downloaded; a local one is already on the device.
     */
    private fun downloadCurrentMediaItem() {
        // Returns quietly when the current index has no item or the item has no key or URL; for
        // example an item with a URL but no key is not downloaded. The key is passed as the title.
        val mediaItem = viewModels.getOrNull(binding.fullscreenMediaGalleryViewPager.currentPage)?.mediaItem ?: return
        val key = mediaItem.key ?: return
        val url = mediaItem.url ?: return
        launchWithSupervisorScope {
            askPermissionDownloadAndShowToast(key, url.toStringUrl())
        }
    }

    /**
     * Example: a swipe from a video page to an image page stops the video and leaves playingPage
     * null, and nothing new plays. If the page at position has no holder yet, nothing plays now,
     * and the later bind of that page tries again.
     */
    private fun playVideoIfNeeded(position: Int) {
        playingPage?.stopVideo(player)
        playingPage = null
        val mediaItem = viewModels.getOrNull(position)?.mediaItem ?: return
        val page = binding.fullscreenMediaGalleryViewPager.findViewHolder(position) as? FullscreenMediaPageViewHolder ?: return
        if (mediaItem.isVideo) {
            page.playVideo(mediaItem, player)
            playingPage = page
        }
    }

    // BetterViewPager.DataSource

    override fun numberOfPages(viewPager: BetterViewPager) = viewModels.size

    override fun viewHolderForItemView(viewPager: BetterViewPager, itemView: View, viewType: Int) =
        FullscreenMediaPageViewHolder(itemView)

    override fun viewTypeForPageAt(viewPager: BetterViewPager, position: Int) = R.layout.page_fullscreen_media_view

    // BetterViewPager.Delegate

    override fun onPageSelected(viewPager: BetterViewPager, position: Int) = playVideoIfNeeded(position)

    override fun prepareViewHolderForDisplay(viewPager: BetterViewPager, viewHolder: BetterViewPager.ViewHolder, position: Int) {
        (viewHolder as FullscreenMediaPageViewHolder).updateWith(viewModels[position].mediaItem)
        // The selected page may be bound only after it was selected, as on opening the gallery.
        if (position == viewPager.currentPage && playingPage == null) {
            // Deferred with post so it runs after the current bind; the playingPage check keeps a
            // rebind of the page that is already playing from restarting it.
            viewPager.post { playVideoIfNeeded(position) }
        }
    }

    override fun prepareViewHolderForReuse(viewPager: BetterViewPager, viewHolder: BetterViewPager.ViewHolder) {
        // A playing page that is about to be reused stops first, so its holder never keeps the
        // player for another item.
        if (viewHolder == playingPage) {
            playingPage?.stopVideo(player)
            playingPage = null
        }
    }
}
