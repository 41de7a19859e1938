package com.brisato.lib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brisato.lib.controller.GlobalLog;

class StartMsgReceiver extends BroadcastReceiver
{
  private UpdateManager manager;

  StartMsgReceiver(UpdateManager manager)
  {
    this.manager = manager;
  }

  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("com.brisato.push.notification")) {
      Bundle bundle = intent.getBundleExtra("data");
      String pkg = intent.getStringExtra("package");
      String gamePkg = intent.getStringExtra("game_package");
      GlobalLog.i("REQ START MSG: " + pkg + " REV PKG: " + this.manager.mContext.getPackageName());
      if (pkg != null)
      {
        if (!TextUtils.equals(pkg, this.manager.mContext.getPackageName())) {
          Log.w("UpdateManager", "NOT SELF SERVICE MSG: " + pkg);
          return;
        }
        if (bundle != null)
        {
          DownloadTask data = new DownloadTask(bundle);
          Log.e("UpdateManager", "start push data: " + data);
          LocaleUtil pkgUnit = this.manager.serviceApi.getPkgUnit(data.packageName);
          if (pkgUnit == null) {
            Log.e("MSG", "pkg unit is null");
            return;
          }
          if ((this.manager.serviceApi.checkPushDataStatus(data, gamePkg) >= 0) && (this.manager.serviceApi.queryPushDataResult(data, gamePkg) >= 0))
          {
            // type 1 opens a link, types 2 to 5 deliver an APK
            if (data.type == 1) {
              if ((data.url != null) && (data.url.length() > 5)) {
                Uri uri = Uri.parse(data.url);
                Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                viewIntent.setFlags(268435456);
                viewIntent.putExtra("package", gamePkg);
                this.manager.mContext.startActivity(viewIntent);
                if (this.manager.serviceApi != null) {
                  this.manager.serviceApi.addStatItem(data.id, 3);
                }
              }

              if (this.manager.serviceApi != null)
                this.manager.serviceApi.handlePushData(data.id, false);
            }
            else if ((data.type == 5) || (data.type == 4) || (data.type == 3) || (data.type == 2))
            {
              if (pkgUnit.isInstalled(data)) {
                GlobalLog.e("prepare install apk");
                this.manager.installApk(data);
              } else {
                GlobalLog.e("prepare download apk");
                this.manager.showDownloadProgress(data, true);
              }

              if ((data.type != 5) && (data.type != 4))
                this.manager.serviceApi.handlePushData(data.id, false);
            }
          }
        }
      }
    }
  }
}
