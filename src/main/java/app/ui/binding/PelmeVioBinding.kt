package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.R

/** The views of sheet_content_locked: until when the content is locked, and a way back. */
class PelmeVioBinding private constructor(val root: View) {
    val tvTime: TextView = root.findViewById(R.id.tv_time)
    val btnBack: View = root.findViewById(R.id.btn_back)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PelmeVioBinding =
            PelmeVioBinding(inflater.inflate(R.layout.sheet_content_locked, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
