/*
 * Lists four kinds of sharing; each constant carries no data of its own.
 */
package app.quanonex.church.common.ui.sheet

enum class ShareType {
    POST,
    APP,
    GROUP,
    DISCOVER_GROUPS,
}
