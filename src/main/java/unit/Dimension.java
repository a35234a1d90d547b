package unit;

/** A length in dp; dp values travel as plain floats. */
public final class Dimension {

    private Dimension() {
    }

    public static float of(float value) {
        return value;
    }
}
