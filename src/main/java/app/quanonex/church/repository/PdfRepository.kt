package app.quanonex.church.repository

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.isDownloading
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * PdfRepository manages the downloading and opening of PDFs.
 */
class PdfRepository(
    private val fileRepository: FileRepository,
) {
    interface Observer {
        /**
         * Called when a PDF has been updated (e.g. download progress).
         *
         * @param remotePdf The updated PDF.
         * @param exception An exception that may have occurred during the update.
         */
        fun onPdfUpdated(remotePdf: RemotePdf, exception: Exception?)
    }

    /**
     * The set is replaced, never mutated, so a notify loop keeps iterating its own snapshot even
     * if an observer adds or removes itself during the callback.
     */
    private var observers = setOf<Observer>()

    fun addObserver(observer: Observer) {
        // Adding an observer that is already present leaves the set unchanged, so it is never
        // notified twice.
        observers = observers + observer
    }

    fun removeObserver(observer: Observer) {
        observers = observers - observer
    }

    /**
     * Download a PDF and save the file to the device.
     *
     * @param view The DonkeyView.
     * @param remotePdf The PDF to download.
     */
    private suspend fun downloadPdf(view: DonkeyView, remotePdf: RemotePdf) = withContext(Dispatchers.IO) {
        // A PDF that is already downloading is skipped, so repeated taps never start a second
        // download.
        if (remotePdf.isDownloading) {
            return@withContext
        }

        val key = remotePdf.key

        try {
            // Progress callbacks are forwarded only when their key matches this PDF.
            val response = fileRepository.downloadFile(key) { downloadKey, progress ->
                if (downloadKey == remotePdf.key) {
                    // Each notification carries a fresh copy, so observers never see remotePdf
                    // itself change.
                    notifyObservers(remotePdf.copy(downloadProgress = progress), null)
                }
            }
            // If anything from here on throws, observers get the exception with progress set back
            // to 0.
            val inputStream = response.byteStream()

            // Save the file
            val uri = view.saveFile(inputStream, key)

            // Notify update
            notifyObservers(remotePdf.copy(uri = uri, downloadProgress = 0), null)

            // Open the PDF
            view.openPdf(uri)
        } catch (e: Exception) {
            // Notify exception
            notifyObservers(remotePdf.copy(downloadProgress = 0), e)
        }
    }

    /**
     * Download or open a PDF.
     *
     * @param view The DonkeyView.
     * @param remotePdf The PDF to download.
     */
    suspend fun downloadOrOpenPdf(view: DonkeyView, remotePdf: RemotePdf) {
        // Check if the PDF has already been downloaded
        val uri = remotePdf.uri ?: view.pdfUri(remotePdf)

        // An existing file is opened directly, with no download and no permission request.
        if (uri != null) {
            view.openPdf(uri)
        } else {
            val permission = AndroidPermission.WRITE_EXTERNAL_STORAGE

            // The download is attempted only when the storage permission is granted; otherwise the
            // user is told why nothing happened.
            if (view.askPermission(permission)) {
                downloadPdf(view, remotePdf)
            } else {
                view.notifyInformationMessage(InformationMessageType.ANDROID_STORAGE_PERMISSION_DENIED)
            }
        }
    }

    /**
     * Notify all observers of an update.
     *
     * @param remotePdf The updated PDF.
     * @param exception An exception that may have occurred during the update.
     */
    private fun notifyObservers(remotePdf: RemotePdf, exception: Exception?) {
        // This runs on whatever thread calls it, including the IO dispatcher during a download.
        observers.forEach { observer ->
            observer.onPdfUpdated(remotePdf, exception)
        }
    }
}
