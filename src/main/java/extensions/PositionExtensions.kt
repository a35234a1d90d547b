package extensions

/** A restriction line at position 0 is a bulleted line. */
fun Int?.isPositionValid(): Boolean = this == 0

/** A restriction line numbered from 1 shows its number instead of a bullet; -1 is a heading. */
fun Int?.isPositionEmpty(): Boolean = this != null && this > 0
