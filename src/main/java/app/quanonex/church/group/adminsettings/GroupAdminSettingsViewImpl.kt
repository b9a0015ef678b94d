/*
 * Shows two switches for a group's start and restricted flags and hands the chosen values back to
 * the page that opened it. A toggle goes to the delegate, which updates its state and calls
 * notifyDataChanged, and updateUI then sets both switches from the data source. navigateBack
 * returns the settings as JSON under CreateOrEditGroupViewImpl's key and closes with the pop
 * transition.
 */
package app.quanonex.church.group.adminsettings

import android.content.Intent
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewGroupAdminSettingsBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.group.edit.CreateOrEditGroupViewImpl

class GroupAdminSettingsViewImpl : DonkeyBaseActivity(), GroupAdminSettingsView {

    // DataSource & Delegate
    override lateinit var dataSource: GroupAdminSettingsView.DataSource
    override lateinit var delegate: GroupAdminSettingsView.Delegate

    // Binding
    private lateinit var binding: ViewGroupAdminSettingsBinding

    /**
     * Parses the extra and then removes it, so only the first read gets the parameters and later
     * reads give null. Unreadable JSON is logged and gives null.
     */
    override val parameters: GroupAdminSettingsParameters?
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    moshi.adapter(GroupAdminSettingsParameters::class.java).fromJson(parametersString)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewGroupAdminSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(R.drawable.ic_arrow_left, getString(R.string.group_admin_settings_title))
        // The subtitle is the group's name, or nothing while the group is null.
        supportActionBar?.subtitle = dataSource.group()?.name

        // Setting isChecked in updateUI also fires this listener. The comparison drops those
        // calls, because the switch then already matches the data source.
        binding.groupAdminSettingsStartSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != dataSource.isStartGroup()) delegate.onIsStartGroupChanged(isChecked)
        }
        binding.groupAdminSettingsRestrictedSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != dataSource.isRestrictedGroup()) delegate.onIsRestrictedGroupChanged(isChecked)
        }

        // The first draw runs after the listeners are attached; the comparison above keeps it from
        // reporting anything.
        updateUI()
    }

    // Navigation

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    /**
     * Hands the flags back to the create or edit page.
     */
    override fun navigateBack(groupAdminSettings: GroupAdminSettings) = onUiThread {
        // The opener reads the result under GROUP_ADMIN_SETTINGS_KEY and decodes the JSON with the
        // same adapter type.
        setResult(
            RESULT_OK,
            Intent().putExtra(
                CreateOrEditGroupViewImpl.GROUP_ADMIN_SETTINGS_KEY,
                moshi.adapter(GroupAdminSettings::class.java).toJson(groupAdminSettings)
            )
        )
        finish(PopActivityTransition)
    }

    // UI

    override fun notifyDataChanged() {
        onUiThread { updateUI() }
    }

    private fun updateUI() {
        binding.groupAdminSettingsStartSwitch.isChecked = dataSource.isStartGroup()
        binding.groupAdminSettingsRestrictedSwitch.isChecked = dataSource.isRestrictedGroup()
    }
}
