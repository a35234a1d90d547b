package enumentries

object EnumEntryLists {

    /** Wraps the array returned by an enum's values(). */
    @JvmStatic
    fun <E : Enum<E>> of(entries: Array<E>): EnumEntryList<E> = EnumEntryList(entries)
}
