/*
 * Result holding the start and restricted flags chosen on the group admin settings screen.
 */
package app.quanonex.church.group.adminsettings

data class GroupAdminSettings(
    val isStart: Boolean,
    val isRestricted: Boolean
)
