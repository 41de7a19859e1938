/*
 * Carries the fields common to controller events: device id, event time and player order. Each is
 * kept in a plain field, and the setters also copy it into the inherited data store under the keys
 * "deviceId", "eventTime" and "playerOrder". An event is either built fresh and stamped with the
 * current uptime, or rebuilt from a Bundle that uses those same keys. A static helper looks up an
 * input device's id by its name.
 */
package com.brisato.lib.controller;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;

public class BaseEvent extends ControllerBundle
{
    public static final int BRISATO_EVENT_DEVICE_ID = 0xffff;
    public static final int BRISATO_EVENT_META_DATA = 0x8000;
    protected int deviceId;
    protected long eventTime;
    protected int playerOrder;

    public BaseEvent()
    {
        // Uptime is in milliseconds since boot, so event times compare only within one boot; this
        // constructor writes nothing to the data store.
        eventTime = SystemClock.uptimeMillis();
    }

    public BaseEvent(int playerOrder)
    {
        // Runs this() first so the time is stamped, then sets the field directly, so the player
        // order does not reach the data store here.
        this();
        this.playerOrder = playerOrder;
    }

    public BaseEvent(Bundle bundle)
    {
        super(bundle);
        // A null bundle leaves all three fields at 0; a missing key also reads as 0 (or 0L).
        if (bundle != null)
        {
            playerOrder = bundle.getInt("playerOrder");
            deviceId = bundle.getInt("deviceId");
            eventTime = bundle.getLong("eventTime");
        }
    }

    /**
     * 根据输入设备名称查找对应的deviceId
     * @param name 输入设备的名称
     * @return 匹配的deviceId, 未找到时返回-1
     */
    public static int getDeviceId(String name)
    {
        // Returns the first id, in getDeviceIds order, whose device name matches; a null name, no
        // devices or no match all give -1.
        if (name != null)
        {
            int deviceIds[] = InputDevice.getDeviceIds();
            if (deviceIds != null && deviceIds.length > 0)
            {
                for (int id : deviceIds)
                {
                    final InputDevice device = InputDevice.getDevice(id);
                    if (device != null)
                    {
                        if (TextUtils.equals(name, device.getName()))
                        {
                            return id;
                        }
                    }
                }
            }
        }
        return -1;
    }

    public int getDeviceId()
    {
        return deviceId;
    }

    public long getEventTime()
    {
        return eventTime;
    }

    public int getPlayerOrder()
    {
        return playerOrder;
    }

    /**
     * Each setter updates both the field and the data store so the two stay in step.
     */
    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
        data.putInt("deviceId", deviceId);
    }

    public void setEventTime(long eventTime)
    {
        this.eventTime = eventTime;
        data.putLong("eventTime", eventTime);
    }

    public void setPlayerOrder(int playerOrder)
    {
        this.playerOrder = playerOrder;
        data.putInt("playerOrder", playerOrder);
    }
}
