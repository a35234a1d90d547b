package layout.core;

import unit.Dimension;

/**
 * Static helper holder; resolveSize ignores the arrangement argument entirely.
 */
public abstract class MeasureUtils {

    /**
     * Default spacing of a [LayoutArrangement.Vertical]: always zero.
     */
    public static float resolveSize(LayoutArrangement.Vertical vertical) {
        return Dimension.of(0);
    }
}
