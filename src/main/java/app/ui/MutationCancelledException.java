/*
 * A CancellationException with a fixed message that skips stack trace capture.
 */
package app.ui;

import java.util.concurrent.CancellationException;

public final class MutationCancelledException extends CancellationException {
    public MutationCancelledException() {
        super("Mutation interrupted");
    }

    @Override
    public Throwable fillInStackTrace() {
        // Setting an empty trace and not calling super avoids walking the stack each time the
        // exception is created.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
