/*
 * Draws a gamepad-driven mouse cursor as an overlay window and turns controller input into touch
 * and key events. Stick or D-pad deflection is stored in axisX/axisY, and a self-repeating
 * MSG_UPDATE_LOCATION message on a dedicated HandlerThread moves the window's layout position by
 * that deflection. Button presses go through a 256-entry keymap that either synthesizes a touch at
 * the cursor position, hides the cursor, opens the input-method picker or forwards a remapped key
 * through the owning service. The window is added and removed on that same thread under a shared
 * static lock, and position, screen size and density are mirrored into the service's cursorInfo.
 * createCursorWindow creates the thread and handler that every movement path posts to, and while
 * the service's touchSimManager is running (outside touchGameMode) showing and hiding are handed
 * to it instead.
 */
package com.brisato.lib.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.brisato.lib.BTUtil;

import java.io.File;
import java.util.Arrays;

class CursorServiceImpl implements CursorService{
	/** Keymap targets handled by the cursor itself */
	private static final int KEY_TOUCH = 256;
	/**
	 * Targets start at 256, one past the last keymap index, so handleCursorKeyEvent can tell them
	 * apart from ordinary key codes, which it forwards as key events.
	 */
	private static final int KEY_HIDE_CURSOR = 257;
	private static final int KEY_SHOW_IME = 258;

	/** Handler message ids */
	private static final int MSG_UPDATE_LOCATION = 0;
	/**
	 * MSG_UPDATE_LOCATION reschedules itself every interval ms while a stick is deflected;
	 * MSG_UPDATE_POS carries its target in arg1/arg2 and a Boolean offset flag in obj.
	 */
	private static final int MSG_UPDATE_ORIENTATION = 1;
	private static final int MSG_AUTO_CURSOR = 255;
	private static final int MSG_AUTO_UPDATE_POSOFFSET = 256;
	private static final int MSG_UPDATE_POS = 1024;

	/** Stick values beyond this are treated as full deflection */
	private static final double STICK_DEAD_REGION = 0.65;

	/** Mouse stick modes */
	private static final int STICK_L = 0;
	private static final int STICK_R = 1;
	/**
	 * In STICK_DPAD mode handleArrowKey drives the cursor and updateLocation(StickEvent) returns
	 * without reading any axis.
	 */
	private static final int STICK_DPAD = 2;

	protected ControllerServiceImpl service;

	/**
	 * Indexed by incoming key code 0..255; an entry of 0 means unmapped, one of the KEY_ targets
	 * is handled here, and any other positive value is the key code sent in its place.
	 */
	private int[] keymap = new int[256]; 
	/**
	 * Holds the seven entries enableDpad overwrites, so disableDpad can put them back.
	 */
	private int[] savedKeymap = new int[256];
	private boolean dpadEnabled = false;
	private boolean autoCursorMode = false;
	/**
	 * When a window is built, a positive cursorRes wins over cursorPath, which wins over
	 * cursorBitmap.
	 */
	protected int cursorRes = 0;
	protected String cursorPath = null;
	protected WindowManager windowManager = null;
	protected LayoutParams layoutParams = null;
	protected ImageView cursorView = null;
	/**
	 * True between a KEY_TOUCH press and its release; while set, every cursor move also sends an
	 * ACTION_MOVE at the new position, so the cursor drags.
	 */
	protected boolean touchDown = false;
	/**
	 * When set, the posted removal in hideCursor stores the last window position in
	 * originX/originY, so the next window appears where the cursor was.
	 */
	protected boolean displayAtPrePos = false;
	protected Handler handler = null;
	/**
	 * Added to the window position in getCurrentX/getCurrentY to give touch coordinates;
	 * setPosOffset stores it only while both values are still zero.
	 */
	private int offsetX = 0;
    private int offsetY = 0;
	/**
	 * Latest deflection, written by the input callbacks and read on the cursor thread by
	 * MSG_UPDATE_LOCATION; both zero ends the movement loop.
	 */
	protected float axisX = 0;
	protected float axisY = 0;
	protected boolean exited = false;
	/**
	 * Starts at ROTATION_180, so the first updateOrientation on a display at any other rotation
	 * recentres the cursor.
	 */
	protected int lastOrientation = Surface.ROTATION_180;
	/** <0 means the cursor is placed at the screen center */
	protected int originX = -1, originY = -1;
	public int screenWidth = 0;
	public int screenHeight = 0;
	public float density = 1f;
	/**
	 * Stick events with an earlier timestamp are dropped, and arrow events older than it are
	 * ignored.
	 */
	private long lastEventTime = 0;
	/**
	 * Idle time after which a MSG_AUTO_CURSOR message hides the cursor in auto-cursor mode.
	 */
	private long autoCursorDelay = 10 * 1000;	// 10sec delay
	private int mouseStickMode = STICK_R;
	/**
	 * Pixels moved per tick at full deflection; with sensitivity 20 and interval 10 a fully pushed
	 * stick moves the cursor 20 px every 10 ms.
	 */
	protected int sensitivity;
	protected int interval;
	/**
	 * Passed unchanged to notifyCursorShow whenever the cursor appears or disappears.
	 */
	protected int mode = 1;
	protected Bitmap cursorBitmap;
	protected int cursorWidth = 64;
	protected int cursorHeight = 64;
	protected HandlerThread cursorThread;
	/**
	 * Static, so it is shared by every instance; it serialises adding and removing the cursor view
	 * and quitting the thread.
	 */
	protected static final Object lock = new Object();
	/**
	 * Used to drop createCursorWindow calls that arrive within a second of the last one.
	 */
	protected long lastCreateTime = 0;
	/**
	 * Set false just before the view is added and true at the start of hideCursor; stick and arrow
	 * input is ignored while true.
	 */
	protected boolean cursorHidden = true;
	public boolean touchGameMode = false;

