/*
 * Streaming states with lowercase constant names and no serialized-name override, so any lookup by
 * name depends on that exact spelling. toHMSStreamingState turns each into an HMSStreamingState,
 * and initialised becomes STARTING.
 */
package live.hms.video.sdk.peerlist.models;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

import kotlin.NoWhenBranchMatchedException;

import live.hms.video.sdk.models.enums.HMSStreamingState;

public enum BeamStreamingStates {
    none,
    initialised, // maps to STARTING
    started,
    stopped,
    failed;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    /**
     * The five cases cover every constant. A new constant without a case falls through to the
     * throw below.
     */
    public final HMSStreamingState toHMSStreamingState() {
        switch(this) {
            case none: return HMSStreamingState.NONE;
            case initialised: return HMSStreamingState.STARTING;
            case started: return HMSStreamingState.STARTED;
            case stopped: return HMSStreamingState.STOPPED;
            case failed: return HMSStreamingState.FAILED;
        }
        // This code should never be reached.
        throw new NoWhenBranchMatchedException();
    }
}
