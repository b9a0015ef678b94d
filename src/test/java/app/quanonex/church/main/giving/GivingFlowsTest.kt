/*
 * Runs the giving flows end to end. Each test signs in through the session repository and opens a
 * screen where giving starts. It then steps through the activities that screen launches, taking
 * each started intent from the previous activity and building the next activity with Robolectric.
 * The BackendServer starts with each test instance and stops after each test. Through withStore,
 * tests set up cases, mark a payment paid, fail the next request, and check balances and stored
 * payments. A card payment leaves the app through a browser intent: payAtTheBillingPage follows it
 * over HTTP to the return link, and returnFromPayment opens that link as the manifest routes it.
 */
package app.quanonex.church.main.giving

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.common.ui.GivingCharitiesView
import app.quanonex.church.common.ui.GivingFundraiserView
import app.quanonex.church.fundraiser.createoredit.CreateOrEditFundraiserViewImpl
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.main.giving.charity.amount.CharityAmountViewImpl
import app.quanonex.church.main.giving.directdebit.iban.EnterIbanViewImpl
import app.quanonex.church.main.giving.directdebit.start.EnterDirectDebitAmountViewImpl
import app.quanonex.church.main.giving.history.GivingHistoryActivity
import app.quanonex.church.main.giving.history.taxoverview.GivingTaxOverviewActivity
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferViewImpl
import app.quanonex.church.main.giving.paymentMethods.select.SelectPaymentMethodActivity
import app.quanonex.church.main.giving.pin.PinViewImpl
import app.quanonex.church.main.giving.selectaction.SelectGivingActionViewImpl
import app.quanonex.church.main.giving.transaction.enteramount.EnterTransactionAmountActivity
import app.quanonex.church.main.giving.transaction.start.StartTransactionViewImpl
import app.quanonex.church.model.PaymentStatus
import app.quanonex.church.model.PostFundraiser
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.SelectedPaymentMethod
import app.quanonex.church.model.TransactionType
import app.quanonex.church.descendants
import app.quanonex.church.texts
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferView
import app.quanonex.church.main.giving.moneytransfer.UpdateBalanceAndDonateToCharitiesViewModel
import backend.BackendServer
import backend.Seed
import backend.Store
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

