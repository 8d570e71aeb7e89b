/*
 * Passes uncaught coroutine exceptions to the platform's uncaught-exception pre-handler, but only
 * on API levels 26 and 27; on other levels handleException does nothing. findPreHandler looks up
 * Thread's getUncaughtExceptionPreHandler by reflection once and caches the outcome in
 * _preHandler, where "this" marks "not looked up yet" because null is already a meaningful result
 * meaning "no usable method". handleException then calls that static getter and hands the
 * exception to whatever handler it returns.
 */
package exceptions;

import android.os.Build;

import kotlinx.coroutines.CoroutineExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class AndroidUncaughtExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Holds "this" until the pre-handler lookup has run, then the found method or null
    private volatile Object _preHandler = this;

    public AndroidUncaughtExceptionHandler() {
        // Registering under CoroutineExceptionHandler.Key is what lets a coroutine context find
        // this element as its exception handler.
        super(CoroutineExceptionHandler.Key);
    }

    private final Method findPreHandler() {
        Object cached = this._preHandler;
        // A cached null is returned here too, so a failed lookup is not retried on later
        // exceptions.
        if (cached != this) {
            return (Method) cached;
        }
        Method method = null;
        try {
            Method candidate = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // The method is only accepted if it is both public and static, because handleException
            // calls it with invoke(null), which needs a static method.
            if (Modifier.isPublic(candidate.getModifiers())) {
                if (Modifier.isStatic(candidate.getModifiers())) {
                    method = candidate;
                }
            }
        } catch (Throwable th) {
        }
        // The lookup runs without a lock; two threads racing here both store the same result, so
        // the race only costs a repeated lookup.
        this._preHandler = method;
        return method;
    }

    // Forwards the exception to the platform pre-handler on API levels 26 and 27 only
    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        Object preHandler;
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            Method method = findPreHandler();
            if (method != null) {
                try {
                    preHandler = method.invoke(null);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A pre-handler that can't be called is treated like a missing one.
                    preHandler = null;
                }
            } else {
                preHandler = null;
            }
            // instanceof is false for null, so this check also covers the lookup and invocation
            // failures above.
            if (preHandler instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler) preHandler).uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
