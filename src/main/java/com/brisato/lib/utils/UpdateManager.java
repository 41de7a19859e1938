/*
 * Drives the user-facing update flow: an update prompt, a download progress dialog with a back-key
 * exit confirmation, and handing a finished APK to the system installer. showUpdateDialog stores
 * the offered task in pushData; accepting it either installs a package already present (checked
 * through serviceApi.getPkgUnit and isInstalled) or calls showDownloadProgress, which starts the
 * download through downloader. handleDownloadState then matches incoming DownloadInfo to pushData
 * by token, updates the progress dialog and, on completion, calls installApk. installApk falls
 * back to showDownloadProgress when the file is missing or invalid, and exit unregisters the
 * receivers and dismisses any showing dialog.
 */
package com.brisato.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brisato.lib.BTInputHandler;
import com.brisato.lib.BTUtil;
import com.brisato.lib.controller.GlobalLog;
import com.brisato.lib.controller.StoragePaths;

import java.io.File;

final class UpdateManager
{
  ProgressDialog progressDialog;
  Dialog updateDialog;
  Dialog exitDialog;
  PkgCommandClient serviceApi;
  Context mContext;
  /**
   * Records the task whose install intent was last launched.
   */
  DownloadTask installingData;
  BrisatoRecomdService downloader;
  private PackageInstallReceiver packageInstallReceiver;
  private StartMsgReceiver startMsgReceiver;
  /**
   * Task currently offered or downloading; set to null after a failed download or a declined
   * prompt.
   */
  DownloadTask pushData = null;
  /**
   * Passed to the progress dialog flow; showUpdateDialog forces it to false.
   */
  boolean canCancel = true;
  /**
   * When true every dialog gets window type 2003, the system alert type, so it can show without an
   * Activity window.
   */
  boolean useSystemWindow = false;

  public UpdateManager(Context ctx, BrisatoRecomdService downloadController, PkgCommandClient serviceAPI, boolean usewin)
  {
    this.installingData = null;
    this.mContext = ctx;
    this.downloader = downloadController;
    this.serviceApi = serviceAPI;
    this.useSystemWindow = usewin;
    // The broadcast receiver is registered only in system-window mode, while the package install
    // receiver is always registered; exit() unregisters both.
    if ((usewin) && (this.startMsgReceiver == null))
    {
      this.startMsgReceiver = new StartMsgReceiver(this);
      this.mContext.registerReceiver(this.startMsgReceiver, new IntentFilter("com.brisato.push.notification"));
    }
    
    if (this.packageInstallReceiver == null)
    {
      this.packageInstallReceiver = new PackageInstallReceiver(this);
      IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
      filter.addDataScheme("package");
      filter.addAction("android.intent.action.PACKAGE_REMOVED");
      this.mContext.registerReceiver(this.packageInstallReceiver, filter);
    }
    
  }

  public final void showDownloadProgress(DownloadTask task, boolean canel)
  {
    // A progress dialog already showing means an earlier download is replaced, so pushData is
    // cleared to let the new task be adopted below.
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
    {
      this.progressDialog.dismiss();
      this.pushData = null;
    }

    if ((this.updateDialog != null) && (this.updateDialog.isShowing())) {
      this.updateDialog.dismiss();
      
    }

    if ((this.exitDialog != null) && (this.exitDialog.isShowing())) {
      this.exitDialog.dismiss();
    }

    ProgressDialog progress = new ProgressDialog(this.mContext);
    // Style 1 is the horizontal bar, so the percentages from setProgress are visible.
    progress.setProgressStyle(1);
    progress.setMessage(BTInputHandler.getDownloadText(this.mContext, 2));
    progress.setCanceledOnTouchOutside(false);
    progress.setIndeterminate(false);
    progress.setCancelable(true);
    // back key asks for confirmation before the download is left
    progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
      public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Action 0 is key down, so one press opens one confirmation; returning true consumes every
        // key, so back never cancels the dialog directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == 0)) {
          if ((updateDialog != null) && (updateDialog.isShowing())) {
            updateDialog.dismiss();
          }
          if ((exitDialog != null) && (exitDialog.isShowing())) {
            exitDialog.dismiss();
          }
          AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
          builder.setMessage(BTInputHandler.getDownloadText(mContext, 0));
          builder.setTitle(BTInputHandler.getDownloadText(mContext, 11));
          builder.setCancelable(false);
          DialogInterface.OnClickListener confirmListener = new DownloadCancelConfirmListener(UpdateManager.this);
          DialogInterface.OnClickListener cancelListener = new DownloadCancelDeclineListener(UpdateManager.this);
          builder.setPositiveButton(android.R.string.yes, confirmListener);
          builder.setNegativeButton(android.R.string.cancel, cancelListener);
          Dialog exitAlert = builder.create();
          // Kept in the field so later calls can dismiss it.
          exitDialog = exitAlert;
          if (useSystemWindow) {
            exitAlert.getWindow().setType(2003);
          }
          exitAlert.show();
        }