    /**
     * The default keymap turns L1 into a touch at the cursor, R1 into BACK and START into hiding
     * the cursor; every other key stays unmapped until setKeyMap or enableDpad changes it. The
     * step size comes from the service's mouse speed and the tick interval starts at 10 ms.
     */
    public CursorServiceImpl(ControllerServiceImpl service) {
        super();

        this.service = service;
        Arrays.fill(keymap, 0);

        keymap[KeyEvent.KEYCODE_BUTTON_L1] = KEY_TOUCH;
        keymap[KeyEvent.KEYCODE_BUTTON_R1] = KeyEvent.KEYCODE_BACK;
        keymap[KeyEvent.KEYCODE_BUTTON_START] = KEY_HIDE_CURSOR;

        sensitivity = this.service.getMouseSpeed();
		interval = 10;
    }

	/**
	 * Decodes the file twice: the first pass only fills in its dimensions, the second decodes with
	 * a power-of-scale subsample. For a 256x128 file and a 64x64 request, heightRatio is
	 * round(128/64)=2 and widthRatio is round(256/64)=4, so inSampleSize is 2 and the bitmap comes
	 * out 128x64; the FIT_XY view then stretches it to the window size.
	 */
	public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // Calculate inSampleSize
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // Decode bitmap with inSampleSize set
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Refreshes screen metrics on every call, and only when the display rotation differs from the
     * one seen last does it move the window to the new screen centre, for example to (540, 960) on
     * a 1080x1920 screen.
     */
    private void updateOrientation() {
        if (windowManager != null && !service.isClose()) {
            int ori = windowManager.getDefaultDisplay().getOrientation();
            // Update Screen Size
            updateScreenMetrics();

            if (ori != lastOrientation) {
                if (layoutParams != null && cursorView != null) {
                    layoutParams.x = (int) ((float) screenWidth / 2);
                    layoutParams.y = (int) ((float) screenHeight / 2);

                    if (windowManager != null && cursorView != null && layoutParams != null) {
                        windowManager.updateViewLayout(cursorView, layoutParams);
                    }
                }

                lastOrientation = ori;
            }
        }
    }

	/**
	 * Runs on the cursor thread for MSG_UPDATE_POS. With offset set, x and y are added to the
	 * current position, so (10, -5) from (100, 200) lands at (110, 195); unlike stick movement,
	 * the result is not clamped to the screen. Without a view, any pending MSG_UPDATE_POS is
	 * dropped.
	 */
	private void moveCursorTo(int x, int y, boolean offset) {
        if (handler != null) {
            if (layoutParams != null && cursorView != null && windowManager != null) {
                int lastX = layoutParams.x;
                int lastY = layoutParams.y;
                if (offset) {
                    x += lastX;
                    y += lastY;
                }

                layoutParams.x = x;
                layoutParams.y = y;
                if (windowManager != null && cursorView != null && layoutParams != null) {
                    windowManager.updateViewLayout(cursorView, layoutParams);
                    sendCursorTouch();
                }

                if (service != null) {
                    service.cursorInfo.setCursorX(x);
                    service.cursorInfo.setCursorY(y);
                }
            } else if (handler != null) {
                handler.removeMessages(MSG_UPDATE_POS);
            }
        }
	}

	/**
	 * Applies one tick of stick movement and returns whether the handler should schedule the next
	 * tick. Deflections beyond plus or minus STICK_DEAD_REGION snap to full, so with sensitivity
	 * 20 an axis of 0.5 steps 10 px and 0.7 steps 20 px.
	 */
	private boolean moveCursorByStick(float axisX, float axisY) {
		boolean readyToNext = true;

        if (layoutParams != null && cursorView != null && windowManager != null) {
            if (handler != null) {
                if (axisX < -STICK_DEAD_REGION) {
                    axisX = -1;
                }
                if (axisX > STICK_DEAD_REGION) {
                    axisX = 1;
                }
                if (axisY < -STICK_DEAD_REGION) {
                    axisY = -1;
                }
                if (axisY > STICK_DEAD_REGION) {
                    axisY = 1;
                }

                // The int cast truncates toward zero, so a small deflection times a small
                // sensitivity, for instance 0.3 times 2, gives no movement at all.
                int stepX = (int) (axisX * sensitivity);
                int stepY = (int) (axisY * sensitivity);

                int oriX = layoutParams.x;
                int oriY = layoutParams.y;
                int targetX = oriX + stepX;
                int targetY = oriY + stepY;

                // Only the right and bottom edges stop the repeated movement
                boolean overLimited = false;
                // Past the left or top edge the cursor stops at 0; the pending tick is removed,
                // but the method still returns true, so the handler queues another tick as long as
                // the axis is non-zero.
                if (targetX < 0) {
                    targetX = 0;
                    handler.removeMessages(MSG_UPDATE_LOCATION);
                } else if (targetX > screenWidth + (15 * density)) {
                    if (stepX > 0) {
                        targetX = screenWidth + (int) (15 * density);
                    }
                    overLimited = true;
                    handler.removeMessages(MSG_UPDATE_LOCATION);
                }

                if (targetY < 0) {
                    targetY = 0;
                    handler.removeMessages(MSG_UPDATE_LOCATION);
                } else if (targetY > screenHeight + (15 * density)) {
                    if (stepY > 0) {
                        targetY = screenHeight + (int) (15 * density);
                    }
                    overLimited = true;
                    handler.removeMessages(MSG_UPDATE_LOCATION);
                }

                layoutParams.x = targetX;
                layoutParams.y = targetY;
                if (windowManager != null && cursorView != null && layoutParams != null) {
                    windowManager.updateViewLayout(cursorView, layoutParams);
                    sendCursorTouch();
                }

                if (service != null) {
                    service.cursorInfo.setCursorX(targetX);
                    service.cursorInfo.setCursorY(targetY);
                }

                if (overLimited) {
                    readyToNext = false;
                }
            }
        } else if (handler != null) {
            handler.removeMessages(MSG_UPDATE_LOCATION);
        }

		return readyToNext;
	}

