package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import co.valmera.app.R
import com.google.android.material.appbar.AppBarLayout

/** The views of fragment_course_content.xml that the code binds (written as view binding would generate it). */
class FragmentContentBinding private constructor(private val rootView: LinearLayout) : ViewBinding {

    /** The search row: its title and the search field. */
    class SearchBinding(val root: View) {
        val tvTitle: TextView = root.findViewById(R.id.tv_search_title)
        val searchView: SearchView = root.findViewById(R.id.search_view)
    }

    /** The error state: its container and message. */
    class ErrorBinding(val errorContainer: View) {
        val tvErrorMessage: TextView = errorContainer.findViewById(R.id.tv_error_message)
    }

    val appBarLayout: AppBarLayout = rootView.findViewById(R.id.app_bar_layout)
    val layoutCourseHeader: View = rootView.findViewById(R.id.layout_course_header)
    val ivThumbnail: ImageView = rootView.findViewById(R.id.iv_header_thumbnail)
    val tvCourseName: TextView = rootView.findViewById(R.id.tv_course_name)
    val tvEmblem: TextView = rootView.findViewById(R.id.tv_emblem)
    val tvTag: TextView = rootView.findViewById(R.id.tv_tag)
    val tvDescription: TextView = rootView.findViewById(R.id.tv_description)
    val layoutPlayVideo: View = rootView.findViewById(R.id.layout_play_video)
    val ivPlay: ImageView = rootView.findViewById(R.id.iv_header_play)
    val tvPlayVideo: TextView = rootView.findViewById(R.id.tv_play_video)
    val layoutVideoCount: View = rootView.findViewById(R.id.layout_video_count)
    val tvVideoCount: TextView = rootView.findViewById(R.id.tv_video_count)
    val layoutVideoDuration: View = rootView.findViewById(R.id.layout_video_duration)
    val tvVideoDuration: TextView = rootView.findViewById(R.id.tv_video_duration)
    val tvThreshold: TextView = rootView.findViewById(R.id.tv_header_threshold)
    val progressWatched: ProgressBar = rootView.findViewById(R.id.progress_watched)
    val layoutSearch = SearchBinding(rootView.findViewById(R.id.layout_search))
    val layoutEmpty: View = rootView.findViewById(R.id.layout_content_empty)
    val layoutError = ErrorBinding(rootView.findViewById(R.id.layout_content_error))
    val swipeRefreshLayout: SwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout)
    val rvContent: RecyclerView = rootView.findViewById(R.id.rv_content)
    val layoutBuyNow: View = rootView.findViewById(R.id.layout_buy_now)
    val tvBuyNow: TextView = rootView.findViewById(R.id.tv_buy_now)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentContentBinding {
            val root = inflater.inflate(R.layout.fragment_course_content, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentContentBinding(root as LinearLayout)
        }
    }
}
