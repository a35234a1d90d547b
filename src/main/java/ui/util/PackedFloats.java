package ui.util;

public abstract class PackedFloats {
    public static final float Unset = Float.MAX_VALUE;

    // Packs the bits of val1 into the high 32 bits and val2 into the low 32 bits
    public static final long packFloats(float val1, float val2) {
        long high = (long) Float.floatToIntBits(val1) << 32;
        // The mask stops sign extension, which would fill the high word with ones for negative bit
        // patterns.
        long low = (long) Float.floatToIntBits(val2) & 0xffffffffl;
        return high | low;
    }

    public static final float getUnset() {
        return Unset;
    }
}
