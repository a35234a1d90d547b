/*
 * Lists three kinds of content row, each with a fixed int code from 1 to 3.
 */
package app.course.overview;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContentRowType {
    TITLE(1),
    CONTENT(2),
    DIVIDER(3)
    ;

    /**
     * The code is the ordinal plus one: DIVIDER has ordinal 2 and type 3.
     */
    private final int type;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    ContentRowType(int type) {
        this.type = type;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
