package live.hms.video.sdk.models;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

import json.JsonName;

/**
 * The JSON name of INITIALIZED is spelled "initialised"; keep both spellings as they are.
 */
public enum TranscriptionState {

    @JsonName("started")
    STARTED,

    @JsonName("stopped")
    STOPPED,

    @JsonName("initialised")
    INITIALIZED,

    @JsonName("failed")
    FAILED;

    /**
     * Built once from values() and shared by every getEntries() call.
     */
    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
