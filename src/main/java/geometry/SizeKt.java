package geometry;

public abstract class SizeKt {

    /**
     * Construct a size from the given [width] and [height] components.
     */
    public static final long createSize(float width, float height) {
        // width goes into the high 32 bits, height into the low 32 bits
        long widthBits = Float.floatToIntBits(width);
        // Same packing as createOffset: the mask stops height's sign extension from clobbering the
        // width bits.
        return Size.of(Float.floatToIntBits(height) & 0xffffffffL | widthBits << 32);
    }

    /**
     * Returns the [Offset] to the center of the [Rect] with a [Rect.left] edge of zero
     * and a [Rect.top] edge of zero that is this [Size].
     */
    public static final long getCenter(long size) {
        // Halves each dimension, e.g. 100 by 40 gives offset (50, 20).
        return OffsetKt.createOffset(Size.getWidth(size) / 2.0F, Size.getHeight(size) / 2.0F);
    }

    /**
     * Returns the [Rect] with a [Rect.left] edge of zero, a [Rect.top] edge of zero,
     * and a [Rect.right] and [Rect.bottom] edge equal to this size.
     */
    public static final Rect toRect(long size) {
        return RectKt.createRect(Offset.Companion.getZero(), size);
    }
}
