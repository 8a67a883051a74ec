/*
 * Keeps the running Application in a static field, so getContext works from anywhere once onCreate
 * has run. It also offers two posting helpers: runInBackground queues work on one shared thread,
 * so tasks run one at a time in the order they were submitted, and runOnUiThread posts work to the
 * main looper.
 */
package com.seltato.shyamchiaai;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.seltato.shyamchiaai.thread.UiRunnable;
import com.seltato.shyamchiaai.thread.WorkerRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: the context the singletons use, one background thread that runs work in the order
 * it is handed in, and the way back to the UI thread.
 */
public class App extends Application {
    private static App instance;
    /**
     * Package-visible so JobsTest can queue an empty task behind pending work and wait for it to
     * finish.
     */
    static final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static void runInBackground(WorkerRunnable runnable) {
        worker.execute(runnable);
    }

    public static void runOnUiThread(UiRunnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
