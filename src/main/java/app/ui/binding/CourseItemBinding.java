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

/** The views of course_item: one row of the recently added courses card. */
public final class CourseItemBinding implements ViewBinding {

    private final View root;
    public final ImageView ivThumbnail;
    public final TextView tvHeading;
    public final LinearLayout layoutEmblem1;
    public final ImageView ivEmblem1Icon;
    public final TextView tvEmblem1;
    public final TextView tvEmblem3;
    public final TextView tvPrice;
    public final TextView tvEmblem5;
    public final RecyclerView rvTags;
    public final View viewDivider;
    // The store list's names for the same views (courselist.CourseListAdapter), and its own two.
    public final TextView tvCourseName;
    public final ImageView ivCourseThumbnail;
    public final LinearLayout llCouponTag;
    public final ImageView ivCouponTag;
    public final TextView tvCouponTag;
    public final TextView tvDiscountedPrice;
    public final TextView tvDiscountPercent;
    public final RecyclerView rvCourseTags;
    public final LinearLayout llPrice;
    public final TextView tvContinueLearning;

    private CourseItemBinding(View root) {
        this.root = root;
        ivThumbnail = root.findViewById(R.id.ivThumbnail);
        tvHeading = root.findViewById(R.id.tvHeading);
        layoutEmblem1 = root.findViewById(R.id.layoutEmblem1);
        ivEmblem1Icon = root.findViewById(R.id.ivEmblem1Icon);
        tvEmblem1 = root.findViewById(R.id.tvEmblem1);
        tvEmblem3 = root.findViewById(R.id.tvEmblem3);
        tvPrice = root.findViewById(R.id.tvPrice);
        tvEmblem5 = root.findViewById(R.id.tvEmblem5);
        rvTags = root.findViewById(R.id.rvTags);
        viewDivider = root.findViewById(R.id.viewDivider);
        tvCourseName = tvHeading;
        ivCourseThumbnail = ivThumbnail;
        llCouponTag = layoutEmblem1;
        ivCouponTag = ivEmblem1Icon;
        tvCouponTag = tvEmblem1;
        tvDiscountedPrice = tvEmblem3;
        tvDiscountPercent = tvEmblem5;
        rvCourseTags = rvTags;
        llPrice = root.findViewById(R.id.llPrice);
        tvContinueLearning = root.findViewById(R.id.tvContinueLearning);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static CourseItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.course_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CourseItemBinding(root);
    }
}
