package com.brisato.lib.controller;

import android.content.Intent;

/** Starts another app (command 22). */
final class PackageLaunchTask implements Runnable {
    private final ControllerServiceImpl service;
    private final String packageName;

    PackageLaunchTask(ControllerServiceImpl service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        if (service.mContext == null || packageName == null) {
            return;
        }
        Intent intent = service.mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            service.mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
