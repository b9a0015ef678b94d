package app.quanonex.church.api.giving

import androidx.annotation.Keep

import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.api.LocalVideoFile
import app.quanonex.church.model.Bank
import app.quanonex.church.model.Charity
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.LinkPreview

import java.io.File

/**
 * Api for giving: the signed-in user's balance and history, the banks for direct debits, the
 * charities and the fundraisers
 */
@Keep
interface GivingApi {

    /**
     * The signed-in user's current giving balance.
     */
    suspend fun getBalance(): BalanceResponse

    /**
     * The banks that can be chosen for a direct debit.
     */
    suspend fun getBanks(): List<Bank>

    /**
     * A page of the giving history.
     * @param from The nextFrom of the previous page, or null for the first page.
     */
    suspend fun getHistory(from: String?): GivingHistoryResponse

    /**
     * One year's tax-deductible gifts, with a null total when there are none.
     */
    suspend fun getTaxOverview(): TaxOverviewResponse

    suspend fun getCharities(): List<Charity>

    suspend fun getFundraisers(): List<Fundraiser>

    /**
     * Sends everything in one multipart request and reports the upload progress in whole percents.
     */
    suspend fun createFundraiser(
        name: String,
        description: String,
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>,
        localPdfFiles: List<LocalPdfFile>,
        linkPreviews: List<LinkPreview>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Fundraiser

    /**
     * Updates the fundraiser's name, description and link previews; its uploaded media and PDFs
     * are kept, the local files are added.
     */
    suspend fun updateFundraiser(
        fundraiser: Fundraiser,
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Fundraiser

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)
}
