package app.picker

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A date picker: starts on the date given, refuses days before the minimum, reports the pick. */
class CouponDiscountModel : DialogFragment() {

    private var year = 0
    private var month = 0
    private var day = 0
    private var minDate = 0L
    private var maxDate = 0L
    private var title: String? = null
    private var listener: OnDateSetListener? = null

    /** Hears the picked day (month from 0). */
    fun interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }

    fun setDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }

    fun setMinDate(minDate: Long) {
        this.minDate = minDate
    }

    /** The latest day that may be picked (epoch millis); 0 for no limit. */
    fun setMaxDate(maxDate: Long) {
        this.maxDate = maxDate
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setOnDateSetListener(listener: OnDateSetListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        DatePickerDialog(requireContext(), { _, y, m, d -> listener?.onDateSet(y, m, d) }, year, month, day).apply {
            if (minDate > 0) datePicker.minDate = minDate
            if (maxDate > 0) datePicker.maxDate = maxDate
            title?.let { setTitle(it) }
        }

    companion object {
        const val TAG = "CouponDiscountModel"
        const val DATE_PICKER_TAG = "DatePicker"
    }
}
