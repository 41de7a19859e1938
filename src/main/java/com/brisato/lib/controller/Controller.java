/*
 * Hands out ControllerService instances, either a fresh unbound one or one cached per Context. The
 * cache is keyed by the context's toString, so later calls with the same context share a single
 * service until it is removed.
 */
package com.brisato.lib.controller;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

public final class Controller
{
    public static final int    SDK_VERSION = 250;

    private static Map<String, ControllerService> serviceCache = new Hashtable<String, ControllerService>();

    /**
     * After removal, the next lookup for this context builds a new service.
     */
    static synchronized void removeCachedService(Context context)
    {
        if (context != null)
        {
            synchronized (Controller.serviceCache)
            {
               Controller.serviceCache.remove(context.toString());
            }
        }
    }

    /**
     * Creates a new controller service that is not bound to a context.
     */
    public static ControllerService getControllerService()
    {
        return new ControllerServiceImpl();
    }

    /**
     * Returns the cached controller service for the context, creating one if needed.
     */
    public static synchronized ControllerService getControllerService(Context context)
    {
        // A null context gets null and leaves the cache untouched.
        if (context == null)
        {
            return null;
        }
        synchronized (Controller.serviceCache)
        {
            // Checking and inserting under one lock means two callers for the same key never build
            // two services.
            ControllerService service = Controller.serviceCache.get(context.toString());
            if (service == null)
            {
                service = new ControllerServiceImpl(context);
                Controller.serviceCache.put(context.toString(), service);
            }
            return service;
        }
    }
}
