/*
 * Shows the form for writing or changing a fundraiser. It passes every edit, tap and picked file
 * to the delegate and reads everything it shows from the data source. onCreate fills the form and
 * wires each view's callbacks to a delegate method. The delegate changes its own state and calls
 * notifyDataChanged, which redraws the buttons, media, PDF and link preview from the data source.
 * navigateBack closes the page with an OK result carrying the fundraiser id, or with a cancelled
 * result.
 */
package app.quanonex.church.fundraiser.createoredit

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.media.ImageAndVideoView
import app.quanonex.church.common.ui.media.PdfView
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.linkpreview.LinkPreviewView
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalPdf

/**
 * Opened for a result (SelectGivingActionViewImpl): a saved fundraiser's id comes back in the
 * extra "fundraiserId".
 */
class CreateOrEditFundraiserViewImpl : DonkeyBaseActivity(), CreateOrEditFundraiserView {

    /**
     * Must be assigned before onCreate runs, because onCreate reads the title and the starting
     * description from it.
     */
    override lateinit var dataSource: CreateOrEditFundraiserView.DataSource
    override lateinit var delegate: CreateOrEditFundraiserView.Delegate

    /**
     * Parses the JSON string in the "parameters" extra again on every read. It is null when there
     * is no intent, no extras or no such string.
     */
    override val parameters: CreateOrEditFundraiserParameters?
        get() = intent?.extras?.getString("parameters")?.let {
            moshi.adapter(CreateOrEditFundraiserParameters::class.java).fromJson(it)
        }

    /**
     * These views are found in onCreate. Because they are lateinit, touching any of them before
     * onCreate throws.
     */
    private lateinit var descriptionTextField: EditText
    private lateinit var imageOrVideoView: ImageAndVideoView
    private lateinit var pdfView: PdfView
    private lateinit var linkPreviewView: LinkPreviewView
    private lateinit var activityIndicator: ProgressBar
    private lateinit var selectMediaButton: Button
    private lateinit var selectPdfButton: Button
    private lateinit var finishButton: Button

    override fun onCreate() {
        super.onCreate()
        setContentView(R.layout.view_create_or_edit_fundraiser)
        // The toolbar title is the data source's name.
        initialiseToolbar(R.drawable.ic_close_24dp, dataSource.name(), getString(R.string.action_back))
        descriptionTextField = findViewById(R.id.create_or_edit_fundraiser_description_text_field)
        imageOrVideoView = findViewById(R.id.create_or_edit_fundraiser_image_or_video_view)
        pdfView = findViewById(R.id.create_or_edit_fundraiser_pdf_view)
        linkPreviewView = findViewById(R.id.create_or_edit_fundraiser_web_link_preview)
        activityIndicator = findViewById(R.id.create_or_edit_fundraiser_activity_indicator)
        selectMediaButton = findViewById(R.id.create_or_edit_fundraiser_select_media_button)
        selectPdfButton = findViewById(R.id.create_or_edit_fundraiser_select_pdf_button)
        finishButton = findViewById(R.id.create_or_edit_fundraiser_finish_button)

        // The text is set before the listener below is attached, so the starting description is
        // not reported to the delegate as an edit.
        descriptionTextField.setText(dataSource.description())
        // A null Editable is passed on as an empty string.
        descriptionTextField.doAfterTextChanged { delegate.onDescriptionChanged(it?.toString().orEmpty()) }
        imageOrVideoView.isEditable = true
        imageOrVideoView.setOnImageOrVideoButtonClicked { delegate.onImageOrVideoButtonClicked(it) }
        imageOrVideoView.setOnShowMoreImagesOrVideosButtonClicked { delegate.onShowMoreMediaButtonClicked() }
        imageOrVideoView.setOnDeleteImageOrVideoButtonClicked { delegate.onDeleteImageOrVideoButtonClicked(it) }
        pdfView.onPdfButtonClicked = { delegate.onPdfButtonClicked(it) }
        pdfView.onDeletePdfButtonClicked = { delegate.onDeletePdfButtonClicked(it) }
        linkPreviewView.onLinkPreviewClicked = { delegate.onWebLinkPreviewButtonClicked(it) }
        linkPreviewView.setOnDeleteWebLinkPreviewButtonClicked { delegate.onDeleteWebLinkPreviewButtonClicked(it) }
        selectMediaButton.setOnClickListener { delegate.onChooseMediaButtonClicked() }
        selectPdfButton.setOnClickListener { delegate.onSelectPdfButtonClicked() }
        finishButton.setOnClickListener { delegate.onFinishButtonClicked() }
    }

    /**
     * The back action only asks the delegate, which decides when to close by calling navigateBack.
     */
    override fun onBackButtonClicked() = delegate.onBackButtonClicked()

    /**
     * The picked images or videos and the picked PDF go straight to the delegate, which owns the
     * form's state.
     */
    override fun onPicturesOrVideosSelected(localImagesOrVideos: List<LocalImageOrVideo>) =
        delegate.onLocalVideosOrImagesSelected(localImagesOrVideos)

    override fun onPdfSelected(localPdf: LocalPdf) = delegate.onLocalPdfSelected(localPdf)

    /**
     * With hasFundraiser the opener gets RESULT_OK and the id, which may still be null. Otherwise
     * it gets RESULT_CANCELED with no data.
     */
    override fun navigateBack(hasFundraiser: Boolean, fundraiserId: String?) = onUiThread {
        if (hasFundraiser) {
            setResult(Activity.RESULT_OK, Intent().putExtra("fundraiserId", fundraiserId))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish(ModalPopActivityTransition)
    }

    /**
     * Redraws the whole form from the data source, so the delegate can call it after any change.
     */
    override fun notifyDataChanged() = onUiThread {
        val isLoading = dataSource.isLoading()
        activityIndicator.isVisible = isLoading
        // While loading, all three buttons are disabled whatever the data source allows. For
        // example, canFinish true with isLoading true gives a disabled finish button.
        finishButton.isEnabled = dataSource.canFinish() && !isLoading
        selectMediaButton.isEnabled = dataSource.canSelectMedia() && !isLoading
        selectPdfButton.isEnabled = dataSource.canSelectPdf() && !isLoading

        val imagesOrVideos = dataSource.imagesOrVideos()
        // The view is hidden when the list is empty but still receives the empty list.
        imageOrVideoView.isVisible = imagesOrVideos.isNotEmpty()
        imageOrVideoView.setImagesAndVideos(imagesOrVideos)

        val localPdf = dataSource.localPdf()
        val pdf = dataSource.pdf()
        // A local PDF wins over pdf() when both exist, and only the local one is given the
        // maxPdfSize limit. When neither exists the view is hidden and not updated.
        pdfView.isVisible = localPdf != null || pdf != null
        if (localPdf != null) pdfView.updateWith(localPdf, dataSource.maxPdfSize()) else if (pdf != null) pdfView.updateWith(pdf)

        val linkPreviewResponse = dataSource.linkPreviewResponse()
        // Visibility follows the response alone, but the state is passed on even when the response
        // is null.
        linkPreviewView.isVisible = linkPreviewResponse != null
        linkPreviewView.updateWith(dataSource.linkPreviewState(), linkPreviewResponse)
    }
}
