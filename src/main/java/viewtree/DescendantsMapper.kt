/*
 * Maps a view to an iterator over its direct children, or to null for views that are not
 * ViewGroups.
 */
package viewtree

import android.view.View
import android.view.ViewGroup

internal object DescendantsMapper : (View) -> Iterator<View>? {
    override fun invoke(view: View) = (view as? ViewGroup)?.children?.iterator()
}
