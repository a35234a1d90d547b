package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import co.valmera.app.R

/** The views of item_test_content: one test's row. */
class TestContentBinding private constructor(val root: View) {
    val hiddenView: View = root.findViewById(R.id.hidden_view)
    val tvTestName: TextView = root.findViewById(R.id.tv_test_name)
    val tvAssigneeName: TextView = root.findViewById(R.id.tv_assignee_name)
    val tvTestDate: TextView = root.findViewById(R.id.tv_test_date)
    val tvTestTime: TextView = root.findViewById(R.id.tv_test_time)
    val llOnlineLabel: View = root.findViewById(R.id.ll_online_label)
    val llOfflineLabel: View = root.findViewById(R.id.ll_offline_label)
    val llPracticeLabel: View = root.findViewById(R.id.ll_practice_label)
    val tvAttemptsLeft: TextView = root.findViewById(R.id.tv_attempts_left)
    val btnAttemptTest: Button = root.findViewById(R.id.btn_attempt_test)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TestContentBinding {
            val root = inflater.inflate(R.layout.item_test_content, parent, false)
            if (attachToParent) parent?.addView(root)
            return TestContentBinding(root)
        }
    }
}
