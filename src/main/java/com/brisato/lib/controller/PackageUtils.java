package com.brisato.lib.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brisato.lib.BTUtil;

/**
 * The SDK's view of the app's own package and of the controller-service packages: refreshing
 * re-runs service discovery once the command channel is up.
 */
final class PackageUtils {
    private final Context context;
    private final ControllerServiceImpl service;
    boolean visible;
    boolean commandReady;

    PackageUtils(Context context, ControllerServiceImpl service) {
        this.context = context;
        this.service = service;
    }

    static int getLanguageType(Context context) {
        return BTUtil.getCurrentLangType(context, true);
    }

    static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    void refreshPackages() {
        if (service.serviceUnitManager != null && !service.isClose()) {
            service.refreshServices(true);
        }
    }

    void onCommandSuccess() {
        commandReady = true;
    }
}
