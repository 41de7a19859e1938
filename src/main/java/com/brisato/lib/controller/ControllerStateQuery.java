/*
 * Reports whether a feature is supported, enabled and currently running.
 */
package com.brisato.lib.controller;

public interface ControllerStateQuery
{
    public boolean isEnabled();

    public boolean isRunning();

    public boolean isSupported();
}
