/*
 * Binds the report-ugc layout to typed fields: a LinearLayout root with a progress bar, a reason
 * text input, a send button and a toolbar. inflate creates the layout, optionally attaches it, and
 * hands the root to bind. bind resolves the four children in field order and builds the binding
 * only after all four lookups succeed. The first missing child produces a NullPointerException
 * naming its id. No other state is stored.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
public final class ViewReportUgcBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as LinearLayout, which bind enforces with a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar reportUgcActivityIndicator;

  @NonNull
  public final EditText reportUgcReasonEditText;

  @NonNull
  public final Button reportUgcSendButton;

  @NonNull
  public final Toolbar toolbar;

  private ViewReportUgcBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar reportUgcActivityIndicator, @NonNull EditText reportUgcReasonEditText, @NonNull Button reportUgcSendButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.reportUgcActivityIndicator = reportUgcActivityIndicator;
    this.reportUgcReasonEditText = reportUgcReasonEditText;
    this.reportUgcSendButton = reportUgcSendButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReportUgcBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root has no container-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReportUgcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root; the parent only shapes its layout
    // params.
    View root = inflater.inflate(R.layout.view_report_ugc, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReportUgcBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each null check, so a break carries the id of the view that was not
    // found to the message below.
    missingId: {
      id = R.id.report_ugc_activity_indicator;
      ProgressBar reportUgcActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (reportUgcActivityIndicator == null) {
        break missingId;
      }

      id = R.id.report_ugc_reason_edit_text;
      // An existing view with this id that is not an EditText causes a ClassCastException at this
      // assignment rather than a break.
      EditText reportUgcReasonEditText = ViewBindings.findChildViewById(rootView, id);
      if (reportUgcReasonEditText == null) {
        break missingId;
      }

      id = R.id.report_ugc_send_button;
      Button reportUgcSendButton = ViewBindings.findChildViewById(rootView, id);
      if (reportUgcSendButton == null) {
        break missingId;
      }

      // Looked up last; the search stays within rootView, so the shared toolbar id resolves to
      // this layout's toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ViewReportUgcBinding((LinearLayout) rootView, reportUgcActivityIndicator, reportUgcReasonEditText, reportUgcSendButton, toolbar);
    }
    // For example, if only the send button is missing, id holds R.id.report_ugc_send_button and
    // the message ends in id/report_ugc_send_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
