/*
 * Peer kind, serialized by Gson as "sip" or "regular" rather than by the constant names.
 * getEntries returns a list of both constants, built once.
 */
package live.hms.video.sdk.models;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

import com.google.gson.annotations.SerializedName;

public enum HMSPeerType {

    @SerializedName("sip")
    SIP,

    @SerializedName("regular")
    REGULAR;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
