package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.ViewUtils

/** The signed-in user's profile: name and picture. */
class UserProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        val name = dataManager.currentUserName
        findViewById<TextView>(R.id.nameText).text = name
        ViewUtils.setImage(findViewById<ImageView>(R.id.profileImage), dataManager.currentUserProfilePicUrl, name)
    }
}
