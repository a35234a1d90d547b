/*
 * Recording lifecycle states, including PAUSED and RESUMED. BeamRecordingStates converts its
 * lowercase states into these, and initialised becomes STARTING.
 */
package live.hms.video.sdk.models.enums;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

public enum HMSRecordingState {
    NONE,
    STARTING,
    STARTED,
    PAUSED,
    RESUMED,
    STOPPED,
    FAILED;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
