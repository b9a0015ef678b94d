/*
 * Binds the view_calendar layout: a LinearLayout root with create-event and user-profile buttons,
 * an empty-state text, a group chip group and title, a progress bar, a swipe-refresh layout and a
 * RecyclerView. inflate creates the tree and calls bind. bind resolves the eight children by
 * snake_case ids in alphabetical order of their names. It stops at the first missing one and
 * throws a NullPointerException with its resource name. Callers keep the returned binding and use
 * its final fields instead of repeating the lookups.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textview.MaterialTextView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewCalendarBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares its type with calendarUserProfileButton; only the id separates them.
   */
  @NonNull
  public final AppCompatImageButton calendarCreateEventButton;

  /**
   * Shares the MaterialTextView type with calendarGroupTitleTextView, so exchanged ids would also
   * go unnoticed at compile time.
   */
  @NonNull
  public final MaterialTextView calendarEmptyTextView;

  @NonNull
  public final ChipGroup calendarGroupChipGroup;

  @NonNull
  public final MaterialTextView calendarGroupTitleTextView;

  @NonNull
  public final ProgressBar calendarProgressBar;

  @NonNull
  public final RecyclerView calendarRecyclerView;

  /**
   * The swipe-refresh layout and the RecyclerView are found independently; bind checks only that
   * both exist, not how they are nested.
   */
  @NonNull
  public final SwipeRefreshLayout calendarSwipeRefreshLayout;

  @NonNull
  public final AppCompatImageButton calendarUserProfileButton;

  /**
   * Argument order must match the call in bind; the two buttons and the two text views share
   * types, so swaps among them would compile.
   */
  private ViewCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton calendarCreateEventButton,
      @NonNull MaterialTextView calendarEmptyTextView,
      @NonNull ChipGroup calendarGroupChipGroup,
      @NonNull MaterialTextView calendarGroupTitleTextView,
      @NonNull ProgressBar calendarProgressBar,
      @NonNull RecyclerView calendarRecyclerView,
      @NonNull SwipeRefreshLayout calendarSwipeRefreshLayout,
      @NonNull AppCompatImageButton calendarUserProfileButton) {
    this.rootView = rootView;
    this.calendarCreateEventButton = calendarCreateEventButton;
    this.calendarEmptyTextView = calendarEmptyTextView;
    this.calendarGroupChipGroup = calendarGroupChipGroup;
    this.calendarGroupTitleTextView = calendarGroupTitleTextView;
    this.calendarProgressBar = calendarProgressBar;
    this.calendarRecyclerView = calendarRecyclerView;
    this.calendarSwipeRefreshLayout = calendarSwipeRefreshLayout;
    this.calendarUserProfileButton = calendarUserProfileButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the root joins the parent only through addView below, which
    // needs a non-null parent then.
    View root = inflater.inflate(R.layout.view_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCalendarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break reports the child just sought. If the chip
    // group is missing, the two lookups before it pass and the message names
    // R.id.calendar_group_chip_group.
    missingId: {
      id = R.id.calendar_create_event_button;
      AppCompatImageButton calendarCreateEventButton = ViewBindings.findChildViewById(rootView, id);
      if (calendarCreateEventButton == null) {
        break missingId;
      }

      id = R.id.calendar_empty_text_view;
      MaterialTextView calendarEmptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (calendarEmptyTextView == null) {
        break missingId;
      }

      id = R.id.calendar_group_chip_group;
      ChipGroup calendarGroupChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (calendarGroupChipGroup == null) {
        break missingId;
      }

      id = R.id.calendar_group_title_text_view;
      MaterialTextView calendarGroupTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (calendarGroupTitleTextView == null) {
        break missingId;
      }

      id = R.id.calendar_progress_bar;
      ProgressBar calendarProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (calendarProgressBar == null) {
        break missingId;
      }

      id = R.id.calendar_recycler_view;
      // The found view is cast to RecyclerView on assignment; a view of another class under this
      // id throws ClassCastException.
      RecyclerView calendarRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (calendarRecyclerView == null) {
        break missingId;
      }

      id = R.id.calendar_swipe_refresh_layout;
      SwipeRefreshLayout calendarSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.calendar_user_profile_button;
      AppCompatImageButton calendarUserProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (calendarUserProfileButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException, even when all
      // eight children were found.
      return new ViewCalendarBinding((LinearLayout) rootView, calendarCreateEventButton, calendarEmptyTextView, calendarGroupChipGroup, calendarGroupTitleTextView, calendarProgressBar, calendarRecyclerView, calendarSwipeRefreshLayout, calendarUserProfileButton);
    }
    // Reached only by a break, so id belongs to a missing child and its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
