/*
 * Gives access to a main-thread executor, a coroutine dispatcher and a serial TaskExecutor, and
 * can run a runnable directly.
 */
package executor;

import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.Executor;

public interface TaskExecutorProvider {
    Executor getMainExecutor();

    CoroutineDispatcher getDispatcher();

    TaskExecutor getSerialExecutor();

    void execute(Runnable runnable);

}
