/*
 * Binds the fundraiser_content_view layout, a LinearLayout root holding views for media, message
 * text, a PDF, a title and a web link preview. All five are required: bind finds each in a fixed
 * order, and one missing view makes the whole bind throw. inflate always goes through bind, so any
 * binding object holds five non-null references.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.quanonex.church.common.ui.BetterTextView;
import app.quanonex.church.common.ui.media.ImageAndVideoView;
import app.quanonex.church.common.ui.media.PdfView;
import app.quanonex.church.linkpreview.LinkPreviewView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class FundraiserContentViewBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout, so callers can add it to a parent without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field name differs from its class: the ImageAndVideoView sits under the
   * image_or_video_view id.
   */
  @NonNull
  public final ImageAndVideoView fundraiserContentViewImageOrVideoView;

  @NonNull
  public final BetterTextView fundraiserContentViewMessageTextView;

  @NonNull
  public final PdfView fundraiserContentViewPdfView;

  @NonNull
  public final TextView fundraiserContentViewTitleTextView;

  /**
   * The lookup casts to LinkPreviewView, so the layout must declare that type under this id.
   */
  @NonNull
  public final LinkPreviewView fundraiserContentViewWebLinkPreview;

  private FundraiserContentViewBinding(@NonNull LinearLayout rootView, @NonNull ImageAndVideoView fundraiserContentViewImageOrVideoView, @NonNull BetterTextView fundraiserContentViewMessageTextView, @NonNull PdfView fundraiserContentViewPdfView, @NonNull TextView fundraiserContentViewTitleTextView, @NonNull LinkPreviewView fundraiserContentViewWebLinkPreview) {
    this.rootView = rootView;
    this.fundraiserContentViewImageOrVideoView = fundraiserContentViewImageOrVideoView;
    this.fundraiserContentViewMessageTextView = fundraiserContentViewMessageTextView;
    this.fundraiserContentViewPdfView = fundraiserContentViewPdfView;
    this.fundraiserContentViewTitleTextView = fundraiserContentViewTitleTextView;
    this.fundraiserContentViewWebLinkPreview = fundraiserContentViewWebLinkPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FundraiserContentViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_width and layout_height are dropped until the caller adds
    // it with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FundraiserContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the new root; with true, inflate would return the
    // parent, which bind cannot use.
    View root = inflater.inflate(R.layout.fundraiser_content_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FundraiserContentViewBinding bind(@NonNull View rootView) {
    // Reused for every lookup; when one fails it still holds that lookup's id.
    int id;
    missingId: {
      // Lookup order is image or video, message, PDF, title, link preview; if several are missing,
      // only the first in this order is reported.
      id = R.id.fundraiser_content_view_image_or_video_view;
      ImageAndVideoView fundraiserContentViewImageOrVideoView = ViewBindings.findChildViewById(rootView, id);
      if (fundraiserContentViewImageOrVideoView == null) {
        break missingId;
      }

      id = R.id.fundraiser_content_view_message_text_view;
      BetterTextView fundraiserContentViewMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (fundraiserContentViewMessageTextView == null) {
        break missingId;
      }

      id = R.id.fundraiser_content_view_pdf_view;
      PdfView fundraiserContentViewPdfView = ViewBindings.findChildViewById(rootView, id);
      if (fundraiserContentViewPdfView == null) {
        break missingId;
      }

      id = R.id.fundraiser_content_view_title_text_view;
      TextView fundraiserContentViewTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (fundraiserContentViewTitleTextView == null) {
        break missingId;
      }

      id = R.id.fundraiser_content_view_web_link_preview;
      LinkPreviewView fundraiserContentViewWebLinkPreview = ViewBindings.findChildViewById(rootView, id);
      if (fundraiserContentViewWebLinkPreview == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view.
      return new FundraiserContentViewBinding((LinearLayout) rootView, fundraiserContentViewImageOrVideoView, fundraiserContentViewMessageTextView, fundraiserContentViewPdfView, fundraiserContentViewTitleTextView, fundraiserContentViewWebLinkPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined to the resource name, such as one ending in
    // :id/fundraiser_content_view_pdf_view when only the PDF view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
