/*
 * Gives typed access to the eleven required child views of activity_record_payment and to its
 * LinearLayout root. inflate creates the tree unattached, optionally adds it to a parent, and
 * passes it to bind. bind resolves every id under the root in a fixed order and either returns a
 * filled instance or throws naming the first id not found. All fields are final and non-null once
 * construction succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import co.valmera.app.R;
import co.valmera.app.ui.custom.NoDefaultSpinner;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecordPaymentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final CheckBox cbSendInvoiceReceipt;

  @NonNull
  public final CheckBox cbSendSmsPaymentMode;

  @NonNull
  public final EditText etNotes;

  @NonNull
  public final LinearLayout llBtnDone;

  @NonNull
  public final NoDefaultSpinner spinnerPaymentMode;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDueDate;

  @NonNull
  public final TextView tvReceiptDate;

  @NonNull
  public final TextView tvSelectPaymentMode;

  @NonNull
  public final TextView tvTotalAmount;

  public RecordPaymentBinding(@NonNull LinearLayout rootView, @NonNull Button btnDone,
      @NonNull CheckBox cbSendInvoiceReceipt, @NonNull CheckBox cbSendSmsPaymentMode,
      @NonNull EditText etNotes, @NonNull LinearLayout llBtnDone,
      @NonNull NoDefaultSpinner spinnerPaymentMode, @NonNull Toolbar toolbar,
      @NonNull TextView tvDueDate, @NonNull TextView tvReceiptDate,
      @NonNull TextView tvSelectPaymentMode, @NonNull TextView tvTotalAmount) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.cbSendInvoiceReceipt = cbSendInvoiceReceipt;
    this.cbSendSmsPaymentMode = cbSendSmsPaymentMode;
    this.etNotes = etNotes;
    this.llBtnDone = llBtnDone;
    this.spinnerPaymentMode = spinnerPaymentMode;
    this.toolbar = toolbar;
    this.tvDueDate = tvDueDate;
    this.tvReceiptDate = tvReceiptDate;
    this.tvSelectPaymentMode = tvSelectPaymentMode;
    this.tvTotalAmount = tvTotalAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached with no parent-derived layout params. The caller must
    // place getRoot() in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root rather than the parent.
    // Attaching happens below, so bind always receives the root.
    View root = inflater.inflate(R.layout.activity_record_payment, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordPaymentBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // Each step stores the id before searching. A null result breaks out with id naming the
    // missing view, and no later ids are tried.
    missingId: {
      // The field btnDone is filled from the id b_done. A layout whose button uses another id
      // fails at this first lookup.
      id = R.id.b_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.cb_send_invoice_receipt;
      CheckBox cbSendInvoiceReceipt = ViewBindings.findChildViewById(rootView, id);
      if (cbSendInvoiceReceipt == null) {
        break missingId;
      }

      id = R.id.cb_send_sms_payment_mode;
      CheckBox cbSendSmsPaymentMode = ViewBindings.findChildViewById(rootView, id);
      if (cbSendSmsPaymentMode == null) {
        break missingId;
      }

      id = R.id.et_notes;
      EditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.ll_btn_done;
      LinearLayout llBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (llBtnDone == null) {
        break missingId;
      }

      id = R.id.spinner_payment_mode;
      // The generic lookup result is cast to NoDefaultSpinner. Any view under this id that is not
      // a NoDefaultSpinner raises ClassCastException.
      NoDefaultSpinner spinnerPaymentMode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPaymentMode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_due_date;
      TextView tvDueDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDueDate == null) {
        break missingId;
      }

      id = R.id.tv_receipt_date;
      TextView tvReceiptDate = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptDate == null) {
        break missingId;
      }

      id = R.id.tv_select_payment_mode;
      TextView tvSelectPaymentMode = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectPaymentMode == null) {
        break missingId;
      }

      id = R.id.tv_total_amount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      // This line runs only after all eleven lookups succeed. The root is cast to LinearLayout, so
      // a layout with a different root type fails here with ClassCastException.
      return new RecordPaymentBinding((LinearLayout) rootView, btnDone, cbSendInvoiceReceipt,
          cbSendSmsPaymentMode, etNotes, llBtnDone, spinnerPaymentMode, toolbar, tvDueDate,
          tvReceiptDate, tvSelectPaymentMode, tvTotalAmount);
    }
    // For example, if tv_due_date is absent, id still holds R.id.tv_due_date and the message ends
    // in package:id/tv_due_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
