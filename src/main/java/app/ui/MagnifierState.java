/*
 * Exposes magnifier state: its center, whether it is showing, and two ways to move it, an
 * animation that takes a Continuation and an immediate snap.
 */
package app.ui;

import callbacks.FeedbackUpdateCallback;
import callbacks.ItemClickListener;
import core.Offset;
import kotlin.coroutines.Continuation;

public interface MagnifierState {
    Object animateTo(long value, FeedbackUpdateCallback callback, Continuation continuation);

    Offset getCenter();

    boolean isShowing();

    long snapTo(long value, int mode, ItemClickListener listener);
}
