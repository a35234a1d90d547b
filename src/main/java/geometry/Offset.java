package geometry;

/**
 * A 2D offset packed into a long: x in the high 32 bits, y in the low 32 bits (see
 * OffsetKt.createOffset).
 */
public final class Offset {

    public static final Companion Companion = new Companion();

    private Offset() {
    }

    /** The packed value itself; offsets travel as plain longs. */
    public static long of(long packed) {
        return packed;
    }

    public static float getX(long offset) {
        return Float.intBitsToFloat((int) (offset >> 32));
    }

    public static float getY(long offset) {
        return Float.intBitsToFloat((int) (offset & 0xffffffffL));
    }

    public static final class Companion {
        private static final long ZERO = OffsetKt.createOffset(0f, 0f);
        private static final long UNSPECIFIED = OffsetKt.createOffset(Float.NaN, Float.NaN);

        private Companion() {
        }

        public long getZero() {
            return ZERO;
        }

        public long getUnspecified() {
            return UNSPECIFIED;
        }
    }
}
