/*
 * Lets the user pick an optional start and end date-time for a test and reports both through a
 * FreeTestCallback. Each side has a toggle that enables its text field. Tapping the field opens a
 * date picker, which writes the chosen date into that side's Calendar and then opens a time
 * picker. onTimeSet checks the finished pick against the current time and, for the end, against
 * startMillis; it then either stores the pick or switches the toggle off with an error. Saving
 * sends each side's shown text with its stored millis, or -1 when that side is off.
 */
package app.pelmevio

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import app.drawable.DrawableUtils
import app.onlinepay.ViewUtils
import app.picker.CouponDiscountModel
import app.picker.TimePickerFragment
import app.ui.binding.DateTimeBinding
import co.valmera.app.R
import co.valmera.app.ui.base.BaseBottomSheetFragment
import co.valmera.app.utils.DateUtils2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A sheet that the system rebuilds has no callback, and closes. */
class TestDateTimeBottomSheet(var freeTestBottomSheetCallback: FreeTestCallback? = null, var startText: String? = null, var endText: String? = null) :
    BaseBottomSheetFragment() {

    private lateinit var binding: DateTimeBinding

    /**
     * Created in setupViews at the current time and then changed in place by each date and time
     * pick, so reopening a picker starts from the last date and time chosen on that side.
     */
    private var startCalendar : Calendar? = null
    private var endCalendar : Calendar? = null
    /**
     * Defaults are taken when the sheet is constructed: start is now plus 3 × 60 × 1000 = 180,000
     * ms (three minutes), and end is now. A prefilled text replaces them in setupViews.
     */
    private var startMillis : Long = System.currentTimeMillis() + 3 * 60 * 1000
    private var endMillis : Long = System.currentTimeMillis()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), this.theme)
        dialog.behavior.run {
            isHideable = false
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DateTimeBinding.inflate(inflater, container, false)
        if (savedInstanceState != null) dismissAllowingStateLoss()
        setupViews()
        return binding.root
    }

    private fun setupViews() {
        startCalendar = Calendar.getInstance()
        endCalendar = Calendar.getInstance()

        // Prefilled texts are the sheet's own earlier picks, so their times are reported unchanged.
        if (ViewUtils.isNotEmpty(startText)){
            // The text must match DateUtils2.OUTPUT_FORMAT; text that does not parse throws
            // ParseException out of onCreateView.
            startMillis = SimpleDateFormat(DateUtils2.OUTPUT_FORMAT, Locale.getDefault()).parse(startText!!)!!.time
            binding.apply {
                tvStartDateAndTime.setText(startText)
                // The toggle is checked here, before its listener is attached below, so
                // onStartToggled does not run and the prefilled text is shown as given rather than
                // reformatted from startMillis.
                startToggle.isChecked = true
                tvStartDateAndTime.isEnabled = true
                tvStartDateAndTime.background = DrawableUtils.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            }
        }
        if (ViewUtils.isNotEmpty(endText)){
            endMillis = SimpleDateFormat(DateUtils2.OUTPUT_FORMAT, Locale.getDefault()).parse(endText!!)!!.time
            binding.apply {
                tvEndDateAndTime.setText(endText)
                endToggle.isChecked = true
                tvEndDateAndTime.isEnabled = true
                tvEndDateAndTime.background = DrawableUtils.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            }
        }

        binding.apply {
            startToggle.setOnCheckedChangeListener { button, isChecked ->
                onStartToggled(button, isChecked)
            }
            endToggle.setOnCheckedChangeListener { button, isChecked ->
                onEndToggled(button, isChecked)
            }
            tvStartDateAndTime.setOnClickListener(::onStartTimeClick)
            tvEndDateAndTime.setOnClickListener(::onEndTimeClick)
            saveButton.setOnClickListener(::onSaveClick)
            cancelButton.setOnClickListener(::onCancelClick)
        }
    }

    private fun onStartToggled(button: CompoundButton?, isChecked: Boolean) {
        binding.apply {
            // This listener also fires when onTimeSet switches the toggle off in code, so that
            // path clears the field, greys it out and hides the error.
            tvStartDateAndTime.isEnabled = startToggle.isChecked
            tvStartTimeError.visibility = VISIBILITY_GONE
        }
        if (isChecked == true) {
            binding.tvStartDateAndTime.background = DrawableUtils.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            // Switching start on shows startMillis. Until a pick or prefilled text replaces it,
            // that is the construction-time default of three minutes ahead.
            binding.tvStartDateAndTime.setText(DateUtils2.DateFormatter.formatDate(startMillis))
        } else {
            binding.tvStartDateAndTime.background = DrawableUtils.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
            binding.tvStartDateAndTime.setText("")
        }
    }

    private fun onEndToggled(button: CompoundButton?, isChecked: Boolean) {

        binding.apply {
            tvEndDateAndTime.isEnabled = endToggle.isChecked
            tvEndTimeError.visibility = VISIBILITY_GONE
            if (isChecked) {
                // Switching end on sets it to start plus 3 × 60 × 60 × 1000 = 10,800,000 ms, so a
                // 10:00 start gives 13:00.
                endMillis = startMillis + 3 * 60 * 60 * 1000
                tvEndDateAndTime.setText(DateUtils2.DateFormatter.formatDate(endMillis))
            }
        }

        if (isChecked == true) {
            binding.tvEndDateAndTime.background = DrawableUtils.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        } else {
            binding.tvEndDateAndTime.background = DrawableUtils.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
            // Switching end off clears only the shown text. endMillis keeps its value, and
            // onSaveClick ignores it because it sends -1 for a side that is off.
            binding.tvEndDateAndTime.setText("")
        }
    }

    private fun onStartTimeClick(view: View) {
        binding.tvStartTimeError.visibility = VISIBILITY_GONE
        startCalendar?.let {
            showDatePicker(it, binding.tvStartDateAndTime, true, binding.tvStartTimeError)
        }
    }

    private fun onEndTimeClick(view: View) {
        binding.tvEndTimeError.visibility = VISIBILITY_GONE
        endCalendar?.let {
            showDatePicker(it, binding.tvEndDateAndTime, false, binding.tvEndTimeError)
        }
    }

    private fun onSaveClick(view: View?) {
        if (binding.startToggle.isChecked) {
            // The shown text is upper-cased and sent with the millis last stored for this side.
            freeTestBottomSheetCallback?.onStartDateTimeSelected(binding.tvStartDateAndTime.text.toString().uppercase(), startMillis)
        } else {
            // With start switched off, the callback gets the anytime label and -1 in place of a
            // time. With end off, it gets an empty label and -1.
            freeTestBottomSheetCallback?.onStartDateTimeSelected(getString(R.string.anytime), -1)
        }

        if (binding.endToggle.isChecked) {
            freeTestBottomSheetCallback?.onEndDateTimeSelected(binding.tvEndDateAndTime.text.toString().uppercase(), endMillis)
        } else {
            freeTestBottomSheetCallback?.onEndDateTimeSelected("", -1)
        }
        dismiss()
    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    fun showDatePicker(calendar: Calendar, textView: TextView, isStart:Boolean, errorTextView: TextView) {
        val datePicker = CouponDiscountModel()
        datePicker.apply {
            // The month passed is Calendar's zero-based value. onDateSelected writes the returned
            // month back through Calendar.MONTH unchanged, so both ends use that same base.
            setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH))
            // The minimum passed is the current moment. A time earlier today can still get through
            // the date step, and onTimeSet then rejects it.
            setMinDate(Calendar.getInstance().timeInMillis)
            setOnDateSetListener { year, month, day ->
                onDateSelected(calendar, textView, isStart, errorTextView, year, month, day)
            }
        }
        datePicker.show(childFragmentManager, CouponDiscountModel.TAG)
    }

    private fun onDateSelected(
        calendar: Calendar,
        textView: TextView,
        isStart: Boolean,
        errorTextView: TextView,
        year: Int,
        month: Int,
        day: Int
    ) {
        // The date is written into the shared Calendar before the time picker opens, so the
        // picker's initial hour and minute come from that same object.
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        showTimePicker(calendar, textView, isStart, errorTextView)
    }
    fun showTimePicker(calendar: Calendar, textView: TextView, isStart:Boolean, errorTextView: TextView) {
        val timePicker = TimePickerFragment()
        timePicker.apply {
            setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false)
            setOnTimeSetListener { hour, minute ->
                onTimeSet(calendar, textView, isStart, errorTextView, hour, minute)
            }
        }
        timePicker.show(childFragmentManager, TimePickerFragment.TAG)
    }

    private fun onTimeSet(
        calendar: Calendar,
        textView: TextView,
        isStart: Boolean,
        errorTextView: TextView,
        hour: Int,
        minute: Int
    ) {
        // Only hour and minute are set. Seconds and milliseconds keep what the Calendar held when
        // it was created, so the stored millis can exceed the shown minute by up to a minute.
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        // Stored only after the checks pass, so a rejected pick is not kept in startMillis or
        // endMillis.
        val millis = calendar.time.time
        // The formatted pick is shown before the checks, and the rejection branches below clear it
        // again.
        textView.text = DateUtils2.DateFormatter.formatDateTime(millis)
        // A time in the past is rejected: the toggle is switched off and an error is shown
        if (calendar.time.before(Calendar.getInstance().time)) {
            if (isStart) {
                // Switching the toggle off runs its listener first, and the listener hides the
                // error view. The error text and visibility are set after this line so that the
                // error stays shown.
                binding.startToggle.isChecked = false
            } else {
                binding.endToggle.isChecked = false
            }
            textView.text = ""
            errorTextView.text = getString(R.string.event_time_after_current_time)
            errorTextView.visibility = View.VISIBLE
            ViewUtils.show(errorTextView)
        } else if (!isStart && binding.startToggle.isChecked && millis <= startMillis) {
            // An end at or before the start is rejected the same way.
            binding.endToggle.isChecked = false
            textView.text = ""
            errorTextView.text = getString(R.string.end_time_after_start_time)
            errorTextView.visibility = View.VISIBLE
        } else if (isStart) {
            startMillis = millis
        } else {
            endMillis = millis
        }
    }

    companion object {
        /**
         * Alias for View.GONE, used to hide the two error views.
         */
        const val VISIBILITY_GONE = View.GONE
    }
}
