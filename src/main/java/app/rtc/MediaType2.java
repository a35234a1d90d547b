package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Distinguishes audio from video; getEntries lists AUDIO then VIDEO.
 */
public enum MediaType2 {
    AUDIO,
    VIDEO;

    private static final EnumEntries<MediaType2> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MediaType2> getEntries() {
        return entries;
    }
}
