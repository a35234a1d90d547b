/*
 * Lists faculties as name-and-image cells, and every list set through setFaculties ends with an
 * extra "add a faculty" cell marked by id -11. That last cell gets an add icon, while the others
 * get a loaded image with the name's initials as placeholder. Taps on any cell, including the add
 * cell, go to the listener with that cell's model.
 */
package app.course.overview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.utils.ViewUtils

import androidx.core.content.ContextCompat

import java.util.ArrayList

class FacultiesAdapter(private val overviewFacultiesAdapterListener: FacultyClickListener) : RecyclerView.Adapter<FacultiesAdapter.FacultyViewHolder>() {

    /**
     * Owned by the adapter: setFaculties copies the caller's items in rather than keeping the
     * caller's list.
     */
    private var faculties: ArrayList<FacultiesInfoModel> = arrayListOf()

    companion object {
        const val MAX_VISIBLE = 8
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacultyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overview_faculties, parent, false)
        return FacultyViewHolder(view)
    }

    override fun onBindViewHolder(holder: FacultyViewHolder, position: Int) {
        val faculty = faculties[position]
        holder.bind(faculty)
    }

    override fun getItemCount(): Int {
        return faculties.size
    }

    inner class FacultyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val facultyImage: ImageView = itemView.findViewById(R.id.iv_faculty_course)
        val facultyName: TextView = itemView.findViewById(R.id.tv_faculty_course)
        private val container: View = itemView.findViewById(R.id.ll_faculty_course)

        init {
            container.setOnClickListener {
                // Clicks are ignored when adapterPosition reports NO_POSITION, so the list is never indexed
                // with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // adapterPosition is read at tap time, so the model passed matches the current
                // data even if rows moved since binding; the add cell arrives here too and can be
                // told apart by id -11.
                overviewFacultiesAdapterListener.onFacultySelected(faculties[adapterPosition])
            }
        }

        fun bind(facultiesInfoModel: FacultiesInfoModel) {
            facultyName.text = facultiesInfoModel.name
            // Cleared first so a recycled cell does not keep the previous faculty's image.
            facultyImage.setImageDrawable(null)
            // Both tests must hold, the -11 id and being the last row; a -11 item anywhere else
            // falls through to the initials placeholder.
            if (facultiesInfoModel.id == -11 && adapterPosition == itemCount - 1) {
                ViewUtils.loadImage(facultyImage, facultiesInfoModel.image, ContextCompat.getDrawable(itemView.context, R.drawable.ic_add_circle_thin_outline))
            } else {
                ViewUtils.loadImage(facultyImage, facultiesInfoModel.image, ViewUtils.getInitials(facultiesInfoModel.name))
            }
        }
    }

    interface FacultyClickListener {
        fun onFacultySelected(faculty: FacultiesInfoModel)
    }

    fun addAddFacultyItem(context: Context) {
        // Does not notify the adapter; setFaculties calls notifyDataSetChanged after it, and any
        // other caller must do so itself.
        faculties.add(FacultiesInfoModel().apply {
            name = context.getString(R.string.add_a_faculty)
            id = -11
            image = null
        })
    }

    fun setFaculties(context: Context, facultiesModelList: ArrayList<FacultiesInfoModel>) {
        faculties.clear()
        faculties.addAll(facultiesModelList)
        // For example, three faculties give itemCount 4, with the add cell at position 3.
        addAddFacultyItem(context)
        notifyDataSetChanged()
    }

    fun clearFaculties() {
        // Leaves no add cell; it comes back only on the next setFaculties call.
        faculties.clear()
        notifyDataSetChanged()
    }
}
