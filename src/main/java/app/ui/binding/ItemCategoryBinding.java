package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of item_category: one tile of the category grid. */
public final class ItemCategoryBinding implements ViewBinding {

    private final View root;
    public final MaterialCardView cardView;
    public final ImageView ivIcon;
    public final TextView tvName;
    public final ImageView ivSelected;

    private ItemCategoryBinding(View root) {
        this.root = root;
        cardView = root.findViewById(R.id.card_view);
        ivIcon = root.findViewById(R.id.iv_icon);
        tvName = root.findViewById(R.id.tv_name);
        ivSelected = root.findViewById(R.id.iv_selected);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ItemCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemCategoryBinding(root);
    }
}
