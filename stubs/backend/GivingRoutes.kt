// Part of the stand-in backend (see BackendServer.kt): giving (api/giving, api/giving/transactions,
// api/giving/paymentMethods) and a billing stand-in for the payment provider behind it: a payment
// made through the provider stays unpaid until a test calls BackendServer.markPaymentPaid.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.giving.BalanceResponse
import app.quanonex.church.api.giving.GivingHistoryResponse
import app.quanonex.church.api.giving.GivingHistoryRow
import app.quanonex.church.api.giving.TaxOverviewResponse
import app.quanonex.church.api.giving.transactions.CreateTransactionBody
import app.quanonex.church.api.giving.transactions.CreateTransactionsResponse
import app.quanonex.church.api.giving.transactions.GetTransactionResponse
import app.quanonex.church.api.giving.transactions.GetTransactionsResponse
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.main.giving.history.DirectDebitInformation
import app.quanonex.church.main.giving.history.GivingHistoryTransaction
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.Image
import app.quanonex.church.model.LinkPreview
import app.quanonex.church.model.PaymentStatus
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.TransactionType
import app.quanonex.church.model.Video

import com.squareup.moshi.Types

import org.joda.time.DateTime

/**
 * Answers the giving endpoints from the store's payments, accounts, charities and fundraisers,
 * under the store lock that BackendServer.handle holds. createTransactions records each request as
 * one Payment. A BALANCE payment is taken from the account at once and is PAID. A DIRECT_DEBIT
 * payment is NONE. Any other method is IN_PROGRESS, with a billing/pay URL, until markPaid settles
 * it and moves its deposit onto the balance.
 */
class GivingRoutes(private val server: BackendServer) {

    private val store = server.store

    fun register() {
        server.route("GET", "v1/giving/payment-methods") { store.paymentMethods }
        server.route("POST", "v1/giving/transactions") { call -> createTransactions(call) }
        server.route("GET", "v1/giving/transactions") { call -> getTransactions(call) }
        server.route("GET", "v1/giving/balance") { call -> BalanceResponse(call.account.balance) }
        server.route("GET", "v1/giving/banks") { store.banks }
        server.route("GET", "v1/giving/history") { call ->
            val userId = call.userId
            val from = call.query("from")?.toIntOrNull() ?: 0
            val all = store.payments
                .filter { it.userId == userId && (it.status == PaymentStatus.PAID || it.paymentMethod == DIRECT_DEBIT) }
                .sortedByDescending { it.createdAt }
            // The cursor is the offset of the next page: with 25 rows, from 0 gives "10" and from
            // 20 gives null.
            GivingHistoryResponse(
                all.drop(from).take(PAGE_SIZE).map { historyRow(it) },
                (from + PAGE_SIZE).takeIf { it < all.size }?.toString(),
            )
        }
        server.route("GET", "v1/giving/tax-overview") { call ->
            val userId = call.userId
            val year = DateTime.now().year
            val payments = store.payments.filter { it.userId == userId && it.createdAt.year == year }
            val contributions = payments.filter { it.status == PaymentStatus.PAID }
                .flatMap { it.transactions }.filter { it.type == TransactionType.CONTRIBUTION }
            TaxOverviewResponse(
                year = year,
                totalTaxAmount = contributions.takeIf { it.isNotEmpty() }?.sumOf { it.amount },
                hasDirectDebitTransactions = payments.any { it.paymentMethod == DIRECT_DEBIT },
            )
        }
        server.route("GET", "v1/giving/charities") { call -> call.userId; store.charities }
        server.route("GET", "v1/giving/fundraisers") { call -> call.userId; store.fundraisers.values.toList() }
        server.route("POST", "v1/giving/fundraisers") { call ->
            adminOnly(call)
            val fundraiser = fundraiserFrom(store.newId(), call.multipart, null)
            store.fundraisers[fundraiser._id] = fundraiser
            fundraiser
        }
        server.route("PATCH", "v1/giving/fundraisers/{fundraiserId}") { call ->
            adminOnly(call)
            val existing = store.fundraisers[call.path("fundraiserId")]
                ?: throw ApiError(404, DonkeyApiErrorTypes.FUNDRAISER_NOT_FOUND)
            val fundraiser = fundraiserFrom(existing._id, call.multipart, existing)
            store.fundraisers[fundraiser._id] = fundraiser
            fundraiser
        }
        // The billing stand-in's payment page, where the app sends the user to pay.
        server.route("GET", "billing/pay") { call ->
            val payment = store.payments.firstOrNull { it.externalTransactionKey == call.query("externalTransactionKey") }
                ?: throw ApiError(404, DonkeyApiErrorTypes.INVALID_PROPERTIES)
            val text = "Billing stand-in: payment ${payment.externalTransactionKey} of " +
                    "${payment.transactions.sumOf { it.amount }} EUR is ${payment.status}. Only a test marks it paid."
            // Like a payment provider, the page sends the user back to the app's return link
            // (MoneyTransferViewImpl's filter in the manifest), paid or not.
            val fundraiserId = payment.transactions.firstNotNullOfOrNull { it.fundraiserId }
            val returnLink = "$PAYMENT_RETURN_LINK?externalTransactionKey=${payment.externalTransactionKey}" +
                    (fundraiserId?.let { "&fundraiserId=$it" } ?: "")
            RawResponse(302, "text/plain; charset=utf-8", text.toByteArray(), mapOf("Location" to returnLink))
        }
    }

