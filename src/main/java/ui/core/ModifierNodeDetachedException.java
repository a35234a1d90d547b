package ui.core;

import java.util.concurrent.CancellationException;

/**
 * Extending CancellationException lets cancellation handlers treat a detached node as
 * cancellation.
 */
public final class ModifierNodeDetachedException extends CancellationException {
    // Skips capturing the stack trace; this exception only signals cancellation
    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public ModifierNodeDetachedException() {
        super("The Modifier.Node was detached");
    }

}
