/*
 * Gives typed access to the post detail layout: a LinearLayout root with a toolbar, a progress
 * bar, a scroll view, text views for creator, date, message and comments title, a container for
 * comments, a comment input and a send button. inflate builds the layout and forwards its root to
 * bind, or bind can be called on an existing root directly. bind resolves the ten children in the
 * order they are declared and constructs the binding only when every one is present. A missing
 * child ends the sequence with a NullPointerException naming that id. Beyond these final view
 * references the class holds no state.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewPostDetailBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it typed as LinearLayout, which bind enforces with a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar postDetailActivityIndicator;

  @NonNull
  public final ScrollView postDetailScrollView;

  @NonNull
  public final TextView postDetailCreatorTextView;

  @NonNull
  public final TextView postDetailDateTextView;

  @NonNull
  public final TextView postDetailMessageTextView;

  @NonNull
  public final TextView postDetailCommentsTitleTextView;

  /**
   * A separate LinearLayout from the root, looked up by its own id, so anything added here goes
   * into the comments container rather than the top-level layout.
   */
  @NonNull
  public final LinearLayout postDetailCommentsLayout;

  @NonNull
  public final EditText postDetailCommentEditText;

  @NonNull
  public final Button postDetailSendCommentButton;

  /**
   * Four parameters share the type TextView, so swapping arguments in a call still compiles but
   * binds views to the wrong fields; the call in bind passes them in the declared field order.
   */
  private ViewPostDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull ProgressBar postDetailActivityIndicator,
      @NonNull ScrollView postDetailScrollView,
      @NonNull TextView postDetailCreatorTextView,
      @NonNull TextView postDetailDateTextView,
      @NonNull TextView postDetailMessageTextView,
      @NonNull TextView postDetailCommentsTitleTextView,
      @NonNull LinearLayout postDetailCommentsLayout,
      @NonNull EditText postDetailCommentEditText,
      @NonNull Button postDetailSendCommentButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.postDetailActivityIndicator = postDetailActivityIndicator;
    this.postDetailScrollView = postDetailScrollView;
    this.postDetailCreatorTextView = postDetailCreatorTextView;
    this.postDetailDateTextView = postDetailDateTextView;
    this.postDetailMessageTextView = postDetailMessageTextView;
    this.postDetailCommentsTitleTextView = postDetailCommentsTitleTextView;
    this.postDetailCommentsLayout = postDetailCommentsLayout;
    this.postDetailCommentEditText = postDetailCommentEditText;
    this.postDetailSendCommentButton = postDetailSendCommentButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root receives no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attachToRoot false keeps the return value as the
    // layout root that bind expects.
    View root = inflater.inflate(R.layout.view_post_detail, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPostDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each of the ten lookups assigns id first, so breaking out leaves id set to the first child
    // not found, and later lookups are skipped.
    missingId: {
      // The search is confined to rootView's subtree, so this general toolbar id matches the
      // toolbar inside this layout.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.post_detail_activity_indicator;
      ProgressBar postDetailActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (postDetailActivityIndicator == null) {
        break missingId;
      }

      id = R.id.post_detail_scroll_view;
      ScrollView postDetailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (postDetailScrollView == null) {
        break missingId;
      }

      id = R.id.post_detail_creator_text_view;
      TextView postDetailCreatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (postDetailCreatorTextView == null) {
        break missingId;
      }

      id = R.id.post_detail_date_text_view;
      TextView postDetailDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (postDetailDateTextView == null) {
        break missingId;
      }

      id = R.id.post_detail_message_text_view;
      TextView postDetailMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (postDetailMessageTextView == null) {
        break missingId;
      }

      id = R.id.post_detail_comments_title_text_view;
      TextView postDetailCommentsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (postDetailCommentsTitleTextView == null) {
        break missingId;
      }

      id = R.id.post_detail_comments_layout;
      LinearLayout postDetailCommentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (postDetailCommentsLayout == null) {
        break missingId;
      }

      id = R.id.post_detail_comment_edit_text;
      // If the view with this id is not an EditText, the generic lookup's assignment throws
      // ClassCastException rather than breaking out.
      EditText postDetailCommentEditText = ViewBindings.findChildViewById(rootView, id);
      if (postDetailCommentEditText == null) {
        break missingId;
      }

      id = R.id.post_detail_send_comment_button;
      Button postDetailSendCommentButton = ViewBindings.findChildViewById(rootView, id);
      if (postDetailSendCommentButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the top view is not a LinearLayout.
      return new ViewPostDetailBinding((LinearLayout) rootView, toolbar, postDetailActivityIndicator, postDetailScrollView, postDetailCreatorTextView, postDetailDateTextView, postDetailMessageTextView, postDetailCommentsTitleTextView, postDetailCommentsLayout, postDetailCommentEditText, postDetailSendCommentButton);
    }
    // Worked case: when the first nine lookups succeed and the send button is absent, id equals
    // R.id.post_detail_send_comment_button, so the message ends in
    // id/post_detail_send_comment_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
