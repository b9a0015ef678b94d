/*
 * Binds the view_create_or_edit_event layout to typed fields: its LinearLayout root and fifteen
 * children, among them text inputs, date and time buttons, a switch and two LinearLayout
 * containers. Instances come only from bind, which both inflate overloads call with the inflated
 * root. bind looks up the children by ID in alphabetical order of ID name, which puts the toolbar
 * last. It creates the binding only when every child is found; the first lookup that returns null
 * ends the search and produces a NullPointerException carrying that ID's resource name. All fields
 * are final, so a binding keeps pointing at the same views for its whole life.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

/**
 * Class used to access views easier.
 */
@SuppressWarnings("all")
public final class ViewCreateOrEditEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton createOrEditEventAddPdfButton;

  @NonNull
  public final SwitchMaterial createOrEditEventAllDaySwitch;

  @NonNull
  public final TextInputEditText createOrEditEventDescriptionEditText;

  @NonNull
  public final MaterialButton createOrEditEventEndDateButton;

  @NonNull
  public final MaterialButton createOrEditEventEndTimeButton;

  @NonNull
  public final MaterialButton createOrEditEventFinishButton;

  @NonNull
  public final MaterialButton createOrEditEventGroupButton;

  /**
   * Only the container is bound here. The binding keeps this one reference, and views placed
   * inside the container are reached through it, not through separate fields.
   */
  @NonNull
  public final LinearLayout createOrEditEventGroupList;

  @NonNull
  public final TextInputEditText createOrEditEventLocationEditText;

  /**
   * Like the group list, this is bound only as a container reference.
   */
  @NonNull
  public final LinearLayout createOrEditEventPdfList;

  @NonNull
  public final MaterialButton createOrEditEventStartDateButton;

  @NonNull
  public final MaterialButton createOrEditEventStartTimeButton;

  @NonNull
  public final TextInputEditText createOrEditEventTitleEditText;

  @NonNull
  public final MaterialTextView createOrEditEventUploadTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private and called only by bind, after all fifteen lookups have passed their null checks. The
   * parameter order matches both the field order and the order of the lookups in bind.
   */
  private ViewCreateOrEditEventBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton createOrEditEventAddPdfButton,
      @NonNull SwitchMaterial createOrEditEventAllDaySwitch,
      @NonNull TextInputEditText createOrEditEventDescriptionEditText,
      @NonNull MaterialButton createOrEditEventEndDateButton,
      @NonNull MaterialButton createOrEditEventEndTimeButton,
      @NonNull MaterialButton createOrEditEventFinishButton,
      @NonNull MaterialButton createOrEditEventGroupButton,
      @NonNull LinearLayout createOrEditEventGroupList,
      @NonNull TextInputEditText createOrEditEventLocationEditText,
      @NonNull LinearLayout createOrEditEventPdfList,
      @NonNull MaterialButton createOrEditEventStartDateButton,
      @NonNull MaterialButton createOrEditEventStartTimeButton,
      @NonNull TextInputEditText createOrEditEventTitleEditText,
      @NonNull MaterialTextView createOrEditEventUploadTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.createOrEditEventAddPdfButton = createOrEditEventAddPdfButton;
    this.createOrEditEventAllDaySwitch = createOrEditEventAllDaySwitch;
    this.createOrEditEventDescriptionEditText = createOrEditEventDescriptionEditText;
    this.createOrEditEventEndDateButton = createOrEditEventEndDateButton;
    this.createOrEditEventEndTimeButton = createOrEditEventEndTimeButton;
    this.createOrEditEventFinishButton = createOrEditEventFinishButton;
    this.createOrEditEventGroupButton = createOrEditEventGroupButton;
    this.createOrEditEventGroupList = createOrEditEventGroupList;
    this.createOrEditEventLocationEditText = createOrEditEventLocationEditText;
    this.createOrEditEventPdfList = createOrEditEventPdfList;
    this.createOrEditEventStartDateButton = createOrEditEventStartDateButton;
    this.createOrEditEventStartTimeButton = createOrEditEventStartTimeButton;
    this.createOrEditEventTitleEditText = createOrEditEventTitleEditText;
    this.createOrEditEventUploadTextView = createOrEditEventUploadTextView;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root LinearLayout that bind cast and stored.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no parent-based layout
   * parameters.
   */
  @NonNull
  public static ViewCreateOrEditEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreateOrEditEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching: with true the inflater would return parent,
    // and bind would receive parent rather than the layout root. parent still shapes the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.view_create_or_edit_event, parent, false);
    // parent must be non-null here, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCreateOrEditEventBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it holds exactly the ID that was not
    // found.
    int id;
    // All fifteen views are required. The block returns only if all are present, and a single
    // break abandons the remaining lookups.
    missingId: {
      id = R.id.create_or_edit_event_add_pdf_button;
      MaterialButton createOrEditEventAddPdfButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventAddPdfButton == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_all_day_switch;
      SwitchMaterial createOrEditEventAllDaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventAllDaySwitch == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_description_edit_text;
      TextInputEditText createOrEditEventDescriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventDescriptionEditText == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_end_date_button;
      MaterialButton createOrEditEventEndDateButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventEndDateButton == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_end_time_button;
      MaterialButton createOrEditEventEndTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventEndTimeButton == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_finish_button;
      MaterialButton createOrEditEventFinishButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventFinishButton == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_group_button;
      MaterialButton createOrEditEventGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventGroupButton == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_group_list;
      // Because the variable is typed LinearLayout, the view under this ID must be a LinearLayout
      // or a subclass; otherwise the assignment throws ClassCastException.
      LinearLayout createOrEditEventGroupList = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventGroupList == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_location_edit_text;
      TextInputEditText createOrEditEventLocationEditText = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventLocationEditText == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_pdf_list;
      LinearLayout createOrEditEventPdfList = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventPdfList == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_start_date_button;
      MaterialButton createOrEditEventStartDateButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventStartDateButton == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_start_time_button;
      MaterialButton createOrEditEventStartTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventStartTimeButton == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_title_edit_text;
      TextInputEditText createOrEditEventTitleEditText = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventTitleEditText == null) {
        break missingId;
      }

      id = R.id.create_or_edit_event_upload_text_view;
      MaterialTextView createOrEditEventUploadTextView = ViewBindings.findChildViewById(rootView, id);
      if (createOrEditEventUploadTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast is separate from the child lookups: all fifteen can succeed and this line
      // can still throw ClassCastException if rootView is not a LinearLayout.
      return new ViewCreateOrEditEventBinding((LinearLayout) rootView, createOrEditEventAddPdfButton, createOrEditEventAllDaySwitch, createOrEditEventDescriptionEditText, createOrEditEventEndDateButton, createOrEditEventEndTimeButton, createOrEditEventFinishButton, createOrEditEventGroupButton, createOrEditEventGroupList, createOrEditEventLocationEditText, createOrEditEventPdfList, createOrEditEventStartDateButton, createOrEditEventStartTimeButton, createOrEditEventTitleEditText, createOrEditEventUploadTextView, toolbar);
    }
    // Example: if the title, upload and toolbar views are all missing, the lookups stop at
    // create_or_edit_event_title_edit_text, so only that ID is named and the other two absences go
    // unreported by this call.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws rather than returning null, so a caller that gets a result never has to
    // null-check it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
