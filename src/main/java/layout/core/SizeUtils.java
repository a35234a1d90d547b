package layout.core;

import unit.Dimension;

/**
 * Static helper holder; resolveSize ignores the arrangement argument entirely.
 */
public abstract class SizeUtils {

    /**
     * Default spacing of a [LayoutArrangement.Horizontal]: always zero.
     */
    public static float resolveSize(LayoutArrangement.Horizontal horizontal) {
        return Dimension.of(0);
    }
}
