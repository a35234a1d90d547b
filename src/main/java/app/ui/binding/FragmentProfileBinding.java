package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import co.valmera.app.R;

/** The views of fragment_profile: the header (picture, its edit button, name), the tabs and the add button. */
public final class FragmentProfileBinding implements ViewBinding {

    private final View root;
    public final ImageView profileImage;
    public final ImageView editPhotoButton;
    public final TextView nameText;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final FloatingActionButton fab;

    private FragmentProfileBinding(View root) {
        this.root = root;
        profileImage = root.findViewById(R.id.profilePicture);
        editPhotoButton = root.findViewById(R.id.ediProfilePicture);
        nameText = root.findViewById(R.id.nameText);
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
        fab = root.findViewById(R.id.fab);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentProfileBinding(root);
    }
}
