/*
 * Shows a leaderboard as a RecyclerView list with one row per LeaderboardData entry. Callers push
 * a whole new list through updateList, which copies it into items and redraws every row.
 * onBindViewHolder then hands each entry to ViewHolder.bind. Each row shows the name, the correct
 * and wrong counts, and the rank, either as a medal icon for ranks 1 to 3 or as a text label for
 * any other rank. The row whose userId matches the currentUserId given at construction gets a
 * tinted rounded background.
 */
package app.liveclass.participants

import android.annotation.SuppressLint
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LeaderboardItemBinding
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.LeaderboardData
import co.valmera.app.utils.AppUtils
import compat.DrawableUtils
import helpers.DeeplinkHelper
import strings.StringUtils

class LeaderboardAdapter(private val currentUserId: String) : RecyclerView.Adapter<LeaderboardAdapter.ViewHolder>() {


    /**
     * Backing list read by getItemCount and bindItem. Changing it directly does not notify the
     * adapter, while updateList does.
     */
    var items: ArrayList<LeaderboardData> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list are
     * not seen until the next call. notifyDataSetChanged rebinds every visible row without
     * per-item animations.
     */
    fun updateList(leaderboardList: ArrayList<LeaderboardData>) {
        items.clear()
        items.addAll(leaderboardList)
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    fun bindItem(holder: ViewHolder, position: Int) {
        items[position]?.let {
            holder.bind(it)
        }
    }

    /**
     * Every row uses the same layout. attachToRoot is false because RecyclerView attaches the row
     * view itself, and parent is passed only for layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = LeaderboardItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(itemBinding)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(val binding: LeaderboardItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(leaderboardData: LeaderboardData) {

            binding.tvName.text = leaderboardData.name
            binding.tvName.run {
                // Preset auto-sizing needs API 26 (O), so older devices keep the layout's own text
                // size. The sizes are in sp, and the text takes the largest preset from 12 to 24
                // that fits.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setAutoSizeTextTypeUniformWithPresetSizes(
                        intArrayOf(12, 14, 16, 18, 20, 22, 24),
                        TypedValue.COMPLEX_UNIT_SP
                    )
                }
            }

            // Highlight the row of the current user
            if (StringUtils.equalsIgnoreCase(
                    leaderboardData?.userId,
                    currentUserId,
                    true,
                )
            ) {
                binding.cardContainer.background =
                    DrawableUtils.getDrawable(
                        itemView.context,
                        R.drawable.rounded_corner_blue_alpha10_r8
                    )
            } else {
                // Cleared explicitly because holders are recycled, so a row reused for another
                // user would otherwise keep the highlight.
                binding.cardContainer.background = null
            }

            // Counts are shown as plain numbers through toString, e.g. 4 correct and 1 wrong.
            binding.tvCorrect.text = leaderboardData.correctAnswers.toString()
            binding.tvWrong.text = leaderboardData.wrongAnswers.toString()

            // Every branch sets the visibility of both tvRank and ivRankIcon, because a recycled
            // holder may still show the other view from its previous rank. For example, rank 2
            // hides the text and shows the second-place icon, while rank 7 hides the icon and
            // shows the label built from 7.
            when (leaderboardData.rank) {
                1 -> {
                    binding.tvRank.visibility = View.GONE
                    binding.ivRankIcon.visibility = View.VISIBLE
                    binding.ivRankIcon.setImageDrawable(
                        AppUtils.getDrawable(
                            R.drawable.ic_leaderboard_first,
                            itemView.context
                        )
                    )
                }
                2 -> {
                    binding.tvRank.visibility = View.GONE
                    binding.ivRankIcon.visibility = View.VISIBLE
                    binding.ivRankIcon.setImageDrawable(
                        AppUtils.getDrawable(
                            R.drawable.ic_leaderboard_second,
                            itemView.context
                        )
                    )
                }
                3 -> {
                    binding.tvRank.visibility = View.GONE
                    binding.ivRankIcon.visibility = View.VISIBLE
                    binding.ivRankIcon.setImageDrawable(
                        AppUtils.getDrawable(
                            R.drawable.ic_leaderboard_third,
                            itemView.context
                        )
                    )
                }
                else -> {
                    binding.tvRank.visibility = View.VISIBLE
                    binding.ivRankIcon.visibility = View.GONE
                    binding.tvRank.text =
                        DeeplinkHelper.analytics.getRankLabel(leaderboardData.rank)
                }
            }
        }
    }
}
