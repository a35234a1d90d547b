/*
 * Binds the row_credit_info layout, whose CardView root holds three required children, into final
 * typed fields. Only the three-argument inflate exists, so callers always state the parent and
 * whether to attach. bind resolves coins_layout, tv_num_credits and tv_reason in that order and
 * throws naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import co.valmera.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RowCreditInfoBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final LinearLayout coinsLayout;

  @NonNull
  public final TextView tvNumCredits;

  @NonNull
  public final TextView tvReason;

  public RowCreditInfoBinding(@NonNull CardView rootView, @NonNull LinearLayout coinsLayout,
      @NonNull TextView tvNumCredits, @NonNull TextView tvReason) {
    this.rootView = rootView;
    this.coinsLayout = coinsLayout;
    this.tvNumCredits = tvNumCredits;
    this.tvReason = tvReason;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCreditInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, so bind gets the row root.
    // When attachToParent is true the parent must be non-null, or addView fails.
    View root = inflater.inflate(R.layout.row_credit_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCreditInfoBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    missingId: {
      id = R.id.coins_layout;
      LinearLayout coinsLayout = ViewBindings.findChildViewById(rootView, id);
      if (coinsLayout == null) {
        break missingId;
      }

      id = R.id.tv_num_credits;
      TextView tvNumCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvNumCredits == null) {
        break missingId;
      }

      id = R.id.tv_reason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      // This line is reached only when all three lookups succeed. The root must be a CardView, or
      // the cast throws ClassCastException.
      return new RowCreditInfoBinding((CardView) rootView, coinsLayout, tvNumCredits, tvReason);
    }
    // id still holds the failing lookup. For example, a missing tv_reason yields a message ending
    // in package:id/tv_reason.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
