package app.exception;

import a00.i0_2;

import android.os.Build;

import gz.a_2;
import gz.f_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ThreadExceptionReporter extends a_2 implements i0_2 {
    // Cached lookup result; holds "this" until the lookup has run
    private volatile Object _preHandler = this;

    public ThreadExceptionReporter() {
        super(i0_2.g);
    }

    /**
     * Resolves the static pre-handler getter once. The field starts as this to mean "not looked up
     * yet", so a cached null (not found, not public static, or the lookup threw) is kept and never
     * retried.
     */
    public final Method findPreHandler() {
        final var thiz = _preHandler;
        if (thiz != this) return (Method) thiz;
        Method tmp = null;
        try {
            final var candidate =
                Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            if (Modifier.isPublic(candidate.getModifiers()) &&
                Modifier.isStatic(candidate.getModifiers())
            ) {
                tmp = candidate;
            }
        } catch (Throwable e) {
        }
        _preHandler = tmp;
        return tmp;
    }

    @Override
    public void handleException(f_2 context, Throwable t) throws IllegalAccessException, InvocationTargetException {
        {
            final var ks = Build.VERSION.SDK_INT;
            ks: { // The pre-handler is only consulted on API 26 and 27
                // P is 28, so only SDK 26 and 27 reach the lookup.
                if (26 <= ks && ks < Build.VERSION_CODES.P) break ks;
                return;
            }
        }
        var fn = findPreHandler();
        Object preHandler = null;
        if (fn != null) {
            // A null receiver is valid because the method was checked to be static.
            preHandler = fn.invoke( /* static method */ null);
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
