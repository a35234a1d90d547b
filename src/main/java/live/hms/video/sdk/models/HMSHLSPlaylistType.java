/*
 * HLS playlist kind. Gson reads and writes the constants as "dvr" and "no-dvr" through
 * @SerializedName, and getEntries returns a cached constant list.
 */
package live.hms.video.sdk.models;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

import com.google.gson.annotations.SerializedName;

public enum HMSHLSPlaylistType {

    @SerializedName("dvr")
    dvr,

    @SerializedName("no-dvr")
    noDVR;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
