package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_paid_fees.xml that the paid fees screen binds (written as view binding would generate it). */
public final class FragmentPaidFeesBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final LayoutPaymentSearchBinding searchLayout;

    @NonNull
    public final TextView filterButton;

    @NonNull
    public final TextView totalAmount;

    @NonNull
    public final TextView cashAmount;

    @NonNull
    public final TextView cardAmount;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentPaidFeesBinding(@NonNull View rootView) {
        this.rootView = (SwipeRefreshLayout) rootView;
        this.swipeRefresh = (SwipeRefreshLayout) rootView;
        this.searchLayout = LayoutPaymentSearchBinding.bind(rootView.findViewById(R.id.search_layout));
        this.filterButton = rootView.findViewById(R.id.filter_button);
        this.totalAmount = rootView.findViewById(R.id.total_amount);
        this.cashAmount = rootView.findViewById(R.id.cash_amount);
        this.cardAmount = rootView.findViewById(R.id.card_amount);
        this.emptyView = rootView.findViewById(R.id.empty_view);
        this.scrollView = rootView.findViewById(R.id.scroll_view);
        this.contentLayout = rootView.findViewById(R.id.content_layout);
        this.recyclerView = rootView.findViewById(R.id.rv_paid);
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPaidFeesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_paid_fees, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentPaidFeesBinding(root);
    }
}
