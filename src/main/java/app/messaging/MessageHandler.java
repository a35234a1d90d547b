/*
 * Declares two operations: releasing data, and handling an event with a feedback callback, receive
 * options and a timeout in seconds.
 */
package app.messaging;

import app.callbacks.FeedbackUpdateCallback;
import app.options.ReceiveOptions;

public interface MessageHandler {

    void release(Object data);

    void handleEvent(Object data, FeedbackUpdateCallback callback, ReceiveOptions opts, int timeoutInSec);
}
