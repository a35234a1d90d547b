/*
 * Supplies three ways to run work: a main-thread executor, a SerialExecutor that wraps the
 * executor passed to the constructor, and a coroutine dispatcher. The dispatcher is built on that
 * same SerialExecutor instance, so coroutine work and tasks sent to getSerialExecutor go through
 * one wrapper.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import java.util.concurrent.Executor;

import worker.SerialExecutor;

public class DefaultTaskExecutorProvider implements TaskExecutorProvider {

    /**
     * Bound to the main Looper when the object is constructed, so posted tasks run on the main
     * thread no matter which thread creates this provider.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Posts every task to the main thread
    public final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };


    public final SerialExecutor serialExecutor;
    public final CoroutineDispatcher dispatcher;

    public DefaultTaskExecutorProvider(Executor executor) {
        serialExecutor = new SerialExecutor(executor);
        // Built from serialExecutor rather than the raw executor, so it must be assigned after
        // serialExecutor.
        dispatcher = ExecutorsKt.from(serialExecutor);
    }

    @Override
    public Executor getMainExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public SerialExecutor getSerialExecutor() {
        return serialExecutor;
    }

    @Override
    public CoroutineDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void execute(Runnable runnable) {
        // Passes itself to TaskExecutorProviders.execute, which decides where the runnable goes.
        TaskExecutorProviders.execute(this, runnable);
    }

}
