/*
 * Exposes typed references to the LinearLayout root of view_choose_media and its five child views.
 * inflate builds the view tree and passes its root to bind. bind looks up each child by ID in
 * field order and builds the binding through the private constructor only when all five are
 * present. A missing view stops the lookups at once and raises a NullPointerException carrying the
 * resource name of that ID.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.appcompat.widget.Toolbar;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.recyclerview.EasyRecyclerView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references for the view_choose_media layout.
 */
public final class ViewChooseMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ChipGroup chooseMediaAlbumChipGroup;

  @NonNull
  public final EasyRecyclerView chooseMediaRecyclerView;

  @NonNull
  public final ProgressBar chooseMediaActivityIndicator;

  @NonNull
  public final FloatingActionButton chooseMediaFinishButton;

  /**
   * Callable only from bind, so each field is set from a lookup that has already been checked
   * against null.
   */
  private ViewChooseMediaBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ChipGroup chooseMediaAlbumChipGroup, @NonNull EasyRecyclerView chooseMediaRecyclerView, @NonNull ProgressBar chooseMediaActivityIndicator, @NonNull FloatingActionButton chooseMediaFinishButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.chooseMediaAlbumChipGroup = chooseMediaAlbumChipGroup;
    this.chooseMediaRecyclerView = chooseMediaRecyclerView;
    this.chooseMediaActivityIndicator = chooseMediaActivityIndicator;
    this.chooseMediaFinishButton = chooseMediaFinishButton;
  }

  /**
   * Hands back the root stored at bind time, typed as the LinearLayout that bind cast it to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChooseMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChooseMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so the inflater can give the root matching layout parameters.
    // Attaching through the inflater would make it return parent instead of the layout root that
    // bind needs.
    View root = inflater.inflate(R.layout.view_choose_media, parent, false);
    // Requires a non-null parent in this case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChooseMediaBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // The toolbar is checked first, so if it and later views are all absent, the toolbar's ID is
    // the one reported.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.chooseMediaAlbumChipGroup;
      ChipGroup chooseMediaAlbumChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chooseMediaAlbumChipGroup == null) {
        break missingId;
      }

      id = R.id.chooseMediaRecyclerView;
      EasyRecyclerView chooseMediaRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chooseMediaRecyclerView == null) {
        break missingId;
      }

      id = R.id.chooseMediaActivityIndicator;
      ProgressBar chooseMediaActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (chooseMediaActivityIndicator == null) {
        break missingId;
      }

      id = R.id.chooseMediaFinishButton;
      FloatingActionButton chooseMediaFinishButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseMediaFinishButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when all five
      // children were found.
      return new ViewChooseMediaBinding((LinearLayout) rootView, toolbar, chooseMediaAlbumChipGroup, chooseMediaRecyclerView, chooseMediaActivityIndicator, chooseMediaFinishButton);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, which makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
