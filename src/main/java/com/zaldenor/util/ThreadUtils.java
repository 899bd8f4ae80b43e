/*
 * Thread helpers: a main-thread assertion, plus loops that repeat blocking waits through
 * interrupts and restore the interrupt flag afterwards. postAndWait runs a Callable on a Handler's
 * thread and blocks the caller until it returns; runAndWait wraps a Runnable for it. ThreadChecker
 * pins an owner thread so later calls can be checked against it.
 */
package com.zaldenor.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class ThreadUtils {
    public static interface InterruptibleAction {
        public void execute() throws InterruptedException;
    }

    public static void assertMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    /**
     * Calls execute again after every interrupt until it completes normally. The interrupt is
     * re-asserted once at the end, so callers still see it, but the wait itself is never cut
     * short.
     */
    public static void runUninterruptibly(InterruptibleAction action) {
        boolean wasInterrupted = false;
        while (true) {
            try {
                action.execute();
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public static void awaitUninterruptibly(final CountDownLatch latch) {
        runUninterruptibly(new InterruptibleAction() {
            @Override
            public void execute() throws InterruptedException {
                latch.await();
            }
        });
    }

    /**
     * The caller must hold lock's monitor, as Object.wait requires; otherwise an
     * IllegalMonitorStateException is thrown.
     */
    public static void waitUninterruptibly(final Object lock) {
        runUninterruptibly(new InterruptibleAction() {
            @Override
            public void execute() throws InterruptedException {
                lock.wait();
            }
        });
    }

     /**
     * Post a callable to the given Handler, block until the callable has finished generating its
     * return value, and then return that value, or throw a runtime exception if the callable throws
     * an exception. If we're already on that Handler thread, run the callable synchronously.
     */
    public static <V> V postAndWait(Handler handler, final Callable<V> callable) {
        // Running inline avoids posting to this same thread and then blocking it while it waits on
        // itself.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            // We are on the handler thread, so no need to post and wait. Just return the result.
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        class ResultHolder {
            public V value;
        }
        final ResultHolder result = new ResultHolder();
        class ExceptionHolder {
            Exception exception;
        }
        final ExceptionHolder error = new ExceptionHolder();
        // The latch opens only after the posted Runnable has stored either the value or the
        // exception. Reading result and error after the await therefore sees what the handler
        // thread wrote.
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    result.value = callable.call();
                } catch (Exception e) {
                    error.exception = e;
                }
                latch.countDown();
            }
        });
        awaitUninterruptibly(latch);
        if (error.exception != null) {
            // The wrapper's trace lists the callable's frames first, then the waiting thread's
            // frames, so the failing code and the caller appear in one trace.
            RuntimeException runtimeException = new RuntimeException(error.exception);
            StackTraceElement[] combinedStackTrace =
                    concatStackTraces(error.exception.getStackTrace(),
                            runtimeException.getStackTrace());
            runtimeException.setStackTrace(combinedStackTrace);
            throw runtimeException;
        }
        return result.value;
    }

    public static void runAndWait(Handler handler, final Runnable runnable) {
        postAndWait(handler, new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    static StackTraceElement[] concatStackTraces(
            StackTraceElement[] inner, StackTraceElement[] outer) {
        // For example, 3 inner and 5 outer frames give an 8-element array, with inner at indexes 0
        // to 2 and outer at 3 to 7.
        StackTraceElement[] combined = new StackTraceElement[inner.length + outer.length];
        System.arraycopy(inner, 0, combined, 0, inner.length);
        System.arraycopy(outer, 0, combined, inner.length, outer.length);
        return combined;
    }

     // Checks that an operation is being performed on the expected thread
    public static class ThreadChecker {
        /**
         * Owned by the thread that built the checker; checkThread throws IllegalStateException on
         * any other thread. If ownerThread is null, the next caller becomes the owner.
         */
        private Thread ownerThread = Thread.currentThread();

        public void checkThread() {
            if (ownerThread == null) {
                ownerThread = Thread.currentThread();
            }
            if (Thread.currentThread() != ownerThread) {
                throw new IllegalStateException("Wrong thread");
            }
        }

    }
}
