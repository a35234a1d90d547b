/*
 * Controls one magnifier instance: showing, dismissing, updating position, center and zoom, and
 * reading its size.
 */
package app.ui;

public interface MagnifierHandle {
    void dismiss();

    long getSize();

    void show();

    void update(long position, long center, float zoom);
}
