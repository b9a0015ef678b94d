/*
 * Turns MinimalUser lists into one flat list of section headers and user rows, both subtypes of
 * this sealed class. One builder puts every user under a single header whose title comes from
 * resources. The other makes one header per map key, followed by that key's users. Each row gets
 * flags for signed-in user, first or last position, checkability, check state and group-admin
 * status, taken from the optional predicates.
 */
package app.quanonex.church.user.approvedusers

import android.content.res.Resources
import app.quanonex.church.R
import app.quanonex.church.user.MinimalUser

sealed class ApprovedUserListViewModel {
    companion object {
        fun build(
            approvedUsers: List<MinimalUser>,
            resources: Resources,
            signedInUserId: String?,
            isCheckable: Boolean = false,
            isChecked: ((MinimalUser) -> Boolean)? = null,
            isGroupAdmin: ((MinimalUser) -> Boolean)? = null,
            searchQuery: String = ""
        ): List<ApprovedUserListViewModel> {
            // Position flags come from the index. For three users, index 0 is first and index 2 is
            // last, and a single user is both. A null predicate gives false because of the == true
            // check.
            val usersViewModels = approvedUsers.mapIndexed { index, user ->
                ApprovedUserViewModel(
                    user = user,
                    isSignedInUser = user.id == signedInUserId,
                    isFirstItem = index == 0,
                    isLastItem = index == approvedUsers.size - 1,
                    isCheckable = isCheckable,
                    isChecked = isChecked?.invoke(user) == true,
                    isGroupAdmin = isGroupAdmin?.invoke(user) == true,
                    searchQuery = searchQuery
                )
            }

            // With no users, no header is added, so the list is empty rather than a lone section
            // title.
            if (usersViewModels.isEmpty()) {
                return emptyList()
            }

            return listOf(
                ApprovedUserSectionViewModel(
                    resources
                        .getString(
                            R.string.user_approved_users_section_title
                        )
                )
            ) + usersViewModels

        }

        fun build(
            usersByAlphabeticKey: Map<String, List<MinimalUser>>,
            signedInUserId: String?,
            isCheckable: Boolean = false,
            isChecked: ((MinimalUser) -> Boolean)? = null,
            isGroupAdmin: ((MinimalUser) -> Boolean)? = null
        ): List<ApprovedUserListViewModel> {
            // Sections follow the map's iteration order. A key is title-cased on its first
            // character, so "b" becomes "B", and an empty key stays empty. A key with an empty
            // user list still yields a header with no rows. No search query is passed from this
            // builder.
            return usersByAlphabeticKey.flatMap { (key: String, users: List<MinimalUser>) ->
                val title = if (key.isEmpty()) key else key.replaceFirstChar { it.titlecase() }

                val sectionViewModel = listOf(
                    ApprovedUserSectionViewModel(title)
                )

                // The index restarts for each key, so first and last are marked within each
                // section, not across the whole list.
                val usersViewModels = users.mapIndexed { index, user ->
                    ApprovedUserViewModel(
                        user = user,
                        isSignedInUser = user.id == signedInUserId,
                        isFirstItem = index == 0,
                        isLastItem = index == users.size - 1,
                        isCheckable = isCheckable,
                        isChecked = isChecked?.invoke(user) == true,
                        isGroupAdmin = isGroupAdmin?.invoke(user) == true
                    )
                }

                return@flatMap sectionViewModel + usersViewModels
            }
        }
    }
}
