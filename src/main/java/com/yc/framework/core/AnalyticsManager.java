package com.yc.framework.core;

import android.app.Activity;

import com.brisato.mrwj.m4399.R$string;
import com.yc.framework.host.ActivityHost;
import com.yc.framework.host.JamListener;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet manager (JAM): start creates the MIDlet named by string g_class_name and posts its
 * startApp; pause and resume follow the activity; destroy ends it. getState is null until start.
 */
public final class AnalyticsManager {

	public static final String ACTIVE = "ACTIVE", PAUSED = "PAUSED", DESTROYED = "DESTROYED";
	private static AnalyticsManager instance;

	private ActivityHost host;
	private JamListener listener;
	private MIDlet midlet;
	private String state;

	public static AnalyticsManager getInstance() {
		if (instance == null) {
			instance = new AnalyticsManager();
		}
		return instance;
	}

	public void setHost(ActivityHost host) {
		this.host = host;
	}

	public void setListener(JamListener listener) {
		this.listener = listener;
	}

	/** A MIDlet that calls notifyDestroyed ends the activity's app. */
	public static void attach(final Activity activity) {
		MIDlet.exitHandler = new Runnable() {
			public void run() {
				((ActivityHost) activity).safeExit();
			}
		};
	}

	public Object getState() {
		return state;
	}

	public void start() {
		String name = host.getActivity().getString(R$string.g_class_name);
		try {
			midlet = (MIDlet) Class.forName(name).newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no MIDlet " + name, e);
		}
		state = ACTIVE;
		host.getHandler().post(new Runnable() {
			public void run() {
				midlet.startApp();
			}
		});
	}

	public void pause() {
		if (state == ACTIVE) {
			midlet.pauseApp();
			state = PAUSED;
		}
	}

	public void resume() {
		if (state == PAUSED) {
			state = ACTIVE;
			midlet.startApp();
		}
	}

	public void destroy() {
		state = DESTROYED;
		midlet.destroyApp(true);
	}
}
