package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of games_item: one game's icon in the games card's picker. */
public final class GamesItemBinding implements ViewBinding {

    private final View root;
    public final ImageView ivIcon;

    private GamesItemBinding(View root) {
        this.root = root;
        ivIcon = root.findViewById(R.id.iv_icon);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static GamesItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.games_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new GamesItemBinding(root);
    }
}
