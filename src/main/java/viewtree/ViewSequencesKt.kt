/*
 * allDescendants lazily yields the view itself, then its descendants if it is a ViewGroup.
 * ancestors follows parent links upward from the immediate parent and is empty when there is none.
 */
package viewtree

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

fun View.allDescendants(): Sequence<View> = sequence {
    yield(this@allDescendants)
    if (this@allDescendants is ViewGroup) yieldAll(descendants)
}

val View.ancestors: Sequence<ViewParent?>
    get() = generateSequence(parent, ParentSelector)
