package app.rtc;

/**
 * Lets a caller toggle scrolling and set its speed factor.
 */
public interface ScrollControl {
    void setEnabled(boolean enabled);

    void setScrollFactor(double factor);
}
