package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Names room event kinds: peers joining or leaving, dominant speaker, role, name, metadata,
 * network quality and hand-raise changes.
 */
public enum RoomEventType {
    PEER_JOINED,
    PEER_LEFT,
    BECAME_DOMINANT_SPEAKER,
    NO_DOMINANT_SPEAKER,
    ROLE_CHANGED,
    NAME_CHANGED,
    METADATA_CHANGED,
    NETWORK_QUALITY_UPDATED,
    HAND_RAISED_CHANGED;

    private static final EnumEntries<RoomEventType> entries = EnumEntriesKt.enumEntries(values());
    public static EnumEntries<RoomEventType> getEntries() {
        return entries;
    }
}
