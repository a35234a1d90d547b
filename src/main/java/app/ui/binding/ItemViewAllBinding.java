package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of item_view_all: the "view all" chip at the end of a chip list. */
public final class ItemViewAllBinding implements ViewBinding {

    private final View root;
    public final TextView tvViewAll;

    private ItemViewAllBinding(View root) {
        this.root = root;
        tvViewAll = root.findViewById(R.id.tvViewAll);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ItemViewAllBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_view_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemViewAllBinding(root);
    }
}
