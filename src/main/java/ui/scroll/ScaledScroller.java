/*
 * Scroller whose scroll animations run for the requested duration times scaleFactor; everything
 * else is inherited.
 */
package ui.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    /**
     * Defaults to 1, so durations stay unchanged until setScaleFactor is called.
     */
    public double scaleFactor = 1;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double factor) {
        scaleFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: duration 333 with factor 1.5 gives 499.5, which the int cast truncates to 499.
        super.startScroll(startX, startY, dx, dy, (int)(duration * scaleFactor));
    }
}
