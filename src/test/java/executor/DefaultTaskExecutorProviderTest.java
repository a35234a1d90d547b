package executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class DefaultTaskExecutorProviderTest {

    @Test
    public void executeRunsInOrderOffTheMainThreadAndMainExecutorOnIt() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        DefaultTaskExecutorProvider provider = new DefaultTaskExecutorProvider(pool);
        List<Integer> order = new ArrayList<>();
        boolean[] onMain = new boolean[2];
        for (int i = 0; i < 50; i++) {
            int n = i;
            provider.execute(() -> {
                synchronized (order) { order.add(n); }
                if (n == 0) onMain[0] = provider.getSerialExecutor().isMainThread();
            });
        }
        provider.getMainExecutor().execute(() -> onMain[1] = provider.getSerialExecutor().isMainThread());
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (order) { if (order.size() == 50) break; }
            Thread.sleep(10);
        }
        pool.shutdown();

        for (int i = 0; i < 50; i++) assertEquals(i, (int) order.get(i));
        assertEquals(false, onMain[0]);
        assertTrue(onMain[1]);
    }
}
