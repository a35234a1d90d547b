package viewtree

/**
 * Walks a tree depth first, pre-order: each item from [rootIterator] is followed by the items
 * that [getChildIterator] gives for it (null for a leaf).
 */
internal class NestedIterator<T>(
    rootIterator: Iterator<T>,
    private val getChildIterator: (T) -> Iterator<T>?
) : Iterator<T> {

    private val stack = ArrayList<Iterator<T>>()
    private var iterator: Iterator<T> = rootIterator

    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): T {
        val item = iterator.next()
        val childIterator = getChildIterator(item)
        if (childIterator != null && childIterator.hasNext()) {
            stack.add(iterator)
            iterator = childIterator
        } else {
            while (!iterator.hasNext() && stack.isNotEmpty()) {
                iterator = stack.removeAt(stack.lastIndex)
            }
        }
        return item
    }
}
