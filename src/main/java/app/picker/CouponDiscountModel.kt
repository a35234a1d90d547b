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
    private var listener: ((year: Int, month: Int, day: Int) -> Unit)? = null

    fun setDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }

    fun setMinDate(minDate: Long) {
        this.minDate = minDate
    }

    fun setOnDateSetListener(listener: (year: Int, month: Int, day: Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        DatePickerDialog(requireContext(), { _, y, m, d -> listener?.invoke(y, m, d) }, year, month, day).apply {
            if (minDate > 0) datePicker.minDate = minDate
            if (maxDate > 0) datePicker.maxDate = maxDate
            title?.let { setTitle(it) }
        }

    fun setMaxDate(maxDate: Long) {
        this.maxDate = maxDate
    }

    fun setTitle(title: String) {
        this.title = title
    }

    companion object {
        const val TAG = "CouponDiscountModel"
    }
}
