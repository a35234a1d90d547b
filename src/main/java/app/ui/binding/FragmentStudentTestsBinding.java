package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_student_tests. */
public final class FragmentStudentTestsBinding implements ViewBinding {

    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout root;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    public final android.widget.TextView tvBatchTitle;
    public final androidx.cardview.widget.CardView cardBatch;
    public final android.widget.TextView tvBatchName;
    public final android.widget.TextView tvBatchesCount;
    public final android.widget.TextView tvPerformanceTitle;
    public final android.widget.TextView tvSortOption;
    public final android.widget.ImageView ivSort;
    public final com.github.mikephil.charting.charts.LineChart lcPerformance;
    public final androidx.recyclerview.widget.RecyclerView rvTests;

    private FragmentStudentTestsBinding(View view) {
        root = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) view;
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        tvBatchTitle = view.findViewById(R.id.tvBatchTitle);
        cardBatch = view.findViewById(R.id.cardBatch);
        tvBatchName = view.findViewById(R.id.tvBatchName);
        tvBatchesCount = view.findViewById(R.id.tvBatchesCount);
        tvPerformanceTitle = view.findViewById(R.id.tvPerformanceTitle);
        tvSortOption = view.findViewById(R.id.tvSortOption);
        ivSort = view.findViewById(R.id.ivSort);
        lcPerformance = view.findViewById(R.id.lcPerformance);
        rvTests = view.findViewById(R.id.rvTests);
    }

    @Override
    public androidx.swiperefreshlayout.widget.SwipeRefreshLayout getRoot() {
        return root;
    }

    public static FragmentStudentTestsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_student_tests, parent, attachToParent);
        return new FragmentStudentTestsBinding(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view);
    }
}
