package graphics;

/** A brush that paints one solid colour, given as a packed colour value. */
public final class CoownerAdapter {
    private final long value;

    public CoownerAdapter(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
