package courselist

import android.os.Bundle
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity

/** The course store on its own screen (deeplink SCREEN_STORE, as the empty Courses tab's store button opens it). */
class CourseStoreActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_store)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.course_store_container, CourseStoreFragment()).commitNow()
        }
    }

    companion object {
        const val SCREEN = "SCREEN_STORE"
    }
}
