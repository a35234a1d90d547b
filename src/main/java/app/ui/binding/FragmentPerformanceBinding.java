package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_performance: the tests list under pull to refresh, and the empty state. */
public final class FragmentPerformanceBinding implements ViewBinding {

    private final View root;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    public final LayoutEmptyState layoutEmptyState;

    private FragmentPerformanceBinding(View root) {
        this.root = root;
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        layoutEmptyState = new LayoutEmptyState(root.findViewById(R.id.layoutEmptyState));
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentPerformanceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_performance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentPerformanceBinding(root);
    }

    /** The empty state's views. */
    public static final class LayoutEmptyState implements ViewBinding {
        private final View root;
        public final ImageView ivEmpty;
        public final TextView tvTitle;
        public final TextView tvSubtitle;

        LayoutEmptyState(View root) {
            this.root = root;
            ivEmpty = root.findViewById(R.id.ivEmpty);
            tvTitle = root.findViewById(R.id.tvTitle);
            tvSubtitle = root.findViewById(R.id.tvSubtitle);
        }

        @Override
        public View getRoot() {
            return root;
        }
    }
}
