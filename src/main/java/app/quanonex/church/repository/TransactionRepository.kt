/*
 * Builds transaction request bodies for balance deposits, charity contributions and fundraiser
 * contributions, and submits them through TransactionsApi. Every method that calls the API runs
 * inside session.withAccessToken. Methods that use a selected external payment method return a
 * PaymentUrlResponse. Balance-only and direct-debit donations return a TransactionIdsResponse.
 * executeLocalTransaction maps each LocalTransaction subtype to one of the public methods, and as
 * a SessionRepository.Observer the class copies each new access token into transactionsApi.
 */
package app.quanonex.church.repository

import app.quanonex.church.api.giving.transactions.CreateTransactionBody
import app.quanonex.church.api.giving.transactions.GetTransactionsResponse
import app.quanonex.church.api.giving.transactions.TransactionsApi
import app.quanonex.church.main.giving.transaction.LocalDonateToCharitiesWithExternalPaymentMethodTransaction
import app.quanonex.church.main.giving.transaction.LocalDonateToFundraiserWithExternalPaymentMethodTransaction
import app.quanonex.church.main.giving.transaction.LocalTransaction
import app.quanonex.church.main.giving.transaction.LocalUpdateBalanceAndDonateToCharitiesTransaction
import app.quanonex.church.main.giving.transaction.LocalUpdateBalanceTransaction
import app.quanonex.church.model.CharityDonation
import app.quanonex.church.model.SelectedPaymentMethod
import app.quanonex.church.model.TransactionType

/**
 * transactionsApi receives its token in two ways: each request runs inside
 * session.withAccessToken, and onAccessTokenUpdated pushes any change straight into the API
 * object.
 */
