package viewtree

import android.view.View
import androidx.core.view.ViewCompat

/** View helpers beside the ViewGroup extensions of this package. */
object ViewUtils {

    /** Whether the view passes its scrolls on to a scrolling parent (a sheet, a page). */
    @JvmStatic
    fun setNestedScrollingEnabled(view: View, enabled: Boolean) {
        ViewCompat.setNestedScrollingEnabled(view, enabled)
    }

    /** Whether the view drops touches while another window covers it. */
    @JvmStatic
    fun disableFilter(view: View, filter: Boolean) {
        view.filterTouchesWhenObscured = filter
    }
}
