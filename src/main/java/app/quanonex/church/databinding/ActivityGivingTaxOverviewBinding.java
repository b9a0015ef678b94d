/*
 * Binds the activity_giving_tax_overview layout, exposing its BetterRecyclerView and Toolbar under
 * a LinearLayout root. Call inflate to create and bind in one step, or bind on an existing root;
 * both either return a binding with every field set or throw for the first missing id.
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
public final class ActivityGivingTaxOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BetterRecyclerView givingTaxOverviewRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityGivingTaxOverviewBinding(@NonNull LinearLayout rootView, @NonNull BetterRecyclerView givingTaxOverviewRecyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.givingTaxOverviewRecyclerView = givingTaxOverviewRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGivingTaxOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller must add the root to a view tree
    // itself, for example through setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGivingTaxOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_giving_tax_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGivingTaxOverviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the toolbar, so if both are missing the message names the recycler view id.
      id = R.id.giving_tax_overview_recycler_view;
      BetterRecyclerView givingTaxOverviewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (givingTaxOverviewRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityGivingTaxOverviewBinding((LinearLayout) rootView, givingTaxOverviewRecyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Not caught here, so an inflate call fails the same way as a direct bind call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
