package co.valmera.app.ui.common.leaderboard

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator

/** Shows LeaderboardFragment for the deeplink's course (paramOne), batch test and attempt ids. */
class LeaderboardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_host)
        findViewById<TextView>(R.id.tests_title).setText(R.string.leaderboard)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.tests_container,
                    LeaderboardFragment.newInstance(
                        deeplink?.paramOne?.toIntOrNull() ?: -1,
                        deeplink?.paramTwo?.toIntOrNull() ?: -1,
                        deeplink?.paramThree?.toIntOrNull() ?: -1
                    )
                )
                .commitNow()
        }
    }

    companion object {
        const val SCREEN = "LEADERBOARD"
    }
}