    private fun createTransactions(call: Call): CreateTransactionsResponse {
        val account = call.account
        val type = Types.newParameterizedType(List::class.java, CreateTransactionBody::class.java)
        val bodies = try {
            moshi.adapter<List<CreateTransactionBody>>(type).fromJson(String(call.body))!!
        } catch (e: Exception) {
            throw invalid()
        }
        if (bodies.isEmpty() || bodies.any { it.amount <= 0 }) throw invalid()
        // Topping up and giving (TransactionRepository.updateBalanceAndDonateToCharities) is one
        // request: the deposit by an external method and the gifts as BALANCE contributions, paid
        // from the deposit once the payment is paid. Any other mix of methods is refused.
        val giftsFromDeposit = bodies.filter { it.paymentMethod == BALANCE }
        val isTopUpAndGive = bodies.map { it.paymentMethod }.distinct().size == 2 && giftsFromDeposit.isNotEmpty() &&
                giftsFromDeposit.all { it.type == TransactionType.CONTRIBUTION } &&
                (bodies - giftsFromDeposit).all { it.type == TransactionType.BALANCE_DEPOSIT && it.paymentMethod != DIRECT_DEBIT }
        if (bodies.map { it.paymentMethod }.distinct().size != 1 && !isTopUpAndGive) throw invalid()
        if (isTopUpAndGive && giftsFromDeposit.sumOf { it.amount } > (bodies - giftsFromDeposit).sumOf { it.amount } + 0.000001) {
            throw invalid()
        }
        bodies.forEach {
            if (it.charityId != null && store.charities.none { c -> c.id == it.charityId }) {
                throw ApiError(404, DonkeyApiErrorTypes.CHARITY_NOT_FOUND)
            }
            if (it.fundraiserId != null && !store.fundraisers.containsKey(it.fundraiserId)) {
                throw ApiError(404, DonkeyApiErrorTypes.FUNDRAISER_NOT_FOUND)
            }
        }
        // In a top-up and give, the payment takes the deposit's method. For example, a deposit of
        // 50 by another method plus BALANCE gifts of 20 and 10 passes the checks, since 30 is not
        // above 50. It gets that method, an external key and status IN_PROGRESS, and it leaves the
        // balance unchanged until markPaid.
        val paymentMethod = bodies.first { it.paymentMethod != BALANCE || !isTopUpAndGive }.paymentMethod
        val total = bodies.sumOf { it.amount }
        val transactions = bodies.map {
            Store.TransactionRecord(store.newId(), it.type, it.amount, it.charityId, it.fundraiserId)
        }
        val method = store.paymentMethods.firstOrNull { it.type == paymentMethod }
        val provider = method?.providers?.firstOrNull { it.id == bodies.first { b -> b.paymentMethod == paymentMethod }.providerId }
        val externalTransactionKey = if (paymentMethod == BALANCE || paymentMethod == DIRECT_DEBIT) null else "ext-" + store.newId()
        when (paymentMethod) {
            BALANCE -> {
                if (bodies.any { it.type != TransactionType.CONTRIBUTION }) throw invalid()
                if (total > account.balance + 0.000001) throw invalid()
                account.balance -= total
            }
            DIRECT_DEBIT -> if (bodies.any { it.iban.isNullOrBlank() }) throw invalid()
            else -> if (method == null) throw invalid()
        }
        val payment = Store.Payment(
            key = store.newId(),
            userId = account.id,
            externalTransactionKey = externalTransactionKey,
            paymentMethod = paymentMethod,
            paymentMethodName = provider?.name ?: method?.name,
            createdAt = DateTime.now(),
            transactions = transactions,
            transactionCosts = (provider?.transactionCostsAmount ?: method?.transactionCostsAmount)?.let { amount ->
                amount + total * ((provider?.transactionCostsPercentage ?: method?.transactionCostsPercentage) ?: 0.0) / 100
            },
            // A registered direct debit has no payment yet (NONE): its terms are collected later.
            status = when (paymentMethod) {
                BALANCE -> PaymentStatus.PAID
                DIRECT_DEBIT -> PaymentStatus.NONE
                else -> PaymentStatus.IN_PROGRESS
            },
            iban = bodies.first().iban,
            numberOfDirectDebitTerms = bodies.first().fundraiserId?.let { store.fundraisers[it]?.numberOfDirectDebitTerms },
        )
        store.payments += payment
        return CreateTransactionsResponse(
            paymentUrl = externalTransactionKey?.let { "${call.baseUrl}billing/pay?externalTransactionKey=$it" },
            transactionIds = transactions.map { it.id },
        )
    }