class TransactionRepository(
    val transactionsApi: TransactionsApi, // TODO Private
    private val session: Session,
) : SessionRepository.Observer {

    /**
     * Both filters are passed to the API as given. With the defaults, a null key and an empty id
     * list are sent, and the resulting filtering is decided by the API.
     */
    suspend fun getTransactions(
        externalTransactionKey: String? = null,
        transactionIds: List<String> = emptyList()
    ): GetTransactionsResponse {
        return session.withAccessToken {
            transactionsApi.getTransactions(externalTransactionKey, transactionIds)
        }
    }

    /**
     * Sends a batch of exactly one BALANCE_DEPOSIT body, built by updateBalanceTransaction. The
     * API response is turned into the payment URL result.
     */
    suspend fun updateBalance(
        selectedPaymentMethod: SelectedPaymentMethod,
        amount: Double
    ): PaymentUrlResponse {
        return session.withAccessToken {
                transactionsApi.createTransactions(
                    listOf(
                        updateBalanceTransaction(
                            selectedPaymentMethod = selectedPaymentMethod,
                            amount = amount
                        )
                    )
                ).toPaymentUrlResponse()
        }
    }

    /**
     * Everything goes in one createTransactions call. The deposit comes first, followed by one
     * CONTRIBUTION per charity paid from "BALANCE". Example: an amount of 50 with donations of 20
     * and 30 gives three bodies in this order: deposit 50, contribution 20, contribution 30. The
     * code does not check that the donations add up to the deposit.
     */
    suspend fun updateBalanceAndDonateToCharities(
        selectedPaymentMethod: SelectedPaymentMethod,
        amount: Double,
        charityDonations: List<CharityDonation>,
    ): PaymentUrlResponse {
        return session.withAccessToken {
                transactionsApi.createTransactions(
                    listOf(
                        updateBalanceTransaction(
                            selectedPaymentMethod = selectedPaymentMethod,
                            amount = amount
                        )
                    ) + charityDonations.map { charityDonation ->
                        CreateTransactionBody(
                            paymentMethod = "BALANCE",
                            type = TransactionType.CONTRIBUTION,
                            amount = charityDonation.amount,
                            charityId = charityDonation.charity.id,
                        )
                    },
                ).toPaymentUrlResponse()
        }
    }

    /**
     * Each donation becomes a CONTRIBUTION with paymentMethod "BALANCE", so no provider or payment
     * URL is involved. An empty donation list still calls the API, with an empty batch.
     */
    suspend fun donateToCharitiesFromBalance(
        charityDonations: List<CharityDonation>
    ): TransactionIdsResponse {
        return session.withAccessToken {
                transactionsApi.createTransactions(
                    charityDonations.map { charityDonation ->
                        CreateTransactionBody(
                            paymentMethod = "BALANCE",
                            type = TransactionType.CONTRIBUTION,
                            amount = charityDonation.amount,
                            charityId = charityDonation.charity.id,
                        )
                    }
                ).toTransactionIdsResponse()
        }
    }

    /**
     * Every body repeats the selected method's type and provider id. When the selection has no
     * provider, providerId is null.
     */
    suspend fun donateToCharitiesWithExternalPaymentMethod(
        selectedPaymentMethod: SelectedPaymentMethod,
        charityDonations: List<CharityDonation>,
    ): PaymentUrlResponse {
        return session.withAccessToken {
                transactionsApi.createTransactions(
                    charityDonations.map { charityDonation ->
                        CreateTransactionBody(
                            paymentMethod = selectedPaymentMethod.paymentMethod.type,
                            type = TransactionType.CONTRIBUTION,
                            amount = charityDonation.amount,
                            providerId = selectedPaymentMethod.provider?.id,
                            charityId = charityDonation.charity.id,
                        )
                    }
                ).toPaymentUrlResponse()
        }
    }

    /**
     * Builds a single CONTRIBUTION body with paymentMethod "DIRECT_DEBIT" that carries the IBAN
     * instead of a provider id, so the result is transaction ids rather than a payment URL.
     */
    suspend fun donateToFundraiserWithDirectDebit(
        fundraiserId: String,
        amount: Double,
        iban: String
    ): TransactionIdsResponse {
        return session.withAccessToken {
            transactionsApi.createTransactions(
                listOf(
                    CreateTransactionBody(
                        paymentMethod = "DIRECT_DEBIT",
                        type = TransactionType.CONTRIBUTION,
                        amount = amount,
                        fundraiserId = fundraiserId,
                        iban = iban,
                    ),
                )
            ).toTransactionIdsResponse()
        }
    }

    /**
     * Uses the same body shape as the charity variant, but targets a fundraiserId instead of a
     * charityId and sends a one-element batch.
     */
    suspend fun donateToFundraiserWithExternalPaymentMethod(
        selectedPaymentMethod: SelectedPaymentMethod,
        fundraiserId: String,
        amount: Double,
    ): PaymentUrlResponse {
        return session.withAccessToken {
            transactionsApi.createTransactions(
                listOf(
                    CreateTransactionBody(
                        paymentMethod = selectedPaymentMethod.paymentMethod.type,
                        type = TransactionType.CONTRIBUTION,
                        amount = amount,
                        providerId = selectedPaymentMethod.provider?.id,
                        fundraiserId = fundraiserId,
                    ),
                )
            ).toPaymentUrlResponse()
        }
    }

    /**
     * Only the four payment-URL flows are reachable from here. Balance-only and direct-debit
     * donations return TransactionIdsResponse and must be called directly.
     */
    suspend fun executeLocalTransaction(
        selectedPaymentMethod: SelectedPaymentMethod,
        localTransaction: LocalTransaction
    ): PaymentUrlResponse {
        // The when is the return value, so it must cover every LocalTransaction subtype. Adding a
        // subtype means adding a branch here. Each branch reads only the fields its target method
        // needs.
        return when (localTransaction) {
            is LocalUpdateBalanceTransaction -> {
                updateBalance(
                    selectedPaymentMethod = selectedPaymentMethod,
                    amount = localTransaction.amount
                )
            }

            is LocalUpdateBalanceAndDonateToCharitiesTransaction -> {
                updateBalanceAndDonateToCharities(
                    selectedPaymentMethod = selectedPaymentMethod,
                    amount = localTransaction.amount,
                    charityDonations = localTransaction.charityDonations,
                )
            }

            is LocalDonateToCharitiesWithExternalPaymentMethodTransaction -> {
                donateToCharitiesWithExternalPaymentMethod(
                    selectedPaymentMethod = selectedPaymentMethod,
                    charityDonations = localTransaction.charityDonations,
                )
            }

            is LocalDonateToFundraiserWithExternalPaymentMethodTransaction -> {
                donateToFundraiserWithExternalPaymentMethod(
                    selectedPaymentMethod = selectedPaymentMethod,
                    fundraiserId = localTransaction.fundraiserId,
                    amount = localTransaction.amount,
                )
            }
        }
    }

    // Update Balance
    private fun updateBalanceTransaction(
        selectedPaymentMethod: SelectedPaymentMethod,
        amount: Double
    ): CreateTransactionBody {
        // Shared by updateBalance and updateBalanceAndDonateToCharities, so both always build the
        // deposit body the same way.
        return CreateTransactionBody(
            paymentMethod = selectedPaymentMethod.paymentMethod.type,
            type = TransactionType.BALANCE_DEPOSIT,
            amount = amount,
            providerId = selectedPaymentMethod.provider?.id,
        )
    }

    /**
     * A null token is passed through as well, so the API object is updated on every token change
     * and not only when a new token is issued.
     */
    override fun onAccessTokenUpdated(accessToken: String?) {
        transactionsApi.setAccessToken(accessToken)
    }

    /**
     * These session events leave the repository's state unchanged, since it keeps no cached data
     * of its own.
     */
    override fun onAccountDeleted() {
    }

    override fun onSessionInvalidated() {
    }

    override fun onSignedOut() {
    }
}
