package enumentries

/** Read-only list of an enum's constants, in declaration order (the `entries` of an enum class). */
class EnumEntryList<E : Enum<E>> internal constructor(entries: Array<E>) : AbstractList<E>(), RandomAccess {

    private val items: List<E> = entries.toList()

    override val size: Int get() = items.size

    override fun get(index: Int): E = items[index]
}
