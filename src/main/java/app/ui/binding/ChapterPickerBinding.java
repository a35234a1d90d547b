package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_chapter_picker: the picker's frame and the loader over it. */
public final class ChapterPickerBinding implements ViewBinding {

    private final View root;
    public final LayoutLoaderBinding progressLayout;

    private ChapterPickerBinding(View root) {
        this.root = root;
        progressLayout = LayoutLoaderBinding.bind(root.findViewById(R.id.progressLayout));
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ChapterPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_chapter_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ChapterPickerBinding(root);
    }
}
