/*
 * Binds the cell_information_row layout: a LinearLayout root with a title and a description
 * TextView. bind looks up the description first and then the title, returning a binding only when
 * both exist and otherwise throwing with the missing id's resource name.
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
public final class CellInformationRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView informationRowDescriptionTextView;

  @NonNull
  public final TextView informationRowTitleTextView;

  private CellInformationRowBinding(@NonNull LinearLayout rootView, @NonNull TextView informationRowDescriptionTextView, @NonNull TextView informationRowTitleTextView) {
    this.rootView = rootView;
    this.informationRowDescriptionTextView = informationRowDescriptionTextView;
    this.informationRowTitleTextView = informationRowTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellInformationRowBinding inflate(@NonNull LayoutInflater inflater) {
    // For a row placed in a list, use the other overload with the parent and false so the row
    // keeps its layout_ sizes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellInformationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_information_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellInformationRowBinding bind(@NonNull View rootView) {
    // Still holds the last tried id when the block is left, and getResourceName turns it into
    // text.
    int id;
    missingId: {
      id = R.id.information_row_description_text_view;
      TextView informationRowDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (informationRowDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.information_row_title_text_view;
      TextView informationRowTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (informationRowTitleTextView == null) {
        break missingId;
      }

      // Arguments follow the constructor's order: root, description, title.
      return new CellInformationRowBinding((LinearLayout) rootView, informationRowDescriptionTextView, informationRowTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
