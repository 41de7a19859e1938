/*
 * Declares the operations a recommendation and update service exposes: lifecycle calls
 * (initialize, startService, pause, resume, exit), update and push-data queries that return
 * DownloadTask, download start and stop, listener registration and controller key-map lookup. No
 * behaviour is defined here, so call order, threading and null handling depend on the implementing
 * class.
 */
package com.brisato.lib.utils;

import com.brisato.lib.DeviceEntry;

import java.util.List;

public interface BrisatoRecomdService
{
  void addStatItem(long pid, int op);

  void exit();

  DownloadTask getAvailablePushData(String pkg);

  DeviceEntry getControllerInfo(String deviceName);

  DownloadTask getGameInstallMsg();

  String getGid();

  LocaleUtil getPkgUnit(String pkg);

  DownloadTask getPushData(long id, String pkg);

  DownloadTask getUpdateInfo(String pkg);

  void handlePushData(int dataId, boolean includeFile);

  /**
   * Overload of the method above that also names the target package explicitly.
   */
  void handlePushData(int dataId, boolean includeFile, String pkg);

  void initialize();

  void initialize(boolean enabled);

  void installUpdate();

  boolean isExistRecomdImg();

  boolean isExistUpdate();

  boolean isExistUpdateForce();

  boolean isServiceEnable();

  void pause();

  void removeCheckUnit(String pkg);

  void resume();

  void setAutoCheckUpdate(boolean autoCheck);

  void setAutoRecomdImg(boolean autoRecomd);

  void setChannelCode(String channelCode);

  void setControllerInfoListener(KeyMapLoadListener listener);

  void setDownalodProcessListener(DownloadProcessListener listener);

  void setIconResource(int resId);

  void setServiceReadyListener(CmdCallback listener);

  void setVersionId(int versionId);

  void showRecomdImg();

  void showRecomdUI();

  void startCheckPushData(String pkg, String gid);

  void startDownload(DownloadTask task);

  void startService();
  
  void stopDownload(DownloadTask task);

  /**
   * The list is raw; PkgCommandClient's method of the same name casts every element to AppInfo.
   */
  void syncCheckComponent(List apps);
}
