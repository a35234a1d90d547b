package layout.core;

import unit.LayoutDirection;

/**
 * Intrinsic widths depend on layout direction; min and max widths do not.
 */
public interface Measurable {
    float getMinWidth();
    float getMinIntrinsicWidth(LayoutDirection layoutDirection);
    float getMaxIntrinsicWidth(LayoutDirection layoutDirection);
    float getMaxWidth();
}
