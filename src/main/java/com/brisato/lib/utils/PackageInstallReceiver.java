package com.brisato.lib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageInstallReceiver extends BroadcastReceiver
{
  private UpdateManager manager;

  PackageInstallReceiver(UpdateManager manager)
  {
    this.manager = manager;
  }

  public void onReceive(Context context, Intent intent) {
    if ((manager.mContext != null) && (manager.serviceApi != null) && 
      (((intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) || (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")))))
    {
      // data string has the form "package:<name>"
      String data = intent.getDataString();
      String[] ss = data.split("\\:");
      if (ss.length > 0) {
        data = ss[(ss.length - 1)];
      }
      if ((data != null) && (data.length() >= 3) && (manager.serviceApi != null))
        manager.serviceApi.removeCheckUnit(data);
    }
  }
}
