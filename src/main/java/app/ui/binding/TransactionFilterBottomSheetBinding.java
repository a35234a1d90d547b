/*
 * Binds layout_transaction_filter_bottom_sheet into final typed fields: a LinearLayout root with
 * an apply button, a close icon, six radio buttons and a radio group. Only the three-argument
 * inflate is offered. It inflates the root unattached, adds it to the parent on request and hands
 * it to bind. bind resolves all nine ids in field-name order and throws with the name of the first
 * one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.valmera.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TransactionFilterBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RadioButton rbLastFifteen;

  @NonNull
  public final RadioButton rbLastQuarter;

  @NonNull
  public final RadioButton rbLastSeven;

  @NonNull
  public final RadioButton rbLastThirty;

  @NonNull
  public final RadioButton rbToday;

  @NonNull
  public final RadioButton rbYesterday;

  @NonNull
  public final RadioGroup rgFilters;

  public TransactionFilterBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Button applyButton, @NonNull ImageView ivClose, @NonNull RadioButton rbLastFifteen,
      @NonNull RadioButton rbLastQuarter, @NonNull RadioButton rbLastSeven,
      @NonNull RadioButton rbLastThirty, @NonNull RadioButton rbToday,
      @NonNull RadioButton rbYesterday, @NonNull RadioGroup rgFilters) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.ivClose = ivClose;
    this.rbLastFifteen = rbLastFifteen;
    this.rbLastQuarter = rbLastQuarter;
    this.rbLastSeven = rbLastSeven;
    this.rbLastThirty = rbLastThirty;
    this.rbToday = rbToday;
    this.rbYesterday = rbYesterday;
    this.rgFilters = rgFilters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFilterBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root take layout params suited to it, while attachToRoot stays
    // false so bind gets the layout root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_transaction_filter_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionFilterBottomSheetBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // id is written before each search, so a break leaves it on the first view not found, and
    // later ids are skipped.
    missingId: {
      id = R.id.apply_button;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The radio buttons are searched from the root, not from rgFilters, so they are found
      // wherever they sit below the root. rg_filters itself is looked up last, after all six
      // options.
      id = R.id.rb_last_fifteen;
      RadioButton rbLastFifteen = ViewBindings.findChildViewById(rootView, id);
      if (rbLastFifteen == null) {
        break missingId;
      }

      id = R.id.rb_last_quarter;
      RadioButton rbLastQuarter = ViewBindings.findChildViewById(rootView, id);
      if (rbLastQuarter == null) {
        break missingId;
      }

      id = R.id.rb_last_seven;
      RadioButton rbLastSeven = ViewBindings.findChildViewById(rootView, id);
      if (rbLastSeven == null) {
        break missingId;
      }

      id = R.id.rb_last_thirty;
      RadioButton rbLastThirty = ViewBindings.findChildViewById(rootView, id);
      if (rbLastThirty == null) {
        break missingId;
      }

      id = R.id.rb_today;
      RadioButton rbToday = ViewBindings.findChildViewById(rootView, id);
      if (rbToday == null) {
        break missingId;
      }

      id = R.id.rb_yesterday;
      RadioButton rbYesterday = ViewBindings.findChildViewById(rootView, id);
      if (rbYesterday == null) {
        break missingId;
      }

      id = R.id.rg_filters;
      RadioGroup rgFilters = ViewBindings.findChildViewById(rootView, id);
      if (rgFilters == null) {
        break missingId;
      }

      // This line is reached only when all nine lookups succeed. The root must be a LinearLayout,
      // or the cast throws ClassCastException.
      return new TransactionFilterBottomSheetBinding((LinearLayout) rootView, applyButton, ivClose,
          rbLastFifteen, rbLastQuarter, rbLastSeven, rbLastThirty, rbToday, rbYesterday, rgFilters);
    }
    // For example, if rb_today is missing, the six earlier lookups have passed and id holds
    // R.id.rb_today. The message then ends in package:id/rb_today.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
