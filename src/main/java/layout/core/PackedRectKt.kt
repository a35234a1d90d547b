/*
 * Stores two min/max pairs in a Compose Constraints, as minWidth/maxWidth and minHeight/maxHeight.
 * rotate and with keep that order for Horizontal and swap the two pairs for any other orientation.
 */
package layout.core

import androidx.compose.ui.unit.Constraints

/** Two min/max pairs packed into a [Constraints], ordered by [Orientation]. */
@JvmInline
internal value class PackedRect(val raw: Constraints) {

    /**
     * Constraints requires l ≤ t, r ≤ b and non-negative minimums, otherwise construction throws.
     */
    constructor(l: Int, t: Int, r: Int, b: Int) : this(Constraints(l, t, r, b))

    /**
     * Example: (0,100,10,50) rotated with a non-Horizontal orientation becomes (10,50,0,100).
     */
    fun rotate(orientation: Orientation): PackedRect =
        if (orientation == Orientation.Horizontal)
            PackedRect(
                raw.minWidth,
                raw.maxWidth,
                raw.minHeight,
                raw.maxHeight
            ) else PackedRect(
            raw.minHeight,
            raw.maxHeight,
            raw.minWidth,
            raw.maxWidth
        )

    fun copy(
        l: Int = raw.minWidth,
        t: Int = raw.maxWidth,
        r: Int = raw.minHeight,
        b: Int = raw.maxHeight
    ): PackedRect = PackedRect(l, t, r, b)

    /**
     * Applies the same swap as rotate, but returns a raw Constraints.
     */
    fun with(orientation: Orientation): Constraints {
        return if (orientation == Orientation.Horizontal)
            Constraints(
                raw.minWidth,
                raw.maxWidth,
                raw.minHeight,
                raw.maxHeight
            )
        else
            Constraints(
                raw.minHeight,
                raw.maxHeight,
                raw.minWidth,
                raw.maxWidth
            )
    }
}
