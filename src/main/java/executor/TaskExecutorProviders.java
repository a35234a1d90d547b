package executor;

/**
 * Where a provider's execute sends its work: to the provider's serial executor.
 */
public final class TaskExecutorProviders {
    private TaskExecutorProviders() {
    }

    public static void execute(TaskExecutorProvider provider, Runnable runnable) {
        provider.getSerialExecutor().execute(runnable);
    }
}
