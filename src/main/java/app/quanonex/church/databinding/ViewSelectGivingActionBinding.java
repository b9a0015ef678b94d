/*
 * Binds the select-giving-action layout to typed fields: a LinearLayout root holding a toolbar, a
 * charities button, a fundraisers title, a progress bar and a container for fundraisers. inflate
 * creates the layout, attaches it to a parent on request, and passes the root to bind. bind
 * resolves the five children in field order and constructs the binding only when every lookup
 * succeeds. A missing child ends the sequence with a NullPointerException naming that id. The
 * instance keeps nothing but these final references from one view tree.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.quanonex.church.R;

/**
 * Typed view references for the view_select_giving_action layout.
 */
public final class ViewSelectGivingActionBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as LinearLayout, the type bind casts to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button selectGivingActionCharitiesButton;

  @NonNull
  public final TextView selectGivingActionFundraisersTitleTextView;

  @NonNull
  public final ProgressBar selectGivingActionActivityIndicator;

  /**
   * A LinearLayout of its own, distinct from the root, so views added here go into the fundraisers
   * container and not the top-level layout.
   */
  @NonNull
  public final LinearLayout selectGivingActionFundraisersLayout;

  private ViewSelectGivingActionBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull Button selectGivingActionCharitiesButton, @NonNull TextView selectGivingActionFundraisersTitleTextView, @NonNull ProgressBar selectGivingActionActivityIndicator, @NonNull LinearLayout selectGivingActionFundraisersLayout) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.selectGivingActionCharitiesButton = selectGivingActionCharitiesButton;
    this.selectGivingActionFundraisersTitleTextView = selectGivingActionFundraisersTitleTextView;
    this.selectGivingActionActivityIndicator = selectGivingActionActivityIndicator;
    this.selectGivingActionFundraisersLayout = selectGivingActionFundraisersLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectGivingActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is left detached and gets no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectGivingActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; with attachToRoot false, inflate returns the layout
    // root that bind needs.
    View root = inflater.inflate(R.layout.view_select_giving_action, parent, false);
    // A true attachToParent with a null parent fails at this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectGivingActionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before checking for null, so a break leaves id on the first absent
    // view and skips the remaining lookups.
    missingId: {
      // The search covers only rootView's subtree, so the shared toolbar id picks the toolbar in
      // this layout.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.select_giving_action_charities_button;
      Button selectGivingActionCharitiesButton = ViewBindings.findChildViewById(rootView, id);
      if (selectGivingActionCharitiesButton == null) {
        break missingId;
      }

      id = R.id.select_giving_action_fundraisers_title_text_view;
      TextView selectGivingActionFundraisersTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectGivingActionFundraisersTitleTextView == null) {
        break missingId;
      }

      id = R.id.select_giving_action_activity_indicator;
      // If the view with this id is not a ProgressBar, the generic lookup's assignment throws
      // ClassCastException instead of breaking out.
      ProgressBar selectGivingActionActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectGivingActionActivityIndicator == null) {
        break missingId;
      }

      id = R.id.select_giving_action_fundraisers_layout;
      LinearLayout selectGivingActionFundraisersLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectGivingActionFundraisersLayout == null) {
        break missingId;
      }

      // Parameter order matches the constructor; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new ViewSelectGivingActionBinding((LinearLayout) rootView, toolbar, selectGivingActionCharitiesButton, selectGivingActionFundraisersTitleTextView, selectGivingActionActivityIndicator, selectGivingActionFundraisersLayout);
    }
    // For example, if the first four lookups succeed and the fundraisers container is absent, id
    // equals R.id.select_giving_action_fundraisers_layout, so the message ends in
    // id/select_giving_action_fundraisers_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
