/*
 * Lists the real-time stack choices. Each constant pairs with a fixed string key read through
 * getType, and getEntries returns a cached, Kotlin-style list of all constants.
 */
package co.valmera.app.ui.antmedia.ui.session.rtc.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RtcStackType {
    AGORA("agora"),
    HMS("hms"),
    VIDEO_SDK("videoSdk");

    private static final EnumEntries<RtcStackType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String type;

    RtcStackType(String type) {
        this.type = type;
    }

    public static EnumEntries<RtcStackType> getEntries() {
        return $ENTRIES;
    }

    public final String getType() {
        return type;
    }
}
