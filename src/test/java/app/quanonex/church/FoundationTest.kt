/*
 * Runs three screens against the backend that SignedInAsAdminTest starts and signs into as admin.
 * It checks that the web view gets its parameters back after recreation, that the IBAN page blocks
 * an invalid IBAN and opens money transfer for a valid one, and that the direct-debit amount page
 * shows the maximum in Dutch currency format. Screens needing controller state start through
 * startPrepared, and idle lets queued main-looper work run before asserting on visible texts.
 */
package app.quanonex.church

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.quanonex.church.common.extension.android.putParameters
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.IbanTextField
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.main.giving.directdebit.iban.EnterIbanViewController
import app.quanonex.church.main.giving.directdebit.iban.EnterIbanViewImpl
import app.quanonex.church.main.giving.directdebit.start.EnterDirectDebitAmountController
import app.quanonex.church.main.giving.directdebit.start.EnterDirectDebitAmountViewImpl
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferViewImpl
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.webview.WebViewImpl
import app.quanonex.church.webview.WebViewParameters
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The foundation's rules (saved state, IBAN, currency) through the screens that rest on them. */
@RunWith(RobolectricTestRunner::class)
class FoundationTest : SignedInAsAdminTest() {
    /**
     * Captured when the test instance is built, before any test changes the JVM default.
     */
    private val defaultLocale = Locale.getDefault()

    /**
     * The default locale is JVM-wide, so the Dutch test's change would otherwise leak into later
     * tests.
     */
    @After fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun aRecreatedScreenGetsBackWhatItsControllerSaved() {
        // The parameters extra is removed on first read: only the saved state can bring them back.
        val parameters = moshi.adapter(WebViewParameters::class.java).toJson(WebViewParameters("Terms", "https://church.example/terms"))
        val controller = Robolectric.buildActivity(WebViewImpl::class.java, Intent(app, WebViewImpl::class.java).putParameters(parameters)).setup()
        controller.recreate()
        // get() after recreate returns the rebuilt instance, so every assertion reads the new
        // activity.
        val activity = controller.get()
        assertFalse(activity.isFinishing)
        assertEquals("Terms", activity.supportActionBar?.title)
        assertEquals("https://church.example/terms", activity.dataSource.pageUrl())
    }

    @Test
    fun anInvalidIbanIsRefusedAndAValidOneGoesOn() {
        // Loaded before the screen starts because the preparation handler needs it at hand.
        val fundraiser = fundraiser()
        val activity = startPrepared(EnterIbanViewImpl::class) {
            (it as EnterIbanViewController).fundraiser = fundraiser
            it.amount = 10.0
        }
        val ibanField = activity.findViewById<IbanTextField>(R.id.enter_iban_text_field)
        val continueButton = activity.findViewById<View>(R.id.enter_iban_continue_button)

        ibanField.setIban("NL91ABNA0417164301")
        // The error text shows only after queued main-looper work runs.
        idle()
        // On failure the message lists every visible text.
        assertTrue(texts(activity).toString(), app.getString(R.string.invalid_iban_error) in texts(activity))
        assertFalse(continueButton.isEnabled)

        // Differs from the first IBAN only in its last digit, which makes the check pass.
        ibanField.setIban("NL91ABNA0417164300")
        assertTrue(continueButton.isEnabled)
        continueButton.performClick()
        // nextStartedActivity returns the intent this activity started, so the click must have
        // opened the money transfer page.
        assertEquals(MoneyTransferViewImpl::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "nl-rNL")
    fun anAmountOverTheMaximumShowsTheMaximumAsCurrency() {
        // The qualifier sets the resource configuration; the JVM default locale is set apart and
        // restored after the test.
        Locale.setDefault(Locale("nl", "NL"))
        val fundraiser = fundraiser()
        val activity = startPrepared(EnterDirectDebitAmountViewImpl::class) {
            (it as EnterDirectDebitAmountController).fundraiser = fundraiser
        }
        activity.findViewById<EditText>(R.id.enter_direct_debit_amount_text_field).setText("8000")
        idle()
        // The expected text uses Dutch separators, a period for thousands and a comma for
        // decimals, with a non-breaking space after the euro sign.
        assertTrue(texts(activity).toString(), "A donation can be at most €\u00A07.500,00." in texts(activity))
    }

    /**
     * Takes the first fundraiser the backend returns; first() throws if there is none.
     */
    private fun fundraiser(): Fundraiser = runBlocking { app.givingRepository.loadFundraisers() }.first()

    /** Starts the screen the way a caller hands its controller state: through a preparation handler. */
    private fun <T : Activity> startPrepared(type: KClass<T>, preparation: (Any) -> Unit): T {
        // A plain, fully set-up activity serves as caller so the app's own startActivity extension
        // runs with the preparation.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        caller.startActivity(type, preparation, PushActivityTransition)
        // The target is built from the intent the caller recorded, so it starts as the app would
        // start it.
        return Robolectric.buildActivity(type.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /**
     * Five rounds of idling plus 50 ms sleeps give background work up to about 250 ms to post its
     * results.
     */
    private fun idle() = repeat(5) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }

    private fun texts(activity: Activity): List<String> = texts(activity.window.decorView)
}
