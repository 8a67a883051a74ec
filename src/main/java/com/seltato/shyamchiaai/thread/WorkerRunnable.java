package com.seltato.shyamchiaai.thread;

/**
 * Work for the background thread, handed to App.runInBackground.
 */
public interface WorkerRunnable extends Runnable {
}
