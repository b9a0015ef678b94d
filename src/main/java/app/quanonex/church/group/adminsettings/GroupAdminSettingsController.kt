/*
 * Keeps the editable start and restricted flags for a group's admin settings screen. They are
 * seeded from the view's parameters and returned through the data-source methods. Toggle events
 * from the view come in through the delegate methods, which update a flag and ask the view to
 * refresh. Back navigation hands the flags back as a GroupAdminSettings. The group and both flags
 * survive view recreation through the save and restore bundle.
 */
package app.quanonex.church.group.adminsettings

import android.os.Parcelable
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.Group
import app.quanonex.church.repository.SessionRepository

class GroupAdminSettingsController(
    private val view: GroupAdminSettingsView,
    sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository),
    GroupAdminSettingsView.DataSource,
    GroupAdminSettingsView.Delegate
{
    // Read once at construction; with no parameters, group is null and both flags start false.
    private val parameters: GroupAdminSettingsParameters? = view.parameters
    private var group: Group? = parameters?.group
    private var isStart: Boolean = parameters?.isStart ?: false
    private var isRestricted: Boolean = parameters?.isRestricted ?: false

    // Registers this controller as both data source and delegate, so the view's queries and toggle
    // events come here.
    init {
        view.dataSource = this
        view.delegate = this
    }

    // <editor-folder desc="View lifecycle">

    override fun onViewRestore(savedState: BetterBundle) {
        val bundle = savedState.bundle
        // The group is stored as JSON, the flags as plain booleans
        group = if (bundle.containsKey("group")) {
            // A stored null string yields a null group, while malformed JSON is logged and then
            // rethrown, so restore does not continue past it.
            bundle.getString("group", null)?.let { json ->
                try {
                    moshi.adapter(Group::class.java).fromJson(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        } else {
            null
        }
        // A missing key resets the flag to false, not to the value taken from parameters.
        isStart = if (bundle.containsKey("isStart")) bundle.get("isStart") as Boolean else false
        isRestricted = if (bundle.containsKey("isRestricted")) bundle.get("isRestricted") as Boolean else false
    }

    override fun onViewSave(state: BetterBundle) {
        val group = this.group
        val bundle = state.bundle
        // A null group removes any earlier entry so restore sees the key as absent; a Group
        // reaching the else branch is written as Moshi JSON, the form onViewRestore parses.
        when (val value: Any? = group) {
            null -> bundle.remove("group")
            is Boolean -> bundle.putBoolean("group", value)
            is Byte -> bundle.putByte("group", value)
            is Char -> bundle.putChar("group", value)
            is Short -> bundle.putShort("group", value)
            is Int -> bundle.putInt("group", value)
            is Long -> bundle.putLong("group", value)
            is Float -> bundle.putFloat("group", value)
            is Double -> bundle.putDouble("group", value)
            is String -> bundle.putString("group", value)
            is CharSequence -> bundle.putCharSequence("group", value)
            is Parcelable -> bundle.putParcelable("group", value)
            else -> bundle.putString("group", moshi.adapter(Group::class.java).toJson(group))
        }
        state.bundle.putBoolean("isStart", isStart)
        state.bundle.putBoolean("isRestricted", isRestricted)
    }

    // </editor-folder>

    // <editor-folder desc="GroupAdminSettingsView data source">

    override fun group(): Group? {
        return group
    }

    override fun isRestrictedGroup(): Boolean {
        return isRestricted
    }

    override fun isStartGroup(): Boolean {
        return isStart
    }

    // </editor-folder>

    // <editor-folder desc="GroupAdminSettingsView delegate">

    override fun onBackButtonClicked() {
        // Only the two flags go back to the caller; the group is not part of the result.
        view.navigateBack(
            GroupAdminSettings(
                isStart,
                isRestricted
            )
        )
    }

    override fun onIsRestrictedGroupChanged(isRestrictedGroup: Boolean) {
        // Stores the toggle first, so the refresh reads the new value back through
        // isRestrictedGroup.
        isRestricted = isRestrictedGroup
        view.notifyDataChanged()
    }

    override fun onIsStartGroupChanged(isStartGroup: Boolean) {
        // Same order as the restricted toggle: store, then refresh.
        isStart = isStartGroup
        view.notifyDataChanged()
    }

    // </editor-folder>

}
