/*
 * Binds the create-or-edit-post layout to typed view references. inflate expands
 * R.layout.view_create_or_edit_post and hands the root to bind. bind first casts the root to
 * CoordinatorLayout, which also fills contentCoordinator, then resolves twenty-two descendants by
 * ID in a fixed order and passes them all to the private constructor. An absent view stops bind
 * with a NullPointerException naming that ID, so no partly filled binding is ever returned.
 * Callers read the public final fields and getRoot, and nothing is reassigned after construction.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.BetterEditText;
import app.quanonex.church.common.ui.GivingCharitiesView;
import app.quanonex.church.common.ui.GivingFundraiserView;
import app.quanonex.church.common.ui.donkey.selectgroup.SelectGroupButtonView;
import app.quanonex.church.common.ui.media.ImageAndVideoView;
import app.quanonex.church.common.ui.media.PdfView;
import app.quanonex.church.common.ui.widget.BetterNestedScrollView;
import app.quanonex.church.linkpreview.LinkPreviewView;
import app.quanonex.church.post.SharedDiscoverGroupsView;
import app.quanonex.church.post.SharedGroupView;
import app.quanonex.church.post.SharedPostView;

import androidx.viewbinding.ViewBindings;

public final class ViewCreateOrEditPostBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the same object that contentCoordinator holds.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Not a separate child: bind assigns the root itself here, so anything done through this field
   * acts on the whole bound view.
   */
  @NonNull
  public final CoordinatorLayout contentCoordinator;

  @NonNull
  public final ConstraintLayout createOrEditPostBottomToolbar;

  @NonNull
  public final ConstraintLayout createOrEditPostContainer;

  @NonNull
  public final FrameLayout createOrEditPostContentContainer;

  /**
   * The three dividers, the remaining-space view and the status-bar view are typed as plain View.
   * The layout may use any view class for them without bind failing a cast.
   */
  @NonNull
  public final View createOrEditPostDividerView1;

  @NonNull
  public final View createOrEditPostDividerView2;

  @NonNull
  public final View createOrEditPostDividerView3;

  @NonNull
  public final GivingCharitiesView createOrEditPostGivingCharitiesView;

  @NonNull
  public final GivingFundraiserView createOrEditPostGivingFundraiserView;

  @NonNull
  public final ImageAndVideoView createOrEditPostImageOrVideoView;

  @NonNull
  public final BetterEditText createOrEditPostMessageTextField;

  @NonNull
  public final PdfView createOrEditPostPdfView;

  @NonNull
  public final View createOrEditPostRemainingSpaceView;

  /**
   * The giving, media and PDF selectors are typed AppCompatImageButton. The view found under each
   * of these IDs must be that class or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatImageButton createOrEditPostSelectGivingActionButton;

  @NonNull
  public final SelectGroupButtonView createOrEditPostSelectGroupButtonView;

  @NonNull
  public final AppCompatImageButton createOrEditPostSelectMediaButton;

  @NonNull
  public final AppCompatImageButton createOrEditPostSelectPdfButton;

  @NonNull
  public final SharedGroupView createOrEditPostSharedGroupView;

  @NonNull
  public final SharedPostView createOrEditPostSharedPostView;

  @NonNull
  public final View createOrEditPostStatusBarView;

  @NonNull
  public final LinkPreviewView createOrEditPostWebLinkPreview;

  @NonNull
  public final SharedDiscoverGroupsView createOrEditSharedDiscoverGroupsView;

  /**
   * Filled from the view with ID nested_scroll_view, not from an ID matching this field's name.
   */
  @NonNull
  public final BetterNestedScrollView nestedScrollView;

  private ViewCreateOrEditPostBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout contentCoordinator,
      @NonNull ConstraintLayout createOrEditPostBottomToolbar,
      @NonNull ConstraintLayout createOrEditPostContainer,
      @NonNull FrameLayout createOrEditPostContentContainer, @NonNull View createOrEditPostDividerView1,
      @NonNull View createOrEditPostDividerView2, @NonNull View createOrEditPostDividerView3,
      @NonNull GivingCharitiesView createOrEditPostGivingCharitiesView,
      @NonNull GivingFundraiserView createOrEditPostGivingFundraiserView,
      @NonNull ImageAndVideoView createOrEditPostImageOrVideoView,
      @NonNull BetterEditText createOrEditPostMessageTextField,
      @NonNull PdfView createOrEditPostPdfView, @NonNull View createOrEditPostRemainingSpaceView,
      @NonNull AppCompatImageButton createOrEditPostSelectGivingActionButton,
      @NonNull SelectGroupButtonView createOrEditPostSelectGroupButtonView,
      @NonNull AppCompatImageButton createOrEditPostSelectMediaButton,
      @NonNull AppCompatImageButton createOrEditPostSelectPdfButton,
      @NonNull SharedGroupView createOrEditPostSharedGroupView,
      @NonNull SharedPostView createOrEditPostSharedPostView,
      @NonNull View createOrEditPostStatusBarView, @NonNull LinkPreviewView createOrEditPostWebLinkPreview,
      @NonNull SharedDiscoverGroupsView createOrEditSharedDiscoverGroupsView,
      @NonNull BetterNestedScrollView nestedScrollView) {
    this.rootView = rootView;
    this.contentCoordinator = contentCoordinator;
    this.createOrEditPostBottomToolbar = createOrEditPostBottomToolbar;
    this.createOrEditPostContainer = createOrEditPostContainer;
    this.createOrEditPostContentContainer = createOrEditPostContentContainer;
    this.createOrEditPostDividerView1 = createOrEditPostDividerView1;
    this.createOrEditPostDividerView2 = createOrEditPostDividerView2;
    this.createOrEditPostDividerView3 = createOrEditPostDividerView3;
    this.createOrEditPostGivingCharitiesView = createOrEditPostGivingCharitiesView;
    this.createOrEditPostGivingFundraiserView = createOrEditPostGivingFundraiserView;
    this.createOrEditPostImageOrVideoView = createOrEditPostImageOrVideoView;
    this.createOrEditPostMessageTextField = createOrEditPostMessageTextField;
    this.createOrEditPostPdfView = createOrEditPostPdfView;
    this.createOrEditPostRemainingSpaceView = createOrEditPostRemainingSpaceView;
    this.createOrEditPostSelectGivingActionButton = createOrEditPostSelectGivingActionButton;
    this.createOrEditPostSelectGroupButtonView = createOrEditPostSelectGroupButtonView;
    this.createOrEditPostSelectMediaButton = createOrEditPostSelectMediaButton;
    this.createOrEditPostSelectPdfButton = createOrEditPostSelectPdfButton;
    this.createOrEditPostSharedGroupView = createOrEditPostSharedGroupView;
    this.createOrEditPostSharedPostView = createOrEditPostSharedPostView;
    this.createOrEditPostStatusBarView = createOrEditPostStatusBarView;
    this.createOrEditPostWebLinkPreview = createOrEditPostWebLinkPreview;
    this.createOrEditSharedDiscoverGroupsView = createOrEditSharedDiscoverGroupsView;
    this.nestedScrollView = nestedScrollView;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers can use coordinator
   * features without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreateOrEditPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root: with no parent given, nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreateOrEditPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent, when non-null, only supplies layout params for the
    // root. Attaching is left to addView so the root is added just once. A true attachToParent
    // with a null parent fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_create_or_edit_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required child is absent the call fails with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ViewCreateOrEditPostBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so the exception can name the missing one.
    int id;
    // Each step sets id before its lookup and breaks out of this labeled block on null. The code
    // after the block runs only in that case, and it names the first absent view in this order.
    missingId: {
      // Cast before any lookup. A root of another class throws ClassCastException here, so the
      // missing-ID path is never reached in that case.
      CoordinatorLayout contentCoordinator = (CoordinatorLayout) rootView;

      id = R.id.createOrEditPostBottomToolbar;
      // findChildViewById is generic, so a view of the wrong class under this ID throws
      // ClassCastException at the assignment rather than returning null.
      ConstraintLayout createOrEditPostBottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostBottomToolbar == null) {
        break missingId;
      }

      id = R.id.createOrEditPostContainer;
      ConstraintLayout createOrEditPostContainer = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostContainer == null) {
        break missingId;
      }

      id = R.id.createOrEditPostContentContainer;
      FrameLayout createOrEditPostContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostContentContainer == null) {
        break missingId;
      }

      id = R.id.createOrEditPostDividerView1;
      View createOrEditPostDividerView1 = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostDividerView1 == null) {
        break missingId;
      }

      id = R.id.createOrEditPostDividerView2;
      View createOrEditPostDividerView2 = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostDividerView2 == null) {
        break missingId;
      }

      id = R.id.createOrEditPostDividerView3;
      View createOrEditPostDividerView3 = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostDividerView3 == null) {
        break missingId;
      }

      id = R.id.createOrEditPostGivingCharitiesView;
      GivingCharitiesView createOrEditPostGivingCharitiesView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostGivingCharitiesView == null) {
        break missingId;
      }

      id = R.id.createOrEditPostGivingFundraiserView;
      GivingFundraiserView createOrEditPostGivingFundraiserView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostGivingFundraiserView == null) {
        break missingId;
      }

      id = R.id.createOrEditPostImageOrVideoView;
      ImageAndVideoView createOrEditPostImageOrVideoView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostImageOrVideoView == null) {
        break missingId;
      }

      id = R.id.createOrEditPostMessageTextField;
      BetterEditText createOrEditPostMessageTextField = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostMessageTextField == null) {
        break missingId;
      }

      id = R.id.createOrEditPostPdfView;
      PdfView createOrEditPostPdfView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostPdfView == null) {
        break missingId;
      }

      id = R.id.createOrEditPostRemainingSpaceView;
      View createOrEditPostRemainingSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostRemainingSpaceView == null) {
        break missingId;
      }

      id = R.id.createOrEditPostSelectGivingActionButton;
      AppCompatImageButton createOrEditPostSelectGivingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostSelectGivingActionButton == null) {
        break missingId;
      }

      id = R.id.createOrEditPostSelectGroupButtonView;
      SelectGroupButtonView createOrEditPostSelectGroupButtonView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostSelectGroupButtonView == null) {
        break missingId;
      }

      id = R.id.createOrEditPostSelectMediaButton;
      AppCompatImageButton createOrEditPostSelectMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostSelectMediaButton == null) {
        break missingId;
      }

      id = R.id.createOrEditPostSelectPdfButton;
      AppCompatImageButton createOrEditPostSelectPdfButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostSelectPdfButton == null) {
        break missingId;
      }

      id = R.id.createOrEditPostSharedGroupView;
      SharedGroupView createOrEditPostSharedGroupView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostSharedGroupView == null) {
        break missingId;
      }

      id = R.id.createOrEditPostSharedPostView;
      SharedPostView createOrEditPostSharedPostView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostSharedPostView == null) {
        break missingId;
      }

      id = R.id.createOrEditPostStatusBarView;
      View createOrEditPostStatusBarView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostStatusBarView == null) {
        break missingId;
      }

      id = R.id.createOrEditPostWebLinkPreview;
      LinkPreviewView createOrEditPostWebLinkPreview = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditPostWebLinkPreview == null) {
        break missingId;
      }

      id = R.id.createOrEditSharedDiscoverGroupsView;
      SharedDiscoverGroupsView createOrEditSharedDiscoverGroupsView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditSharedDiscoverGroupsView == null) {
        break missingId;
      }

      // Last required lookup. Control reaches the constructor call only if all twenty-two IDs
      // resolved.
      id = R.id.nested_scroll_view;
      BetterNestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // rootView is cast a second time here. It is the same object already held in
      // contentCoordinator, so both fields point at one view.
      return new ViewCreateOrEditPostBinding((CoordinatorLayout) rootView, contentCoordinator,
          createOrEditPostBottomToolbar, createOrEditPostContainer, createOrEditPostContentContainer,
          createOrEditPostDividerView1, createOrEditPostDividerView2, createOrEditPostDividerView3,
          createOrEditPostGivingCharitiesView, createOrEditPostGivingFundraiserView,
          createOrEditPostImageOrVideoView, createOrEditPostMessageTextField, createOrEditPostPdfView,
          createOrEditPostRemainingSpaceView, createOrEditPostSelectGivingActionButton,
          createOrEditPostSelectGroupButtonView, createOrEditPostSelectMediaButton,
          createOrEditPostSelectPdfButton, createOrEditPostSharedGroupView,
          createOrEditPostSharedPostView, createOrEditPostStatusBarView, createOrEditPostWebLinkPreview,
          createOrEditSharedDiscoverGroupsView, nestedScrollView);
    }
    // Reached only by a break, with id still holding the lookup that failed. For example, if the
    // PDF view is absent, the ten earlier lookups passed, the eleven later ones never ran, and the
    // message ends with its resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
