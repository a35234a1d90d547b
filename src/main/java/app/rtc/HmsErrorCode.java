package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Enumerates room error kinds, one per failing operation such as camera switch, HLS start or stop,
 * reconnection, ending or leaving a room.
 */
public enum HmsErrorCode {
    HMS_STANDARD_ERR,
    HMS_ERR_SWITCH_CAMERA,
    HMS_ERR_START_HLS_STREAM,
    HMS_ERR_EVENT_RECONN,
    HMS_ERR_HLS_URL_ERROR,
    HMS_ERR_STOP_HLS,
    HMS_ERR_END_ROOM,
    HMS_ERR_LEAVE_ROOM,
    API_ERR;

    /**
     * Built once from values(), so entries follow declaration order.
     */
    private static final EnumEntries<HmsErrorCode> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<HmsErrorCode> getEntries() {
        return entries;
    }
}
