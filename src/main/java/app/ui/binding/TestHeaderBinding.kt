package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.R

/** The views of item_test_header: a date group's heading. */
class TestHeaderBinding private constructor(val root: View) {
    val tvHeader: TextView = root.findViewById(R.id.tv_header)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TestHeaderBinding {
            val root = inflater.inflate(R.layout.item_test_header, parent, false)
            if (attachToParent) parent?.addView(root)
            return TestHeaderBinding(root)
        }
    }
}
