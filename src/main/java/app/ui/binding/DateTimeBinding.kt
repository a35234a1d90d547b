package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import co.valmera.app.R

/** The views of sheet_test_date_time: start and end, each with a switch, a field and an error. */
class DateTimeBinding private constructor(val root: View) {
    val startToggle: CompoundButton = root.findViewById(R.id.start_toggle)
    val endToggle: CompoundButton = root.findViewById(R.id.end_toggle)
    val tvStartDateAndTime: TextView = root.findViewById(R.id.tv_start_date_and_time)
    val tvEndDateAndTime: TextView = root.findViewById(R.id.tv_end_date_and_time)
    val tvStartTimeError: TextView = root.findViewById(R.id.tv_start_time_error)
    val tvEndTimeError: TextView = root.findViewById(R.id.tv_end_time_error)
    val saveButton: Button = root.findViewById(R.id.save_button)
    val cancelButton: Button = root.findViewById(R.id.cancel_button)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DateTimeBinding =
            DateTimeBinding(inflater.inflate(R.layout.sheet_test_date_time, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
