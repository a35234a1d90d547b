package live.hms.video.sdk.models;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

import json.JsonName;

/**
 * Constants are read and written through the lowercase JSON names, not the constant names.
 */
public enum TranscriptionsMode {

    @JsonName("caption")
    CAPTION,

    @JsonName("live")
    LIVE;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
