/*
 * Binds the view_welcome layout's privacy statement text view and start button. inflate builds the
 * layout and passes the root to bind. bind checks the two children in order and either returns a
 * binding with both set or throws, naming the first one that is missing.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

import com.google.android.material.textview.MaterialTextView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewWelcomeBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is cast from bind's argument, so the root has to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView welcomePrivacyStatementTextView;

  @NonNull
  public final Button welcomeStartButton;

  private ViewWelcomeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView welcomePrivacyStatementTextView,
      @NonNull Button welcomeStartButton) {
    this.rootView = rootView;
    this.welcomePrivacyStatementTextView = welcomePrivacyStatementTextView;
    this.welcomeStartButton = welcomeStartButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's root. The attachToParent
    // step that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.view_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks out with id still holding that lookup's id. For example,
    // a missing start button reports the resource of R.id.welcome_start_button.
    missingId: {
      id = R.id.welcome_privacy_statement_text_view;
      MaterialTextView welcomePrivacyStatementTextView = ViewBindings.findChildViewById(rootView, id);
      if (welcomePrivacyStatementTextView == null) {
        break missingId;
      }

      id = R.id.welcome_start_button;
      Button welcomeStartButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeStartButton == null) {
        break missingId;
      }

      // Reached only once both views are found. The constructor is private, so this is the only
      // way an instance is made.
      return new ViewWelcomeBinding((LinearLayout) rootView, welcomePrivacyStatementTextView, welcomeStartButton);
    }
    // getResourceName makes the missing id readable before the NullPointerException is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
