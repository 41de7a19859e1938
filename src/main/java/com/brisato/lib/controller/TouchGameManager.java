/*
 * Coordinates touch-game emulation for one controller service. bindService picks the touch map
 * asset and starts a ConfigLoadThread, which fills config and posts startTouchGame to the service
 * handler. startTouchGame wires up the cursor service and StickTouchHandler, resets the 256-entry
 * key state table and starts a TouchPollThread. That thread reads keyStates, keyState and config
 * directly and calls back here to toggle the cursor, send keys and inject touches. The flags
 * enabled and touchGameEnabled must both be set for polling, and updatePollThread starts or stops
 * the poller to match.
 */
package com.brisato.lib.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.util.Log;
import android.view.InputEvent;

import com.brisato.lib.utils.DownloadInfo;
import com.brisato.lib.utils.DownloadNotifier;
import com.brisato.lib.utils.KeyMapDownloadListener;
import com.brisato.lib.utils.KeyMapFetcher;
import com.brisato.lib.utils.PrefStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class TouchGameManager
        implements KeyMapDownloadListener
{
  /**
   * Source of stick events and key bitmasks for the poll thread; it is assigned only in the
   * constructor.
   */
  ControllerStateTracker keyStateReader;
  private TouchPollThread pollThread;
  /**
   * Last key bitmask the poll thread acted on. A new reading is processed only when it differs,
   * and resetKeyStates sets this to 0 so that keys still held count as fresh presses.
   */
  int keyState;
  // per-key state, 0 = pressed, 1 = released
  private int[] keyStates;
  StickTouchHandler touchInjector;
  private CursorService mCursorService;
  /**
   * Written by ConfigLoadThread on its own thread. Non-null means a map loaded, and the poll loop
   * exits once it is null.
   */
  TouchMap config = null;
  /**
   * Both this and enabled must be true for the poller to run. setEnableTouchGame(false) also
   * clears enabled, but setEnableTouchGame(true) does not set it back.
   */
  private boolean touchGameEnabled = true;
  boolean enabled = true;
  /**
   * Previous combo state, so checkStartCombo acts only on the press edge, not while the combo is
   * held.
   */
  private boolean comboPressed = false;
  ControllerServiceImpl service;
  /**
   * Default asset name. bindService replaces it with the first asset at the asset root whose name
   * starts with "touch" and ends with "xml".
   */
  String configAssetName = "touchinput.xml";
  private KeyMapFetcher updateChecker;
  /**
   * Set when setEnable(false) hides a visible cursor, so that setEnable(true) can show it again.
   */
  private boolean cursorShownBeforeDisable = false;
  /**
   * True while an enabling touch-config request is outstanding. Each combo press flips it, and
   * setEnable(true) clears it.
   */
  private boolean touchConfigRequested = false;
  private CombKeyService.CombKey combKey;
  private PrefStore configStore;
  /**
   * Set when refreshTouch wants the cursor before a cursor service exists; startTouchGame then
   * shows the cursor once and clears the flag.
   */
  private boolean pendingTouchGame = false;

  public TouchGameManager(ControllerServiceImpl s)
  {
    // A null service still gets the combo key but binds nothing. A service with touch simulation
    // disabled leaves the manager disabled.
    if ((s == null) || (!s.isTouchSimDisabled()))
    {
      this.combKey = new CombKeyService.CombKey("touch-config", 108, 96);
      if (s != null) {
        this.keyStateReader = s.stateTracker;
        this.configStore = new PrefStore(s.getContext(), "config");
        bindService(s, true);
      }
    }
    else
    {
      this.enabled = false;
    }
  }

  final int getKeyState(int keycode)
  {
    // Codes outside 0..255 read as released (1), so they never look held.
    return (keycode >= 0) && (keycode < 256) ? this.keyStates[keycode] : 1;
  }

  final void checkUpdate(long keymapver, Context packagename)
  {
    // The fetcher is created once, with this manager as its listener, so results come back through
    // onDownloadStatus.
    if (this.updateChecker == null)
    {
      this.updateChecker = KeyMapFetcher.create(this.service.getHandler(), packagename);
      ((DownloadNotifier) this.updateChecker).setDownloadListener(this);
    }
    // check for a newer key map at most every 12 hours
    long lastCheckTime = this.configStore.getLong("last_check_time");
    // The timestamp is stored before fetching, so a fetch that fails still waits out the full
    // interval: 43200000 ms = 12 × 3600 × 1000.
    if ((lastCheckTime < 0L) || (System.currentTimeMillis() - lastCheckTime > 43200000L))
    {
      this.configStore.putLong("last_check_time", System.currentTimeMillis());
      this.updateChecker.fetchKeyMap(packagename, keymapver, packagename.getPackageName());
    }
  }

  final boolean isConfigLoaded()
  {
    return this.config != null;
  }

  /**
   * Copies a downloaded key map into the per-package config path. It returns false without writing
   * when the source is missing, no service is bound, the path is null or a file is already at the
   * target.
   */
  private boolean copyConfigFile(File configFile) {
    File f = null;
    if (configFile == null) {
      return false;
    }
    if ((!configFile.exists()) || (this.service == null)) {
      return false;
    }
    String configPath = getConfigPath(this.service.getContext());
    if (configPath == null) {
      return false;
    }

    InputStream is = null;
    OutputStream os = null;
    try {
      f = new File(configPath);
      File dir = f.getParentFile();
      // Newly created directories and their parent are made accessible; directories that already
      // existed are left as they are.
      if (!dir.exists()) {
        if (!dir.mkdirs()) {
          GlobalLog.e("mkdir failed"); return false;
        }
        StoragePaths.makeAccessible(dir.getParentFile());
        StoragePaths.makeAccessible(dir);
      }
      is = new FileInputStream(configFile);
      if (f.exists()) {
        return false;
      }
      if (!f.createNewFile()) {
        GlobalLog.e("create file failed");
        return false;
      }
      StoragePaths.makeAccessible(f);

      os = new FileOutputStream(f);
      byte[] read_buffer = new byte[1024];
      int bytesRead;
      // Copies in 1024-byte chunks until read reports no more data.
      while ((bytesRead = is.read(read_buffer)) > 0) {
        os.write(read_buffer, 0, bytesRead);
      }
      return true;
    } catch (IOException e) {
      if (GlobalLog.DEBUG) e.printStackTrace(); return false;
    } finally {
      if (os != null)
        try {
          os.close();
        } catch (IOException e) {
          if (GlobalLog.DEBUG) e.printStackTrace(); 
        }
      if (is != null)
        try {
          is.close();
        } catch (IOException e) {
          if (GlobalLog.DEBUG) e.printStackTrace(); 
        }
    }
  }

  /**
   * loadTouchConfig is not read here: every successful bind rescans the assets and starts a new
   * load thread.
   */
  private void bindService(ControllerServiceImpl s, boolean loadTouchConfig) {
    if ((s == null) || (s.getContext() == null)) return;
    if (s.isTouchSimDisabled()) return;
    this.service = s;
    if (this.service.getContext() != null)
    {
      Context context = this.service.getContext();
      try
      {
        // list("") lists the asset root. The first matching name wins, and the default name stays
        // when none matches.
        String[] files = context.getAssets().list("");
        if ((files != null) && (files.length > 0))
        {
          for (String file : files)
          {
            if ((file.startsWith("touch")) && (file.endsWith("xml")))
            {
              this.configAssetName = file;
              break;
            }
          }
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }

    }

    if (this.service.getContext() != null)
    {
      Context context = this.service.getContext();
      // The same two package names are excluded as in ConfigLoadThread, so no load starts for
      // them.
      if ((context == null) || 
        (context.getPackageName().equals("com.brisato")) || 
        (context.getPackageName().equals("com.brisato.play"))) return;
      // Loading runs off the calling thread; startTouchGame is posted back to the service handler
      // when it ends.
      new ConfigLoadThread(this, "load-touch", context).start();
    }
  }

  /**
   * Forwards a cursor key as a ControllerKeyEvent when a cursor service is set. The result is
   * false either way.
   */
  final boolean sendCursorKey(int state, int keyCode)
  {
    if (this.mCursorService != null)
    {
      ControllerKeyEvent event = new ControllerKeyEvent(state, keyCode, 1);

      this.mCursorService.handleCursorKeyEvent(event);
    }

    return false;
  }

  final void setKeyState(int code, int state)
  {
    if ((code >= 0) && (code < 256))
      this.keyStates[code] = state;
  }

  /**
   * On mounted external storage the path is keyMapDir plus "touch_<package>.xml"; otherwise it is
   * <dataDir>/keymap/touch_<package>.xml. It is null when package info cannot be found. For
   * package a.b, the file name is touch_a.b.xml.
   */
  static String getConfigPath(Context packageName)
  {
    String ret = null;
    if (StoragePaths.isExternalStorageMounted())
    {
      ret = StoragePaths.keyMapDir + 
        "touch_" + packageName.getPackageName() + ".xml";
    }
    else
    {
      PackageInfo pi = PackageUtils.getPackageInfo(packageName);
      ret = pi != null ? pi.applicationInfo.dataDir + 
        "/keymap/touch_" + packageName.getPackageName() + ".xml" : null;
    }
    return ret;
  }

  /**
   * Seeds the config path with the asset named by configAssetName. It never overwrites an existing
   * file and returns true only after a full copy.
   */
  final boolean copyDefaultConfig(Context context) {
    File f = null;
    if (context == null) {
      return false;
    }
    String configPath = getConfigPath(context);
    if (configPath == null) {
      return false;
    }
    InputStream is = null;
    OutputStream os = null;
    try {
      f = new File(configPath);
      File dir = f.getParentFile();
      if (!dir.exists()) {
        if (!dir.mkdirs()) {
          GlobalLog.e("mkdir failed"); return false;
        }
        StoragePaths.makeAccessible(dir.getParentFile());
        StoragePaths.makeAccessible(dir);
      }
      // The existence check comes before the asset is opened, so nothing needs closing when a file
      // is already there.
      if (f.exists()) {
        return false;
      }
      is = context.getAssets().open(this.configAssetName);
      if (!f.createNewFile()) {
        GlobalLog.e("create file failed");
        return false;
      }
      StoragePaths.makeAccessible(f);

      os = new FileOutputStream(f);
      byte[] read_buffer = new byte[1024];
      int bytesRead;
      while ((bytesRead = is.read(read_buffer)) > 0) {
        os.write(read_buffer, 0, bytesRead);
      }
      return true;
    } catch (IOException e) {
      if (GlobalLog.DEBUG) e.printStackTrace(); return false;
    } finally {
      if (os != null)
        try {
          os.close();
        } catch (IOException e) {
          if (GlobalLog.DEBUG) e.printStackTrace(); 
        }
      if (is != null)
        try {
          is.close();
        } catch (IOException e) {
          if (GlobalLog.DEBUG) e.printStackTrace(); 
        }
    }
  }

  /**
   * Sends enable as 1 or -1. The request counts as pending only while enable is set.
   */
  private void requestTouchConfig(boolean enable)
  {
    if ((this.service == null) || (this.service.getContext() == null)) return;
    ControlCommand cmd = new ControlCommand(50);
    cmd.setString("pkg", this.service.getContext().getPackageName());
    cmd.setInt("enable", enable ? 1 : -1);
    Log.v("TouchSimManager", "TOUCH REQUEST TOUCH CONFIG: " + enable);
    this.service.sendCommand(cmd);
    this.touchConfigRequested = enable;
  }

  /**
   * Returns true only on the press edge of the combo while the service is enabled. Each such press
   * alternates between requesting and cancelling touch config, and the poll thread then skips
   * normal key handling for that change.
   */
  final boolean checkStartCombo(int keyState) {
    if (this.combKey != null) {
      // Equality with the mask needs every mask bit held; holding part of the combo reads as not
      // pressed.
      boolean touchComboPressed = (keyState & this.combKey.getCombKeyMask()) == this.combKey.getCombKeyMask();
      GlobalLog.v("START+Y: " + touchComboPressed + " state: " + keyState + " mask: " + this.combKey.getCombKeyMask());
      if ((this.comboPressed != touchComboPressed) && (touchComboPressed)) {
        GlobalLog.v("START+Y is pressed");

        if ((this.service != null) && (this.service.isServiceEnable()) && 
          (!this.touchConfigRequested)) {
          this.touchConfigRequested = true;
          requestTouchConfig(true);
          this.comboPressed = touchComboPressed;
          return true;
        }

        if ((this.service != null) && (this.service.isServiceEnable()) && 
          (this.touchConfigRequested)) {
          this.touchConfigRequested = false;
          requestTouchConfig(false);
          this.comboPressed = touchComboPressed;
          return true;
        }
      }

      // Reached on release, while the combo is held or when the service is unavailable, so the
      // next press is still seen as an edge.
      this.comboPressed = touchComboPressed;
    }
    return false;
  }

  @Override
  public final void onDownloadStatus(int requestType, int state, DownloadInfo res)
  {
    // On success, the downloaded file is copied only when no config file exists, so an existing
    // map is kept; failure states are only logged.
    if (requestType == 7)
    {
      if (state == 103)
      {
        Log.v("TouchSimManager", "Download Game touch Map SUCC!!!");
        String configPath = this.service == null ? null : getConfigPath(this.service.getContext());
        if (configPath != null)
        {
          File configFile = new File(configPath);
          if (!configFile.exists())
            copyConfigFile(res.file);
        }
      }
      else if ((state == -2) || (state == -3))
      {
        Log.v("TouchSimManager", "Download Game touch Map FAILED!!!");
      }
    }
  }
  /**
   * Runs on the service handler after loading. When a map is present, it binds the cursor service
   * once, creates or re-enables the touch injector and starts the poller; it then sets the SDK
   * mode from isRunning.
   */
  final void startTouchGame() {
    if ((isConfigLoaded()) && (this.service != null)) {
      if (this.mCursorService == null) {
        this.mCursorService = this.service.getCursorService();
        this.mCursorService.setTouchGameMode(true);
      }
      if (this.touchInjector == null)
        this.touchInjector = new StickTouchHandler(this);
      else
        this.touchInjector.setEnable(true);
      this.touchInjector.setTouchMap(this.config);
      // Each start replaces the table with 256 released entries, dropping any presses tracked
      // before.
      this.keyStates = new int[256];
      Arrays.fill(this.keyStates, 1);

      // The poller starts before the cursor-service check below, so it can run even if the method
      // returns early.
      updatePollThread();

      if (this.mCursorService == null) {
        return;
      }
      this.mCursorService.setSensitivity(this.config.cursorStep, this.config.cursorSen);

      this.combKey = new CombKeyService.CombKey("touch-config", 108, 96);

      this.enabled = true;
      // Shows a cursor that refreshTouch could not show earlier because no cursor service was set
      // yet.
      if (this.pendingTouchGame) {
        this.pendingTouchGame = false;
        showCursor();
      }
      if (isRunning()) {
        this.service.sdkMode = 1;
        GlobalLog.v("TM SET SDK MODE1: " + this.service.sdkMode + " PRE SDK MODE: " + this.service.preSdkMode);
        this.service.cursorInfo.setEnableTouchGame(true);
        this.service.updateInputMode(false);
      }
    }
    // When no map loaded or the touch game is off, the service goes back to its previous SDK mode.
    if ((!isRunning()) && (this.service != null)) {
      GlobalLog.v("TM RESUME SDK MODE: " + this.service.preSdkMode);
      this.service.setSDKMode(this.service.preSdkMode);
    }
  }

  /**
   * showCursor returns false only when no cursor service is set, and in that case the first-show
   * cursor is deferred to startTouchGame.
   */
  public final void refreshTouch()
  {
    if ((!isConfigLoaded()) || (this.service == null) || (this.service.isTouchSimDisabled())) {
      return;
    }
    if ((this.config.cursorFirstShow) && 
      (!showCursor())) {
      this.pendingTouchGame = true;
    }

    updatePollThread();
  }

  /**
   * Returns true without showing anything when either enable flag is off or the cursor is already
   * up; only a missing cursor service gives false.
   */
  public final boolean showCursor()
  {
    if (this.mCursorService == null)
    {
      Log.e("TouchSimManager", "cursor sevice is null");
      return false;
    }

    if (!this.enabled) return true;
    if (!this.touchGameEnabled) return true;

    if (this.mCursorService.isCursorShow()) {
      return true;
    }

    // When no cursor resource is ready, the default is tried first, and an embedded PNG bitmap is
    // the last resort.
    if (!this.mCursorService.isCursorResReady())
    {
      this.mCursorService.setDefaultCursorRes();
      if (!this.mCursorService.isCursorResReady())
      {
        this.mCursorService.setCursorBitmap(StoragePaths.decodeBitmap(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAGgUlEQVRo3tWaXYxVVxXHf3uffc+9MwMMMDBAp61gtQVLoQzQJj4YtYkh4oOaqA8+mBhfqlXTRGsrNGma4EctqSZ+NI1JjYmJsQ+1+mBSBlsqodVaaKHABEpqJ01RpOB8nnP2x1o+zDDAMOHjzgAzK9kP99ycZP/3+v//a+2VY8wP207UB+zHdEh7TaeBhgHhukTxQP8Vv2PnuXxxqstvY6t0Y5h1YTevvoX1Ny/dmMQ/JrDSAOjYmg0AbuyYy3c33c1tNy29xw+WP0+V3jabQNjTQwVrli3mwc13c+Oihff4/uLxGKTL2FmSgajKaalY+8ElPPz5j/Khmzo/EwbKX0vQ5cwCEFYUihh5vyhYt6KTBzbfxbLFCzZVA8VjGuia8QASQtKET5ETwyOsXN7B/Zs3sqxj/heqgeIJonaN6+GMJvQKNWIuczUDQAFPwmuiiJFTRUn3rZ3cu2kdHe1zP1f2Vz+WpB3GzNQMqBBFiCokhMJH+ouKjatu4JufXu+6Oud/2Q9Wv0hRO2aiJpwAXoWgQtJRToQgeE1sWLUU4ww//dOrXzrdPzzcaG/cj2NgJtmrjZLwIuetoMKwT5wcKVh1Swdf+9QaOtrnfLUcqH5E0HZs85ydfhdCCZouWJFEESIDZcm6VUv44sdX0tKof6Uc9D/QSCs6M0A4QagIVCRkIjcM+AABYePapQRNrc/sOvL1/oFC6m3590ydketNJxdVqVTwKohOvhvvR//fsGYZxhp+33P43sGiouHy75BRXU8QNiF4SRddQRNDlWegqlh9+yI++8kPZ3Pa6veV/f5hE3DjmrgOlHJJdXyjIhc/Sl8lggh3fGQxw0Xgzy8eu68Y8tqYlz+CIaFwra3WpTH6hItQ6NwIPpFj6V7XiZfU3vNK39ZyMMRGi9sGRGrmmmbCJaCScFENTIyqitTrGXeu60RU+euevq1llfJGPdtyrWnkkgiVRILIJSl0XibKhKtZbl/bQUDc315598FqJJ1qWLdd82t3l3BiBM/lU2iiJlzNsmrNQi1jtC+//N6WcihSn+O2k42BMFdXFy6oUKZIlIQ0cZkvfSKvW7O6eyE+xgX/fO2/j/qhNJI37K8UIANTN1ctIy6J4hEiemEhu2w6CXndsrK7g5i0df/rJ7cHr22uZh6/QBNmEnpNwYJdMkIpgSiKSvPHVJVQyy23rp9PylLL4X3/ezRWOlCrmafG7xCG0ZHNuSDOPNOmbVTxY52o6tTyHMqEyy0r7mjX6Gnp3XdqWyg1OLFPo2AwkBQd04fBoJmipwQGdQoupJEkgk7DQKuqEi7PzAc2zKFMcdG/Dgw8lgoddnX7h/HTnijqBMRmeyFGC1lC0WlSmvdCLbcs3zAPEV3Ud2jwyRikzTn79KSOZJt3KieqeJm+DJynibqla0MbyciC44eL7ZLEW2t+N6mQp9ROa0KmQQMXaKJIZLll6ZpWTYkF/+4d+YlGHbaZ+eO0NnNxrJHTqzDUjZWQ1a1Zsr5BTGnZ+0eqn6lnyDp6pqPAuTg2lRCuYvWvhCw3LOpukISbTx/1v8HzDZvz3FRBOFGhTGN9kFx6vNN00anAtRgW3pUjRroGj8VfSlBMxnNTBKAkTchlDKrMuX3NFaZLDaQKbA7z7nSqNW4Yfis+gTCEZadpbbqdVgKXBmBqhlQo5XFBKpjK8Nc4Y2gFt9iuSIln9KR8Iu4ObzRvo6pczIBsBlIJw8eUan+C/0hJzjD2Csmk54LA2rlmHsYM6pE0N/Wm5jKgRs/WgElAmBxCCf6oUr0aiS/53byTniI3xzHkGLLx7QmKvSxZKoIhMw3ghA7KIZM3Vx2coITJ3lPAjYrPvwPxTUV2+hf1SHxEk9k1OlWdYoz5tnHG4KYkYr1w2uxAA0ifIe6FuKP6hxxJW7Bmj5muG9fZibFOwYWAiQBqYCJInyUdNKQd5T45GB7Cmj3NntRVu5ExsYlzQAB5O0P2Qnyp3Ctvxm8jZjf5DJxOn/crG21rtS9DDyrpBb9XDsStwIzc/FkAZwSbDPqeRfZD6gkH0sH4EMrz1JixMerktbGLxnGLHjSknf6wvBG+T5rZmx/NQAaIQl9G2meIu3yvvB6+RaBnpm9+FIAC72bIIUN6oeqVvWELiR4czIZPDxxDFnlbic+Ht9KBsIXEs9TOmSLMfACG9PdwNL3mtxF5ltqYp86SDz9cOhB2pD3+SQr9Cy1mlnzicTb+D0vs+vZkOOxXAAAAAElFTkSuQmCC", Base64.DEFAULT)));
      }

    }

    this.service.getCursorService().hideCursor();

    this.mCursorService.createCursor();
    return true;
  }

  /**
   * Runs a poller only when both enable flags are set, a map is loaded and touch simulation is
   * allowed. A dead thread is replaced, and a live one is asked to stop when the conditions fail.
   */
  public final void updatePollThread() {
    boolean run = (this.touchGameEnabled) && (this.enabled) && (isConfigLoaded()) && (this.service != null) && (!this.service.isTouchSimDisabled());

    if (run) {
      if ((this.pollThread == null) || (!this.pollThread.isAlive()))
      {
        if (this.pollThread != null)
          this.pollThread.close();
        this.pollThread = new TouchPollThread(this);
        this.pollThread.start();
      }
    } else {
      if ((this.pollThread == null) || (!this.pollThread.isAlive())) return;
      // close only clears the running flag. The thread finishes its current pass and its 25 ms
      // sleep, then releases held keys through resetKeyStates.
      this.pollThread.close();
      this.pollThread = null;
    }
  }

  /**
   * Each key still marked pressed gets a release both as a touch and as a cursor key, then all 256
   * entries are marked released.
   */
  final synchronized void resetKeyStates() {
    // Releases are sent only once the touch injector and cursor service exist; the table is
    // cleared either way.
    if ((this.keyStates != null) && (this.touchInjector != null) && (this.mCursorService != null)) {
      for (int i = 0; i < this.keyStates.length; i++) {
        if (this.keyStates[i] == 0) {
          this.touchInjector.handleTouch(1, i);
          sendCursorKey(1, i);
        }
      }
    }
    if (this.keyStates != null) Arrays.fill(this.keyStates, 1);
    this.keyState = 0;
  }

  public final void dispatchInputEvent(InputEvent ev)
  {
    if (this.service != null)
      this.service.dispatchInputEvent(ev, 0);
  }

  public final void setService(ControllerServiceImpl s, boolean loadService)
  {
    // A null service passes this check, but bindService returns at once. Otherwise the manager
    // rebinds when no map is loaded yet or when loadService is set.
    if ((s == null) || (!isConfigLoaded()) || (loadService))
      bindService(s, loadService);
  }

  /**
   * Sends a cancel request, stops the poller and unbinds the service. The cursor service reference
   * is dropped only when the cursor was showing.
   */
  public final void exit()
  {
    requestTouchConfig(false);

    if ((this.pollThread != null) && (this.pollThread.isAlive())) {
      this.pollThread.close();
      this.pollThread = null;
    }

    if ((this.mCursorService != null) && (this.mCursorService.isCursorShow())) {
      this.mCursorService.hideCursor();
      this.mCursorService = null;
    }

    this.service = null;
  }

  public final void onStickEvent(StickEvent ev)
  {
    if (this.mCursorService != null)
      this.mCursorService.updateLocation(ev);
  }

  public final CursorService getCursorService()
  {
    return this.mCursorService == null ? null : this.mCursorService;
  }

  public final void hideCursor()
  {
    if (this.mCursorService == null)
    {
      Log.e("TouchSimManager", "cursor sevice is null2");
      return;
    }

    if (this.mCursorService.isCursorShow()) {
      Log.v("TouchSimManager", "HIDE CURSOR");
      this.mCursorService.hideCursor();
    }
  }

  public final boolean isCursorShow()
  {
    return (this.mCursorService != null) && (this.mCursorService.isCursorShow());
  }

  /**
   * Depends only on the map and touchGameEnabled; enabled is not checked.
   */
  public final boolean isRunning() {
    return (isConfigLoaded()) && (this.touchGameEnabled);
  }

  /**
   * Disabling records whether the cursor was visible, hides it and releases all held keys.
   * Enabling brings the cursor back only when a map is loaded, the cursor was visible before and a
   * device is connected. In both cases the touch injector follows the flag and the poller is
   * re-evaluated.
   */
  public final void setEnable(boolean enable)
  {
    this.enabled = enable;

    if (!enable) {
      if ((this.mCursorService != null) && (this.mCursorService.isCursorShow())) {
        this.cursorShownBeforeDisable = true;
        hideCursor();
      } else {
        this.cursorShownBeforeDisable = false;
      }
      resetKeyStates();
    } else if ((isConfigLoaded()) && (this.cursorShownBeforeDisable) && 
      (this.service.hasDeviceConnected())) {
      showCursor();
    }

    if (this.touchInjector != null) this.touchInjector.setEnable(enable);

    // After enabling, no touch-config request is outstanding, so the next combo press sends an
    // enable request.
    if (enable) {
      this.touchConfigRequested = false;
    }
    updatePollThread();
    Log.v("TouchSimManager", "TOUCH ENABLE: " + enable);
  }

  /**
   * Turning the touch game off also disables the manager and updates the service's cursor info and
   * input mode. Turning it on only restarts the poller if the other conditions already hold.
   */
  public final void setEnableTouchGame(boolean enable)
  {
    this.touchGameEnabled = enable;
    updatePollThread();

    if (!this.touchGameEnabled) {
      setEnable(false);
      if (this.service != null) {
        this.service.cursorInfo.setEnableTouchGame(false);
        this.service.updateInputMode(false);
      }
    }
  }
}
