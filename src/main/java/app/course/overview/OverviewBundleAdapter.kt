/*
 * Lists bundled courses from a fixed list given at construction. Each row shows the course name,
 * the type, a share line and a course image with rounded corners.
 */
package app.course.overview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.OverviewBundleBinding
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.utils.ViewUtils

class OverviewBundleAdapter(
    private var bundleList:List<GetOverviewModel.Bundle>
):RecyclerView.Adapter<OverviewBundleAdapter.BundleViewHolder>() {
    inner class BundleViewHolder(var binding: OverviewBundleBinding):RecyclerView.ViewHolder(binding.root){
        fun bind(bundle: GetOverviewModel.Bundle){
            binding.tvCourseName.text = bundle.courseName
            binding.tvCourseType.text = bundle.courseType
            // Joins the valmera_share label and cpShare with one space. For example, a label
            // "Share" and a cpShare of "30%" give "Share 30%".
            binding.tvCpShare.text = String.format("%s %s", itemView.context.getString(R.string.valmera_share), bundle.cpShare)
            // Loads the image with corners of radius 4 and the course placeholder drawable.
            ViewUtils.loadImageWithRadius(binding.ivCourse, bundle.imageUrl, ContextCompat.getDrawable(itemView.context, R.drawable.course_placeholder), 4f)

        }
    }

    override fun onBindViewHolder(holder: BundleViewHolder, position: Int) {
        holder.bind(bundleList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BundleViewHolder {
        return BundleViewHolder(OverviewBundleBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
        return bundleList.size
    }
}
