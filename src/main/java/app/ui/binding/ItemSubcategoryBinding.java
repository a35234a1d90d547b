package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of item_subcategory: one subcategory chip (its text view, named title in the subject sheet). */
public final class ItemSubcategoryBinding implements ViewBinding {

    private final View root;
    public final TextView tvSubcategory;
    public final TextView title;

    private ItemSubcategoryBinding(View root) {
        this.root = root;
        tvSubcategory = root.findViewById(R.id.tvSubcategory);
        title = root.findViewById(R.id.tvSubcategory);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ItemSubcategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_subcategory, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemSubcategoryBinding(root);
    }
}
