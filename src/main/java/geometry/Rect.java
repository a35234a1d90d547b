package geometry;

/** An immutable rectangle with float edges. */
public final class Rect {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public Rect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    @Override
    public String toString() {
        return "Rect.fromLTRB(" + GeometryUtils.toStringAsFixed(left, 1) + ", " + GeometryUtils.toStringAsFixed(top, 1)
                + ", " + GeometryUtils.toStringAsFixed(right, 1) + ", " + GeometryUtils.toStringAsFixed(bottom, 1) + ")";
    }
}
