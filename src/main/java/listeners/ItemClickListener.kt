package listeners

/** Hears a tap on a list's item, by its position. */
fun interface ItemClickListener {
    fun onItemClick(position: Int)
}
