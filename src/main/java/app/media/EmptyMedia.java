package app.media;

/**
 * Holds the shared empty instance.
 */
public abstract class EmptyMedia {

    /**
     * A single shared instance, built from zero and two zero-length arrays, returned by every
     * getEmpty call.
     */
    public static final MediaData EMPTY = new MediaData(0, new long[]{}, new Object[]{});

    public static final MediaData getEmpty() { return EMPTY; }
}
