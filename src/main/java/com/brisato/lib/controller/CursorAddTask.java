/*
 * Builds the left and mirror cursor overlays on the cursor thread, where createCursorWindow posts
 * it. Under the shared lock it removes any old views, creates two ImageViews with the same image,
 * places them and adds both to the window manager. It then syncs orientation, schedules message
 * 256 (activity offset) for 500 ms later and posts a show notice to the service's handler.
 */
package com.brisato.lib.controller;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

final class CursorAddTask implements Runnable {
	final CursorController owner;

	CursorAddTask(CursorController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.windowManager == null) {
			return;
		}
		// The controller's lock is shared with the hide task and isCursorShow, so creating the
		// views cannot interleave with their removal or with reads of the views.
		synchronized (CursorController.lock) {
			if (owner.service == null || owner.service.getContext() == null) {
				return;
			}
			//
			// Remove the old cursor view
			//
			if (owner.cursorView != null) {
				try {
					if (owner.windowManager != null) {
						owner.windowManager.removeView(owner.cursorView);
						owner.cursorView = null;
					}
				} catch (Exception e){
					e.printStackTrace();
				};
			}

			if (owner.mirrorView != null) {
				try {
					if (owner.windowManager != null) {
						owner.windowManager.removeView(owner.mirrorView);
						owner.mirrorView = null;
					}
				} catch (Exception e){
					e.printStackTrace();
				};
			}

			//
			// Create the new one
			//
			owner.cursorView = new ImageView(owner.service.getContext());
			owner.mirrorView = new ImageView(owner.service.getContext());
			// A bitmap wins over a resource id above 0, which wins over a file path decoded to the
			// cursor width and height.
			if (owner.cursorBitmap != null) {
				owner.cursorView.setImageBitmap(owner.cursorBitmap);
				owner.mirrorView.setImageBitmap(owner.cursorBitmap);
			} else if (owner.cursorRes > 0) {
				owner.cursorView.setImageResource(owner.cursorRes);
				owner.mirrorView.setImageResource(owner.cursorRes);
			} else if (owner.cursorPath != null) {
				File file = new File(owner.cursorPath);
				// A missing file aborts the add and drops both views before they are attached, so
				// isCursorShow reports false.
				if (!file.exists()) {
					owner.cursorView = null;
					owner.mirrorView = null;
					return;
				}
				owner.cursorView.setImageBitmap(CursorController.decodeSampledBitmap(file, owner.cursorWidth, owner.cursorHeight));
				owner.mirrorView.setImageBitmap(CursorController.decodeSampledBitmap(file, owner.cursorWidth, owner.cursorHeight));
			}
			owner.cursorView.setScaleType(ImageView.ScaleType.FIT_XY);
			owner.mirrorView.setScaleType(ImageView.ScaleType.FIT_XY);

			//
			// Determine the layout of rendering view
			//
			owner.layoutParams = new WindowManager.LayoutParams();
			// The views are non-focusable, non-touchable overlays, so input goes to the app
			// beneath them; top-left gravity makes x and y pixel offsets from the corner.
			owner.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; 
			owner.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
			        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			owner.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

			owner.updateScreenMetrics();
			// A non-negative origin is the spot the hide task saved when displayAtPrePos is set;
			// the -1 set by resetOriginPosition selects the default position instead.
			if (owner.originX >= 0 && owner.originY >= 0) {
				owner.layoutParams.x = owner.originX;
				owner.layoutParams.y = owner.originY;
			} else {
				owner.positionCursor(owner.screenWidth, owner.screenHeight, 0,
						owner.layoutParams, owner.cursorScale);
			}
			owner.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			owner.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			owner.layoutParams.format = PixelFormat.RGBA_8888;
			owner.cursorHidden = false;
			// If adding fails, the view is nulled so moves and isCursorShow treat it as absent.
			try {
				GlobalLog.e("ADD VIEW: " + owner.cursorView);
				owner.windowManager.addView(owner.cursorView, owner.layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
				owner.cursorView = null;
			}

			owner.mirrorParams = new WindowManager.LayoutParams();
			owner.mirrorParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			owner.mirrorParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			owner.mirrorParams.gravity = Gravity.TOP | Gravity.LEFT;

			owner.updateScreenMetrics();
			if (owner.originX >= 0 && owner.originY >= 0) {
				// This is the same gap positionCursor gives: e.g. x 472, screenWidth 960 and scale
				// 0.004 give 472 + 975.36, truncated to 1447.
				owner.mirrorParams.x = (int) (owner.layoutParams.x
						+ owner.screenWidth * ((float) 4.0 * owner.cursorScale + (float) 1.0));
				owner.mirrorParams.y = owner.originY;
			} else {
				owner.positionCursor(owner.screenWidth, owner.screenHeight,
						1, owner.mirrorParams, owner.cursorScale);
			}
			owner.mirrorParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			owner.mirrorParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			owner.mirrorParams.format = PixelFormat.RGBA_8888;
			try {
				GlobalLog.e("ADD VIEW2: " + owner.mirrorView);
				owner.windowManager.addView(owner.mirrorView, owner.mirrorParams);
			} catch (Exception e) {
				e.printStackTrace();
				owner.mirrorView = null;
			}
			// Syncs lastOrientation; if the rotation changed since it was last seen, both views
			// jump to their default positions.
			owner.updateOrientation();
			if (owner.handler != null) {
				owner.handler.sendEmptyMessageDelayed(256, 500);
			}

			if (owner.service != null && owner.service.getHandler() != null && !owner.service.isClose()) {
				owner.service.getHandler().post(new CursorShowNotifier(this));
			}
		}
	}
};
