package app.liveclass.listeners

/** Called with the row's item when a row is tapped. */
typealias ItemClickListener<T> = (T) -> Unit
