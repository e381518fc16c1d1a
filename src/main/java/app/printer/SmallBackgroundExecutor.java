package app.printer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmallBackgroundExecutor {

    public static final int THREAD_COUNT = 5;
    /**
     * Volatile, as in BackgroundExecutor, so the double-checked creation never hands out a pool
     * that another thread has not finished building.
     */
    public static volatile ExecutorService executor;
    public static Handler mainHandler;

    /**
     * Starts a new thread that is not part of the pool.
     */
    public static void startThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        // The pool is created lazily, at most five threads, with a second check inside the lock so
        // racing callers share a single pool.
        if (executor == null) {
            synchronized (SmallBackgroundExecutor.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(THREAD_COUNT);
                }
            }
        }
        executor.execute(task);
    }

    /**
     * Runs the task inline when already on the main thread; otherwise it is posted and runs later,
     * after this call has returned.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            // not on main thread so we
            // use the static handler
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(runnable);
        } else {
            // running on main thread so we
            // can safely do the work here
            runnable.run();
        }
    }

}
