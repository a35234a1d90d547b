package layout.core;

import androidx.compose.foundation.layout.Arrangement;
import unit.Dimension;

/**
 * Static helper holder; resolveSize ignores the arrangement argument entirely.
 */
public abstract class SizeUtils {

    /**
     * Default spacing of a [Arrangement.Horizontal]: always zero.
     */
    public static float resolveSize(Arrangement.Horizontal horizontal) {
        return Dimension.of(0);
    }
}