/**
 * Every giving flow from where the app starts it (the Giving tab, a giving card), against the
 * stand-in backend, as jan@church.example (balance 10).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class GivingFlowsTest {
    /**
     * JUnit creates a new instance for every test, so starting the server in the initializer gives
     * each test its own server, and stop() ends it afterwards.
     */
    private val server = BackendServer().also { it.start() }
    private val app = RuntimeEnvironment.getApplication() as Application
    /**
     * This is the email of the second seeded account; the balances and payments checked below
     * belong to it.
     */
    private val jan = Seed.ACCOUNTS[1].first

    /**
     * Signing in through the repository stores the session in the app, and screens built
     * afterwards use it.
     */
    private fun signIn(email: String = jan) = runBlocking { app.sessionRepository.signIn(email, Seed.PASSWORD) }

    @After fun stop() = server.stop()

    @Test fun aNewUserTopsUpPicksAMethodAndComesBackFromThePayment() {
        signIn()
        val givingTab = givingTab()
        click(givingTab, givingTab.getString(R.string.giving_top_up_balance_button))
        // The key in the return link identifies the payment on the server; it is used to build the
        // return URL and to mark the payment paid.
        val key = payByCreditCard(givingTab, "15").getQueryParameter("externalTransactionKey")!!

        val returned = returnFromPayment(Uri.parse("https://giving.example.org/payment?externalTransactionKey=$key"))
        val transfer = returned.get()
        // Until the server is told the payment is paid, the page shows it as in progress and the
        // balance stays at 10.
        waitFor { !transfer.dataSource.isLoading && transfer.dataSource.paymentStatus() == PaymentStatus.IN_PROGRESS }
        assertEquals(10.0, balance(), 0.001)
        server.markPaymentPaid(key)
        // Pausing and resuming the page makes it load the status again, now PAID, with 10 + 15 =
        // 25 both on the server and in the repository.
        returned.pause().resume()
        waitFor { transfer.dataSource.paymentStatus() == PaymentStatus.PAID }
        assertEquals(25.0, balance(), 0.001)
        assertEquals(25.0, app.givingRepository.balance!!, 0.001)
    }

    @Test fun aCharityAmountAboveTheBalanceIsGivenOnceByAPaymentMethod() {
        signIn()
        val startPage = startTransactionForFoodBank("50")
        click(startPage, "Credit card")
        // The charity is gone meanwhile: the stand-in refuses the gift, and continue comes back for a second try.
        val charities = server.withStore { charities.toList().also { charities.clear() } }
        clickWhenEnabled(startPage, R.id.start_transaction_continue_button)
        // Continue being enabled again shows that the refused attempt has ended before the
        // charities are restored.
        waitFor { startPage.findViewById<View>(R.id.start_transaction_continue_button).isEnabled }
        server.withStore { this.charities += charities }
        clickWhenEnabled(startPage, R.id.start_transaction_continue_button)
        val key = payAtTheBillingPage(startPage).getQueryParameter("externalTransactionKey")!!
        val payment = payment(key)
        assertEquals("CREDIT_CARD", payment.paymentMethod)
        // The payment with this key holds exactly one CONTRIBUTION of 50, paid by credit card.
        assertEquals(listOf(TransactionType.CONTRIBUTION to 50.0), payment.transactions.map { it.type to it.amount })
    }

    @Test fun topUpAndGiveDepositsByAMethodAndGivesFromTheDeposit() {
        signIn()
        val startPage = startTransactionForFoodBank("50")
        click(startPage, startPage.getString(R.string.start_transaction_top_up_balance_and_give))
        val returnLink = payByCreditCard(startPage, "60")
        server.markPaymentPaid(returnLink.getQueryParameter("externalTransactionKey")!!)
        // Depositing 60 and giving 50 from a balance of 10 leaves 10 + 60 − 50 = 20 on the server
        // before the app sees the return, and the receipt below must show the same 20.
        assertEquals(10.0 + 60.0 - 50.0, balance(), 0.001)
        // The receipt shows the new balance with the earlier one in it.
        val transfer = returnFromPayment(returnLink).get()
        waitFor { transfer.dataSource.paymentStatus() == PaymentStatus.PAID }
        assertEquals(20.0, (transfer.dataSource.viewModel() as UpdateBalanceAndDonateToCharitiesViewModel).newBalanceAmount, 0.001)
    }

    @Test fun aCharityIsGivenToFromTheBalanceAfterThePinIsCreated() {
        signIn()
        val amountPage = charityAmountForFoodBank()
        // An amount of 4 is below the balance of 10, and continue leads straight to the money
        // transfer page, with no payment method page.
        amountPage.findViewById<EditText>(R.id.charity_amount_text_field).setText("4")
        clickWhenEnabled(amountPage, R.id.charity_amount_continue_button)
        val transferController = buildNext(amountPage, MoneyTransferViewImpl::class.java)
        // The transfer page starts the PIN page; the same five digits are set twice before the
        // test waits for that page to finish.
        val pinPage = next(transferController.get(), PinViewImpl::class.java)
        val pinField = pinPage.findViewById<EditText>(R.id.pin_field)
        pinField.setText("24680")
        pinField.setText("24680")
        waitFor { pinPage.isFinishing }
        // The balance fails to load after the gift: the gift stands, and there is nothing to try again.
        server.failNext("GET", "v1/giving/balance")
        // Resuming makes the transfer page load again, while the server is set to fail the balance
        // request once.
        transferController.pause().resume()
        waitFor { transferController.get().dataSource.paymentStatus() == PaymentStatus.PAID }
        assertEquals(MoneyTransferView.MoneyTransferNextStep.CLOSE, transferController.get().dataSource.nextStep())
        // 10 − 4 = 6 on the server, in spite of the failed balance load.
        assertEquals(6.0, balance(), 0.001)
    }

    @Test fun aFundraiserIsGivenToByAPaymentMethodAndTheReturnOpensItsGiving() {
        signIn()
        val givingTab = givingTab()
        val fundraiser = openFundraiser(givingTab)
        fundraiser.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val returnLink = payByCreditCard(givingTab, "20")
        // The return link names the fundraiser that was paid, which is what lets the return lead
        // back to it.
        assertEquals(organId(), returnLink.getQueryParameter("fundraiserId"))

        val transfer = returnFromPayment(returnLink).get()
        // The next step is taken once the status has loaded: a press while loading is ignored.
        waitFor { !transfer.dataSource.isLoading && transfer.dataSource.paymentStatus() == PaymentStatus.IN_PROGRESS }
        transfer.findViewById<View>(R.id.money_transfer_next_step_button).performClick()
        // Back on the Giving tab, the Give deep link of the return opens the fundraiser again.
        val main = Robolectric.buildActivity(MainViewImpl::class.java, shadowOf(transfer).nextStartedActivity).setup().get()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && "New organ" in texts(it.window!!.decorView) } == true }
        assertTrue(main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId == R.id.give)
    }

    @Test fun aRefusedPaymentStartLeavesTheAmountPageUsable() {
        signIn()
        // Storing credit card as the selected method means this flow never visits the method page,
        // unlike payByCreditCard.
        val creditCard = runBlocking { app.paymentMethodRepository.getPaymentMethods() }.single { it.type == "CREDIT_CARD" }
        app.paymentMethodRepository.setSelectedPaymentMethod(SelectedPaymentMethod(creditCard, null))
        val givingTab = givingTab()
        openFundraiser(givingTab).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val amountPage = next(givingTab, EnterTransactionAmountActivity::class.java)
        amountPage.findViewById<EditText>(R.id.enter_transaction_amount_text_field).setText("20")
        // The fundraiser ends meanwhile: the stand-in refuses the payment (404), off the UI thread.
        server.withStore { fundraisers.clear() }
        clickWhenEnabled(amountPage, R.id.enter_transaction_amount_continue_button)
        // The button turns disabled while the request runs and enabled again once the refusal is
        // back, so checking both shows the request took place and ended.
        waitFor { !amountPage.findViewById<View>(R.id.enter_transaction_amount_continue_button).isEnabled }
        waitFor { amountPage.findViewById<View>(R.id.enter_transaction_amount_continue_button).isEnabled }
        // A refused start leaves no payment in the store.
        assertTrue(server.withStore { payments.isEmpty() })
    }

    @Test fun aFundraiserIsGivenToByDirectDebitOnceAndAWrongIbanIsRefused() {
        signIn()
        app.givingRepository.createPin("13579")
        val givingTab = givingTab()
        // The dialog's neutral button leads into the direct debit flow, and the positive button
        // used in other tests leads to payment by a method.
        openFundraiser(givingTab).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        val amountPage = next(givingTab, EnterDirectDebitAmountViewImpl::class.java)
        amountPage.findViewById<EditText>(R.id.enter_direct_debit_amount_text_field).setText("5")
        clickWhenEnabled(amountPage, R.id.enter_direct_debit_amount_continue_button)
        val ibanPage = next(amountPage, EnterIbanViewImpl::class.java)
        val ibanField = ibanPage.findViewById<ViewGroup>(R.id.enter_iban_text_field)
        // The IBAN field is a container, and its first EditText descendant is the one that takes
        // the text.
        val ibanInput = ibanField.descendants().filterIsInstance<EditText>().first()
        ibanInput.setText("NL91ABNA0417164301")
        ShadowLooper.idleMainLooper()
        // Idling lets the field's check run before the button is read; the first IBAN keeps
        // continue disabled.
        assertFalse(ibanPage.findViewById<View>(R.id.enter_iban_continue_button).isEnabled)
        ibanInput.setText("NL91ABNA0417164300")
        // The receipt fails to load once: trying again only loads it.
        server.failNext("GET", "v1/giving/transactions")
        clickWhenEnabled(ibanPage, R.id.enter_iban_continue_button)

        // buildNext keeps the controller, so the page can be paused and resumed later.
        val transferController = buildNext(ibanPage, MoneyTransferViewImpl::class.java)
        val transfer = transferController.get()
        // The failed transactions request puts the page into its error state, and the next-step
        // button then tries again.
        waitFor { !transfer.dataSource.isLoading && transfer.dataSource.isErrorOccurred }
        transfer.findViewById<View>(R.id.money_transfer_next_step_button).performClick()
        // Registered, with no payment yet: the receipt shows, and coming back posts nothing again.
        waitFor { !transfer.dataSource.isLoading && transfer.dataSource.paymentStatus() == PaymentStatus.NONE }
        // The pause and resume, with idling around a short sleep, give any repeated request time
        // to reach the server before the payments are counted.
        transferController.pause().resume()
        ShadowLooper.idleMainLooper()
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        val debits = server.withStore { payments.filter { it.paymentMethod == "DIRECT_DEBIT" } }
        // Exactly one direct debit is stored, with the second IBAN, so neither the retry nor the
        // resume posted it again.
        assertEquals(1, debits.size)
        assertEquals("NL91ABNA0417164300", debits.single().iban)
    }

    @Test fun aGivingPostsCharitiesCardStartsTheGiftToACharity() {
        signIn()
        val screen = givingTab()
        // The card as a post shows it: no give handler of its own.
        GivingCharitiesView(screen).findViewById<View>(R.id.giving_charities_view_give_button).performClick()
        // The picker counts as ready once its adapter holds 3 entries; entry 1 is picked and must
        // be the Food bank.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.count == 3 }
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        picker.listView.performItemClick(null, 1, 0)
        val amountPage = next(screen, CharityAmountViewImpl::class.java)
        assertEquals("Food bank", amountPage.dataSource.charity()!!.name)
    }

    @Test fun aGivingPostsFundraiserCardOpensTheFundraiserOnTheGivingTab() {
        signIn()
        val screen = givingTab()
        // The card as a post shows it: no give handler of its own.
        val card = GivingFundraiserView(screen).apply { updateWith(PostFundraiser(organId(), "New organ")) }
        card.findViewById<View>(R.id.giving_fundraiser_view_give_button).performClick()
        // The give button starts Main, and building Main from that intent shows the fundraiser
        // dialog on the Giving tab.
        Robolectric.buildActivity(MainViewImpl::class.java, shadowOf(screen).nextStartedActivity).setup()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && "New organ" in texts(it.window!!.decorView) } == true }
    }

    @Test fun theHistoryLoadsMoreAndOpensTheTaxOverview() {
        signIn()
        val userId = server.withStore { accountByEmail(jan)!!.id }
        server.withStore {
            // Twelve paid balance gifts of 1 to 12, one minute apart, are added for this account;
            // the history first holds 10 rows, and scrolling loads the other 2.
            repeat(12) { i ->
                payments += Store.Payment(newId(), userId, null, "BALANCE", null, DateTime.now().minusMinutes(i), listOf(
                    Store.TransactionRecord(newId(), TransactionType.CONTRIBUTION, 1.0 + i, charities[1].id, null)
                ), null, PaymentStatus.PAID, null, null)
            }
        }
        val givingTab = givingTab()
        click(givingTab, givingTab.getString(R.string.giving_history_button))
        val history = next(givingTab, GivingHistoryActivity::class.java)
        val list = history.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.giving_history_recycler_view)
        waitFor { app.givingRepository.historyRows.size == 10 }
        // Scrolling to the last row makes the list ask for the next page, which takes the rows
        // from 10 to 12.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor({ "rows: ${app.givingRepository.historyRows.size}" }) { app.givingRepository.historyRows.size == 12 }
        waitFor { history.findViewById<View>(R.id.giving_history_balance_and_tax_row_tax_container) != null }
        list.scrollToPosition(0)
        ShadowLooper.idleMainLooper()
        history.findViewById<View>(R.id.giving_history_balance_and_tax_row_tax_container).performClick()
        next(history, GivingTaxOverviewActivity::class.java)
    }

    @Test fun anAdminCreatesAFundraiserForAPostAndEditsIt() {
        // Signs in as the first seeded account, which this test uses as the admin.
        signIn(Seed.ACCOUNTS[0].first)
        val selectPage = Robolectric.buildActivity(SelectGivingActionViewImpl::class.java).setup().get()
        click(selectPage, selectPage.getString(R.string.create_post_v2_fundraise_title))
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The name goes into the first EditText of the name dialog, and its positive button starts
        // the create page.
        nameDialog.window!!.decorView.descendants().filterIsInstance<EditText>().first().setText("New roof")
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val created = saveFundraiser(selectPage, "Help us fix the roof.")
        // The id is looked up on the server by name; it must equal both the id returned by the
        // create page and the one in the selection page's result.
        val id = server.withStore { fundraisers.values.single { it.name == "New roof" }._id }
        assertEquals(id, created)
        assertTrue(shadowOf(selectPage).resultIntent.getStringExtra("selectedGivingAction")!!.contains(id))

        // Meanwhile the fundraiser got a PDF: on the edit page a tap on it opens nothing, and it stays.
        server.withStore { fundraisers[id] = fundraisers[id]!!.copy(pdfs = listOf(RemotePdf(newId(), "Quote.pdf", null, 2048))) }
        val editPage = Robolectric.buildActivity(SelectGivingActionViewImpl::class.java).setup().get()
        waitFor { texts(editPage.window.decorView).contains("New roof") }
        val rows = editPage.findViewById<ViewGroup>(R.id.select_giving_action_fundraisers_layout)
        // The test taps the child right after the name's TextView to edit this fundraiser.
        val rowIndex = (0 until rows.childCount).first { (rows.getChildAt(it) as? TextView)?.text == "New roof" }
        rows.getChildAt(rowIndex + 1).performClick()
        saveFundraiser(editPage, "The roof is leaking.") { page ->
            assertTrue(texts(page.window.decorView).contains("Quote.pdf"))
            page.findViewById<View>(R.id.create_or_edit_fundraiser_pdf_view).performClick()
        }
        // Saving the new description keeps the PDF list as it was.
        assertEquals("The roof is leaking.", server.withStore { fundraisers[id]!!.description })
        assertEquals(listOf("Quote.pdf"), server.withStore { fundraisers[id]!!.pdfs.map { it.name } })
    }

    // Helpers

    /** Writes the description on the create/edit page opened by [from], saves, and hands the result back. */
    private fun saveFundraiser(from: Activity, description: String, onPage: (Activity) -> Unit = {}): String {
        // The started intent is kept, because receiveResult needs it to hand the page's result
        // back to from.
        val intent = nextIntent(from, CreateOrEditFundraiserViewImpl::class.java)
        val page = Robolectric.buildActivity(CreateOrEditFundraiserViewImpl::class.java, intent).setup().get()
        onPage(page)
        val field = page.findViewById<EditText>(R.id.create_or_edit_fundraiser_description_text_field)
        field.setText(description)
        clickWhenEnabled(page, R.id.create_or_edit_fundraiser_finish_button)
        waitFor { page.isFinishing }
        val result = shadowOf(page).resultIntent
        // Passing the page's result code and intent back lets from act on the save, after which it
        // finishes.
        shadowOf(from).receiveResult(intent, shadowOf(page).resultCode, result)
        waitFor { from.isFinishing }
        return result.getStringExtra("fundraiserId")!!
    }

    private fun startTransactionForFoodBank(amount: String): StartTransactionViewImpl {
        val amountPage = charityAmountForFoodBank()
        amountPage.findViewById<EditText>(R.id.charity_amount_text_field).setText(amount)
        clickWhenEnabled(amountPage, R.id.charity_amount_continue_button)
        return next(amountPage, StartTransactionViewImpl::class.java)
    }

    private fun charityAmountForFoodBank(): CharityAmountViewImpl {
        val givingTab = givingTab()
        // The charities card title has to be showing before it can be tapped.
        waitFor { texts(givingTab.window.decorView).any { it == givingTab.getString(R.string.giving_charities_view_title) } }
        click(givingTab, givingTab.getString(R.string.giving_charities_view_title))
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The picker's item strings are listed, so the Food bank is chosen by its position in
        // whatever order the server returns.
        val names = (0 until picker.listView.adapter.count).map { picker.listView.adapter.getItem(it).toString() }
        picker.listView.performItemClick(null, names.indexOf("Food bank"), 0)
        // The amount page counts as ready once its balance text has loaded.
        return next(givingTab, CharityAmountViewImpl::class.java).also { page -> waitFor { page.findViewById<TextView>(R.id.charity_amount_balance_text_view).text.isNotEmpty() } }
    }

    private fun openFundraiser(givingTab: MainViewImpl): AlertDialog {
        waitFor { texts(givingTab.window.decorView).contains("New organ") }
        click(givingTab, "New organ")
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun givingTab(): MainViewImpl {
        val activity = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.give
        // The New organ fundraiser text shows that the Giving tab has loaded its data from the
        // server.
        waitFor { texts(activity.window.decorView).contains("New organ") }
        return activity
    }

    /**
     * Enters [amount] on the amount page that [from] opened and pays it by credit card; no stored method, so the
     * method page carries the pending transaction (a sealed LocalTransaction). Returns the billing page's return link.
     */
    private fun payByCreditCard(from: Activity, amount: String): Uri {
        val amountPage = next(from, EnterTransactionAmountActivity::class.java)
        amountPage.findViewById<EditText>(R.id.enter_transaction_amount_text_field).setText(amount)
        amountPage.findViewById<View>(R.id.enter_transaction_amount_continue_button).performClick()
        val methodPage = next(amountPage, SelectPaymentMethodActivity::class.java)
        click(methodPage, "Credit card")
        clickWhenEnabled(methodPage, R.id.select_payment_method_continue_button)
        return payAtTheBillingPage(methodPage)
    }

    /** Opens the payment URL as the browser does; the billing stand-in sends it back to the app's return link. */
    private fun payAtTheBillingPage(from: Activity): Uri {
        // The browser intent is the first ACTION_VIEW started from the page, and other starts are
        // skipped.
        val intent = nextIntent(from) { it.action == Intent.ACTION_VIEW }
        val connection = URL(intent.dataString).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302 and its Location header, which is the return
        // link, can be read.
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        return Uri.parse(connection.getHeaderField("Location"))
    }

    /** The return link opens the money transfer page through the manifest's filter. */
    private fun returnFromPayment(returnLink: Uri): ActivityController<MoneyTransferViewImpl> {
        val intent = Intent(Intent.ACTION_VIEW, returnLink).addCategory(Intent.CATEGORY_BROWSABLE)
        // The return link must resolve to MoneyTransferViewImpl through the manifest before the
        // page is built with it.
        assertEquals(MoneyTransferViewImpl::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(MoneyTransferViewImpl::class.java, intent).setup()
    }

    private fun organId() = server.withStore { fundraisers.values.single { it.name == "New organ" }._id }

    private fun payment(key: String) = server.withStore { payments.single { it.externalTransactionKey == key } }

    private fun balance() = server.withStore { accountByEmail(jan)!!.balance }

    private fun <T : Activity> next(from: Activity, page: Class<T>): T = buildNext(from, page).get()

    private fun <T : Activity> buildNext(from: Activity, page: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(page, nextIntent(from, page)).setup()

    private fun nextIntent(from: Activity, page: Class<*>) = nextIntent(from) { it.component?.className == page.name }

    /**
     * Drains the starts recorded on from and discards those that do not match, until one does.
     * break leaves the loop when the queue is empty, so waitFor can idle and try again. Discarded
     * starts are lost to later calls.
     */
    private fun nextIntent(from: Activity, matches: (Intent) -> Boolean): Intent {
        var intent: Intent? = null
        waitFor({ "nothing started from ${from.javaClass.simpleName}" }) {
            while (intent == null) intent = (shadowOf(from).nextStartedActivity ?: break).takeIf(matches)
            intent != null
        }
        return intent!!
    }

    /** Taps the view showing [text], or the row holding it. */
    private fun click(activity: Activity, text: String) {
        waitFor({ "no \"$text\" in ${texts(activity.window.decorView)}" }) { find(activity.window.decorView, text) != null }
        var view: View = find(activity.window.decorView, text)!!
        // Walks up from the text view to the first ancestor with a click listener, so a label
        // inside a clickable row taps the row.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private fun clickWhenEnabled(activity: Activity, id: Int) {
        waitFor { activity.findViewById<View>(id).isEnabled }
        activity.findViewById<View>(id).performClick()
    }

    private fun find(view: View, text: String): View? =
        view.descendants().firstOrNull { it.isShown && it is TextView && it.text.toString() == text }

    /**
     * Polls every 50 ms for up to 10 s, idling the main looper so that posted UI work runs. It
     * then asserts the condition once more, with message as the failure text.
     */
    private fun waitFor(message: () -> String = { "timed out" }, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertTrue(message(), condition())
    }
}
