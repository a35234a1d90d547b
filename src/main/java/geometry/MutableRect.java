/*
 * Holds a rectangle as four public float edges that are changed in place through the fields, the
 * setters, set or intersect, with isEmpty for checks and a one-decimal toString for display.
 */
package geometry;

/**
 * Mutable rectangle with float coordinates.
 */
public final class MutableRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public MutableRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final float getBottom() {
        return bottom;
    }

    public final float getLeft() {
        return left;
    }

    public final float getRight() {
        return right;
    }

    public final float getTop() {
        return top;
    }

    public final void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final boolean isEmpty() {
        // Zero-width or inverted edges count as empty, so left 5 with right 5 is empty.
        return left >= right || top >= bottom;
    }

    /**
     * Shrinks this rectangle to its overlap with the given edges. With no overlap the result is
     * inverted: left 0, right 10 clipped against 20 to 30 gives left 20, right 10, which isEmpty
     * then reports as empty.
     */
    public final void intersect(float l, float t, float r, float b) {
        left = Math.max(l, left);
        top = Math.max(t, top);
        right = Math.min(r, right);
        bottom = Math.min(b, bottom);
    }

    public final void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public final void setLeft(float left) {
        this.left = left;
    }

    public final void setRight(float right) {
        this.right = right;
    }

    public final void setTop(float top) {
        this.top = top;
    }

    @Override
    public String toString() {
        // Each edge is formatted by GeometryUtils to one decimal place.
        return "MutableRect(" + GeometryUtils.toStringAsFixed(left, 1) + ", " + GeometryUtils.toStringAsFixed(top, 1)
                + ", " + GeometryUtils.toStringAsFixed(right, 1) + ", " + GeometryUtils.toStringAsFixed(bottom, 1)
                + ")";
    }
}
