package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of card_item: one card of a "view all" card list. */
public final class CardItemBinding implements ViewBinding {

    private final View root;
    public final ImageView ivCard;
    public final TextView tvHeading;
    public final TextView tvCta;

    private CardItemBinding(View root) {
        this.root = root;
        ivCard = root.findViewById(R.id.iv_card);
        tvHeading = root.findViewById(R.id.tv_heading);
        tvCta = root.findViewById(R.id.tv_cta);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CardItemBinding(root);
    }
}
