/*
 * Builds a border stroke handle from a width and a color, wrapping the color in a CoownerAdapter
 * first.
 */
package app.ui;

import graphics.CoownerAdapter;

public abstract class BorderStrokes {
    public static final DataChannelHandle createBorder(float width, long color) {
        CoownerAdapter adapter = new CoownerAdapter(color);
        return new DataChannelHandle(width, adapter);
    }
}
