package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_attendance_calendar.xml that the attendance calendar binds (written as view binding would generate it). */
public final class FragmentAttendanceCalendarBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final LinearLayout layoutSearch;
    @NonNull
    public final LinearLayout layoutHeader;
    @NonNull
    public final LinearLayout layoutDatePicker;
    @NonNull
    public final LinearLayout layoutFilter;
    @NonNull
    public final TextView tvSelectedDate;
    @NonNull
    public final TextView tvFilter;
    @NonNull
    public final SearchView searchView;
    @NonNull
    public final ImageView ivSearch;
    @NonNull
    public final RecyclerView rvDates;
    @NonNull
    public final RecyclerView rvTimings;
    @NonNull
    public final Empty layoutEmpty;

    /** The views of layout_attendance_empty.xml. */
    public static final class Empty {
        @NonNull
        private final LinearLayout root;
        @NonNull
        public final ImageView ivEmpty;
        @NonNull
        public final TextView tvEmptyTitle;
        @NonNull
        public final TextView tvEmptySubtitle;
        @NonNull
        public final TextView tvEmptyAction;

        Empty(@NonNull View root) {
            this.root = (LinearLayout) root;
            ivEmpty = root.findViewById(R.id.iv_empty);
            tvEmptyTitle = root.findViewById(R.id.tv_empty_title);
            tvEmptySubtitle = root.findViewById(R.id.tv_empty_subtitle);
            tvEmptyAction = root.findViewById(R.id.tv_empty_action);
        }

        @NonNull
        public LinearLayout getRoot() {
            return root;
        }
    }

    private FragmentAttendanceCalendarBinding(@NonNull View rootView) {
        this.rootView = (SwipeRefreshLayout) rootView;
        swipeRefreshLayout = (SwipeRefreshLayout) rootView;
        layoutSearch = rootView.findViewById(R.id.layout_search);
        layoutHeader = rootView.findViewById(R.id.layout_header);
        layoutDatePicker = rootView.findViewById(R.id.layout_date_picker);
        layoutFilter = rootView.findViewById(R.id.layout_filter);
        tvSelectedDate = rootView.findViewById(R.id.tv_selected_date);
        tvFilter = rootView.findViewById(R.id.tv_filter);
        searchView = rootView.findViewById(R.id.search_view);
        ivSearch = rootView.findViewById(R.id.iv_search);
        rvDates = rootView.findViewById(R.id.rv_dates);
        rvTimings = rootView.findViewById(R.id.rv_timings);
        layoutEmpty = new Empty(rootView.findViewById(R.id.layout_empty));
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAttendanceCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_attendance_calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentAttendanceCalendarBinding(root);
    }
}
