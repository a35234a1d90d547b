/*
 * Holds typed references to the twelve required child views of the activity_edit_profile layout
 * and to its LinearLayout root, so callers reach them without their own lookups. Both inflate
 * overloads end in bind. bind looks up each required id under the root in a fixed order. It either
 * builds the instance through the constructor or throws on the first id it cannot find. The fields
 * are final and set once, so an instance always reflects the tree it was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import co.valmera.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditProfileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etAccountNo;

  @NonNull
  public final EditText etBeneficiaryName;

  @NonNull
  public final EditText etBio;

  @NonNull
  public final EditText etIfscCode;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView ivDp;

  @NonNull
  public final LinearLayout layoutPersonalDetails;

  @NonNull
  public final LinearLayout llBankDetails;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvChangeDp;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvMobileNo;

  public EditProfileBinding(@NonNull LinearLayout rootView, @NonNull EditText etAccountNo,
      @NonNull EditText etBeneficiaryName, @NonNull EditText etBio, @NonNull EditText etIfscCode,
      @NonNull EditText etName, @NonNull ImageView ivDp, @NonNull LinearLayout layoutPersonalDetails,
      @NonNull LinearLayout llBankDetails, @NonNull Toolbar toolbar, @NonNull TextView tvChangeDp,
      @NonNull TextView tvEmail, @NonNull TextView tvMobileNo) {
    this.rootView = rootView;
    this.etAccountNo = etAccountNo;
    this.etBeneficiaryName = etBeneficiaryName;
    this.etBio = etBio;
    this.etIfscCode = etIfscCode;
    this.etName = etName;
    this.ivDp = ivDp;
    this.layoutPersonalDetails = layoutPersonalDetails;
    this.llBankDetails = llBankDetails;
    this.toolbar = toolbar;
    this.tvChangeDp = tvChangeDp;
    this.tvEmail = tvEmail;
    this.tvMobileNo = tvMobileNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root comes back detached and without
    // parent-derived layout params. Placing getRoot() in a hierarchy is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that fit it. attachToRoot stays
    // false so the inflater returns the layout root rather than the parent, which is what bind
    // needs; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditProfileBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // Each step writes id before searching, so a break leaves id on the first view that was
    // missing, and later views are never searched. Lookups follow field-name order, not layout
    // order. If both et_bio and tv_email were missing, only et_bio would be reported.
    missingId: {
      id = R.id.et_account_no;
      EditText etAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (etAccountNo == null) {
        break missingId;
      }

      id = R.id.et_beneficiary_name;
      EditText etBeneficiaryName = ViewBindings.findChildViewById(rootView, id);
      if (etBeneficiaryName == null) {
        break missingId;
      }

      id = R.id.et_bio;
      EditText etBio = ViewBindings.findChildViewById(rootView, id);
      if (etBio == null) {
        break missingId;
      }

      id = R.id.et_ifsc_code;
      EditText etIfscCode = ViewBindings.findChildViewById(rootView, id);
      if (etIfscCode == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.iv_dp;
      ImageView ivDp = ViewBindings.findChildViewById(rootView, id);
      if (ivDp == null) {
        break missingId;
      }

      id = R.id.layout_personal_details;
      LinearLayout layoutPersonalDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutPersonalDetails == null) {
        break missingId;
      }

      id = R.id.ll_bank_details;
      LinearLayout llBankDetails = ViewBindings.findChildViewById(rootView, id);
      if (llBankDetails == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_change_dp;
      TextView tvChangeDp = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeDp == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_mobile_no;
      TextView tvMobileNo = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileNo == null) {
        break missingId;
      }

      // This line is reached only when all twelve lookups succeed. The cast assumes the layout
      // root is a LinearLayout and throws ClassCastException for any other root type.
      return new EditProfileBinding((LinearLayout) rootView, etAccountNo, etBeneficiaryName, etBio,
          etIfscCode, etName, ivDp, layoutPersonalDetails, llBankDetails, toolbar, tvChangeDp,
          tvEmail, tvMobileNo);
    }
    // getResourceName yields the full package:type/entry form. For example, a missing et_name is
    // reported as package:id/et_name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying that name, and no partly filled
    // binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
