package app.quanonex.church.main

import app.quanonex.church.donkey.InformationMessageType

/**
 * The tab to open, a message to show, and the group whose new post brought the user here.
 */
data class MainParameters(
    val activeTab: MainView.Tab? = null,
    val informationMessageType: InformationMessageType? = null,
    val postPlacedInGroupId: String? = null,
)