        return true;
      }
    });
    if (useSystemWindow) {
      // system alert window
      progress.getWindow().setType(2003);
    }
    this.progressDialog = progress;

    // pushData is replaced only when empty; after showUpdateDialog set T1 and the prompt was
    // accepted, showDownloadProgress(T1, false) keeps T1 and the passed flag is ignored.
    if (this.pushData == null) {
      this.pushData = task;
      this.canCancel = canel;
    }
    progress.show();
    // With no downloader the dialog appears but no download starts.
    if (this.downloader != null)
      this.downloader.startDownload(this.pushData);
    
  }

  final void showUpdateDialog(DownloadTask task, boolean cancel) {
	AlertDialog updateAlert;
	if ((this.updateDialog != null) && (this.updateDialog.isShowing())) {
      this.updateDialog.dismiss();
    }
    if ((this.exitDialog != null) && (this.exitDialog.isShowing())) {
      this.exitDialog.dismiss();
    }
    if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
      this.progressDialog.dismiss();
    }
    AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
    String msg = task.messageText;
    // Text of five characters or fewer, or null, is replaced by defaultMessage; "a;b:c d" becomes
    // "a", "b" and "c d" on three lines, and "cd" when the language type is not 3.
    if ((msg != null) && (msg.length() > 5)) {
      // ';' and ':' in the message text mark line breaks
      msg = msg.replace("\n", "");
      msg = msg.replace(";", "\n");
      msg = msg.replace(":", "\n");
      int type = BTUtil.getCurrentLangType(mContext, true);
      if (type != 3) {
        msg = msg.replace(" ", "");
      }
    }
    else {
      msg = task.defaultMessage;
    }
    builder.setMessage(msg);
    builder.setTitle(task.title);
    builder.setCancelable(false);
    this.pushData = task;
    // Because canCancel is set false here, declining a type-5 prompt shown by this method finishes
    // the Activity and kills the process.
    this.canCancel = false;
    builder.setPositiveButton(BTInputHandler.getDownloadText(mContext, 8), new DialogInterface.OnClickListener() {
      public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if ((pushData != null) && (serviceApi != null)) {
          // If no package unit comes back, the dialog has already closed and nothing further
          // happens.
          LocaleUtil pkg = serviceApi.getPkgUnit(pushData.packageName);
          if (pkg == null) {
            Log.e("MSG", "pkg unit is null");
            return;
          }
          if (pkg.isInstalled(pushData))
            installApk(pushData);
          else
            showDownloadProgress(pushData, canCancel);
        }
      }
    });
    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (downloader != null)
          downloader.stopDownload(pushData);
        if ((pushData != null) && (pushData.type == 5) && (!canCancel)) {
          if ((mContext != null) && ((mContext instanceof Activity))) {
            ((Activity)mContext).finish();
          }
          android.os.Process.killProcess(android.os.Process.myPid());
        }
        pushData = null;
        canCancel = true;
      }
    });
    updateAlert = builder.create();
    this.updateDialog = updateAlert;
    if (this.useSystemWindow) {
      updateAlert.getWindow().setType(2003);
    }
    updateAlert.show();
    
  }
  
  public final boolean handleDownloadState(DownloadInfo info)
  {
    boolean handled = false;

    // Only the dialog for the current task reacts: it must be showing, pushData must be set, the
    // tokens must match and kind must be 3.
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()) && (this.pushData != null) && 
      (TextUtils.equals(this.pushData.getToken(), info.token)) && (info.kind == 3))
    {
      // States 101 and 102 pick message text 4 for task types 4 and 5 and text 3 otherwise; only
      // 102 moves the bar.
      if (info.state == 101)
      {
        if ((this.pushData.type == 5) || (this.pushData.type == 4))
          this.progressDialog.setMessage(BTInputHandler.getDownloadText(this.mContext, 4));
        else {
          this.progressDialog.setMessage(BTInputHandler.getDownloadText(this.mContext, 3));
        }
      }
      else if (info.state == 102) {
        if ((this.pushData.type == 5) || (this.pushData.type == 4))
          this.progressDialog.setMessage(BTInputHandler.getDownloadText(this.mContext, 4));
        else {
          this.progressDialog.setMessage(BTInputHandler.getDownloadText(this.mContext, 3));
        }
        this.progressDialog.setProgress(info.progress);
      } else if (info.state == 103) {
        this.progressDialog.dismiss();
        this.pushData.apkPath = info.apkPath;

        installApk(this.pushData);

      } else if ((info.state == -2) || (info.state == -3))
      {
        this.progressDialog.dismiss();
        this.pushData = null;
        Toast.makeText(this.mContext, BTInputHandler.getDownloadText(this.mContext, 1), 1).show();
      }

      // Returns true for any matching event, even an unrecognised state.
      handled = true;
    }

    return handled;
  }

  public final void exit()
  {
    if (this.startMsgReceiver != null) {
      this.mContext.unregisterReceiver(this.startMsgReceiver);
      this.startMsgReceiver = null;
    }

    if (this.packageInstallReceiver != null) {
      this.mContext.unregisterReceiver(this.packageInstallReceiver);
      this.packageInstallReceiver = null;
    }

    // Dialog fields are set to null only when the dialog was showing.
    if ((this.updateDialog != null) && (this.updateDialog.isShowing())) {
      this.updateDialog.dismiss();
      this.updateDialog = null;
    }
    if ((this.exitDialog != null) && (this.exitDialog.isShowing())) {
      this.exitDialog.dismiss();
      this.exitDialog = null;
    }
    if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }

  public final void installApk(DownloadTask task)
  {
	LocaleUtil pkgUnit;
    if ((task != null) && (this.serviceApi != null)) {
      if (this.mContext == null) {
        Log.e("UpdateManager", "WHY CONTEXT IS NULL?");
      }
      else {
    	  GlobalLog.v("PREPARE TO INSTALL APK: " + task.apkPath);
        pkgUnit = this.serviceApi.getPkgUnit(task.packageName);
        if (pkgUnit == null) {
          Log.e("MSG", "pkg unit is null");
        } else {
          // A missing path, or one shorter than three characters, is rebuilt as apkDirectory + id
          // + ".apk"; directory "/d/" and id 42 give "/d/42.apk", so apkDirectory needs its
          // trailing separator.
          if ((task.apkPath == null) || (task.apkPath.length() < 3)) {
            // no usable path yet: use the package unit's directory
            task.apkPath = new File(pkgUnit.apkDirectory + task.id + ".apk").getAbsolutePath();
          }
          File apkFile = new File(task.apkPath);
          if ((apkFile.exists()) && (LocaleUtil.isValidApk(task, apkFile))) {
            GlobalLog.e("PREPARE INTSLL APK: " + apkFile.getAbsolutePath());
            // Makes the file and its folder reachable for the installer.
            StoragePaths.makeAccessible(apkFile.getParentFile());
            StoragePaths.makeAccessible(apkFile);
            this.installingData = task;
            Uri fileUri = Uri.fromFile(apkFile);
            Intent installApkIntent = new Intent("android.intent.action.VIEW");
            installApkIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, required when mContext is not an Activity.
            installApkIntent.setFlags(268435456);
            this.mContext.startActivity(installApkIntent);
            if (this.serviceApi != null) {
              this.serviceApi.addStatItem(task.id, 9);
            }
          } else {
            // missing or invalid file: download it again
            GlobalLog.e("APK FILE PATH INVALID: " + task.apkPath);
            // Deletes the bad file and downloads it again; when the download completes,
            // handleDownloadState calls installApk once more.
            apkFile.delete();
            showDownloadProgress(task, false);
          }
        }
      }
    } else
      Log.e("UpdateManager", "WHY PUSH DATA IS NULL BEFORE INSTALLATION");
  }
}
