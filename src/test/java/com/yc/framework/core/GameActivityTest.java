package com.yc.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.brisato.mrwj.m4399.GameActivity;
import com.yc.framework.plugin.midp.CanvasView;

import game.actor.MainMidlet;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The launcher starts the MIDlet, follows the activity's pause and resume, BACK asks before exiting, and a recreated activity takes over the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

	private final StringBuilder exits = new StringBuilder();

	@Before
	public void setUp() throws Exception {
		YiCaiGameActivity.hostActivity = null;
		Field f = AnalyticsManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		MainMidlet.game = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
	}

	private void key(GameActivity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsTheGameAndBackAsksBeforeExiting() {
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity a = c.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(AnalyticsManager.ACTIVE, a.jam.getState());
		assertTrue(a.getCurrentView() instanceof CanvasView);
		assertSame(MainMidlet.game, ((CanvasView) a.getCurrentView()).getCurrent());
		assertTrue(a.getCurrentView().hasFocus());

		c.pause();
		assertSame(AnalyticsManager.PAUSED, a.jam.getState());
		c.resume();
		assertSame(AnalyticsManager.ACTIVE, a.jam.getState());

		key(a, KeyEvent.KEYCODE_BACK);
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertSame(AnalyticsManager.PAUSED, a.jam.getState());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(AnalyticsManager.ACTIVE, a.jam.getState());

		key(a, KeyEvent.KEYCODE_BACK);
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotSame(exit, again);
		MIDlet.exitHandler = new Runnable() {
			public void run() {
				exits.append("exit");
			}
		};
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("exit", exits.toString());
		assertSame(AnalyticsManager.DESTROYED, a.jam.getState());
		assertFalse(((YiCaiGameActivity) a).isShownExit);
	}

	@Test
	public void anActivityCreatedWhileAnEarlierHostIsSetStillStarts() {
		ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
		first.pause().stop().destroy();
		GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertSame(again, YiCaiGameActivity.hostActivity);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(MainMidlet.game, ((CanvasView) again.getCurrentView()).getCurrent());
	}
}
