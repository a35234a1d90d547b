package app.picker

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A time picker: starts on the time given and reports the pick. */
class TimePickerFragment : DialogFragment() {

    private var hour = 0
    private var minute = 0
    private var is24Hour = false
    private var listener: ((hour: Int, minute: Int) -> Unit)? = null

    fun setTime(hour: Int, minute: Int, is24Hour: Boolean) {
        this.hour = hour
        this.minute = minute
        this.is24Hour = is24Hour
    }

    fun setOnTimeSetListener(listener: (hour: Int, minute: Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        TimePickerDialog(requireContext(), { _, h, m -> listener?.invoke(h, m) }, hour, minute, is24Hour)

    companion object {
        const val TAG = "TimePickerFragment"
    }
}
