/*
 * Holds typed references for the row_search_post_or_comment layout: a LinearLayout root and five
 * text views for the creator, message, media, PDF and link preview. Every route to an instance
 * passes through bind, which requires all five children. The lookups run in constructor order, so
 * a layout missing several children reports only the first one. For example, with creator and
 * message present but media and PDF absent, the message names the media ID.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class RowSearchPostOrCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView searchPostOrCommentCreatorTextView;

  @NonNull
  public final TextView searchPostOrCommentMessageTextView;

  @NonNull
  public final TextView searchPostOrCommentMediaTextView;

  @NonNull
  public final TextView searchPostOrCommentPdfTextView;

  @NonNull
  public final TextView searchPostOrCommentLinkPreviewTextView;

  /**
   * Only bind calls this, after all five lookups have returned non-null views.
   */
  private RowSearchPostOrCommentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView searchPostOrCommentCreatorTextView,
      @NonNull TextView searchPostOrCommentMessageTextView,
      @NonNull TextView searchPostOrCommentMediaTextView,
      @NonNull TextView searchPostOrCommentPdfTextView,
      @NonNull TextView searchPostOrCommentLinkPreviewTextView) {
    this.rootView = rootView;
    this.searchPostOrCommentCreatorTextView = searchPostOrCommentCreatorTextView;
    this.searchPostOrCommentMessageTextView = searchPostOrCommentMessageTextView;
    this.searchPostOrCommentMediaTextView = searchPostOrCommentMediaTextView;
    this.searchPostOrCommentPdfTextView = searchPostOrCommentPdfTextView;
    this.searchPostOrCommentLinkPreviewTextView = searchPostOrCommentLinkPreviewTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchPostOrCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that builds the row with no parent and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchPostOrCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only. The inflater returns the row
    // itself, and the row is attached separately below.
    View root = inflater.inflate(R.layout.row_search_post_or_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchPostOrCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id first, so when a lookup fails the break leaves id pointing at that
      // view's ID.
      id = R.id.search_post_or_comment_creator_text_view;
      TextView searchPostOrCommentCreatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchPostOrCommentCreatorTextView == null) {
        break missingId;
      }

      id = R.id.search_post_or_comment_message_text_view;
      TextView searchPostOrCommentMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchPostOrCommentMessageTextView == null) {
        break missingId;
      }

      id = R.id.search_post_or_comment_media_text_view;
      TextView searchPostOrCommentMediaTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchPostOrCommentMediaTextView == null) {
        break missingId;
      }

      id = R.id.search_post_or_comment_pdf_text_view;
      TextView searchPostOrCommentPdfTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchPostOrCommentPdfTextView == null) {
        break missingId;
      }

      id = R.id.search_post_or_comment_link_preview_text_view;
      TextView searchPostOrCommentLinkPreviewTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchPostOrCommentLinkPreviewTextView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root is cast to LinearLayout, which
      // fails with ClassCastException for any other type.
      return new RowSearchPostOrCommentBinding((LinearLayout) rootView, searchPostOrCommentCreatorTextView, searchPostOrCommentMessageTextView, searchPostOrCommentMediaTextView, searchPostOrCommentPdfTextView, searchPostOrCommentLinkPreviewTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as a NullPointerException whose message holds the resource name,
    // not the integer ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
