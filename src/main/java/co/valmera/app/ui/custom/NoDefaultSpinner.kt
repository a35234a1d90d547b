package co.valmera.app.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner that starts with no choice shown: until an item is picked its closed view stays
 * blank and it has no selected position (INVALID_POSITION) and no selected item.
 */
class NoDefaultSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSpinner(context, attrs) {

    private var chosen = false

    // The drop-down's pick comes through here; the adapter's first item, selected on its own when
    // it is set, does not.
    override fun setSelection(position: Int) {
        chosen = true
        super.setSelection(position)
    }

    override fun getSelectedItemPosition(): Int = if (chosen) super.getSelectedItemPosition() else INVALID_POSITION

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        getChildAt(0)?.visibility = if (chosen) View.VISIBLE else View.INVISIBLE
    }
}
