package app.quanonex.church.donkey

/** Opens the app's system settings, where a denied permission can be granted. */
internal class OpenSettingsCallback(private val activity: DonkeyBaseActivity) : () -> Unit {
    /**
     * Fits wherever a plain () -> Unit callback is expected.
     */
    override fun invoke() = activity.navigateToAppSettingsPage()
}
