/*
 * Shows a nullable list of onboarding tracks in a RecyclerView, one inflated row per track, and
 * opens a track's deeplink through DeeplinkNavigator when its row is tapped. onCreateViewHolder
 * builds a TrackHolder that looks up its views once and installs the click listener.
 * onBindViewHolder hands each row to bind, which fills the heading, description, icon and an
 * optional emblem using the track's colors or fixed fallbacks. A null list is treated as empty
 * throughout.
 */
package app.cards

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.onboarding.OnboardingModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import androidx.core.content.ContextCompat as DrawableUtils

/**
 * Adapter for rendering onboarding progress tracks
 */
class ProgressTrackAdapter(
    private val mContext: Context,
    private val tracks: ArrayList<OnboardingModel.OnboardingTrack>?
) : RecyclerView.Adapter<ProgressTrackAdapter.TrackHolder>() {

    inner class TrackHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val headingView: TextView = itemView.findViewById(R.id.title_heading)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_title_subheading)
        val emblemView: TextView = itemView.findViewById(R.id.title_label_heading)
        val emblemContainer: LinearLayout = itemView.findViewById(R.id.ll_label_container_heading)
        val iconView: ImageView = itemView.findViewById(R.id.iv_right)

        init {
            itemView.setOnClickListener {
                // getOrNull covers both a null list and NO_POSITION (-1), which occurs while the
                // layout is changing, so a tap then does nothing; a track without a deeplink also
                // does nothing.
                tracks?.getOrNull(bindingAdapterPosition)?.let {
                    it.deeplink?.let {deeplink->
                        DeeplinkNavigator.openDeeplink(mContext, deeplink)
                    }
                }
            }
        }
    }

    var trackFilter: String? = null

    override fun onBindViewHolder(holder: TrackHolder, position: Int) {
        bind(holder, position)
    }

    private fun bind(holder: TrackHolder, position: Int) {
        // The heading is set outside the try block, so it is shown even if later styling throws.
        val track = tracks?.get(position)
        holder.headingView.text = track?.heading

        try {
            ViewUtils.setTextColor(holder.headingView, track?.headingColor ?: "#DE000000", "#DE000000")
            holder.descriptionView.text = track?.description
            ViewUtils.setTextColor(holder.descriptionView, track?.descriptionColor ?: "#99000000","#99000000" )

            ViewUtils.loadImage(holder.iconView, track?.icon, DrawableUtils.getDrawable(holder.itemView.context, R.drawable.ic_chevron_right_black))
            // The emblem is shown only for non-empty text. The else branch hides it again because
            // a recycled holder may still have it visible from an earlier track.
            val emblemShouldShow = track?.emblem?.text.orEmpty().isNotEmpty()
            if(emblemShouldShow){
                holder.emblemContainer.visibility = View.VISIBLE
                holder.emblemView.text = track?.emblem?.text.orEmpty()
                ViewUtils.setTextColor(holder.emblemView, track?.emblem?.color ?: "#DE000000", "#DE000000")
                // Color.parseColor throws IllegalArgumentException on a malformed bgColor string;
                // the catch below logs it instead of crashing the bind.
                ViewUtils.tintDrawable(holder.emblemContainer.background, Color.parseColor(track?.emblem?.bgColor ?: "#FFFFFF"))
            }else{
                holder.emblemContainer.visibility = View.GONE
            }

        } catch (e: Exception) {
            AppUtils.logException(e)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_progress_track,
            parent, false)
        return TrackHolder(item)
    }

    override fun getItemCount(): Int {
        // Gives zero rows when the list is null.
        return tracks?.size ?: 0
    }
}
