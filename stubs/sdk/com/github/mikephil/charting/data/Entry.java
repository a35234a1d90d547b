package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's point (the library is not served by Maven Central): an x and a y.
 */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
