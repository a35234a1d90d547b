/*
 * Transcription mode, read and written by Gson as "caption" or "live". getEntries returns a list
 * of both constants, built once when the class loads.
 */
package live.hms.video.sdk.models;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

import com.google.gson.annotations.SerializedName;

public enum TranscriptionsMode {

    @SerializedName("caption")
    CAPTION,

    @SerializedName("live")
    LIVE;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
