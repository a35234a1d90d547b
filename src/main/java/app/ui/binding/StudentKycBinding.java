/*
 * Holds the nine required child views of activity_student_kyc and its ConstraintLayout root as
 * final typed fields. inflate creates the tree, optionally attaches it, and always ends in bind.
 * bind resolves each id in a fixed order, returning a new instance only when every view exists.
 * Otherwise it throws with the resource name of the first view that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StudentKycBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final LinearLayout clQuestions;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llBtnDone;

  @NonNull
  public final RecyclerView rvQuestions;

  @NonNull
  public final NestedScrollView svQuestions;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  public StudentKycBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
      @NonNull LinearLayout clQuestions, @NonNull ImageView ivBack, @NonNull LinearLayout llBack,
      @NonNull LinearLayout llBtnDone, @NonNull RecyclerView rvQuestions,
      @NonNull NestedScrollView svQuestions, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.clQuestions = clQuestions;
    this.ivBack = ivBack;
    this.llBack = llBack;
    this.llBtnDone = llBtnDone;
    this.rvQuestions = rvQuestions;
    this.svQuestions = svQuestions;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentKycBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given parent-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentKycBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind needs.
    // Attaching is done by hand below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_student_kyc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentKycBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    missingId: {
      // btnDone comes from the id b_done. Each binding searches only under its own root, so the
      // same id name in another layout does not interfere.
      id = R.id.b_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.cl_questions;
      // clQuestions is typed LinearLayout, and the generic lookup casts to that type. A different
      // view class under cl_questions would throw ClassCastException.
      LinearLayout clQuestions = ViewBindings.findChildViewById(rootView, id);
      if (clQuestions == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_back;
      LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.ll_btn_done;
      LinearLayout llBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (llBtnDone == null) {
        break missingId;
      }

      id = R.id.rv_questions;
      // The RecyclerView and the NestedScrollView are both required. Removing either from the
      // layout makes bind throw before any instance exists.
      RecyclerView rvQuestions = ViewBindings.findChildViewById(rootView, id);
      if (rvQuestions == null) {
        break missingId;
      }

      id = R.id.sv_questions;
      NestedScrollView svQuestions = ViewBindings.findChildViewById(rootView, id);
      if (svQuestions == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root; any other type throws ClassCastException.
      return new StudentKycBinding((ConstraintLayout) rootView, btnDone, clQuestions, ivBack,
          llBack, llBtnDone, rvQuestions, svQuestions, tvSubTitle, tvTitle);
    }
    // For example, a missing tv_title leaves id at R.id.tv_title, giving a message that ends in
    // package:id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
