/*
 * Exposes a ViewGroup's children as a lazy sequence, and its descendants through NestedIterator
 * with DescendantsMapper. Both rest on an index iterator that rereads childCount at every step.
 */
package viewtree

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = Sequence { childIterator() }

val ViewGroup.descendants: Sequence<View>
    get() = Sequence { NestedIterator(children.iterator(), DescendantsMapper) }

fun ViewGroup.childIterator(): MutableIterator<View> = object : MutableIterator<View> {
    private var index = 0

    override fun hasNext() = index < childCount

    override fun next() = getChildAt(index++) ?: throw IndexOutOfBoundsException()

    // The index is decremented before removing, so next returns the child that moved into the
    // freed slot. For example, after next returns child 2, index is 3; remove deletes child 2 and
    // sets index back to 2.
    override fun remove() = removeViewAt(--index)
}
