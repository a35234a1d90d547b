/*
 * Width queries an element answers as Dp: a minimum and a maximum, plus intrinsic ones for a given
 * LayoutDirection.
 */
package layout.core;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.LayoutDirection;

public interface Measurable {
    Dp getMinWidth();
    Dp getMinIntrinsicWidth(LayoutDirection layoutDirection);
    Dp getMaxIntrinsicWidth(LayoutDirection layoutDirection);
    Dp getMaxWidth();
}
