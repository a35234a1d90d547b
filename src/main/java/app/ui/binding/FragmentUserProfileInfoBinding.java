package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_user_profile_info: the Info tab's sections under pull to refresh. */
public final class FragmentUserProfileInfoBinding implements ViewBinding {

    private final SwipeRefreshLayout root;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;

    private FragmentUserProfileInfoBinding(SwipeRefreshLayout root) {
        this.root = root;
        swipeRefresh = root;
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return root;
    }

    public static FragmentUserProfileInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_user_profile_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentUserProfileInfoBinding((SwipeRefreshLayout) root);
    }
}
