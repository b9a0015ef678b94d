package app.quanonex.church.common.extension.donkey

import app.quanonex.church.model.Group
import app.quanonex.church.model.isHome
import app.quanonex.church.model.isMyChurch

/**
 * The home group among [groups], or null when the list has none.
 */
fun getHomeGroup(groups: List<Group>): Group? = groups.firstOrNull { it.isHome }

/**
 * The "my church" group among [groups], or null when the list has none.
 */
fun getMyChurchGroup(groups: List<Group>): Group? = groups.firstOrNull { isMyChurch(it) }
