package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of filter_section: one section of the generic filters sheet. */
public final class FilterSectionBinding implements ViewBinding {

    private final View root;
    public final TextView tvHeader;
    public final TextView tvOptionHeaderRight;
    public final TextView tvOptionHeaderBelow;
    public final RecyclerView rvFilters;

    private FilterSectionBinding(View root) {
        this.root = root;
        tvHeader = root.findViewById(R.id.tvHeader);
        tvOptionHeaderRight = root.findViewById(R.id.tvOptionHeaderRight);
        tvOptionHeaderBelow = root.findViewById(R.id.tvOptionHeaderBelow);
        rvFilters = root.findViewById(R.id.rvFilters);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FilterSectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.filter_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FilterSectionBinding(root);
    }
}
