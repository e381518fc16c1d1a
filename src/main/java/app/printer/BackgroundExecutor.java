/*
 * Runs work off the calling thread, either on a new thread or on one fixed pool of ten threads,
 * and sends work back to the Android main thread. The pool and the main-thread handler are static,
 * so every caller shares them.
 */
package app.printer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    public static final int THREAD_COUNT = 10;
    /**
     * Volatile, so threads that read it without taking the lock in execute see a fully built pool.
     */
    public volatile static ExecutorService executor;
    public static Handler mainHandler;

    public static void startThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Null tasks are dropped silently. The pool is built at most once, under the class lock, and
     * reused after that.
     */
    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        if (executor == null) {
            synchronized (BackgroundExecutor.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(THREAD_COUNT);
                }
            }
        }
        executor.execute(task);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Compares thread ids. Off the main thread the runnable is posted and runs later; on the
        // main thread it runs at once, before this method returns.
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
