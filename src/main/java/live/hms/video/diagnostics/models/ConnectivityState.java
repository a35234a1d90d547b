/*
 * Seven ordered stages, from STARTING through signalling, ICE, media capture and publishing to
 * COMPLETED. getEntries returns a list built once from values().
 */
package live.hms.video.diagnostics.models;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

public enum ConnectivityState {
    STARTING,
    INIT_FETCHED,
    SIGNAL_CONNECTED,
    ICE_ESTABLISHED,
    MEDIA_CAPTURED,
    MEDIA_PUBLISHED,
    COMPLETED;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
