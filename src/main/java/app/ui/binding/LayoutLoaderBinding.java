package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import co.valmera.app.R;

/** The loader included in a screen: its progress bar. */
public final class LayoutLoaderBinding {

    public final ProgressBar progressBar;

    private LayoutLoaderBinding(View root) {
        progressBar = root.findViewById(R.id.progressBar);
    }

    public static LayoutLoaderBinding bind(View root) {
        return new LayoutLoaderBinding(root);
    }
}
