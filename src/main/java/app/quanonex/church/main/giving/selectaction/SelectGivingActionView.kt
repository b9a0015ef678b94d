package app.quanonex.church.main.giving.selectaction

import app.quanonex.church.donkey.DonkeyView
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
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun notifyDataChanged()

    /**
     * Closes the page, handing the chosen action (null: none) back to the post composer.
     */
    fun navigateBack(givingAction: GivingAction?)
}
