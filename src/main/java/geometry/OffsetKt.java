package geometry;

import math.MathUtils;

public abstract class OffsetKt {

    /**
     * Linearly interpolate between two offsets.
     *
     * The [fraction] argument represents position on the timeline, with 0.0 meaning
     * that the interpolation has not started, returning [start], 1.0 meaning
     * that the interpolation has finished, returning [stop], and values in between
     * meaning that the interpolation is at the relevant point on the timeline
     * between [start] and [stop].
     */
    public static final long lerp(long start, long stop, float fraction) {
        // Each axis is interpolated separately, then repacked.
        float x = MathUtils.lerp(Offset.getX(start), Offset.getX(stop), fraction);
        float y = MathUtils.lerp(Offset.getY(start), Offset.getY(stop), fraction);
        return createOffset(x, y);
    }

    /** Construct an offset from the given [x] and [y] components. */
    public static final long createOffset(float x, float y) {
        // x goes into the high 32 bits, y into the low 32 bits
        long xBits = Float.floatToIntBits(x);
        // The low word is masked so a negative y's sign extension cannot overwrite x's bits.
        return Offset.of(Float.floatToIntBits(y) & 0xffffffffL | xBits << 32);
    }

    /**
     * `true` if both components are finite
     */
    public static final boolean isFinite(long offset) {
        float x = Offset.getX(offset);
        // NaN counts as non-finite along with both infinities.
        if (!Float.isInfinite(x) && !Float.isNaN(x)) {
            float y = Offset.getY(offset);
            if (!Float.isInfinite(y) && !Float.isNaN(y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * `true` unless the offset is [Offset.Unspecified].
     */
    public static final boolean isSpecified(long offset) {
        // Compares the raw packed value, not the individual components.
        return offset != Offset.Companion.getUnspecified();
    }
}
