/*
 * Executor that can also report whether the calling thread is the main thread.
 */
package executor;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
    boolean isMainThread();
}
