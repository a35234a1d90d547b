package batchtiming

/** Told which class timing's "more" was tapped, by its position in the list. */
interface BatchTimingView {
    fun onTimingMoreClicked(position: Int)
}
