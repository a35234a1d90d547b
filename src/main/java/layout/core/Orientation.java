/*
 * Two constants choosing between the horizontal and vertical axes.
 */
package layout.core;

public enum Orientation {
    Horizontal,
    Vertical
}
