/*
 * Recording states with lowercase constant names and no serialized-name override, so any lookup by
 * name depends on that exact spelling. toHMSRecordingState turns each one into an
 * HMSRecordingState, one to one. The only renamed case is initialised, which becomes STARTING.
 */
package live.hms.video.sdk.peerlist.models;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

import kotlin.NoWhenBranchMatchedException;

import live.hms.video.sdk.models.enums.HMSRecordingState;

public enum BeamRecordingStates {
    none,
    initialised, // maps to STARTING
    paused,
    resumed,
    started,
    stopped,
    failed;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    /**
     * Every constant except initialised maps to the HMSRecordingState with the same upper-case
     * name. A constant added here without its own case falls through to the throw below.
     */
    public final HMSRecordingState toHMSRecordingState() {
        switch(this) {
            case none: return HMSRecordingState.NONE;
            case initialised: return HMSRecordingState.STARTING;
            case paused: return HMSRecordingState.PAUSED;
            case resumed: return HMSRecordingState.RESUMED;
            case started: return HMSRecordingState.STARTED;
            case stopped: return HMSRecordingState.STOPPED;
            case failed: return HMSRecordingState.FAILED;
        }
        // This code should never be reached.
        throw new NoWhenBranchMatchedException();
    }
}
