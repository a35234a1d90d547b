/*
 * Transcription status, with Gson mapping the lowercase JSON strings to constants. The string
 * "initialised", spelt with an s, becomes INITIALIZED, so renaming a constant leaves its JSON form
 * unchanged.
 */
package live.hms.video.sdk.models;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

import com.google.gson.annotations.SerializedName;

public enum TranscriptionState {

    @SerializedName("started")
    STARTED,

    @SerializedName("stopped")
    STOPPED,

    @SerializedName("initialised")
    INITIALIZED,

    @SerializedName("failed")
    FAILED;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
