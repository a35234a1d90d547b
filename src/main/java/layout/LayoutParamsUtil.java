/*
 * Creates FrameLayout params that fill the parent in both width and height.
 */
package layout;

import android.widget.FrameLayout;

public abstract class LayoutParamsUtil {

    public static final FrameLayout.LayoutParams createMatchParams() {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both dimensions, and each call returns a
        // new object, so callers never share one instance.
        return new FrameLayout.LayoutParams(-1, -1);
    }

    public static final FrameLayout.LayoutParams matchParent() {
        return createMatchParams();
    }
}
