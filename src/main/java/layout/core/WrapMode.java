/*
 * Two constants that tell wrapping apart from expanding.
 */
package layout.core;

public enum WrapMode {
    Wrap,
    Expand
}
