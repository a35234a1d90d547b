package helpers

import android.view.View
import co.valmera.app.utils.AppConstants

/** View and flag helpers of the poll panel. */
object ViewUtils {
    fun isNotNull(value: Any?) = value != null

    fun isIndexValid(size: Int, index: Int) = index in 0 until size

    fun isSet(value: Boolean?) = value == true

    fun isTrue(value: Boolean?) = value == true

    fun booleanToInt(value: Boolean) = if (value) AppConstants.YesNoFlag.YES.value else AppConstants.YesNoFlag.NO.value

    fun visibilityOf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    fun isCorrect(result: Int?) = result == AppConstants.YesNoFlag.YES.value

    fun isWrong(result: Int?) = result == AppConstants.YesNoFlag.NO.value
}
