package com.brisato.lib.controller;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for a game engine's native library (libmain.so, which a NativeActivity host loads): under
 * Robolectric NativeActivity.onCreate only does Activity's part and loads no library, so the hosts'
 * own Java code runs. The native callbacks it would call are no-ops here.
 */
@Implements(NativeActivity.class)
public class NativeLibraryStandIn extends ShadowActivity {
	@RealObject
	private NativeActivity activity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		reflector(ActivityReflector.class, activity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
