/*
 * Binds the share_sheet layout: a LinearLayout root with a title, a description, an image, a copy
 * button, two dividers and two EasyRecyclerView lists. Creation goes through inflate, then bind.
 * bind searches the eight children one by one in field order and stops at the first absent one,
 * throwing a NullPointerException that names it. Otherwise it builds a binding whose fields are
 * all non-null. The fields are public and final, so callers read the views directly and never
 * repeat the lookups.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.recyclerview.EasyRecyclerView;

/**
 * Typed view references for the share_sheet layout.
 */
public final class ShareSheetBinding implements ViewBinding {
  /**
   * Private; callers get it from getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button shareSheetCopyButton;

  @NonNull
  public final TextView shareSheetDescriptionTextView;

  /**
   * Both dividers are plain View, so the lookup accepts any widget class under these ids.
   */
  @NonNull
  public final View shareSheetDivider1;

  @NonNull
  public final View shareSheetDivider2;

  /**
   * The first and second lists share a type and differ only by id; if the ids are exchanged in the
   * layout, the fields exchange lists with no error.
   */
  @NonNull
  public final EasyRecyclerView shareSheetFirstRecyclerview;

  @NonNull
  public final ImageView shareSheetImageView;

  @NonNull
  public final EasyRecyclerView shareSheetSecondRecyclerview;

  @NonNull
  public final TextView shareSheetTitleTextView;

  /**
   * Argument order must match the call in bind. The two dividers and the two lists share types, so
   * swapping those arguments would still compile.
   */
  private ShareSheetBinding(@NonNull LinearLayout rootView, @NonNull Button shareSheetCopyButton,
      @NonNull TextView shareSheetDescriptionTextView, @NonNull View shareSheetDivider1,
      @NonNull View shareSheetDivider2, @NonNull EasyRecyclerView shareSheetFirstRecyclerview,
      @NonNull ImageView shareSheetImageView, @NonNull EasyRecyclerView shareSheetSecondRecyclerview,
      @NonNull TextView shareSheetTitleTextView) {
    this.rootView = rootView;
    this.shareSheetCopyButton = shareSheetCopyButton;
    this.shareSheetDescriptionTextView = shareSheetDescriptionTextView;
    this.shareSheetDivider1 = shareSheetDivider1;
    this.shareSheetDivider2 = shareSheetDivider2;
    this.shareSheetFirstRecyclerview = shareSheetFirstRecyclerview;
    this.shareSheetImageView = shareSheetImageView;
    this.shareSheetSecondRecyclerview = shareSheetSecondRecyclerview;
    this.shareSheetTitleTextView = shareSheetTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout handed to the constructor, which is the same object the inflater
    // produced.
    return rootView;
  }

  @NonNull
  public static ShareSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; attaching happens below only when requested and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.share_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareSheetBinding bind(@NonNull View rootView) {
    int id;
    // If a child is missing, say shareSheetImageView, the five lookups before it succeed and the
    // sixth returns null. The break then leaves id at R.id.shareSheetImageView, and the exception
    // names that id.
    missingId: {
      id = R.id.shareSheetCopyButton;
      Button shareSheetCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetCopyButton == null) {
        break missingId;
      }

      id = R.id.shareSheetDescriptionTextView;
      TextView shareSheetDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.shareSheetDivider1;
      View shareSheetDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetDivider1 == null) {
        break missingId;
      }

      id = R.id.shareSheetDivider2;
      View shareSheetDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetDivider2 == null) {
        break missingId;
      }

      id = R.id.shareSheetFirstRecyclerview;
      // The found view is cast to EasyRecyclerView on assignment; a view of another class under
      // this id throws ClassCastException.
      EasyRecyclerView shareSheetFirstRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetFirstRecyclerview == null) {
        break missingId;
      }

      id = R.id.shareSheetImageView;
      ImageView shareSheetImageView = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetImageView == null) {
        break missingId;
      }

      id = R.id.shareSheetSecondRecyclerview;
      EasyRecyclerView shareSheetSecondRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetSecondRecyclerview == null) {
        break missingId;
      }

      id = R.id.shareSheetTitleTextView;
      TextView shareSheetTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetTitleTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different top-level type throws ClassCastException
      // here, after all children were found.
      return new ShareSheetBinding((LinearLayout) rootView, shareSheetCopyButton,
          shareSheetDescriptionTextView, shareSheetDivider1, shareSheetDivider2,
          shareSheetFirstRecyclerview, shareSheetImageView, shareSheetSecondRecyclerview,
          shareSheetTitleTextView);
    }
    // Only reachable by a break; id is that of the child whose lookup just returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
