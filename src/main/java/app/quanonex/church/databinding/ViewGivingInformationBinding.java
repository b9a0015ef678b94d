/*
 * Holds typed references to the recycler view and toolbar of the view_giving_information layout,
 * plus its LinearLayout root. inflate builds the tree and bind looks up both IDs in order,
 * constructing the binding only when both are present. A missing view makes bind throw a
 * NullPointerException naming its ID.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewGivingInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BetterRecyclerView givingInformationRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ViewGivingInformationBinding(@NonNull LinearLayout rootView, @NonNull BetterRecyclerView givingInformationRecyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.givingInformationRecyclerView = givingInformationRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGivingInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGivingInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; attaching, if asked for, is done by addView below so the return
    // value stays the layout root.
    View root = inflater.inflate(R.layout.view_giving_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGivingInformationBinding bind(@NonNull View rootView) {
    int id;
    // If the recycler view is missing, the toolbar is never looked up and
    // R.id.giving_information_recycler_view is the one reported.
    missingId: {
      id = R.id.giving_information_recycler_view;
      BetterRecyclerView givingInformationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (givingInformationRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting assumes the layout root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new ViewGivingInformationBinding((LinearLayout) rootView, givingInformationRecyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
