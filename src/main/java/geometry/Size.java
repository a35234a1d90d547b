package geometry;

/** A width and height packed into a long: width in the high 32 bits (see SizeKt.createSize). */
public final class Size {

    private Size() {
    }

    public static long of(long packed) {
        return packed;
    }

    public static float getWidth(long size) {
        return Float.intBitsToFloat((int) (size >> 32));
    }

    public static float getHeight(long size) {
        return Float.intBitsToFloat((int) (size & 0xffffffffL));
    }
}
