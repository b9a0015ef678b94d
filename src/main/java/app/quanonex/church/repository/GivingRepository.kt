package app.quanonex.church.repository

import android.content.SharedPreferences

import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.api.LocalVideoFile
import app.quanonex.church.api.giving.GivingApi
import app.quanonex.church.api.giving.GivingHistoryRow
import app.quanonex.church.main.giving.pin.forgot.ForgotPinFlow
import app.quanonex.church.model.Bank
import app.quanonex.church.model.Charity
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.LinkPreview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.io.File

/**
 * The signed-in user's giving: the balance, the giving history and its yearly tax overview, and
 * the fundraisers.
 */
class GivingRepository(
    private val givingApi: GivingApi,
    private val encryptedPreferences: SharedPreferences,
    private val session: Session
) : SessionRepository.Observer {

    /**
     * Null until loaded, and again after sign-out.
     */
    var balance: Double? = null
        private set
    var historyRows = listOf<GivingHistoryRow>()
        private set
    var historyNextFrom: String? = null
        private set
    /**
     * Stops two pages loading at once. It is reset in finally, so a failed load does not block
     * later ones.
     */
    private var isLoadingHistory = false
    /**
     * 0 until the overview has loaded.
     */
    var taxOverviewYear = 0
        private set
    var totalTaxAmount: Double? = null
        private set
    var hasDirectDebitTransactions = false
        private set

    /**
     * Direct debits are not in the tax overview; the warning shows until the user has seen the
     * overview of the current year.
     */
    val mustShowDirectDebitTaxesWarning: Boolean
        get() = hasDirectDebitTransactions &&
            encryptedPreferences.getInt(SHOWN_TAX_OVERVIEW_YEAR, 0) != taxOverviewYear

    /**
     * The PIN that protects the balance lives on this device only, as a SHA-256 hash in the
     * encrypted preferences; entering it gives access until access is revoked.
     */
    val hasPin: Boolean
        get() = encryptedPreferences.contains(PIN_HASH)
    /**
     * Held in memory only, so a new process starts without access.
     */
    var hasAccess = false
        private set

    /** A forgotten PIN that waits for the password reset before a new one is created. */
    var forgotPinFlow: ForgotPinFlow? = null

    fun createPin(pin: String) {
        // The write is applied in the background, but access is granted at once.
        encryptedPreferences.edit().putString(PIN_HASH, hash(pin)).apply()
        hasAccess = true
    }

    fun authorize(pin: String): Boolean {
        // A wrong PIN also takes access away. With no stored hash, the comparison with null is
        // always false.
        hasAccess = encryptedPreferences.getString(PIN_HASH, null) == hash(pin)
        return hasAccess
    }

    fun revokeAccess() {
        hasAccess = false
    }

    /**
     * Lowercase hex of the 32-byte digest, 64 characters. The PIN is hashed from its UTF-8 bytes.
     */
    private fun hash(pin: String): String =
        java.security.MessageDigest.getInstance("SHA-256").digest(pin.toByteArray())
            .joinToString("") { "%02x".format(it) }

    fun setBalance(balance: Double) {
        this.balance = balance
    }

    suspend fun getBalance(): Double {
        val balance = session.withAccessToken { givingApi.getBalance() }.balance
        this.balance = balance
        return balance
    }

    /**
     * Loads the balance and the tax overview side by side in the given scope; onUpdated runs
     * after each.
     */
    suspend fun loadGivingInfo(scope: CoroutineScope, onUpdated: () -> Unit) {
        // The two loads run in parallel. onUpdated may run twice and in either order, and this
        // returns before either load ends.
        scope.launch {
            getBalance()
            onUpdated()
        }
        scope.launch {
            getGivingHistoryTaxes()
            onUpdated()
        }
    }

    suspend fun loadFundraisers(): List<Fundraiser> = session.withAccessToken { givingApi.getFundraisers() }

    suspend fun loadCharities(): List<Charity> = session.withAccessToken { givingApi.getCharities() }

    suspend fun loadBanks(): List<Bank> = session.withAccessToken { givingApi.getBanks() }

    suspend fun getGivingHistoryTaxes() {
        val taxOverview = session.withAccessToken { givingApi.getTaxOverview() }
        // All three tax fields come from one response and are set together.
        taxOverviewYear = taxOverview.year
        totalTaxAmount = taxOverview.totalTaxAmount
        hasDirectDebitTransactions = taxOverview.hasDirectDebitTransactions
    }

    /**
     * Loads the first page (from null), replacing the rows, or the page from historyNextFrom,
     * adding to them. Skipped while a page loads, and for a first page already held unless
     * forced.
     */
    suspend fun getGivingHistoryIfPossible(from: String?, isForceRefresh: Boolean) {
        if (isLoadingHistory) return
        // E.g. with 20 rows held, from null and no force, nothing is loaded.
        if (from == null && historyRows.isNotEmpty() && !isForceRefresh) return
        isLoadingHistory = true
        try {
            val history = session.withAccessToken { givingApi.getHistory(from) }
            // A first page replaces the rows. Any other page is appended.
            historyRows = if (from == null) history.rows else historyRows + history.rows
            historyNextFrom = history.nextFrom
        } finally {
            isLoadingHistory = false
        }
    }

    /**
     * Remembers that the tax overview of its year has been shown.
     */
    fun updateShownTaxOverviewYearIfNeeded() {
        // Skips the write when the year is already stored.
        if (encryptedPreferences.getInt(SHOWN_TAX_OVERVIEW_YEAR, 0) == taxOverviewYear) return
        encryptedPreferences.edit().putInt(SHOWN_TAX_OVERVIEW_YEAR, taxOverviewYear).apply()
    }

    suspend fun createFundraiser(
        name: String,
        description: String,
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>,
        localPdfFiles: List<LocalPdfFile>,
        linkPreviews: List<LinkPreview>,
        onUploadProgressUpdatedListener: (Int) -> Unit
    ): Fundraiser = session.withAccessToken {
        givingApi.createFundraiser(
            name,
            description,
            localImageFiles,
            localVideoFiles,
            localPdfFiles,
            linkPreviews,
            onUploadProgressUpdatedListener
        )
    }

    suspend fun updateFundraiser(
        fundraiser: Fundraiser,
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit
    ): Fundraiser = session.withAccessToken {
        givingApi.updateFundraiser(
            fundraiser,
            localImageFiles,
            localVideoFiles,
            localPdfFiles,
            onUploadProgressUpdatedListener
        )
    }

    private fun clearGiving() {
        balance = null
        historyRows = emptyList()
        historyNextFrom = null
        taxOverviewYear = 0
        totalTaxAmount = null
        hasDirectDebitTransactions = false
        hasAccess = false
        // The PIN hash goes too, so the next account must create its own. The shown tax year stays
        // stored.
        encryptedPreferences.edit().remove(PIN_HASH).apply()
    }

    override fun onAccessTokenUpdated(accessToken: String?) {
        givingApi.setAccessToken(accessToken)
    }

    override fun onAccountDeleted() {
        clearGiving()
    }

    override fun onSessionInvalidated() {
        clearGiving()
    }

    override fun onSignedOut() {
        clearGiving()
    }

    private companion object {
        /**
         * Keys in the encrypted preferences.
         */
        const val SHOWN_TAX_OVERVIEW_YEAR = "shown_tax_overview_year"
        const val PIN_HASH = "pin_hash"
    }
}
