package math;

public abstract class MathUtils {

    /** Linear interpolation between [start] and [stop] at [fraction]. */
    public static float lerp(float start, float stop, float fraction) {
        return (1 - fraction) * start + fraction * stop;
    }
}
