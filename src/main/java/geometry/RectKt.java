package geometry;

public abstract class RectKt {

    /** The rectangle at [offset] (its top left corner) of the given [size]. */
    public static Rect createRect(long offset, long size) {
        float left = Offset.getX(offset);
        float top = Offset.getY(offset);
        return new Rect(left, top, left + Size.getWidth(size), top + Size.getHeight(size));
    }
}
