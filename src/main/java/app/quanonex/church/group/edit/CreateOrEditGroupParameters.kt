package app.quanonex.church.group.edit

import app.quanonex.church.model.Group

/**
 * The group to edit; without one the page creates a new group.
 */
data class CreateOrEditGroupParameters(
    val group: Group? = null,
)
