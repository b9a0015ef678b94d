/*
 * Holds typed references to every view of the view_event_detail layout, including nested bindings
 * for a blocking activity indicator and four dividers. Both inflate overloads load that layout and
 * hand the root to bind, which can also wrap a root inflated elsewhere. bind looks up the required
 * ids one by one in field order, wrapping the indicator and divider views in their own binding
 * classes as it goes, and calls the private constructor only once all are found. A missing id ends
 * the lookup at once with a NullPointerException naming that id; the root, which must be a
 * CoordinatorLayout, doubles as contentCoordinator.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;
import app.quanonex.church.common.ui.BetterTextView;
import app.quanonex.church.common.ui.recyclerview.EasyRecyclerView;

import com.google.android.material.textview.MaterialTextView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewEventDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot to meet the ViewBinding contract; it is the same
   * object as contentCoordinator.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a view: bind passes the found blocking_activity_indicator view to
   * ViewBlockingActivityIndicatorBinding.bind and keeps only the resulting binding.
   */
  @NonNull
  public final ViewBlockingActivityIndicatorBinding blockingActivityIndicator;

  @NonNull
  public final MaterialTextView calendarTextView;

  /**
   * Not looked up by id: bind assigns the cast root here, so a caller using either this field or
   * getRoot gets the same view.
   */
  @NonNull
  public final CoordinatorLayout contentCoordinator;

  @NonNull
  public final ConstraintLayout dateTimeContainer;

  /**
   * The four divider fields share one binding class, but each wraps the view with its own id,
   * divider_view_1 through divider_view_4, so they are distinct instances.
   */
  @NonNull
  public final DividerBinding dividerView1;

  @NonNull
  public final DividerBinding dividerView2;

  @NonNull
  public final DividerBinding dividerView3;

  @NonNull
  public final DividerBinding dividerView4;

  @NonNull
  public final LinearLayout endDateTimeContainer;

  @NonNull
  public final MaterialTextView eventDateToTextView;

  @NonNull
  public final AppCompatImageView eventDetailDateImageView;

  @NonNull
  public final MaterialTextView eventDetailDateTextView;

  @NonNull
  public final LinearLayout eventDetailDateTimeContainer;

  @NonNull
  public final ConstraintLayout eventDetailDescriptionContainer;

  @NonNull
  public final AppCompatImageView eventDetailDescriptionImageView;

  @NonNull
  public final BetterTextView eventDetailDescriptionTextView;

  @NonNull
  public final MaterialTextView eventDetailEndDateTimeTextView;

  @NonNull
  public final MaterialTextView eventDetailFromTextView;

  @NonNull
  public final MaterialTextView eventDetailGroupNameTextView;

  @NonNull
  public final MaterialTextView eventDetailIsAllDayTextView;

  @NonNull
  public final ConstraintLayout eventDetailLocationContainer;

  @NonNull
  public final AppCompatImageView eventDetailLocationImageView;

  @NonNull
  public final MaterialTextView eventDetailLocationTextView;

  @NonNull
  public final EasyRecyclerView eventDetailPdfRecyclerView;

  @NonNull
  public final MaterialTextView eventDetailStartDateTimeTextView;

  @NonNull
  public final SwipeRefreshLayout eventDetailSwipeRefreshLayout;

  @NonNull
  public final MaterialTextView eventDetailTimeTextView;

  @NonNull
  public final MaterialTextView eventDetailTitleTextView;

  @NonNull
  public final LinearLayout startDateTimeContainer;

  /**
   * Private so that instances come only from bind, which has checked every argument for null
   * before calling it; the constructor itself just stores them.
   */
  private ViewEventDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewBlockingActivityIndicatorBinding blockingActivityIndicator,
      @NonNull MaterialTextView calendarTextView, @NonNull CoordinatorLayout contentCoordinator,
      @NonNull ConstraintLayout dateTimeContainer, @NonNull DividerBinding dividerView1,
      @NonNull DividerBinding dividerView2, @NonNull DividerBinding dividerView3,
      @NonNull DividerBinding dividerView4, @NonNull LinearLayout endDateTimeContainer,
      @NonNull MaterialTextView eventDateToTextView,
      @NonNull AppCompatImageView eventDetailDateImageView,
      @NonNull MaterialTextView eventDetailDateTextView,
      @NonNull LinearLayout eventDetailDateTimeContainer,
      @NonNull ConstraintLayout eventDetailDescriptionContainer,
      @NonNull AppCompatImageView eventDetailDescriptionImageView,
      @NonNull BetterTextView eventDetailDescriptionTextView,
      @NonNull MaterialTextView eventDetailEndDateTimeTextView,
      @NonNull MaterialTextView eventDetailFromTextView,
      @NonNull MaterialTextView eventDetailGroupNameTextView,
      @NonNull MaterialTextView eventDetailIsAllDayTextView,
      @NonNull ConstraintLayout eventDetailLocationContainer,
      @NonNull AppCompatImageView eventDetailLocationImageView,
      @NonNull MaterialTextView eventDetailLocationTextView,
      @NonNull EasyRecyclerView eventDetailPdfRecyclerView,
      @NonNull MaterialTextView eventDetailStartDateTimeTextView,
      @NonNull SwipeRefreshLayout eventDetailSwipeRefreshLayout,
      @NonNull MaterialTextView eventDetailTimeTextView,
      @NonNull MaterialTextView eventDetailTitleTextView,
      @NonNull LinearLayout startDateTimeContainer) {
    this.rootView = rootView;
    this.blockingActivityIndicator = blockingActivityIndicator;
    this.calendarTextView = calendarTextView;
    this.contentCoordinator = contentCoordinator;
    this.dateTimeContainer = dateTimeContainer;
    this.dividerView1 = dividerView1;
    this.dividerView2 = dividerView2;
    this.dividerView3 = dividerView3;
    this.dividerView4 = dividerView4;
    this.endDateTimeContainer = endDateTimeContainer;
    this.eventDateToTextView = eventDateToTextView;
    this.eventDetailDateImageView = eventDetailDateImageView;
    this.eventDetailDateTextView = eventDetailDateTextView;
    this.eventDetailDateTimeContainer = eventDetailDateTimeContainer;
    this.eventDetailDescriptionContainer = eventDetailDescriptionContainer;
    this.eventDetailDescriptionImageView = eventDetailDescriptionImageView;
    this.eventDetailDescriptionTextView = eventDetailDescriptionTextView;
    this.eventDetailEndDateTimeTextView = eventDetailEndDateTimeTextView;
    this.eventDetailFromTextView = eventDetailFromTextView;
    this.eventDetailGroupNameTextView = eventDetailGroupNameTextView;
    this.eventDetailIsAllDayTextView = eventDetailIsAllDayTextView;
    this.eventDetailLocationContainer = eventDetailLocationContainer;
    this.eventDetailLocationImageView = eventDetailLocationImageView;
    this.eventDetailLocationTextView = eventDetailLocationTextView;
    this.eventDetailPdfRecyclerView = eventDetailPdfRecyclerView;
    this.eventDetailStartDateTimeTextView = eventDetailStartDateTimeTextView;
    this.eventDetailSwipeRefreshLayout = eventDetailSwipeRefreshLayout;
    this.eventDetailTimeTextView = eventDetailTimeTextView;
    this.eventDetailTitleTextView = eventDetailTitleTextView;
    this.startDateTimeContainer = startDateTimeContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the private root, typed as CoordinatorLayout to narrow the View return type declared
    // by the ViewBinding interface.
    return rootView;
  }

  @NonNull
  public static ViewEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent layout params and left detached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without adding the
    // view; the explicit addView then attaches it only when asked. Passing attachToParent true
    // with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_event_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEventDetailBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so after a break it still names the view that was absent.
    int id;
    // The labeled block lets every failed lookup jump to the single throw below instead of
    // repeating the error code at each check; the normal path leaves only through the return.
    missingId: {
      id = R.id.blocking_activity_indicator;
      // Typed as plain View because only the binding built from it is stored;
      // ViewBindings.findChildViewById searches the views below the root, not the root itself, and
      // returns null when the id is absent.
      View blockingActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (blockingActivityIndicator == null) {
        break missingId;
      }
      // This runs before calendar_text_view is checked, so any failure inside
      // ViewBlockingActivityIndicatorBinding.bind surfaces before later ids are looked up.
      ViewBlockingActivityIndicatorBinding blockingActivityIndicatorBinding = ViewBlockingActivityIndicatorBinding.bind(blockingActivityIndicator);

      id = R.id.calendar_text_view;
      // findChildViewById is generic, so this assignment casts to the declared type; a view with
      // the right id but another class throws ClassCastException instead of the missing-view
      // error.
      MaterialTextView calendarTextView = ViewBindings.findChildViewById(rootView, id);
      if (calendarTextView == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because the lookup covers only descendants; a
      // root that is not a CoordinatorLayout throws ClassCastException here, after two lookups
      // have already succeeded.
      CoordinatorLayout contentCoordinator = (CoordinatorLayout) rootView;

      id = R.id.date_time_container;
      ConstraintLayout dateTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeContainer == null) {
        break missingId;
      }

      id = R.id.divider_view_1;
      View dividerView1 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView1 == null) {
        break missingId;
      }
      // Each divider is wrapped as soon as it is found, so a later missing id can still abort
      // after several DividerBinding objects were built; those objects are then discarded.
      DividerBinding dividerView1Binding = DividerBinding.bind(dividerView1);

      id = R.id.divider_view_2;
      View dividerView2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView2 == null) {
        break missingId;
      }
      DividerBinding dividerView2Binding = DividerBinding.bind(dividerView2);

      id = R.id.divider_view_3;
      View dividerView3 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView3 == null) {
        break missingId;
      }
      DividerBinding dividerView3Binding = DividerBinding.bind(dividerView3);

      id = R.id.divider_view_4;
      View dividerView4 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView4 == null) {
        break missingId;
      }
      DividerBinding dividerView4Binding = DividerBinding.bind(dividerView4);

      id = R.id.end_date_time_container;
      LinearLayout endDateTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (endDateTimeContainer == null) {
        break missingId;
      }

      id = R.id.event_date_to_text_view;
      MaterialTextView eventDateToTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDateToTextView == null) {
        break missingId;
      }

      id = R.id.event_detail_date_image_view;
      // Lookups always start from rootView, so nesting depth does not matter; if two views below
      // the root shared an id, the first one found would be taken.
      AppCompatImageView eventDetailDateImageView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailDateImageView == null) {
        break missingId;
      }

      id = R.id.event_detail_date_text_view;
      MaterialTextView eventDetailDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailDateTextView == null) {
        break missingId;
      }

      id = R.id.event_detail_date_time_container;
      LinearLayout eventDetailDateTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailDateTimeContainer == null) {
        break missingId;
      }

      id = R.id.event_detail_description_container;
      // The description, location and date sections each have a container, an image and a text
      // view bound separately; none of these fields is derived from another.
      ConstraintLayout eventDetailDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.event_detail_description_image_view;
      AppCompatImageView eventDetailDescriptionImageView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailDescriptionImageView == null) {
        break missingId;
      }

      id = R.id.event_detail_description_text_view;
      // Declared with the app's BetterTextView class, so the view with this id must be that class
      // or a subclass, or the assignment throws ClassCastException.
      BetterTextView eventDetailDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.event_detail_end_date_time_text_view;
      MaterialTextView eventDetailEndDateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailEndDateTimeTextView == null) {
        break missingId;
      }

      id = R.id.event_detail_from_text_view;
      MaterialTextView eventDetailFromTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailFromTextView == null) {
        break missingId;
      }

      id = R.id.event_detail_group_name_text_view;
      MaterialTextView eventDetailGroupNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailGroupNameTextView == null) {
        break missingId;
      }

      id = R.id.event_detail_is_all_day_text_view;
      MaterialTextView eventDetailIsAllDayTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailIsAllDayTextView == null) {
        break missingId;
      }

      id = R.id.event_detail_location_container;
      ConstraintLayout eventDetailLocationContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailLocationContainer == null) {
        break missingId;
      }

      id = R.id.event_detail_location_image_view;
      AppCompatImageView eventDetailLocationImageView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailLocationImageView == null) {
        break missingId;
      }

      id = R.id.event_detail_location_text_view;
      MaterialTextView eventDetailLocationTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailLocationTextView == null) {
        break missingId;
      }

      id = R.id.event_detail_pdf_recycler_view;
      // Only the lookup of the EasyRecyclerView happens here; this class sets up nothing about its
      // adapter or items.
      EasyRecyclerView eventDetailPdfRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailPdfRecyclerView == null) {
        break missingId;
      }

      id = R.id.event_detail_start_date_time_text_view;
      MaterialTextView eventDetailStartDateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailStartDateTimeTextView == null) {
        break missingId;
      }

      id = R.id.event_detail_swipe_refresh_layout;
      SwipeRefreshLayout eventDetailSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.event_detail_time_text_view;
      MaterialTextView eventDetailTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailTimeTextView == null) {
        break missingId;
      }

      id = R.id.event_detail_title_text_view;
      MaterialTextView eventDetailTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailTitleTextView == null) {
        break missingId;
      }

      // This is the last id checked, so its absence is reported only if every earlier lookup
      // succeeded.
      id = R.id.start_date_time_container;
      LinearLayout startDateTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (startDateTimeContainer == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the rootView
      // argument, and the same object is passed as contentCoordinator.
      return new ViewEventDetailBinding((CoordinatorLayout) rootView, blockingActivityIndicatorBinding,
          calendarTextView, contentCoordinator, dateTimeContainer, dividerView1Binding,
          dividerView2Binding, dividerView3Binding, dividerView4Binding, endDateTimeContainer,
          eventDateToTextView, eventDetailDateImageView, eventDetailDateTextView,
          eventDetailDateTimeContainer, eventDetailDescriptionContainer,
          eventDetailDescriptionImageView, eventDetailDescriptionTextView,
          eventDetailEndDateTimeTextView, eventDetailFromTextView, eventDetailGroupNameTextView,
          eventDetailIsAllDayTextView, eventDetailLocationContainer,
          eventDetailLocationImageView, eventDetailLocationTextView, eventDetailPdfRecyclerView,
          eventDetailStartDateTimeTextView, eventDetailSwipeRefreshLayout, eventDetailTimeTextView,
          eventDetailTitleTextView, startDateTimeContainer);
    }
    // Reached only through a break; getResourceName turns the numeric id left in id into a
    // package:type/name string, so the message identifies the first view found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
