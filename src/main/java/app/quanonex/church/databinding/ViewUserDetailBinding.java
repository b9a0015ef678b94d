/*
 * Binds the views of the view_user_detail layout: a toolbar, a progress bar, a ViewPager2 and
 * three action buttons. The inflate overloads build the layout and pass its root to bind. bind
 * looks up each child in turn, starting with the toolbar, and only returns a binding when all six
 * are present. Otherwise it throws and names the first one that is missing.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.quanonex.church.R;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewUserDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting its argument, so a layout root that is not a
   * LinearLayout throws a ClassCastException before the binding is made.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar userDetailActivityIndicator;

  /**
   * A ViewPager2, which shows pages through an adapter that callers must set. The binding only
   * hands over the view.
   */
  @NonNull
  public final ViewPager2 userDetailViewPager;

  @NonNull
  public final Button userDetailReportUserButton;

  @NonNull
  public final Button userDetailBlockUserButton;

  @NonNull
  public final Button userDetailDeleteUserButton;

  /**
   * The constructor is private. Its arguments come from bind's lookups, each of them already
   * checked for null.
   */
  private ViewUserDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull ProgressBar userDetailActivityIndicator,
      @NonNull ViewPager2 userDetailViewPager,
      @NonNull Button userDetailReportUserButton,
      @NonNull Button userDetailBlockUserButton,
      @NonNull Button userDetailDeleteUserButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.userDetailActivityIndicator = userDetailActivityIndicator;
    this.userDetailViewPager = userDetailViewPager;
    this.userDetailReportUserButton = userDetailReportUserButton;
    this.userDetailBlockUserButton = userDetailBlockUserButton;
    this.userDetailDeleteUserButton = userDetailDeleteUserButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no parent-specific layout params
    // until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed to the inflater is always false, so the inflater returns the layout's root,
    // which is what bind needs. Attaching happens afterwards, and only when attachToParent is
    // true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.view_user_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUserDetailBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block that ends at the first failed lookup. Because id is set before each lookup, it
    // names the failed view once control leaves the block.
    missingId: {
      // The lookups search below rootView. The toolbar is checked first, so a layout missing both
      // the toolbar and a button reports the toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_detail_activity_indicator;
      ProgressBar userDetailActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (userDetailActivityIndicator == null) {
        break missingId;
      }

      id = R.id.user_detail_view_pager;
      ViewPager2 userDetailViewPager = ViewBindings.findChildViewById(rootView, id);
      if (userDetailViewPager == null) {
        break missingId;
      }

      id = R.id.user_detail_report_user_button;
      Button userDetailReportUserButton = ViewBindings.findChildViewById(rootView, id);
      if (userDetailReportUserButton == null) {
        break missingId;
      }

      id = R.id.user_detail_block_user_button;
      Button userDetailBlockUserButton = ViewBindings.findChildViewById(rootView, id);
      if (userDetailBlockUserButton == null) {
        break missingId;
      }

      id = R.id.user_detail_delete_user_button;
      Button userDetailDeleteUserButton = ViewBindings.findChildViewById(rootView, id);
      if (userDetailDeleteUserButton == null) {
        break missingId;
      }

      // Reached only after all six checks have passed.
      return new ViewUserDetailBinding((LinearLayout) rootView, toolbar, userDetailActivityIndicator, userDetailViewPager, userDetailReportUserButton, userDetailBlockUserButton, userDetailDeleteUserButton);
    }
    // For example, with only the delete button absent, five lookups pass and the message names the
    // resource of R.id.user_detail_delete_user_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
