package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.valmera.app.R;

/** The views of item_paid_transaction.xml that the code binds (written as view binding would generate it). */
public final class ItemPaidTransactionBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutItem;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvInstallment;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvPaymentMode;

    @NonNull
    public final View viewDivider;

    @NonNull
    public final LayoutBottomSpaceBinding layoutBottomSpace;

    private ItemPaidTransactionBinding(LinearLayout rootView, LinearLayout layoutItem, TextView tvName, TextView tvAmount, TextView tvInstallment, TextView tvDate, TextView tvPaymentMode, View viewDivider, LayoutBottomSpaceBinding layoutBottomSpace) {
        this.rootView = rootView;
        this.layoutItem = layoutItem;
        this.tvName = tvName;
        this.tvAmount = tvAmount;
        this.tvInstallment = tvInstallment;
        this.tvDate = tvDate;
        this.tvPaymentMode = tvPaymentMode;
        this.viewDivider = viewDivider;
        this.layoutBottomSpace = layoutBottomSpace;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPaidTransactionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPaidTransactionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_paid_transaction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPaidTransactionBinding bind(@NonNull View rootView) {
        return new ItemPaidTransactionBinding((LinearLayout) rootView, rootView.findViewById(R.id.layout_item), rootView.findViewById(R.id.tv_name), rootView.findViewById(R.id.tv_amount), rootView.findViewById(R.id.tv_installment), rootView.findViewById(R.id.tv_date), rootView.findViewById(R.id.tv_payment_mode), rootView.findViewById(R.id.view_divider), LayoutBottomSpaceBinding.bind(rootView.findViewById(R.id.layout_bottom_space)));
    }
}
