/*
 * Forwards an exception that reaches a coroutine context to the platform's uncaught-exception
 * pre-handler on Thread, on Android API 26 and 27. handleException checks the SDK level, then asks
 * findPreHandler for the static getUncaughtExceptionPreHandler method. That method is looked up by
 * reflection once and cached in _preHandler. It is invoked with no receiver, and a returned
 * UncaughtExceptionHandler is given the current thread and the exception. On other API levels, or
 * when the lookup or the call fails, nothing else is done with the exception.
 */
package app.exception;


import android.os.Build;


import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ThreadExceptionReporter extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Cached lookup result; holds "this" until the lookup has run
    private volatile Object _preHandler = this;

    public ThreadExceptionReporter() {
        // Registering under CoroutineExceptionHandler.Key is what lets coroutine machinery find
        // this element in a context.
        super(CoroutineExceptionHandler.Key);
    }

    public final Method findPreHandler() {
        final var thiz = _preHandler;
        // Any value other than the sentinel means the lookup already ran, and the cached value may
        // be null.
        if (thiz != this) return (Method) thiz;
        Method tmp = null;
        try {
            final var candidate =
                Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // A method that exists but is not both public and static is treated as absent, since
            // it is invoked without a receiver.
            if (Modifier.isPublic(candidate.getModifiers()) &&
                Modifier.isStatic(candidate.getModifiers())
            ) {
                tmp = candidate;
            }
        } catch (Throwable e) {
        }
        // A failed lookup stores null, so it is not retried; two threads racing here may each
        // perform the lookup before either stores a result.
        _preHandler = tmp;
        return tmp;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable t) {
        {
            final var ks = Build.VERSION.SDK_INT;
            ks: { // The pre-handler is only consulted on API 26 and 27
                // VERSION_CODES.P is 28, so breaking out of the labelled block to continue happens
                // only for 26 and 27; level 25 or 28 returns early.
                if (26 <= ks && ks < Build.VERSION_CODES.P) break ks;
                return;
            }
        }
        var fn = findPreHandler();
        Object preHandler = null;
        if (fn != null) {
            try {
                preHandler = fn.invoke( /* static method */ null);
            } catch (ReflectiveOperationException e) {
            }
        }

        if (preHandler instanceof Thread.UncaughtExceptionHandler) {
            var preHandler2 = (Thread.UncaughtExceptionHandler) preHandler;
            if (preHandler2 != null) {
                Thread t2 = Thread.currentThread();
                preHandler2.uncaughtException(t2, t);
            }
        }
    }
}
