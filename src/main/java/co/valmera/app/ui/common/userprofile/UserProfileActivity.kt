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
    private lateinit var profile: ProfileFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        setSupportActionBar(findViewById(R.id.toolbar))
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        userId = (intent.getStringExtra("EXTRA_USER_ID") ?: deeplink?.paramOne)?.toIntOrNull() ?: dataManager.currentUserId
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
        // The student's state comes with the profile; there is no menu before it.
        val active = profile.metaData?.isActive
        if (!managesStudent || active == null) return false
        menu.add(Menu.NONE, MENU_ACTIVE, Menu.NONE, if (active == 1) R.string.profile_make_inactive else R.string.profile_make_active)
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.profile_delete_student)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        MENU_ACTIVE -> {
            profile.metaData?.isActive?.let { profile.presenter.toggleStudentActive(userId, it) }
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

    /** The profile arrived, or its picture or the student's state changed: the options follow it. */
    override fun onProfileUpdated() {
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
