/*
 * Filters users and groups by a free-text query. The query is split on spaces into sub-queries,
 * each field is split into words, and mapValueByQuery pairs each sub-query with the first word it
 * matches, ignoring case. An item is kept when any of its fields yields at least one match, so one
 * matching sub-query is enough. User fields match on word starts, group fields anywhere in a word.
 */
package app.quanonex.church.model

import app.quanonex.church.common.extension.core.filterValuesNotNull
import app.quanonex.church.user.MinimalUser

data class SearchQueryFilter(val query: String = "") {


    /**
     * Drops sub-queries that match no value. For example, query "jo sm" against ["John", "Smith"]
     * gives jo→John and sm→Smith. Repeated sub-queries collapse into one map key.
     */
    private fun mapValueByQuery(
        values: List<String>,
        queryOnStart: Boolean = true
    ): List<QueryMatch> {
        return getSubQueries()
            .associateWith { subQuery ->
                values.firstOrNull { value ->
                    if (queryOnStart) {
                        value.startsWith(subQuery, true)
                    } else {
                        value.contains(subQuery, true)
                    }
                }
            }
            .filterValuesNotNull()
            .map { QueryMatch(it.key, it.value) }
    }

    private fun getSubQueries(): List<String> {
        // Repeated spaces leave empty strings, which the blank filter removes. A blank query gives
        // no sub-queries, so applyTo and applyToGroups then return empty lists.
        return query
            .split(" ")
            .filter { it.isNotBlank() }
    }

    fun applyTo(input: List<MinimalUser>): List<MinimalUser> {
        return input.filter { minimalUser ->
            queriesForFirstName(minimalUser).isNotEmpty() ||
            queriesForLastName(minimalUser).isNotEmpty() ||
            queriesForFunctions(minimalUser).isNotEmpty()
        }
    }

    fun applyToGroups(input: List<Group>): List<Group> {
        return input.filter { group ->
            queriesForName(group).isNotEmpty() ||
            queriesForDescription(group).isNotEmpty()
        }
    }

    fun queriesForDescription(group: Group): List<QueryMatch> {
        // A null description counts as no words, so the group can match only on its name.
        val words = (group.description ?: "")
            .split(" ")
            .filter { it.isNotBlank() }

        return mapValueByQuery(words, queryOnStart = false)
    }

    fun queriesForFirstName(user: MinimalUser): List<QueryMatch> {
        val words = user.firstName
            .split(" ")
            .filter { it.isNotBlank() }

        return mapValueByQuery(words)
    }

    fun queriesForFunctions(user: MinimalUser): List<QueryMatch> {
        // Empty words left here never match, since every sub-query is non-blank.
        val words = user.functions.flatMap { it.split(" ") }

        return mapValueByQuery(words)
    }

    fun queriesForLastName(user: MinimalUser): List<QueryMatch> {
        val words = user.lastName
            .split(" ")
            .filter { it.isNotBlank() }

        return mapValueByQuery(words)
    }

    fun queriesForName(group: Group): List<QueryMatch> {
        val words = group.name
            .split(" ")
            .filter { it.isNotBlank() }

        return mapValueByQuery(words, queryOnStart = false)
    }
}

/**
 * Matches the name or description as SearchQueryFilter does.
 */
fun Group.hasMatch(query: String) = SearchQueryFilter(query).applyToGroups(listOf(this)).isNotEmpty()
