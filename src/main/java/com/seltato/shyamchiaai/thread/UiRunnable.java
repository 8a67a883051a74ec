package com.seltato.shyamchiaai.thread;

/**
 * Work for the UI thread, handed to App.runOnUiThread.
 */
public interface UiRunnable extends Runnable {
}
