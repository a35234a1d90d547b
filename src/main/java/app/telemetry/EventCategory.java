/*
 * Declares eight constants and exposes them through getEntries as a Kotlin EnumEntries list, built
 * once from values() when the class loads.
 */
package app.telemetry;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Category of a telemetry event.
 */
public enum EventCategory {
    MEDIA,
    TRANSPORT,
    NETWORK,
    MEETING,
    PARTICIPANT,
    INTERNAL,
    INFO,
    AGENT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
