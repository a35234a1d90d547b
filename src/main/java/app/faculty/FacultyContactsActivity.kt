package app.faculty

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.contacts.ContactsFragment
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.utils.DeeplinkNavigator

/**
 * A course's faculty (the deeplink's paramOne): its list, 20 a page, searched, each enabled or
 * disabled; below it, faculty added from the device's contacts: the contacts picker, then the server.
 */
class FacultyContactsActivity : BaseActivity(), ContactsFragment.OnFragmentInteractionListener {

    private lateinit var viewModel: FacultyViewModel
    private var courseId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faculty_contacts)
        courseId = (intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel)
            ?.paramOne?.toIntOrNull() ?: 0
        viewModel = FacultyViewModel(this, dataManager)
        viewModel.getAddFacultyStatus().observe(this) { status ->
            val added = status.data?.data
            if (status.status == ResourceStatus.SUCCESS && added != null) {
                Toast.makeText(this, getString(R.string.profile_faculty_added, added.added, added.existing), Toast.LENGTH_LONG).show()
                finish()
            }
        }
        val list = findViewById<LinearLayout>(R.id.ll_faculties)
        val more = findViewById<Button>(R.id.btn_more_faculties)
        viewModel.getFacultyList().observe(this) { resource ->
            val (clear, page) = resource.data ?: return@observe
            if (clear) list.removeAllViews()
            page.facultiesModel?.facultiesInfoList?.forEach { list.addView(facultyRow(list, it)) }
            more.visibility = if (viewModel.hasMorePages()) View.VISIBLE else View.GONE
        }
        viewModel.getUpdateFacultyStatus().observe(this) { status ->
            if (status.status != ResourceStatus.SUCCESS) return@observe
            Toast.makeText(this, status.data, Toast.LENGTH_LONG).show()
            viewModel.loadFaculties(true, courseId)
        }
        val search = findViewById<EditText>(R.id.et_faculty_search)
        search.setOnEditorActionListener { _, _, _ ->
            viewModel.setSearchQuery(search.text.toString().trim())
            viewModel.loadFaculties(true, courseId)
            true
        }
        more.setOnClickListener { if (!viewModel.isLoading()) viewModel.loadFaculties(false, courseId) }
        viewModel.loadFaculties(true, courseId)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.contacts_container, ContactsFragment.newInstance(false))
                .commit()
        }
    }

    /** A faculty's name and number, with the button that disables an enabled one and enables a disabled one. */
    private fun facultyRow(list: LinearLayout, faculty: AllFacultiesModel.FacultyInfo): View =
        layoutInflater.inflate(R.layout.item_course_faculty, list, false).apply {
            findViewById<TextView>(R.id.tv_faculty).text = getString(R.string.profile_faculty_row, faculty.name, faculty.mobile)
            findViewById<Button>(R.id.btn_faculty_status).apply {
                setText(if (faculty.active == 1) R.string.profile_faculty_disable else R.string.profile_faculty_enable)
                setOnClickListener {
                    viewModel.updateFacultyStatus(courseId, arrayListOf(UpdateFacultyModel(faculty.id, 1 - faculty.active)))
                }
            }
        }

    override fun onContactsSelected(contacts: ArrayList<ContactModel>) {
        viewModel.addFacultyInCourse(courseId, contacts)
    }

    companion object {
        const val SCREEN = "ADD_FACULTY"
    }
}
