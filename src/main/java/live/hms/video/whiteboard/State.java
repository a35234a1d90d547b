/*
 * A whiteboard is either started or stopped. getEntries returns a list of both constants, built
 * once.
 */
package live.hms.video.whiteboard;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

public enum State {
    Started,
    Stopped;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
