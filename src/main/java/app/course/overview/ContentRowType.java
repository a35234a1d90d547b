package app.course.overview;

import iz.a_2;
import iz.b_2;

public enum ContentRowType {
    /**
     * Type codes start at 1, so getType() equals ordinal() + 1. For example, DIVIDER has ordinal 2
     * and type 3.
     */
    TITLE(1),
    CONTENT(2),
    DIVIDER(3)
    ;

    private final int type;

    private static final a_2 $ENTRIES = b_2.a(values());

    ContentRowType(int type) {
        this.type = type;
    }

    /**
     * Returns the same instance on every call, built once from values().
     */
    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
