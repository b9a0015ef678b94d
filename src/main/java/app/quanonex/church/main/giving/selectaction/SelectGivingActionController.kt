/*
 * Controller of the page where a giving post's action is chosen. It loads the church's fundraisers
 * on IO when the view is created and reports loading through the view. It answers with a
 * GivingAction through navigateBack. A new or edited fundraiser is opened on its create/edit page,
 * and its saved id comes back through onFundraiserSaved. The id is paired with the remembered name
 * to become the chosen action.
 */
package app.quanonex.church.main.giving.selectaction

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.fundraiser.createoredit.CreateOrEditFundraiserParameters
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.PostFundraiser
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository
import kotlinx.coroutines.Dispatchers

/**
 * Lets the user pick what a giving post asks for: the church's charities, or one of its
 * fundraisers.
 */
class SelectGivingActionController(
    private val view: SelectGivingActionView,
    private val givingRepository: GivingRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), SelectGivingActionView.DataSource, SelectGivingActionView.Delegate {

    /**
     * Replaced as a whole on each successful load; a failed load keeps the previous list.
     */
    private var fundraisers: List<Fundraiser> = emptyList()
    private var isLoading = false
    /** The name of the fundraiser on its create/edit page, for the action it becomes once saved. */
    private var savingFundraiserName: String? = null

    init {
        view.dataSource = this
        view.delegate = this
    }

    /** Lifecycle */

    override fun onViewCreate() {
        // The view is drawn once before loading starts, so the page shows its empty state right
        // away.
        super.onViewCreate()
        view.notifyDataChanged()
        loadFundraisers()
    }

    private fun loadFundraisers() {
        // setLoading and notifyDataChanged run on the IO thread here; the view's notifyDataChanged
        // moves to the UI thread itself.
        launchWithSupervisorScope(Dispatchers.IO) {
            setLoading(true)
            try {
                fundraisers = givingRepository.loadFundraisers()
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            } finally {
                // Loading is cleared after success and failure alike, so the indicator never stays
                // on after an error.
                setLoading(false)
            }
        }
    }

    private fun setLoading(value: Boolean) {
        isLoading = value
        view.notifyDataChanged()
    }

    /** DataSource */

    override fun fundraisers() = fundraisers
    override fun isLoading() = isLoading

    /** Delegate */

    override fun onBackButtonClicked() {
        // null means no action was chosen.
        view.navigateBack(null)
    }

    override fun onCharitiesSelected() {
        view.navigateBack(GivingAction())
    }

    override fun onFundraiserSelected(fundraiser: Fundraiser) {
        // Only the fundraiser's id and name go into the post.
        view.navigateBack(GivingAction(fundraiser = PostFundraiser(_id = fundraiser._id, name = fundraiser.name)))
    }

    override fun onCreateFundraiserButtonClicked(name: String) {
        // Blank names such as "" or "   " are dropped without opening the page.
        if (name.isBlank()) return
        savingFundraiserName = name
        view.navigateToCreateOrEditFundraiserPage(CreateOrEditFundraiserParameters(name = name))
    }

    override fun onEditFundraiserButtonClicked(fundraiser: Fundraiser) {
        // The name kept is the one before editing, so a name changed on the edit page does not
        // reach the post.
        savingFundraiserName = fundraiser.name
        view.navigateToCreateOrEditFundraiserPage(CreateOrEditFundraiserParameters(name = fundraiser.name, fundraiser = fundraiser))
    }

    /** A created or edited fundraiser is what the post asks for. */
    override fun onFundraiserSaved(fundraiserId: String) {
        // Without a remembered name, a saved fundraiser leaves this page open.
        val name = savingFundraiserName ?: return
        view.navigateBack(GivingAction(fundraiser = PostFundraiser(_id = fundraiserId, name = name)))
    }
}
