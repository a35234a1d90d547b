package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.profile.info.UserProfileInfoFragment
import app.students.ProfileFragment
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator
import dialogs.ConfirmationDialog

/**
 * A user's profile (ProfileFragment): the user of EXTRA_USER_ID or of the deeplink's paramOne
 * (USER_PROFILE,userId,tabName), else the signed-in user. A tutor viewing a student can also make
 * the student inactive (or active again) and delete the student.
 */
class UserProfileActivity : BaseActivity(), ProfileFragment.ProfileUpdateListener,
    UserProfileInfoFragment.OnNameChangedListener {

    private var userId = -1
    private var studentActive = 1
    private var requestedActive: Int? = null
    private lateinit var profile: ProfileFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        userId = (intent.getStringExtra("EXTRA_USER_ID") ?: deeplink?.paramOne)?.toIntOrNull() ?: dataManager.currentUserId
        studentActive = intent.getIntExtra("EXTRA_IS_ACTIVE", 1)
        profile = supportFragmentManager.findFragmentById(R.id.profileContainer) as? ProfileFragment
            ?: ProfileFragment.newInstance(userId, intent.getStringExtra("EXTRA_TAB_NAME") ?: deeplink?.paramTwo ?: "").also {
                supportFragmentManager.beginTransaction().add(R.id.profileContainer, it).commitNow()
            }
    }

    /** The profile loads once its view is there. */
    override fun onStart() {
        super.onStart()
        if (!profile.isDataLoaded()) profile.loadProfileData()
    }

    /** A tutor's options on a student's profile. */
    private val managesStudent: Boolean
        get() = isCurrentUserTutor() && userId != dataManager.currentUserId

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!managesStudent) return false
        menu.add(Menu.NONE, MENU_ACTIVE, Menu.NONE, if (studentActive == 1) R.string.profile_make_inactive else R.string.profile_make_active)
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.profile_delete_student)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        MENU_ACTIVE -> {
            requestedActive = 1 - studentActive
            profile.presenter.toggleStudentActive(userId, studentActive)
            true
        }
        MENU_DELETE -> {
            ConfirmationDialog(
                context = this,
                type = 1,
                imageResourceId = R.drawable.ic_delete_dialog,
                title = getString(R.string.delete_confirmation),
                message = getString(R.string.profile_delete_student_message),
                positiveButtonText = getString(R.string.remove_caps),
                listener = object : ConfirmationDialog.Listener {
                    override fun onDeleteConfirmed(position: Int) = profile.presenter.deleteStudent(userId)
                    override fun onDeleteCancelled(position: Int) {}
                }
            ).show()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /** The picture or the student's state changed: the options follow the new state. */
    override fun onProfileUpdated() {
        requestedActive?.let { studentActive = it }
        requestedActive = null
        invalidateOptionsMenu()
    }

    override fun onNameChanged(name: String) {
        profile.setUserName(name)
    }

    companion object {
        const val SCREEN = "USER_PROFILE"
        private const val MENU_ACTIVE = 1
        private const val MENU_DELETE = 2
    }
}
