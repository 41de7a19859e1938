package com.brisato.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brisato.lib.DeviceEntry;
import com.brisato.lib.controller.InfoActivity;

import java.util.List;

/**
 * Push and update over the in-app cmd service (PkgCommandClient): once connected it asks the
 * service to check the push server; a push broadcast then reaches UpdateManager, which shows the
 * dialogs, downloads through this service and installs.
 */
final class BrisatoRecomdServiceImpl implements BrisatoRecomdService, DownloadProcessListener, CmdCallback {
	private final Context context;
	private final PkgCommandClient client;
	private UpdateManager updateManager;
	private DownloadProcessListener downloadListener;
	private CmdCallback readyListener;
	private boolean autoCheckUpdate = true;
	private boolean autoRecomdImg = true;
	private String channel;
	private int versionId;
	private int iconResource;

	BrisatoRecomdServiceImpl(Context context, Handler handler) {
		this.context = context;
		this.client = new PkgCommandClient(context, handler);
		client.setDownloadProcessListener(this);
		client.setCallback(this);
	}

	private String pkg() {
		return context.getPackageName();
	}

	@Override
	public void initialize() {
		initialize(true);
	}

	/** enabled: push messages are shown (over other apps, as the service's own window). */
	@Override
	public void initialize(boolean enabled) {
		if (updateManager == null) updateManager = new UpdateManager(context, this, client, enabled);
		startService();
	}

	@Override
	public void startService() {
		if (!client.isServiceEnable()) client.bindService();
	}

	@Override
	public void onResult(Object source, boolean success) {
		if (success && autoCheckUpdate) startCheckPushData(pkg(), getGid());
		if (readyListener != null) readyListener.onResult(source, success);
	}

	@Override
	public void onDownloadStateChanged(int kind, int state, String pkg, DownloadInfo info) {
		if (updateManager != null) updateManager.handleDownloadState(info);
		if (downloadListener != null) downloadListener.onDownloadStateChanged(kind, state, pkg, info);
	}

	@Override
	public void exit() {
		if (updateManager != null) updateManager.exit();
		updateManager = null;
		client.unbindService();
	}

	/** The cmd service stays bound while the game is paused, so a running download goes on. */
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		if (updateManager != null) startService();
	}

	@Override
	public DownloadTask getUpdateInfo(String pkg) {
		DownloadTask task = getAvailablePushData(pkg);
		return task != null && (task.type == 4 || task.type == 5) ? task : null;
	}

	@Override
	public boolean isExistUpdate() {
		return getUpdateInfo(pkg()) != null;
	}

	@Override
	public boolean isExistUpdateForce() {
		DownloadTask task = getUpdateInfo(pkg());
		return task != null && task.type == 5;
	}

	@Override
	public void installUpdate() {
		DownloadTask task = getUpdateInfo(pkg());
		if (task != null && updateManager != null) updateManager.showUpdateDialog(task, task.type != 5);
	}

	/** A recommended game (push item of type 2 or 3) is waiting. */
	@Override
	public boolean isExistRecomdImg() {
		DownloadTask task = getAvailablePushData(pkg());
		return autoRecomdImg && task != null && (task.type == 2 || task.type == 3);
	}

	@Override
	public void showRecomdImg() {
		DownloadTask task = getAvailablePushData(pkg());
		if (task != null && updateManager != null) updateManager.showUpdateDialog(task, true);
	}

	@Override
	public void showRecomdUI() {
		context.startActivity(new Intent(context, InfoActivity.class).putExtra("view", 3).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void startDownload(DownloadTask task) {
		client.startDownload(task, pkg());
	}

	@Override
	public void stopDownload(DownloadTask task) {
		client.stopPushData(task, pkg());
	}

	@Override
	public void addStatItem(long pid, int op) {
		client.addStatItem(pid, op);
	}

	@Override
	public DownloadTask getAvailablePushData(String pkg) {
		return client.getAvailablePushData(pkg);
	}

	@Override
	public DeviceEntry getControllerInfo(String deviceName) {
		return client.getControllerInfo(deviceName);
	}

	@Override
	public DownloadTask getGameInstallMsg() {
		return client.getGameInstallMsg();
	}

	@Override
	public String getGid() {
		return client.getGid();
	}

	@Override
	public LocaleUtil getPkgUnit(String pkg) {
		return client.getPkgUnit(pkg);
	}

	@Override
	public DownloadTask getPushData(long id, String pkg) {
		return client.getPushData((int) id, pkg);
	}

	@Override
	public void handlePushData(int dataId, boolean includeFile) {
		client.handlePushData(dataId, includeFile, pkg());
	}

	@Override
	public void handlePushData(int dataId, boolean includeFile, String pkg) {
		client.handlePushData(dataId, includeFile, pkg);
	}

	@Override
	public boolean isServiceEnable() {
		return client.isServiceEnable();
	}

	@Override
	public void removeCheckUnit(String pkg) {
		client.removeCheckUnit(pkg);
	}

	@Override
	public void setAutoCheckUpdate(boolean autoCheck) {
		this.autoCheckUpdate = autoCheck;
	}

	@Override
	public void setAutoRecomdImg(boolean autoRecomd) {
		this.autoRecomdImg = autoRecomd;
	}

	@Override
	public void setChannelCode(String channelCode) {
		this.channel = channelCode;
	}

	@Override
	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	@Override
	public void setIconResource(int resId) {
		this.iconResource = resId;
	}

	@Override
	public void setControllerInfoListener(KeyMapLoadListener listener) {
		client.setControllerInfoListener(listener);
	}

	@Override
	public void setDownalodProcessListener(DownloadProcessListener listener) {
		this.downloadListener = listener;
	}

	@Override
	public void setServiceReadyListener(CmdCallback listener) {
		this.readyListener = listener;
	}

	@Override
	public void startCheckPushData(String pkg, String gid) {
		client.startCheckPushData(pkg, gid);
	}

	@Override
	public void syncCheckComponent(List apps) {
		client.syncCheckComponent(apps);
	}
}
