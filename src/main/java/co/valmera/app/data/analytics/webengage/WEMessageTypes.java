/*
 * Names fourteen error kinds in three prefix groups: five EXO_ERR_TYPE values, eight HMS values,
 * and API_ERR. $ENTRIES is built once from values() when the class loads, and getEntries returns
 * that same list to each caller.
 */
package co.valmera.app.data.analytics.webengage;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WEMessageTypes {
    EXO_ERR_TYPE_SOURCE
    , EXO_ERR_TYPE_RENDERER
    , EXO_ERR_TYPE_REMOTE
    , EXO_ERR_TYPE_UNEXPECTED
    , EXO_ERR_TYPE_AUDIO
    , HMS_STANDARD_ERR
    , HMS_ERR_SWITCH_CAMERA
    , HMS_ERR_START_HLS_STREAM
    , HMS_ERR_EVENT_RECONN
    , HMS_ERR_HLS_URL_ERROR
    , HMS_ERR_STOP_HLS
    , HMS_ERR_END_ROOM
    , HMS_ERR_LEAVE_ROOM
    , API_ERR;

    private static final EnumEntries<WEMessageTypes> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<WEMessageTypes> getEntries() {
        return $ENTRIES;
    }
}
