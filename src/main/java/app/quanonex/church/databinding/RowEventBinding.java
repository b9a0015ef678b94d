/*
 * Gives typed access to the four MaterialTextView children of the row_event layout under a
 * LinearLayout root. inflate hands the inflated root to bind, which looks up each text view by id.
 * It builds the binding only if all four exist and otherwise throws with the name of the first
 * absent id.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.quanonex.church.R;

import com.google.android.material.textview.MaterialTextView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class RowEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView eventGroupNameTextView;

  @NonNull
  public final MaterialTextView eventLocationTextView;

  @NonNull
  public final MaterialTextView eventTimeTextView;

  @NonNull
  public final MaterialTextView eventTitleTextView;

  /**
   * Private, so every instance comes from bind, which passes only non-null views.
   */
  private RowEventBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView eventGroupNameTextView,
      @NonNull MaterialTextView eventLocationTextView,
      @NonNull MaterialTextView eventTimeTextView,
      @NonNull MaterialTextView eventTitleTextView) {
    this.rootView = rootView;
    this.eventGroupNameTextView = eventGroupNameTextView;
    this.eventLocationTextView = eventLocationTextView;
    this.eventTimeTextView = eventTimeTextView;
    this.eventTitleTextView = eventTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params but not for attachment here. When attachToParent is
    // true, addView attaches the row and parent must not be null.
    View root = inflater.inflate(R.layout.row_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEventBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.event_group_name_text_view;
      // The local's MaterialTextView type drives the cast of the generic lookup, so a view of
      // another class under this id throws ClassCastException.
      MaterialTextView eventGroupNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventGroupNameTextView == null) {
        break missingId;
      }

      id = R.id.event_location_text_view;
      MaterialTextView eventLocationTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventLocationTextView == null) {
        break missingId;
      }

      id = R.id.event_time_text_view;
      MaterialTextView eventTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventTimeTextView == null) {
        break missingId;
      }

      id = R.id.event_title_text_view;
      // The title view is checked last; if it alone is absent, id is R.id.event_title_text_view
      // when the block exits.
      MaterialTextView eventTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleTextView == null) {
        break missingId;
      }

      return new RowEventBinding((LinearLayout) rootView, eventGroupNameTextView, eventLocationTextView, eventTimeTextView, eventTitleTextView);
    }
    // getResourceName gives the full resource name for the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
