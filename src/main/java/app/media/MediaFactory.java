/*
 * Static shortcut returning whatever MediaProvider.Companion.getInstance() yields.
 */
package app.media;

public abstract class MediaFactory {
    public static final MediaProvider getInstance() {
        return MediaProvider.Companion.getInstance();
    }
}
