package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of emblem_item: one tag chip. */
public final class EmblemItemBinding implements ViewBinding {

    private final View root;
    public final TextView textView;

    private EmblemItemBinding(View root) {
        this.root = root;
        textView = root.findViewById(R.id.textView);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static EmblemItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.emblem_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new EmblemItemBinding(root);
    }
}
