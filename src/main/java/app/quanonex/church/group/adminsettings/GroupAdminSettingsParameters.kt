/*
 * Optional inputs for the admin settings screen; each field defaults to null or false.
 */
package app.quanonex.church.group.adminsettings

import app.quanonex.church.model.Group

data class GroupAdminSettingsParameters(
        val group: Group? = null,
        val isStart: Boolean = false,
        val isRestricted: Boolean = false,
)