    private fun getTransactions(call: Call): GetTransactionsResponse {
        val account = call.account
        val key = call.query("externalTransactionKey")
        val ids = call.queryList("transactionIds[]")
        val payment = store.payments.firstOrNull {
            it.userId == account.id &&
                    ((key != null && it.externalTransactionKey == key) || it.transactions.any { t -> t.id in ids })
        } ?: throw invalid()
        return GetTransactionsResponse(
            paymentStatus = payment.status,
            transactions = payment.transactions.map {
                GetTransactionResponse(
                    type = it.type,
                    amount = it.amount,
                    charityName = it.charityId?.let { id -> store.charities.firstOrNull { c -> c.id == id }?.name },
                    fundraiserName = it.fundraiserId?.let { id -> store.fundraisers[id]?.name },
                    numberOfDirectDebitTerms = payment.numberOfDirectDebitTerms.takeIf { payment.paymentMethod == DIRECT_DEBIT },
                    nextDirectDebitDate = if (payment.paymentMethod == DIRECT_DEBIT) payment.createdAt.plusMonths(1) else null,
                )
            },
            newBalanceAmount = account.balance.takeIf {
                payment.paymentMethod == BALANCE || payment.transactions.any { it.type == TransactionType.BALANCE_DEPOSIT }
            },
        )
    }

    private fun historyRow(payment: Store.Payment) = GivingHistoryRow(
        key = payment.key,
        createdAt = payment.createdAt,
        paymentMethod = payment.paymentMethod,
        paymentMethodName = payment.paymentMethodName,
        transactions = payment.transactions.map {
            GivingHistoryTransaction(
                id = it.id,
                type = it.type,
                amount = it.amount,
                charityName = it.charityId?.let { id -> store.charities.firstOrNull { c -> c.id == id }?.name },
                fundraiserName = it.fundraiserId?.let { id -> store.fundraisers[id]?.name },
                isCreatedByAdmin = it.isCreatedByAdmin,
            )
        },
        transactionCosts = payment.transactionCosts,
        directDebitInformation = if (payment.paymentMethod == DIRECT_DEBIT) {
            DirectDebitInformation(
                hasEndDate = payment.numberOfDirectDebitTerms != null,
                numberOfTerms = payment.numberOfDirectDebitTerms,
                canceledAt = null,
                totalAmount = payment.numberOfDirectDebitTerms?.let { it * payment.transactions.sumOf { t -> t.amount } },
            )
        } else {
            null
        },
    )

    private fun fundraiserFrom(id: String, form: Multipart, existing: Fundraiser?): Fundraiser {
        val name = form.requiredText("name")
        if (name.isBlank()) throw invalid()
        return Fundraiser(
            _id = id,
            name = name,
            description = form.requiredText("description"),
            images = form.texts("images").map { moshi.adapter(Image::class.java).fromJson(it)!! } +
                    form.files("imageFiles").map { store.storeImage(it, null) },
            videos = form.texts("videos").map { moshi.adapter(Video::class.java).fromJson(it)!! } +
                    PostRoutes.uploadedVideos(store, form),
            pdfs = form.texts("pdfs").map { moshi.adapter(RemotePdf::class.java).fromJson(it)!! } +
                    PostRoutes.uploadedPdfs(store, form),
            linkPreviews = form.texts("linkPreviews").map { moshi.adapter(LinkPreview::class.java).fromJson(it)!! },
            numberOfDirectDebitTerms = existing?.numberOfDirectDebitTerms,
        )
    }

    private fun adminOnly(call: Call) {
        if (!call.account.isAdmin) throw ApiError(403, DonkeyApiErrorTypes.PERMISSION_DENIED)
    }

    private fun invalid() = ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)

    companion object {
        const val PAGE_SIZE = 10
        const val BALANCE = "BALANCE"
        const val DIRECT_DEBIT = "DIRECT_DEBIT"

        /** The app's link back from a payment: its giving host (res/values/church.xml). */
        const val PAYMENT_RETURN_LINK = "https://giving.example.org/payment"

        /**
         * The billing stand-in reports the payment paid: a deposit lands on the balance.
         */
        fun markPaid(store: Store, payment: Store.Payment) {
            // A payment that is already paid returns at once, so a second call never adds its
            // deposit twice.
            if (payment.status == PaymentStatus.PAID) return
            payment.status = PaymentStatus.PAID
            val deposit = payment.transactions.filter { it.type == TransactionType.BALANCE_DEPOSIT }.sumOf { it.amount }
            // With a deposit, the payment's contributions are the gifts paid from it.
            val gifts = if (deposit > 0) payment.transactions.filter { it.type == TransactionType.CONTRIBUTION }.sumOf { it.amount } else 0.0
            // Continuing that example, markPaid adds 50 - 30 = 20 to the balance, since the gifts
            // spend part of the deposit. A paid payment with no deposit changes nothing, because
            // both sums are then 0.
            store.accounts[payment.userId]?.let { it.balance += deposit - gifts }
        }
    }
}
