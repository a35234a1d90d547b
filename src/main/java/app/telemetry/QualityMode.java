/*
 * Declares three constants; getEntries returns one shared EnumEntries list built from values()
 * when the class loads.
 */
package app.telemetry;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QualityMode {
    FULL,
    PARTIAL,
    AUTO;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
