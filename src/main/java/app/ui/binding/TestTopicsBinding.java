package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_test_topics. */
public final class TestTopicsBinding implements ViewBinding {

    private final View root;
    public final LayoutLoaderBinding loaderLayout;
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final androidx.viewpager.widget.ViewPager viewPager;
    public final android.widget.Button submitButton;

    private TestTopicsBinding(View root) {
        this.root = root;
        loaderLayout = LayoutLoaderBinding.bind(root.findViewById(R.id.loaderLayout));
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
        submitButton = root.findViewById(R.id.submitButton);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static TestTopicsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_test_topics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new TestTopicsBinding(root);
    }
}
