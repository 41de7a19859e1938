/*
 * Caches the default display's pixel width and height in static fields, which stay 0 until
 * updateScreenSize is called with a non-null context.
 */
package com.brisato.lib.controller;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenInfo
{

	public static void updateScreenSize(Context ctx){
		if(ctx != null){
			WindowManager wm = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			// The stored size is only refreshed when this method runs again.
			wm.getDefaultDisplay().getMetrics(outMetrics);
			float density = outMetrics.density;
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
		}
	}
	
	
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	
}
