/*
 * Wraps the row_event_section layout, whose root is a FrameLayout, in an object holding typed
 * references to that root and its single date text view. Both inflate overloads build the row and
 * then call bind, so bind is the one place where the child is looked up and checked.
 */
package app.quanonex.church.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
public final class RowEventSectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView eventSectionDateTextView;

  private RowEventSectionBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView eventSectionDateTextView) {
    this.rootView = rootView;
    this.eventSectionDateTextView = eventSectionDateTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEventSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflater nothing to resolve the root's layout parameters against,
    // so the row is built detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEventSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new row rather than the parent, and the row is
    // what bind needs as its root. Attaching is done by hand below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_event_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEventSectionBinding bind(@NonNull View rootView) {
    int id;
    // When the child is absent, the break jumps to the throw after this block, and id still holds
    // the ID that was searched for.
    missingId: {
      id = R.id.event_section_date_text_view;
      MaterialTextView eventSectionDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventSectionDateTextView == null) {
        break missingId;
      }

      return new RowEventSectionBinding((FrameLayout) rootView, eventSectionDateTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
