/*
 * Choice of background effect for a video plugin: replace, blur or none. getEntries returns a
 * cached list of all three.
 */
package live.hms.video.plugin.video.virtualbackground;

import enumentries.EnumEntryList;
import enumentries.EnumEntryLists;

public enum VideoPluginMode {
    REPLACE_BACKGROUND,
    BLUR_BACKGROUND,
    NONE;

    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
