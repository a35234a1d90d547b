package app.faculty

import android.os.Bundle
import android.widget.Toast
import app.contacts.ContactsFragment
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.utils.DeeplinkNavigator

/**
 * Adds faculty to a course (the deeplink's paramOne) from the device's contacts: the contacts
 * picker, then the server.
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
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.contacts_container, ContactsFragment.newInstance(false))
                .commit()
        }
    }

    override fun onContactsSelected(contacts: ArrayList<ContactModel>) {
        viewModel.addFacultyInCourse(courseId, contacts)
    }

    companion object {
        const val SCREEN = "ADD_FACULTY"
    }
}
