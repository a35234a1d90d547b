/*
 * Holds four fixed Dp side values and returns them through the Measurable accessors, choosing
 * start or end by layout direction, with value-based equality and hashing.
 */
package layout.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * Fixed padding per side; start and end are swapped for right-to-left layouts.
 */
class PaddingValuesImpl (

    val start: Dp,
    val top: Dp,
    val end: Dp,
    val bottom: Dp
) : Measurable {
    override fun getMinWidth(): Dp = bottom
    /**
     * Example: start=4.dp and end=8.dp give 4.dp for Ltr and 8.dp for Rtl; getMaxIntrinsicWidth
     * returns the opposite side.
     */
    override fun getMinIntrinsicWidth(layoutDirection: LayoutDirection): Dp =
        if (layoutDirection == LayoutDirection.Ltr)
            start
        else
            end
    override fun getMaxIntrinsicWidth(layoutDirection: LayoutDirection): Dp =
        if (layoutDirection == LayoutDirection.Ltr)
            end
        else
            start
    override fun getMaxWidth(): Dp = top
    override fun equals(other: Any?) = other is PaddingValuesImpl &&
        start == other.start && top == other.top && end == other.end && bottom == other.bottom

    /**
     * Equals ((start*31 + top)*31 + end)*31 + bottom, so it covers all four sides compared in
     * equals.
     */
    override fun hashCode() = bottom.hashCode() + (end.hashCode() + (top.hashCode() + start.hashCode() * 31) * 31) * 31
    override fun toString() = "PaddingValues(start=$start, " +
        "top=$top, end=$end, bottom=$bottom)"
}
