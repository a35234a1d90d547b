package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import co.valmera.app.R

/** The views of sheet_test_saved: the message that a test was saved, and its two buttons. */
class CouponAdapter private constructor(val root: View) {
    val messageText: TextView = root.findViewById(R.id.message_text)
    val primaryButton: Button = root.findViewById(R.id.primary_button)
    val secondaryButton: Button = root.findViewById(R.id.secondary_button)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CouponAdapter =
            CouponAdapter(inflater.inflate(R.layout.sheet_test_saved, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
