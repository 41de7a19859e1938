/*
 * Loads the touch map on a background thread, then hands control to the service handler to start
 * the touch game. The per-package config file is tried first. If it is missing or fails to parse,
 * and the app is not one of two excluded packages, a game-map file named after the package is
 * tried, then the bundled asset. The result is stored in the owner's config field, which
 * TouchGameManager and TouchPollThread read.
 */
package com.brisato.lib.controller;

import android.content.Context;
import android.content.res.AssetManager;

import com.brisato.lib.BTInputHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class ConfigLoadThread extends Thread
{
	TouchGameManager owner;
	private final Context context;

	ConfigLoadThread(TouchGameManager owner, String name, Context context) {
		super(name);
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void run() {
		String configPath = TouchGameManager.getConfigPath(this.context);
		// Without a resolvable config path nothing is loaded, and startTouchGame is never posted.
		if (configPath == null) return;
		File configFile = new File(configPath);

		InputStream in = null;
		if (configFile.exists())
		{
			try
			{
				in = new FileInputStream(configFile);
			}
			catch (FileNotFoundException e)
			{
				if (GlobalLog.DEBUG) e.printStackTrace();
			}

			// A config file that exists but cannot be opened ends the thread here, with no
			// fallback and no start.
			if (in == null) return;
			this.owner.config = BTInputHandler.parseTouchMap(in);
		}
		else
		{
			this.owner.config = null;
		}

		if (this.owner.config == null)
		{
			// fall back to the game map or the bundled asset
			if ((this.context != null) && 
					(!this.context.getPackageName().equals("com.brisato")) && 
					(!this.context.getPackageName().equals("com.brisato.play")))
			{
				// A game-map file named <package>.xml takes precedence over the bundled asset.
				File f = new File(StoragePaths.getCustomGameMapDir(this.context) + this.context.getPackageName() + ".xml");
				if (f.exists())
					try {
						in = new FileInputStream(f);
					} catch (FileNotFoundException e) {
						if (GlobalLog.DEBUG) { e.printStackTrace(); }
						in = null;
					}
				else
				{
					AssetManager assetManager = this.context.getAssets();
					try {
						in = assetManager.open(this.owner.configAssetName);
					} catch (IOException e) {
						if (GlobalLog.DEBUG) e.printStackTrace();
						in = null;
					}
				}

				if (in != null) {
					this.owner.config = BTInputHandler.parseTouchMap(in);
				}

				if (this.owner.config != null)
				{
					// Once a fallback map parses, the bundled asset is copied to the config path
					// if nothing is there, and the map's time stamp drives the update check. With
					// no map, -1 is passed instead.
					String file = TouchGameManager.getConfigPath(this.context);
					if ((file != null) && 
							(!new File(file).exists())) {
						this.owner.copyDefaultConfig(this.context);
					}
					this.owner.checkUpdate(this.owner.config.getTimeStamp(), this.context);
				} else {
					this.owner.checkUpdate(-1L, this.context);
				}
			}
		}

		// startTouchGame is posted even when no map loaded, so the service can go back to its
		// previous SDK mode.
		if ((this.owner.service != null) && (this.owner.service.getHandler() != null))
			this.owner.service.getHandler().post(
					new Runnable()
					{
						@Override
						public final void run()
						{
							ConfigLoadThread.this.owner.startTouchGame();
						}
					});
	}
}
