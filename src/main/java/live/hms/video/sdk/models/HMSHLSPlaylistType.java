package live.hms.video.sdk.models;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

import json.JsonName;

/**
 * The JSON names differ from the constant names, so renaming a constant keeps the wire value.
 */
public enum HMSHLSPlaylistType {

    /**
     * Serialized as "dvr"; the other constant is serialized as "no-dvr".
     */
    @JsonName("dvr")
    dvr,

    @JsonName("no-dvr")
    noDVR;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
