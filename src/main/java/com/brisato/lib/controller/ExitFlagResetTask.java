/*
 * Posted 2000 ms after the first exit press; clearing the flag makes the next press start over.
 */
package com.brisato.lib.controller;

final class ExitFlagResetTask implements Runnable{
    private DoubleBackExit owner;

    ExitFlagResetTask(DoubleBackExit owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.exitPending = false;
    }
};
