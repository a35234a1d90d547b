package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of course_image_carousel: one course card of the course image carousel. */
public final class CourseImageCarouselBinding implements ViewBinding {

    private final View root;
    public final ImageView ivCourse;
    public final TextView tvHeading;
    public final LinearLayout layoutEmblem;
    public final ImageView ivEmblemIcon;
    public final TextView tvEmblemText;
    public final TextView tvEmblemValue;
    public final LinearLayout layoutEmblem1;
    public final ImageView ivEmblem1Icon;
    public final TextView tvEmblem1;
    public final TextView tvEmblem2;
    public final TextView tvPrice;
    public final TextView tvEmblem4;
    public final RecyclerView rvTags;
    public final TextView tvCta;

    private CourseImageCarouselBinding(View root) {
        this.root = root;
        ivCourse = root.findViewById(R.id.ivCourse);
        tvHeading = root.findViewById(R.id.tvHeading);
        layoutEmblem = root.findViewById(R.id.layoutEmblem);
        ivEmblemIcon = root.findViewById(R.id.ivEmblemIcon);
        tvEmblemText = root.findViewById(R.id.tvEmblemText);
        tvEmblemValue = root.findViewById(R.id.tvEmblemValue);
        layoutEmblem1 = root.findViewById(R.id.layoutEmblem1);
        ivEmblem1Icon = root.findViewById(R.id.ivEmblem1Icon);
        tvEmblem1 = root.findViewById(R.id.tvEmblem1);
        tvEmblem2 = root.findViewById(R.id.tvEmblem2);
        tvPrice = root.findViewById(R.id.tvPrice);
        tvEmblem4 = root.findViewById(R.id.tvEmblem4);
        rvTags = root.findViewById(R.id.rvTags);
        tvCta = root.findViewById(R.id.tvCta);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static CourseImageCarouselBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.course_image_carousel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CourseImageCarouselBinding(root);
    }
}
