package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.R

/** The views of fragment_batch_assignments, grouped as its parts are. */
class FragmentBatchAssignmentsBinding private constructor(val root: View) {
    val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout)
    val nestedScrollView: NestedScrollView = root.findViewById(R.id.nested_scroll_view)
    val rvHomework: RecyclerView = root.findViewById(R.id.rv_homework)
    val llAddAssignment: LinearLayout = root.findViewById(R.id.ll_add_assignment)
    val tvAddAssignment: TextView = root.findViewById(R.id.tv_add_assignment)
    val llNoAssignment: LinearLayout = root.findViewById(R.id.ll_no_assignment)
    val tvNoAssignment: TextView = root.findViewById(R.id.tv_no_assignment)
    val tvEmptyHint: TextView = root.findViewById(R.id.tv_empty_hint)
    val btnAddAssignmentEmpty: Button = root.findViewById(R.id.btn_add_assignment_empty)
    val layoutSearch = LayoutSearch(root)
    val layoutHelpVideo = LayoutHelpVideo(root)

    class LayoutSearch(root: View) {
        val searchView: SearchView = root.findViewById(R.id.search_view)
        val tvSearchTitle: TextView = root.findViewById(R.id.tv_search_title)
        val ivSearch: ImageView = root.findViewById(R.id.iv_search)
        val ivSort: ImageView = root.findViewById(R.id.iv_sort)
    }

    class LayoutHelpVideo(root: View) {
        val llHelpVideo: LinearLayout = root.findViewById(R.id.ll_help_video)
        val tvHelpVideoText: TextView = root.findViewById(R.id.tv_help_video_text)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBatchAssignmentsBinding =
            FragmentBatchAssignmentsBinding(inflater.inflate(R.layout.fragment_batch_assignments, parent, attachToParent))
    }
}
