/*
 * Shows one Pdf in an inflated layout, filled by one of two updateWith overloads. A LocalPdf
 * carries its own preview bitmap and can be checked against a size limit, while a RemotePdf loads
 * its preview from a url and may show download progress. Both store the pdf in a field that the
 * delete button reads when tapped, and both replace the view's click listener, so taps report the
 * last pdf shown. isEditable only toggles the delete button's visibility.
 */
package app.quanonex.church.common.ui.media

import android.content.Context
import android.graphics.Color
import android.text.format.Formatter
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.ui.MultiArgClickListener
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.imageUrl
import app.quanonex.church.model.isDownloading

/**
 * A PDF with its first page, name and size; editable, it shows a button that removes it.
 */
class PdfView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var onPdfButtonClicked: ((Pdf) -> Unit)? = null
    var onDeletePdfButtonClicked: ((Pdf) -> Unit)? = null

    var isEditable: Boolean = true
        set(value) {
            // The setter runs only on assignment; the default true is written to the field at
            // construction without touching the delete button.
            field = value
            deleteButton.isVisible = value
        }

    /**
     * Read when the delete button is tapped; null until the first updateWith, so a tap before then
     * does nothing.
     */
    private var pdf: Pdf? = null

    private val imageView: ImageView
    private val nameTextView: TextView
    private val infoTextView: TextView
    private val progressBar: ProgressBar
    private val deleteButton: ImageButton

    init {
        layoutInflater.inflate(R.layout.widget_pdf_view, this, true)
        imageView = findViewById(R.id.pdf_view_image_view)
        nameTextView = findViewById(R.id.pdf_view_name_text_view)
        infoTextView = findViewById(R.id.pdf_view_info_text_view)
        progressBar = findViewById(R.id.pdf_view_progress_bar)
        deleteButton = findViewById(R.id.pdf_view_delete_button)
        deleteButton.setOnClickListener { pdf?.let { onDeletePdfButtonClicked?.invoke(it) } }
    }

    fun setHasWhiteBackground(value: Boolean) {
        // False makes the background fully transparent, so whatever is behind the view shows
        // through.
        setBackgroundColor(if (value) color(R.color.white) else Color.TRANSPARENT)
    }

    /**
     * A PDF picked on the device; one larger than maxPdfSize says it is too large.
     */
    fun updateWith(localPdf: LocalPdf, maxPdfSize: Long? = null) {
        pdf = localPdf
        nameTextView.text = localPdf.name
        // An error wins over the size check: with maxPdfSize at 10 MB, a 12 MB file reads as too
        // large unless it also has an error; without a limit only the formatted size shows.
        infoTextView.text = when {
            localPdf.error != null -> context.getString(R.string.error_show_pdf)
            maxPdfSize != null && localPdf.size > maxPdfSize -> context.getString(R.string.file_too_large_error)
            else -> Formatter.formatShortFileSize(context, localPdf.size)
        }
        imageView.setImageBitmap(localPdf.bitmap)
        // Local pdfs never show progress; this also hides a bar left from a remote pdf shown
        // earlier in this view.
        progressBar.isVisible = false
        setOnClickListener { onPdfButtonClicked?.invoke(localPdf) }
    }

    /**
     * An uploaded PDF; with showDownloadProgress, a running download shows its progress.
     */
    fun updateWith(remotePdf: RemotePdf, showDownloadProgress: Boolean = true) {
        pdf = remotePdf
        nameTextView.text = remotePdf.name
        infoTextView.text = Formatter.formatShortFileSize(context, remotePdf.size)
        imageView.loadImage(remotePdf.imageUrl)
        // The bar shows only while downloading and when asked to; the progress value is set even
        // when hidden.
        progressBar.isVisible = showDownloadProgress && remotePdf.isDownloading
        progressBar.progress = remotePdf.downloadProgress
        setOnClickListener(MultiArgClickListener(1, this, remotePdf))
    }

    companion object {
        @JvmStatic
        fun onPdfClicked(target: PdfView, remotePdf: RemotePdf, view: View) {
            // Forwards the given remote pdf to the target's onPdfButtonClicked; the tapped view is
            // not consulted.
            target.onPdfButtonClicked?.invoke(remotePdf)
        }
    }
}
