/*
 * Contract for auto-repeat key firing: register single keys, the direction keys or every key, set
 * the repeat interval, then unregister.
 */
package com.brisato.lib.controller;

public interface ContinuesKeyService
{
    public long getIntervalTime();

    public boolean isOnlyDirKey();

    public boolean isStart();

    /**
     * 注册连发方向
     */
    public void registerContinuesDirectionKey();

    /**
     * 注册连发键值
     */
    public void registerContinuesKey(int keyCode);

    /**
     * 注册全部键值连发
     */
    public void registerContinuesKeyAll();

    public void setIntervalTime(long intervalTimes);

    public void unregisterContinuesKey(int keyCode);

    public void unregisterContinuesKeyAll();
}
