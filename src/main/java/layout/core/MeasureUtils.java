package layout.core;

import androidx.compose.foundation.layout.Arrangement;
import unit.Dimension;

/**
 * Static helper holder; resolveSize ignores the arrangement argument entirely.
 */
public abstract class MeasureUtils {

    /**
     * Default spacing of a [Arrangement.Vertical]: always zero.
     */
    public static float resolveSize(Arrangement.Vertical vertical) {
        return Dimension.of(0);
    }
}
