package executor;

import dispatch.TaskDispatcher;

import java.util.concurrent.Executor;

/**
 * The single source for the main executor, the serial executor and the dispatcher.
 */
public interface TaskExecutorProvider {
    Executor getMainExecutor();

    TaskDispatcher getDispatcher();

    TaskExecutor getSerialExecutor();

    void execute(Runnable runnable);

}
