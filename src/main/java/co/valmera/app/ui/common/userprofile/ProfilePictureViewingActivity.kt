package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.ViewUtils

/** A profile picture shown whole, under the user's name (USER_NAME, USER_PROFILE_IMAGE). */
class ProfilePictureViewingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra("USER_NAME")
        val picture = ImageView(this).apply { transitionName = "user_image"; adjustViewBounds = true }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = name; textSize = 18f })
            addView(picture)
        })
        ViewUtils.setImage(picture, intent.getStringExtra("USER_PROFILE_IMAGE"), name)
    }
}
