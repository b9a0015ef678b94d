/*
 * Activity for choosing a giving post's action. It is opened for a result and returns the choice
 * as JSON. The controller fills it through notifyDataChanged, and clicks go to the delegate.
 * Creating or editing a fundraiser starts CreateOrEditFundraiserViewImpl through an
 * activity-result launcher. A saved fundraiser's id comes back to the delegate, which then closes
 * this page with that fundraiser as the action.
 */
package app.quanonex.church.main.giving.selectaction

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import app.quanonex.church.common.extension.android.overridePendingTransition
import app.quanonex.church.common.extension.android.putParameters
import app.quanonex.church.common.ui.transition.ModalPushActivityTransition
import app.quanonex.church.fundraiser.createoredit.CreateOrEditFundraiserParameters
import app.quanonex.church.fundraiser.createoredit.CreateOrEditFundraiserViewImpl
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

    /**
     * Registered as a field so it exists before the activity starts, as registerForActivityResult
     * requires. Only a RESULT_OK result carrying a "fundraiserId" extra reaches the delegate; a
     * cancel or a missing id is ignored.
     */
    private val createOrEditFundraiserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getStringExtra("fundraiserId")?.takeIf { result.resultCode == Activity.RESULT_OK }
            ?.let { delegate.onFundraiserSaved(it) }
    }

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
        // The fundraiser list is not drawn here; it appears when notifyDataChanged runs, which
        // SelectGivingActionController calls from onViewCreate.
        binding.selectGivingActionCharitiesButton.setOnClickListener { delegate.onCharitiesSelected() }
        // The create button is looked up by id rather than through the binding.
        binding.root.findViewById<View>(R.id.select_giving_action_create_fundraiser_button).setOnClickListener {
            askFundraiserName()
        }
    }

    // SelectGivingActionView

    override fun notifyDataChanged() = onUiThread {
        binding.selectGivingActionActivityIndicator.visibility =
            if (dataSource.isLoading()) View.VISIBLE else View.GONE
        val fundraisers = dataSource.fundraisers()
        binding.selectGivingActionFundraisersTitleTextView.visibility =
            if (fundraisers.isEmpty()) View.GONE else View.VISIBLE
        // The list is rebuilt from scratch on every call, so repeated notifications never
        // duplicate rows.
        binding.selectGivingActionFundraisersLayout.removeAllViews()
        // Each fundraiser adds two children, a name row and an edit button, so three fundraisers
        // give six views.
        fundraisers.forEach { fundraiser ->
            val row = LayoutInflater.from(this)
                .inflate(android.R.layout.simple_list_item_1, binding.selectGivingActionFundraisersLayout, false) as TextView
            row.text = fundraiser.name
            row.setOnClickListener { delegate.onFundraiserSelected(fundraiser) }
            binding.selectGivingActionFundraisersLayout.addView(row)
            val editButton = Button(this, null, androidx.appcompat.R.attr.borderlessButtonStyle)
            editButton.setText(R.string.select_giving_action_edit_fundraiser_button)
            editButton.setOnClickListener { delegate.onEditFundraiserButtonClicked(fundraiser) }
            binding.selectGivingActionFundraisersLayout.addView(editButton)
        }
    }

    /**
     * null returns RESULT_CANCELED with no data. Otherwise the action is serialised with moshi
     * into the "selectedGivingAction" extra before the page closes.
     */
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

    /** A new fundraiser is given its name first (CreateOrEditFundraiserParameters). */
    private fun askFundraiserName() {
        // The dialog's text is passed on as typed; blank names are rejected by the controller.
        val nameTextField = EditText(this).apply { setHint(R.string.select_giving_action_create_fundraiser_name_hint) }
        AlertDialog.Builder(this)
            .setTitle(R.string.create_post_v2_fundraise_title)
            .setView(nameTextField)
            .setPositiveButton(android.R.string.ok) { _, _ -> delegate.onCreateFundraiserButtonClicked(nameTextField.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The parameters travel as JSON, and the modal push animation is applied right after the
     * launch.
     */
    override fun navigateToCreateOrEditFundraiserPage(parameters: CreateOrEditFundraiserParameters) = onUiThread {
        createOrEditFundraiserLauncher.launch(
            Intent(this, CreateOrEditFundraiserViewImpl::class.java)
                .putParameters(moshi.adapter(CreateOrEditFundraiserParameters::class.java).toJson(parameters))
        )
        overridePendingTransition(ModalPushActivityTransition)
    }
}
