package listener

/** A tap on the row at a position of a list. */
interface ListItemClickListener {
    fun onItemClick(position: Int)
}