	/**
	 * Switching auto-cursor mode on also turns on display at the previous position, so an
	 * auto-hidden cursor comes back where it left. A hide is scheduled only if the cursor is
	 * showing and none is pending; switching off cancels any pending hide.
	 */
	private void updateAutoCursor(boolean on) {
		autoCursorMode = on;

		if (autoCursorMode) {
			setEnableDisplayAtPrePos(true);
		}

		if (autoCursorMode && isCursorShow()) {
			if (!handler.hasMessages(MSG_AUTO_CURSOR)) {
				handler.sendEmptyMessageDelayed(MSG_AUTO_CURSOR, autoCursorDelay);
			}
		} else if (!autoCursorMode && handler != null) {
			handler.removeMessages(MSG_AUTO_CURSOR);
		}
	}

	/**
	 * Reads the default display's pixel size and density into the public fields and publishes them
	 * to the service's cursorInfo; nothing changes until windowManager has been obtained.
	 */
	public void updateScreenMetrics() {
        if (service != null && windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);

            density = dm.density;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            if (service != null) {
                service.cursorInfo.setDensity(density);
                service.cursorInfo.setScreenHeight(screenHeight);
                service.cursorInfo.setScreenWidth(screenWidth);
            }
        }
	}

    /**
     * Called after each move so that a held touch follows the cursor as an ACTION_MOVE at the
     * offset-adjusted position.
     */
    protected final void sendCursorTouch() {
        if (touchDown){
            service.sendMotionEvent(StickEvent.translateTouch2(getCurrentX(), getCurrentY(),
                    MotionEvent.ACTION_MOVE, 0), 0);
        }
    }

	/**
	 * Raw window x, without the offset added by getCurrentX; -1 while no cursor view exists.
	 */
	public final synchronized int getWindowX() {
        return (layoutParams != null && cursorView != null) ? layoutParams.x : -1;
	}

    /**
     * Stores the image source, ensures the cursor thread and handler exist, hides any current
     * cursor, then posts the actual window build 100 ms later to that thread.
     */
    protected void createCursorWindow(final int cursorRes, final String strPath) {
        if (service != null) {
            // A call within 1000 ms of the previous one is dropped, so a call at t+600 ms after a
            // creation at t builds nothing.
            if (lastCreateTime > 0 && (System.currentTimeMillis() - lastCreateTime) < 1000) {
                Log.w("CursorServiceImpl", "TOO FREQUENT TO CREATE CURSOR!");
                return;
            }
            lastCreateTime = System.currentTimeMillis();

            // A running touchSimManager draws the cursor instead, unless touchGameMode forces the
            // local overlay window.
            if (!touchGameMode && service != null && service.touchSimManager != null && service.touchSimManager.isRunning()) {
                service.touchSimManager.showCursor();
            } else {
                Context context = service.getContext();
                if (context != null) {
                    // Clears the exit flag so the removal posted by hideCursor below does not quit
                    // the thread.
                    exited = false;

                    if (windowManager == null) {
                        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    }

                    // Kept so refreshAutoCursor and createCursor() can rebuild the same cursor
                    // later.
                    this.cursorRes = cursorRes;
                    this.cursorPath = strPath;

                    GlobalLog.e("CREATE CURSOR");

                    // Hide cursor just close touch
                    if (isCursorShow()) {
                        hideCursor();
                    }

                    // An alive thread and its handler are reused, so messages and runnables from
                    // earlier calls keep their order.
                    if (cursorThread == null || !cursorThread.isAlive()) {
                        cursorThread = new HandlerThread("window-cursor");
                        cursorThread.start();
                        handler = new Handler(cursorThread.getLooper()) {
                            @Override
                            public final void handleMessage(Message msg) {
                                if (msg != null) {
                                    // Dropping queued copies of the message being handled
                                    // collapses a burst of identical requests into one.
                                    removeMessages(msg.what);

                                    // Every message is ignored while no view exists, which also
                                    // stops the movement loop.
                                    if (cursorView != null) {
                                        if (msg.what == MSG_UPDATE_LOCATION) {
                                            if (axisX != 0 || axisY != 0) {
                                                boolean ret = moveCursorByStick(axisX, axisY);
                                                if (ret) {
                                                    // The loop continues only while some axis is
                                                    // non-zero and moveCursorByStick has not hit the
                                                    // right or bottom limit.
                                                    sendEmptyMessageDelayed(MSG_UPDATE_LOCATION, interval);
                                                }
                                            }
                                        } else if (msg.what == MSG_UPDATE_ORIENTATION) {
                                            updateOrientation();
                                        } else if (msg.what == MSG_AUTO_CURSOR) {
                                            hideCursor();
                                        } else if (msg.what == MSG_AUTO_UPDATE_POSOFFSET) {
                                            if (service != null) {
                                                applyActivityOffset(service.getContext());
                                            }
                                        } else if (msg.what == MSG_UPDATE_POS) {
                                            int x = msg.arg1;
                                            int y = msg.arg2;
                                            // obj is the Boolean offset flag boxed by
                                            // updateLocation(int, int, boolean).
                                            boolean offset = (Boolean) msg.obj;

                                            moveCursorTo(x, y, offset);
                                        }
                                    }
                                }
                            }
                        };
                    }

                    // Posted to the same handler as hideCursor's removal but 100 ms later, so an
                    // old view is removed before the new one is built; all window changes thus
                    // happen on the cursor thread.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            GlobalLog.d("REAL CREATE CURSOR");

                            if (windowManager != null) {
                                synchronized (lock) {
                                    if (service != null && service.getContext() != null) {
                                        // Clear last
                                        if (cursorView != null) {
                                            try {
                                                if (windowManager != null) {
                                                    windowManager.removeView(cursorView);
                                                    cursorView = null;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        cursorView = new ImageView(service.getContext());
                                        boolean hasImg = false;

                                        if (CursorServiceImpl.this.cursorRes > 0) {
                                            cursorView.setImageResource(CursorServiceImpl.this.cursorRes);
                                            hasImg = false;
                                        } else if (CursorServiceImpl.this.cursorPath != null) {
                                            File file = new File(CursorServiceImpl.this.cursorPath);

                                            // A missing file leaves cursorView null, so nothing is
                                            // shown and isCursorShow reports false.
                                            if (!file.exists()) {
                                                cursorView = null;
                                                return;
                                            }

                                            Bitmap btp = decodeSampledBitmap(file, cursorWidth, cursorHeight);
                                            cursorView.setImageBitmap(btp);
                                            hasImg = true;
                                        } else if (cursorBitmap != null) {
                                            cursorView.setImageBitmap(cursorBitmap);
                                            hasImg = true;
                                        } else {
                                            hasImg = false;
                                        }

                                        // FIT_XY stretches the image to the window's size.
                                        cursorView.setScaleType(ImageView.ScaleType.FIT_XY);

                                        layoutParams = new LayoutParams();
                                        // A system-level window type, so the cursor draws over
                                        // other applications' windows.
                                        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

                                        // Not focusable and not touchable, so keys and touches
                                        // reach the windows below; no layout limits allows
                                        // positioning past the screen edges, which the 15 dp
                                        // overshoot in moveCursorByStick relies on.
                                        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                                                | LayoutParams.FLAG_NOT_TOUCHABLE
                                                | LayoutParams.FLAG_KEEP_SCREEN_ON
                                                | LayoutParams.FLAG_LAYOUT_NO_LIMITS;

                                        // Top-left gravity makes x and y plain pixel offsets from
                                        // the screen's top-left corner.
                                        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                                        updateScreenMetrics();
                                        // A stored origin is used only when both coordinates are
                                        // non-negative; otherwise the cursor starts at the screen
                                        // centre.
                                        if (originX >= 0 && originY >= 0) {
                                            layoutParams.x = originX;
                                            layoutParams.y = originY;
                                        } else {
                                            layoutParams.x = (int) ((float) screenWidth / 2);
                                            layoutParams.y = (int) ((float) screenHeight / 2);
                                        }
                                        // File and bitmap cursors get the configured fixed size;
                                        // resource cursors and image-less views wrap their
                                        // content.
                                        if (hasImg) {
                                            layoutParams.width = cursorWidth;
                                            layoutParams.height = cursorHeight;
                                        } else {
                                            layoutParams.width = LayoutParams.WRAP_CONTENT;
                                            layoutParams.height = LayoutParams.WRAP_CONTENT;
                                        }
                                        layoutParams.format = PixelFormat.RGBA_8888;

                                        cursorHidden = false;
                                        try {
                                            windowManager.addView(cursorView, layoutParams);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            cursorView = null;
                                        }
                                        // Because lastOrientation starts at ROTATION_180, on the
                                        // first build at another rotation this recentres the
                                        // cursor even when a stored origin was used.
                                        updateOrientation();

                                        if (handler != null) {
                                            // Half a second after showing,
                                            // MSG_AUTO_UPDATE_POSOFFSET works out the touch offset
                                            // from the service's context.
                                            handler.sendEmptyMessageDelayed(MSG_AUTO_UPDATE_POSOFFSET, 500);
                                        }

                                        // The visibility notification is delivered on the
                                        // service's handler, not on the cursor thread.
                                        if (service != null && service.getHandler() != null && !service.isClose()) {
                                            service.getHandler().post(new Runnable() {
                                                public void run() {
                                                    service.notifyCursorShow(isCursorShow(), mode);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }, 100);
                }
            }
        }
    }

	public final synchronized int getWindowY() {
        return (layoutParams != null && cursorView != null) ? layoutParams.y : -1;
	}

	/**
	 * In auto-cursor mode, a showing cursor gets a hide scheduled unless one is already pending,
	 * and a hidden cursor is rebuilt from the stored resource or path.
	 */
	final void refreshAutoCursor() {
        // Cursor will disappeared after several seconds
        if (autoCursorMode) {
            if (isCursorShow()) {
                if (!handler.hasMessages(MSG_AUTO_CURSOR)) {
                    handler.sendEmptyMessageDelayed(MSG_AUTO_CURSOR, autoCursorDelay);
                }
            } else {
                // AutoCursor Mode but hide cursor. Create it now.
                createCursorWindow(cursorRes, cursorPath);
            }
        }
	}

	public final int getSensitivity() {
		return sensitivity;
	}

	/**
	 * Works out the offset between window coordinates and touch coordinates from the Activity's
	 * window; it returns false only when the context is null or not an Activity.
	 */
	public final boolean applyActivityOffset(Context context) {
		boolean handled = false;

        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            GlobalLog.e("auto just run");

            // With the fullscreen window flag set, the stored offset is left unchanged.
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                GlobalLog.e("auto adjust pos failed: " + (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN));
                handled = true;
            } else if (BTUtil.getAndroidVersion() > 19 && (((activity.getWindow().getDecorView().getSystemUiVisibility()) & (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) == (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY))) {
                // No need to set offset
                setPosOffset(0, 0);
                handled = true;
            } else {
                // Otherwise the visible frame's top-left corner is used, for example (0, 48) when
                // a 48 px status bar sits above the content.
                View view = activity.getWindow().getDecorView();
                Rect frame = new Rect();
                view.getWindowVisibleDisplayFrame(frame);

                GlobalLog.e("auto adjust pos: " + frame.left + ", " + frame.top);
                setPosOffset(frame.left, frame.top);
                handled = true;
            }
        } else {
            GlobalLog.e("auto adjust pos failed since context is null or not a activity");
        }

		return handled;
	}

    /**
     * Create the cursor by current State. It could be create by resource or file or bitmap. if you want to create by RES or FILE or BITMAP, please use
     * the method:
     * @see #createCursor(int res)
     * @see #createCursor(String res)
     * @see #setCursorBitmap(Bitmap bitmap)
     */
    @Override
    public void createCursor() {
        // At least one image source must be set; the stored resource and path are passed on, and
        // the bitmap is picked up inside the build when both are empty.
        if (cursorRes > 0 || cursorPath != null || cursorBitmap != null) {
            createCursorWindow(cursorRes, cursorPath);
        } else {
            GlobalLog.e("Invalid parameters to create cursor");
        }
    }

    @Override
    public void createCursor(int res) {
		// Zero passes this check and clears both the stored resource and path, so the window falls
		// back to cursorBitmap or an ImageView without an image.
		if (res < 0) {
			return;
		}

		if (service != null) {
			createCursorWindow(res, null);
		}
    }

    @Override
    public void createCursor(String path) {
        if (path != null && service != null) {
            // A resource of 0 makes the build use the file.
            createCursorWindow(0, path);
        } else {
            GlobalLog.e("CURSOR FILE PATH OR Service is null");
        }
	}

	/**
	 * Restores the seven saved entries only when D-pad mode is on, so a second call changes
	 * nothing.
	 */
	@Override
	public void disableDpad() {
        if (dpadEnabled) {
            dpadEnabled = false;
            keymap[KeyEvent.KEYCODE_DPAD_LEFT] = savedKeymap[KeyEvent.KEYCODE_DPAD_LEFT];
            keymap[KeyEvent.KEYCODE_DPAD_RIGHT] = savedKeymap[KeyEvent.KEYCODE_DPAD_RIGHT];
            keymap[KeyEvent.KEYCODE_DPAD_UP] = savedKeymap[KeyEvent.KEYCODE_DPAD_UP];
            keymap[KeyEvent.KEYCODE_DPAD_DOWN] = savedKeymap[KeyEvent.KEYCODE_DPAD_DOWN];
            keymap[KeyEvent.KEYCODE_BUTTON_B] = savedKeymap[KeyEvent.KEYCODE_BUTTON_B];
            keymap[KeyEvent.KEYCODE_BUTTON_X] = savedKeymap[KeyEvent.KEYCODE_BUTTON_X];
            keymap[KeyEvent.KEYCODE_BUTTON_SELECT] = savedKeymap[KeyEvent.KEYCODE_BUTTON_SELECT];
        }
	}

	/**
	 * Entries are saved only on the first enable, so calling it again cannot overwrite the saved
	 * values with D-pad ones. Arrows then map to themselves, B to DPAD_CENTER, X to BACK and
	 * SELECT to the input-method picker.
	 */
	@Override
	public void enableDpad() {
		// Input keyboard for DPAD as Return
        if (service != null && service.isSupportEnable()) {
            if (!dpadEnabled) {
                dpadEnabled = true;
                savedKeymap[KeyEvent.KEYCODE_DPAD_LEFT] = keymap[KeyEvent.KEYCODE_DPAD_LEFT];
                savedKeymap[KeyEvent.KEYCODE_DPAD_RIGHT] = keymap[KeyEvent.KEYCODE_DPAD_RIGHT];
                savedKeymap[KeyEvent.KEYCODE_DPAD_UP] = keymap[KeyEvent.KEYCODE_DPAD_UP];
                savedKeymap[KeyEvent.KEYCODE_DPAD_DOWN] = keymap[KeyEvent.KEYCODE_DPAD_DOWN];
                savedKeymap[KeyEvent.KEYCODE_BUTTON_B] = keymap[KeyEvent.KEYCODE_BUTTON_B];
                savedKeymap[KeyEvent.KEYCODE_BUTTON_X] = keymap[KeyEvent.KEYCODE_BUTTON_X];
                savedKeymap[KeyEvent.KEYCODE_BUTTON_SELECT] = keymap[KeyEvent.KEYCODE_BUTTON_SELECT];
            }

            keymap[KeyEvent.KEYCODE_DPAD_LEFT] = KeyEvent.KEYCODE_DPAD_LEFT;
            keymap[KeyEvent.KEYCODE_DPAD_RIGHT] = KeyEvent.KEYCODE_DPAD_RIGHT;
            keymap[KeyEvent.KEYCODE_DPAD_UP] = KeyEvent.KEYCODE_DPAD_UP;
            keymap[KeyEvent.KEYCODE_DPAD_DOWN] = KeyEvent.KEYCODE_DPAD_DOWN;
            keymap[KeyEvent.KEYCODE_BUTTON_B] = KeyEvent.KEYCODE_DPAD_CENTER;
            keymap[KeyEvent.KEYCODE_BUTTON_SELECT] = KEY_SHOW_IME;
            keymap[KeyEvent.KEYCODE_BUTTON_X] = KeyEvent.KEYCODE_BACK;
        } else {
            GlobalLog.e("YOUR DEVICE DON'T SUPPORT SYSTEM EVENT MODE");
        }
	}

	/**
	 * hideCursor removes the view asynchronously, so on the first pass the view usually still
	 * exists and the thread is kept. Once the posted removal runs, it sees exited and posts exit
	 * again on the service handler, and that second pass quits the thread and recycles the bitmap.
	 * If no view existed, both happen right away.
	 */
	public final void exit() {
		exited = true;
		hideCursor();

		synchronized (lock) {
			if (cursorThread != null && !isCursorShow()) {
				GlobalLog.e("CURSOR THREAD IS QUIT");
				cursorThread.quit();
				cursorThread = null;
				handler = null;
			}
		}

		// The bitmap is recycled once the view is removed, so a later bitmap-based cursor needs
		// setCursorBitmap again.
		if (cursorBitmap != null && !isCursorShow()) {
			cursorBitmap.recycle();
			cursorBitmap = null;
		}

		disableDpad();
	}

	/**
	 * Acts only in STICK_DPAD mode while a cursor is shown. A press sets one axis to plus or minus
	 * 1, and any release zeroes both axes, so letting go of one arrow also stops a diagonal move;
	 * other key codes return false.
	 */
	public final boolean handleArrowKey(ControllerKeyEvent event) {
		boolean handled = false;

        if (event != null && cursorView != null && handler != null && !cursorHidden && event.getTime() >= lastEventTime) {
            if (event.isArrow() && getMouseStick() == STICK_DPAD) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    axisX = 0.0f;
                    axisY = 0.0f;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        axisX = -1;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        axisX = 1;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        axisY = -1;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        axisY = 1;
                    } else {
                        return false;
                    }
                }

                handled = true;

                // Remove last event
                handler.removeMessages(MSG_UPDATE_LOCATION);
                // An immediate tick starts the movement loop, and any pending auto-hide is
                // cancelled.
                handler.sendEmptyMessage(MSG_UPDATE_LOCATION);
                handler.removeMessages(MSG_AUTO_CURSOR);
            }
        }

		return handled;
	}

	/**
	 * Window x plus the touch offset, or -1 without a cursor. Values past the screen width are
	 * clamped to width minus 3, so 1100 on a 1080 px screen gives 1077.
	 */
	@Override
	public synchronized int getCurrentX() {
		int x = -1;

        if (layoutParams != null && cursorView != null) {
            x = layoutParams.x + offsetX;
            if (x > screenWidth) {
                x = screenWidth - 3;
            }
        }

		return x;
	}

	/**
	 * Same as getCurrentX for the vertical axis, clamped against screenHeight.
	 */
	@Override
	public synchronized int getCurrentY() {
		int y = -1;

        if (layoutParams != null && cursorView != null) {
            y = layoutParams.y + offsetY;
            if (y > screenHeight) {
                y = screenHeight - 3;
            }
        }

		return y;
	}

	@Override
	public int getEventMode() {
		return mode;
	}

	public final int getInterval() {
		return interval;
	}

	@Override
	public int[] getKeymap() {
		return keymap;
	}

	@Override
	public int getMouseStick() {
		return mouseStickMode;
	}

	/**
	 * Looks the key code up in the keymap and acts on the target; codes outside 0..255 and
	 * unmapped codes are not handled.
	 */
	@Override
	public boolean handleCursorKeyEvent(ControllerKeyEvent event) {
		boolean handled = false;

		int keyCode = event.getKeyCode();
		if (keyCode >= 0 && keyCode < 256) {
			int trans = keymap[keyCode];
			if (trans <= 0) {
				GlobalLog.e("TRANS <= 0");
			} else if (trans == KEY_TOUCH) {
                GlobalLog.v("MOUSE CLICK X: " + getCurrentX() + ", " + getCurrentY());

                // Touch
                MotionEvent tevent = StickEvent
                        .translateTouch2(getCurrentX(), getCurrentY(), event.getAction(), 0);
                // When no touch event could be built, the touch state is cleared and the key is
                // not reported as handled.
                if (tevent == null) {
                    touchDown = false;
                } else {
                    // A press starts a drag that sendCursorTouch continues on every move; any
                    // other action ends it.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        touchDown = true;
                    } else {
                        touchDown = false;
                    }

                    if (service != null) {
                        service.sendMotionEvent(tevent, 0);
                        handled = true;
                    }
                }
            } else if (trans == KEY_HIDE_CURSOR) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideCursor();
                }
                handled = true;
            } else if (trans == KEY_SHOW_IME && dpadEnabled) {
                if (service != null) {
                    Context context = service.getContext();
                    if (context != null) {
                        // The picker opens on press only, but press and release are both consumed.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
                        }
                        handled = true;
                    }
                }
            } else if (trans > 0) {
				// The remapped key keeps the original event's action, so press and release stay
				// paired.
				KeyEvent mevent = ControllerKeyEvent.getKeyEvent2(event.getAction(), trans);

                if (service != null) {
                    service.sendKeyEvent(mevent, 0);
				}
				handled = true;
			}
		}

		return handled;
	}

    /**
     * Clears input state right away on the calling thread and posts the actual view removal to the
     * cursor thread, keeping it behind any window build already queued there.
     */
    @Override
    public void hideCursor() {
        GlobalLog.e("PREPARE CLOSE CURSOR");

        if (service != null && service.getContext() != null) {
            if (!touchGameMode && service != null && service.touchSimManager != null && service.touchSimManager.isRunning()) {
                service.touchSimManager.hideCursor();
            } else {
                if (windowManager == null) {
                    windowManager = (WindowManager) service.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                }

                if (cursorView == null) {
                    GlobalLog.e("CURSOR is null");
                    cursorView = null;
                } else {
                    // Leaving the cursor also leaves D-pad mode, so the directional keys get their
                    // saved mappings back.
                    disableDpad();

                    touchDown = false;
                    cursorHidden = true;

                    if (handler != null) {
                        handler.removeMessages(MSG_UPDATE_LOCATION);
                        handler.removeMessages(MSG_AUTO_CURSOR);
                    }

                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                synchronized (lock) {
                                    if (windowManager != null && cursorView != null) {
                                        GlobalLog.d("REMOVE CURSOR");
                                        try {
                                            windowManager.removeView(cursorView);
                                        } catch (Exception e) {
                                            // The view may already be detached
                                        }
                                        GlobalLog.d("CURSOR SET TO NULL");

                                        cursorView = null;
                                        handler.removeMessages(MSG_UPDATE_LOCATION);
                                        handler.removeMessages(MSG_AUTO_CURSOR);
                                    }
                                    // Runs even when the view was already gone, storing the last
                                    // window position as the next origin.
                                    if (layoutParams != null && displayAtPrePos) {
                                        originX = layoutParams.x;
                                        originY = layoutParams.y;
                                    }

                                    if (service != null && service.getHandler() != null
                                            && !service.isClose()) {
                                        service.getHandler().post(new Runnable() {
                                            public void run() {
                                                service.notifyCursorShow(isCursorShow(), mode);
                                            }
                                        });
                                    }
                                }

                                // Outside the lock, so exit can take the lock itself; after an
                                // exit request or service close, exit runs again once the view is
                                // gone and can then quit the thread.
                                if (service != null && service.getHandler() != null
                                        && (exited || service.isClose())) {
                                    service.getHandler().post(new Runnable() {
                                        public void run() {
                                            exit();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        }
    }

	@Override
	public boolean isAutoCursorMode() {
		return autoCursorMode;
	}

    @Override
    public boolean isCursorResReady() {
        return (cursorPath != null || cursorRes > 0 || cursorBitmap != null);
    }

    @Override
    public boolean isCursorShow() {
        boolean res = false;

        // Reports only whether a view object is held, and false whenever windowManager has not
        // been obtained yet.
        if (windowManager != null) {
            synchronized (windowManager) {
                if (cursorView != null) {
                    res = true;
                }
            }
        }

        return res;
    }

	@Override
	public boolean isDpadMode() {
		return dpadEnabled;
	}

	@Override
	public boolean isSupportDpad() {
		return (service == null) ? false : service.isSupportEnable();
	}

    @Override
    public void resetOriginPosition() {
        originX = -1;
        originY = -1;

        // Moved on the cursor thread, which added the view, as the other moves are.
        updateLocation((int) ((float) screenWidth / 2), (int) ((float) screenHeight / 2), false);
    }

    @Override
    public void setAutoCursorDelayTime(long time) {
        // Zero or negative delays are ignored.
        if (time > 0) {
            autoCursorDelay = time;
        }
    }

    @Override
    public void setCursorBitmap(Bitmap bitmap) {
        this.cursorBitmap = bitmap;
    }

    @Override
    public void setCursorImageSize(int width, int height) {
        // Takes effect at the next build and only for file and bitmap cursors; non-positive sizes
        // are ignored.
        if (width > 0 && height > 0) {
            cursorWidth = width;
            cursorHeight = height;
        }
    }

    @Override
    public void setCursorResource(int res) {
        this.cursorRes = res;
    }

    @Override
    public void setCursorResource(String res) {
        this.cursorPath = res;
    }

    @Override
    public void setDefaultCursorRes() {
        int res = 0;

        // Looks up the drawable by name in the application's own package; getIdentifier returns 0
        // when it is absent, and the current resource is then kept.
        if (service != null && service.getContext() != null) {
            res = service.getContext().getResources().getIdentifier("brisato_arrow", "drawable", service.getContext().getPackageName());
        }

        if (res > 0) {
            cursorRes = res;
        }
    }

    @Override
    public void setEnableDisplayAtPrePos(boolean flag) {
        displayAtPrePos = flag;
    }

    @Override
    public void setEventMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setHideKey(int hideKey) {
        // Adds a hide mapping for one key code; other keys mapped to hide keep that mapping.
        if (hideKey >= 0 && hideKey < 256) {
            keymap[hideKey] = KEY_HIDE_CURSOR;
        }
    }

    @Override
    public void setKeyMap(int[] keymap) {
        // The array is adopted by reference rather than copied, and it must hold at least 256
        // entries because handleCursorKeyEvent indexes it up to 255.
        if (keymap != null) {
            this.keymap = keymap;
        }
    }

    @Override
    public void setMouseStick(int value) {
        // Values other than the three stick modes are ignored.
        if (value == STICK_L || value == STICK_R || value == STICK_DPAD) {
            mouseStickMode = value;
        }
    }

    @Override
    public void setOriginPosition(int x, int y) {
        // Each axis is accepted separately within 20 px around the screen; on a 1080 px wide
        // screen x=1100 is stored and x=1101 is ignored. Before metrics are read, the screen size
        // is 0, so only -20..20 is accepted.
        if (x >= -20 && x <= screenWidth + 20) {
            originX = x;
        }
        if (y >= -20 && y <= screenHeight + 20) {
            originY = y;
        }
    }

    @Override
    public void setPosOffset(int offsetX, int offsetY) {
        GlobalLog.e("SET Offset X, Y: " + offsetX + ", " + offsetY);
        // Only the first non-zero offset sticks: after (0, 48) is stored, later calls are ignored,
        // while a (0, 0) call leaves room for a later one.
        if (this.offsetX == 0 && this.offsetY == 0) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    @Override
    public void setSensitivity(int value, int interval) {
        // Each value is ignored on its own when not positive.
        if (value > 0) {
            sensitivity = value;
        }
        if (interval > 0) {
            this.interval = interval;
        }
    }

	@Override
	public void setTouchGameMode(boolean on) {
		touchGameMode = on;
	}

	@Override
	public void startAutoCursorMode(int iconResId) {
		// The stored path is left as is; a positive resource is preferred over it at the next
		// build.
		cursorRes = iconResId;

		updateAutoCursor(true);
	}

	@Override
	public void startAutoCursorMode(String iconPath) {
		// Clearing the resource makes the path the one used at the next build.
		cursorRes = 0;
		cursorPath = iconPath;

		updateAutoCursor(true);
	}

	@Override
	public void stopAutoCursorMode() {
		updateAutoCursor(false);
	}

    /**
     * Queues the move for the cursor thread, replacing any pending MSG_UPDATE_POS, so a relative
     * move still waiting in the queue is discarded rather than added to the new one. Any pending
     * auto-hide is cancelled.
     */
    @Override
    public void updateLocation(int x, int y, boolean offset) {
        if (handler != null) {
            if (layoutParams != null && cursorView != null && windowManager != null) {
                Message msg = handler.obtainMessage(MSG_UPDATE_POS);
                msg.arg1 = x;
                msg.arg2 = y;
                msg.obj = offset;

                handler.removeMessages(MSG_UPDATE_POS);
                handler.sendMessage(msg);

                handler.removeMessages(MSG_AUTO_CURSOR);
            } else if (handler != null) {
                handler.removeMessages(MSG_UPDATE_POS);
            }
        }
    }

	@Override
	public void updateLocation(StickEvent event) {
        if (event != null && cursorView != null && handler != null && !cursorHidden) {
            long time = event.getTime();

            if (time >= lastEventTime) {
                // Updated before the mode check, so even in D-pad mode a stick event moves the
                // cutoff forward.
                lastEventTime = time;

                // Left-stick mode reads axes 0 and 1, right-stick mode axes 2 and 3.
                if (mouseStickMode == STICK_L) {
                    // Left stick axes
                    axisX = event.getAxisValue(0);
                    axisY = event.getAxisValue(1);
                } else if (mouseStickMode == STICK_R) {
                    // Right stick axes
                    axisX = event.getAxisValue(2);
                    axisY = event.getAxisValue(3);
                } else {
                    return;
                }

                // Readings within 0.05 of zero count as rest, so 0.04 becomes 0 while 0.06 is
                // kept.
                if (axisX < 0.05 && axisX > -0.05) {
                    axisX = 0;
                }
                if (axisY > 0.05 || axisY < -0.05) {
                } else {
                    axisY = 0;
                }

                // Remove last event
                handler.removeMessages(MSG_UPDATE_LOCATION);
                handler.sendEmptyMessage(MSG_UPDATE_LOCATION);
                handler.removeMessages(MSG_AUTO_CURSOR);

                // The timer restarts after every accepted event, so in auto-cursor mode the cursor
                // hides autoCursorDelay after the last stick input.
                if (autoCursorMode) {
                    handler.sendEmptyMessageDelayed(MSG_AUTO_CURSOR, autoCursorDelay);
                }
            }
        }
    }
}
