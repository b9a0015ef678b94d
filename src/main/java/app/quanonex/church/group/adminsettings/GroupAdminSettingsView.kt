/*
 * Contract for the page that edits a group's restricted and start flags. The page reads the group
 * and both flags from DataSource, reports switch changes and back taps to Delegate, and returns
 * the chosen flags through navigateBack.
 */
package app.quanonex.church.group.adminsettings

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Group

interface GroupAdminSettingsView : DonkeyView {

    interface DataSource {
        fun group(): Group?
        fun isRestrictedGroup(): Boolean
        fun isStartGroup(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onIsRestrictedGroupChanged(isRestrictedGroup: Boolean)
        fun onIsStartGroupChanged(isStartGroup: Boolean)
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: GroupAdminSettingsParameters?

    fun navigateBack(groupAdminSettings: GroupAdminSettings)
    fun notifyDataChanged()
}
