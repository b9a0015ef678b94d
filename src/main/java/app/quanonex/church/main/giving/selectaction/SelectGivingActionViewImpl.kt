package app.quanonex.church.main.giving.selectaction

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.databinding.ViewSelectGivingActionBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

/**
 * Opened for a result by the post composer: the chosen [GivingAction] comes back as JSON in the
 * extra "selectedGivingAction".
 */
class SelectGivingActionViewImpl : DonkeyBaseActivity(), SelectGivingActionView {

    override lateinit var dataSource: SelectGivingActionView.DataSource
    override lateinit var delegate: SelectGivingActionView.Delegate

    private lateinit var binding: ViewSelectGivingActionBinding

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewSelectGivingActionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initialiseToolbar(
            navigationIconResourceId = R.drawable.ic_close_24dp,
            title = getString(R.string.select_giving_action_title),
            navigationContentDescription = getString(R.string.action_back)
        )
        binding.selectGivingActionCharitiesButton.setOnClickListener { delegate.onCharitiesSelected() }
    }

    // SelectGivingActionView

    override fun notifyDataChanged() = onUiThread {
        binding.selectGivingActionActivityIndicator.visibility =
            if (dataSource.isLoading()) View.VISIBLE else View.GONE
        val fundraisers = dataSource.fundraisers()
        binding.selectGivingActionFundraisersTitleTextView.visibility =
            if (fundraisers.isEmpty()) View.GONE else View.VISIBLE
        binding.selectGivingActionFundraisersLayout.removeAllViews()
        fundraisers.forEach { fundraiser ->
            val row = LayoutInflater.from(this)
                .inflate(android.R.layout.simple_list_item_1, binding.selectGivingActionFundraisersLayout, false) as TextView
            row.text = fundraiser.name
            row.setOnClickListener { delegate.onFundraiserSelected(fundraiser) }
            binding.selectGivingActionFundraisersLayout.addView(row)
        }
    }

    override fun navigateBack(givingAction: GivingAction?) = onUiThread {
        if (givingAction == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            val json = moshi.adapter(GivingAction::class.java).toJson(givingAction)
            setResult(Activity.RESULT_OK, Intent().putExtra("selectedGivingAction", json))
        }
        finish(ModalPopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }
}
