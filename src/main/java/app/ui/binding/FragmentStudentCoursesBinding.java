package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_student_courses: the course list under pull to refresh, and the empty state. */
public final class FragmentStudentCoursesBinding implements ViewBinding {

    private final View root;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView rvCourses;
    public final LayoutEmpty layoutEmpty;

    private FragmentStudentCoursesBinding(View root) {
        this.root = root;
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        rvCourses = root.findViewById(R.id.rvCourses);
        layoutEmpty = new LayoutEmpty(root.findViewById(R.id.layoutEmpty));
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentStudentCoursesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_student_courses, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentStudentCoursesBinding(root);
    }

    /** The empty state's views. */
    public static final class LayoutEmpty implements ViewBinding {
        private final View root;
        public final ImageView ivEmpty;
        public final TextView tvEmptyTitle;
        public final TextView tvEmptySubtitle;
        public final Button btnEmptyAction;

        LayoutEmpty(View root) {
            this.root = root;
            ivEmpty = root.findViewById(R.id.ivEmpty);
            tvEmptyTitle = root.findViewById(R.id.tvEmptyTitle);
            tvEmptySubtitle = root.findViewById(R.id.tvEmptySubtitle);
            btnEmptyAction = root.findViewById(R.id.btnEmptyAction);
        }

        @Override
        public View getRoot() {
            return root;
        }
    }
}
