/*
 * Keeps the user's chosen payment method in encrypted preferences and checks it against the list
 * fetched from the payments API. On each fetch, getPaymentMethods first turns an old stored bank
 * choice into a payment method choice. It then matches the stored choice against the new list and
 * drops it if the list no longer offers it. Each setter writes through to preferences, so the
 * fields and the stored values stay in step. Sign-out, account deletion and session invalidation
 * clear both choices.
 */
package app.quanonex.church.repository

import android.content.SharedPreferences
import androidx.annotation.Keep
import app.quanonex.church.api.giving.paymentMethods.PaymentMethodsApi
import app.quanonex.church.common.extension.android.get
import app.quanonex.church.common.extension.android.set
import app.quanonex.church.common.extension.android.remove
import app.quanonex.church.model.Bank
import app.quanonex.church.model.PaymentMethod
import app.quanonex.church.model.SelectedPaymentMethod

class PaymentMethodRepository(
    private val paymentMethodsApi: PaymentMethodsApi,
    private val encryptedPreferences: SharedPreferences
) : SessionRepository.Observer {

    @Keep
    companion object {
        private const val SELECTED_BANK_KEY = "selected_bank"
        private const val SELECTED_PAYMENT_METHOD_KEY = "selected_payment_method"
    }

    /**
     * Read once when the object is built; set to null and removed from preferences once migration
     * succeeds.
     */
    private var selectedBank: Bank? = encryptedPreferences.get<Bank>(
        SELECTED_BANK_KEY
    )
    private var selectedPaymentMethod: SelectedPaymentMethod? = encryptedPreferences.get<SelectedPaymentMethod>(
        SELECTED_PAYMENT_METHOD_KEY
    )

    var paymentMethods: List<PaymentMethod> = emptyList()
        private set

    private fun migrateToSelectedPaymentMethodIfNeeded() {
        // one way migration, so clear value after migrating
        val selectedBank = selectedBank ?: return

        // A bank matches a method if the names are equal or the bank's bic equals one of the
        // method's provider ids, and the first match in list order wins.
        val paymentMethod = paymentMethods.firstOrNull {
            val providers = it.providers ?: emptyList()
            selectedBank.name == it.name ||
                    providers.map { it.id }.contains(selectedBank.bic)
        } ?: return

        // Stays null when the match was made by name and no provider id equals the bic.
        val provider = paymentMethod.providers?.firstOrNull {
            it.id == selectedBank.bic
        }

        setSelectedPaymentMethod(SelectedPaymentMethod(paymentMethod, provider))
        setSelectedBank(null)
    }

    private fun updateSelectedPaymentMethod() {
        val selectedPaymentMethod = selectedPaymentMethod ?: return

        // The names must match, and if a provider was chosen, the new list's method must contain
        // that provider by equality; if no provider was chosen, the name alone is enough.
        val paymentMethod = paymentMethods.firstOrNull {
            val providers = it.providers ?: emptyList()
            selectedPaymentMethod.paymentMethod.name == it.name &&
                    (selectedPaymentMethod.provider == null ||
                            providers.contains(selectedPaymentMethod.provider))
        }

        // The selected payment method is no longer offered, so drop it
        if (paymentMethod == null) {
            setSelectedPaymentMethod(null)
            return
        }

        // Picks the provider again by id from the fresh list, so the stored choice holds the
        // current provider object.
        val provider = paymentMethod.providers?.firstOrNull {
            it.id == selectedPaymentMethod.provider?.id
        }

        setSelectedPaymentMethod(SelectedPaymentMethod(paymentMethod, provider))
    }

    suspend fun getPaymentMethods(): List<PaymentMethod> {
        val retrieved = paymentMethodsApi.getPaymentMethods()
        paymentMethods = retrieved
        // Migration runs before the update step, so a choice built from the old bank choice is in
        // place before it is checked.
        migrateToSelectedPaymentMethodIfNeeded()
        updateSelectedPaymentMethod()
        return paymentMethods
    }

    private fun clearData() {
        setSelectedBank(null)
        setSelectedPaymentMethod(null)
    }

    private fun setSelectedBank(value: Bank?) {
        selectedBank = value
        if (value != null) {
            encryptedPreferences.set(SELECTED_BANK_KEY, value)
        } else {
            encryptedPreferences.remove(SELECTED_BANK_KEY)
        }
    }

    fun getSelectedPaymentMethod() = selectedPaymentMethod
    fun setSelectedPaymentMethod(value: SelectedPaymentMethod?) {
        selectedPaymentMethod = value
        if (value != null) {
            encryptedPreferences.set(SELECTED_PAYMENT_METHOD_KEY, value)
        } else {
            encryptedPreferences.remove(SELECTED_PAYMENT_METHOD_KEY)
        }
    }

    /************************************************************************
     * SessionRepository.Observer
     ***********************************************************************/

    override fun onAccessTokenUpdated(accessToken: String?) {}

    override fun onAccountDeleted() = clearData()

    override fun onSessionInvalidated() = clearData()

    override fun onSignedOut() = clearData()

}
