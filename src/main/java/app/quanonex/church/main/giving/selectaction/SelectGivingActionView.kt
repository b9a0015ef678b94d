package app.quanonex.church.main.giving.selectaction

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.fundraiser.createoredit.CreateOrEditFundraiserParameters
import app.quanonex.church.model.Fundraiser

interface SelectGivingActionView : DonkeyView {

    interface DataSource {
        fun fundraisers(): List<Fundraiser>
        fun isLoading(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onCharitiesSelected()
        fun onFundraiserSelected(fundraiser: Fundraiser)
        fun onCreateFundraiserButtonClicked(name: String)
        fun onEditFundraiserButtonClicked(fundraiser: Fundraiser)
        /**
         * Receives the id the create/edit page returns. The name comes from the earlier create or
         * edit call.
         */
        fun onFundraiserSaved(fundraiserId: String)
    }

    var dataSource: DataSource
    var delegate: Delegate

    /**
     * Redraws the loading indicator and the fundraiser rows from the data source.
     */
    fun notifyDataChanged()

    /**
     * Closes the page, handing the chosen action (null: none) back to the post composer.
     */
    fun navigateBack(givingAction: GivingAction?)

    /** Opens the fundraiser's create/edit page; a saved fundraiser comes back in onFundraiserSaved. */
    fun navigateToCreateOrEditFundraiserPage(parameters: CreateOrEditFundraiserParameters)
}
