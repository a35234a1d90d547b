/*
 * Steps one level up the view hierarchy, from a ViewParent to its parent.
 */
package viewtree

import android.view.ViewParent

internal object ParentSelector : (ViewParent) -> ViewParent? {
    override operator fun invoke(parent: ViewParent) = parent.parent
}
