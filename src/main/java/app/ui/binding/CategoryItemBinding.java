package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of category_item: one row of the category list. */
public final class CategoryItemBinding implements ViewBinding {

    private final View root;
    public final ImageView icon;
    public final TextView title;
    public final View selectedIndicator;

    private CategoryItemBinding(View root) {
        this.root = root;
        icon = root.findViewById(R.id.icon);
        title = root.findViewById(R.id.title);
        selectedIndicator = root.findViewById(R.id.selected_indicator);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static CategoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.category_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CategoryItemBinding(root);
    }
}
