package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.R

/** The views of fragment_batch_tests, grouped as its parts are. */
class FragmentBatchTestsBinding private constructor(val root: View) {
    val swipeRefreshLayoutNoTests: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout_no_tests)
    val swipeRefreshLayoutTests: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout_tests)
    val rvTests: RecyclerView = root.findViewById(R.id.rv_tests)
    val clHeader: View = root.findViewById(R.id.cl_header)
    val llNoTests: View = root.findViewById(R.id.ll_no_tests)
    val llUpperData: View = root.findViewById(R.id.ll_upper_data)
    val rlTestsPresent: View = root.findViewById(R.id.rl_tests_present)
    val btnAddTest: ImageView = root.findViewById(R.id.btn_add_test)
    val tvAddTest: TextView = root.findViewById(R.id.tv_add_test)
    val tvChallenges: TextView = root.findViewById(R.id.tv_challenges)
    val layoutSearch = LayoutSearch(root)
    val layoutCreateTest = LayoutCreateTest(root)
    val layoutHelpVideos = LayoutHelpVideos(root)
    val layoutPeerChallenges = LayoutPeerChallenges(root)
    val layoutWinPoints = LayoutWinPoints(root)

    class LayoutSearch(root: View) {
        val searchView: SearchView = root.findViewById(R.id.search_view)
        val tvSearch: TextView = root.findViewById(R.id.tv_search)
        val ivSearch: ImageView = root.findViewById(R.id.iv_search)
    }

    class LayoutCreateTest(root: View) {
        val llCreateTest: LinearLayout = root.findViewById(R.id.ll_create_test)
        val btnCreateTest: Button = root.findViewById(R.id.btn_create_test)
    }

    class LayoutHelpVideos(root: View) {
        val cvHelpVideosParent: View = root.findViewById(R.id.cv_help_videos_parent)
        val tvHelpText: TextView = root.findViewById(R.id.tv_help_text)
    }

    class LayoutPeerChallenges(root: View) {
        val layoutChallenges: View = root.findViewById(R.id.layout_challenges)
        val ivBackground: ImageView = root.findViewById(R.id.iv_background)
        val ivInfoIcon: ImageView = root.findViewById(R.id.iv_info_icon)
        val tvInfoHeading: TextView = root.findViewById(R.id.tv_info_heading)
        val tvInfoSubHeading: TextView = root.findViewById(R.id.tv_info_sub_heading)
        val ivInfo2Icon: ImageView = root.findViewById(R.id.iv_info2_icon)
        val tvInfo2Heading: TextView = root.findViewById(R.id.tv_info2_heading)
        val tvInfo2SubHeading: TextView = root.findViewById(R.id.tv_info2_sub_heading)
        val tvCta: TextView = root.findViewById(R.id.tv_cta)
        val rlWinPoints: View = root.findViewById(R.id.rl_win_points)
        val ivFooterLeftIcon: ImageView = root.findViewById(R.id.iv_footer_left_icon)
        val ivFooterRightIcon: ImageView = root.findViewById(R.id.iv_footer_right_icon)
        val tvFooterText: TextView = root.findViewById(R.id.tv_footer_text)
    }

    class LayoutWinPoints(root: View) {
        val llWinPoints: View = root.findViewById(R.id.ll_win_points)
        val ivWinPointsIcon: ImageView = root.findViewById(R.id.iv_win_points_icon)
        val tvWinPoints: TextView = root.findViewById(R.id.tv_win_points)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBatchTestsBinding =
            FragmentBatchTestsBinding(inflater.inflate(R.layout.fragment_batch_tests, parent, attachToParent))
    }
}
