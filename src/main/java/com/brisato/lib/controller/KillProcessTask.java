/*
 * Kills this app's own process by pid; DoubleBackExit posts it 300 ms after finishing the
 * activity.
 */
package com.brisato.lib.controller;

import android.os.Process;

/**
 * 杀进程
 */
final class KillProcessTask implements Runnable{

    KillProcessTask(DoubleBackExit owner) {
    }

    @Override
    public final void run() {
        Process.killProcess(Process.myPid());
    }

};
