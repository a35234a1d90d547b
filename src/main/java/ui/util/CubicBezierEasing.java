/*
 * Maps an animation fraction through a cubic Bezier curve whose end points are fixed at (0, 0) and
 * (1, 1) and whose two control points come from the constructor. transform bisects the curve
 * parameter, using sampleCurve on the x control values to find where the curve's x meets the
 * input, then samples the y control values at that parameter.
 */
package ui.util;

import androidx.compose.animation.core.Easing;

public final class CubicBezierEasing implements Easing {

    public final float x1, y1, x2, y2;

    public CubicBezierEasing(float a, float b, float c, float d) {
        this.x1 = a;
        this.y1 = b;
        this.x2 = c;
        this.y2 = d;

        if (Float.isNaN(a) || Float.isNaN(b) || Float.isNaN(c) || Float.isNaN(d)) {
            throw new IllegalArgumentException(("Parameters to CubicBezierEasing cannot be NaN. " +
                    "Actual parameters are: " + a + ", " + b + ", " + c + ", " + d + ".").toString());
        }
    }

    @Override
    public float transform(float fraction) {
        // NaN and values outside (0, 1) are returned unchanged
        if (!(fraction > 0f) || !(fraction < 1f)) {
            return fraction;
        }

        // Bisect the curve parameter until its x is close enough to the input
        float start = 0f;
        float end = 1f;
        while (true) {
            float mid = (start + end) / 2;
            float x = sampleCurve(x1, x2, mid);

            // The loop stops only once the sampled x is within 0.001 of the input.
            if (Math.abs(fraction - x) < 0.001f) {
                return sampleCurve(y1, y2, mid);
            }
            if (x < fraction) {
                start = mid;
            } else {
                end = mid;
            }
        }
    }

    /**
     * Evaluates one coordinate of the Bezier with end points 0 and 1; for x1 0.4, x2 1 and
     * fraction 0.5 it gives 0.375 * 1.4 + 0.125 = 0.65.
     */
    public final float sampleCurve(float x1, float x2, float fraction) {
        return 3 * x1 * (1 - fraction) * (1 - fraction) * fraction + 3 * x2 * (1 - fraction) * fraction * fraction + fraction * fraction * fraction;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CubicBezierEasing &&
                x1 == ((CubicBezierEasing) obj).x1 &&
                y1 == ((CubicBezierEasing) obj).y1 &&
                x2 == ((CubicBezierEasing) obj).x2 &&
                y2 == ((CubicBezierEasing) obj).y2;
    }

    /**
     * Combines the four values in declaration order with the usual 31 multiplier, over the same
     * fields that equals compares.
     */
    @Override
    public int hashCode() {
        int hash = Float.hashCode(x1);
        hash = 31 * hash + Float.hashCode(y1);
        hash = 31 * hash + Float.hashCode(x2);
        hash = 31 * hash + Float.hashCode(y2);
        return hash;
    }
}
