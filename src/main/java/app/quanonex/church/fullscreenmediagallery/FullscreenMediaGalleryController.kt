/*
 * Keeps the state of a full-screen media gallery screen and serves it to the view. On construction
 * it copies the view's parameters into view models, a selected index and a download flag, and it
 * registers itself as the view's data source and delegate. onViewSave writes these three values to
 * the saved-state bundle under fixed keys. onViewRestore reads them back and uses defaults when a
 * key is missing or the JSON can't be parsed. onViewResume leaves the screen when there is nothing
 * to show.
 */
package app.quanonex.church.fullscreenmediagallery

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.repository.SessionRepository
import com.squareup.moshi.Types
import kotlin.random.Random

class FullscreenMediaGalleryController(private val view: FullscreenMediaGalleryView, sessionRepository: SessionRepository) : DonkeyController(view, sessionRepository), FullscreenMediaGalleryView.DataSource, FullscreenMediaGalleryView.Delegate {
    private val parameters = view.parameters
    /**
     * Each item is paired with a fresh random Int. When there are no parameters the list is empty,
     * so onViewResume navigates back.
     */
    private var viewModels : List<MediaViewModel> = parameters?.mediaList?.map { MediaViewModel(Random.nextInt(), it) } ?: listOf()
    private var selectedMediaItemIndex : Int = parameters?.selectedMediaItemIndex ?: 0
    private var canDownload : Boolean = parameters?.canDownload ?: true

    init {
        view.dataSource = this
        view.delegate = this
    }

    override fun onViewRestore(savedState: BetterBundle) {
        val bundle = savedState.bundle
        // The view models are stored as a JSON string
        val viewModelsJson = if (bundle.containsKey("viewModels")) bundle.get("viewModels") as String else null
        viewModels = viewModelsJson?.let {
            try {
                // A parse failure is caught and gives null, so it ends in an empty list just as a
                // missing key does.
                moshi.adapter<List<MediaViewModel>>(Types.newParameterizedType(List::class.java, MediaViewModel::class.java)).fromJson(it)
            } catch (e: Exception) {
                null
            }
        } ?: listOf()
        // When this key is absent, the index resets to 0, not to the value from the parameters.
        val index = if (bundle.containsKey("defaultActiveMediaIndex")) bundle.get("defaultActiveMediaIndex") as Int else null
        selectedMediaItemIndex = index ?: 0
        val download = if (bundle.containsKey("canDownload")) bundle.get("canDownload") as Boolean else null
        canDownload = download ?: true
    }

    override fun onViewSave(state: BetterBundle) {
        val bundle = state.bundle
        // This is written with an untyped List adapter, and onViewRestore reads it back with the
        // List<MediaViewModel> adapter.
        bundle.putString("viewModels", moshi.adapter(List::class.java).toJson(viewModels))
        bundle.putInt("defaultActiveMediaIndex", selectedMediaItemIndex)
        bundle.putBoolean("canDownload", canDownload)
    }

    override fun onViewResume() {
        super.onViewResume()
        // An empty list, whether from missing parameters or a failed restore, closes the screen
        // instead of showing an empty gallery.
        if (viewModels.isEmpty())
            view.navigateBack()
    }

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun selectedMediaItemIndex(): Int {
        return selectedMediaItemIndex
    }

    override fun viewModels(): List<MediaViewModel> {
        return viewModels
    }

    override fun canDownload() : Boolean {
        return canDownload
    }
}
