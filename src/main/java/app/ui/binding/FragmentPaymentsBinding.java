package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_payments (the profile's Payments tab) and of its empty state. */
public final class FragmentPaymentsBinding implements ViewBinding {

    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    public final EmptyView emptyView;

    private FragmentPaymentsBinding(View root) {
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyView = new EmptyView(root.findViewById(R.id.emptyView));
    }

    @Override
    public View getRoot() {
        return swipeRefreshLayout;
    }

    public static FragmentPaymentsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_payments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentPaymentsBinding(root);
    }

    /** The empty state: a title, a line under it and an action button. */
    public static final class EmptyView implements ViewBinding {
        private final View root;
        public final TextView tvTitle;
        public final TextView tvSubtitle;
        public final Button button;

        EmptyView(View root) {
            this.root = root;
            tvTitle = root.findViewById(R.id.tvTitle);
            tvSubtitle = root.findViewById(R.id.tvSubtitle);
            button = root.findViewById(R.id.button);
        }

        @Override
        public View getRoot() {
            return root;
        }
    }
}
