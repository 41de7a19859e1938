package com.brisato.lib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brisato.server.KeyMapServer;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push and update: the server's push item reaches the game, its APK is downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class PushUpdateTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private KeyMapServer server;

	@After
	public void tearDown() {
		server.stop();
		SdkSettings.getInstance().serverUrl = null;
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void pushedGameIsDownloadedAndInstalled() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		byte[] apk = "not really an apk".getBytes("UTF-8");
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
		new File(dir.getRoot(), "push").mkdirs();
		new File(dir.getRoot(), "files").mkdirs();
		Files.write(new File(dir.getRoot(), "files/game.apk").toPath(), apk);
		Files.write(new File(dir.getRoot(), "push/" + activity.getPackageName() + ".json").toPath(),
				("[{\"id\": 7, \"type\": 2, \"title\": \"New game\", \"message\": \"A new game: get it now\","
						+ " \"url\": \"files/game.apk\", \"md5\": \"" + md5 + "\"}]").getBytes("UTF-8"));
		server = new KeyMapServer(dir.getRoot(), 0);
		SdkSettings.getInstance().serverUrl = server.getUrl();
		// Android binds the app's own cmd service; Robolectric is handed its binder to do the same.
		ControllerCmdService cmdService = Robolectric.setupService(ControllerCmdService.class);
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, ControllerCmdService.class), cmdService.onBind(new Intent()));

		BrisatoRecomdService recomd = BrisatoRecomd.getBrisatoRecomdService(activity, new Handler(Looper.getMainLooper()));
		java.util.List<String> states = new java.util.ArrayList<>();
		recomd.setDownalodProcessListener((kind, state, pkg, info) -> states.add(state + ":" + info.progress));
		recomd.initialize();
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(java.util.Arrays.asList("101:0", "102:100", "103:100"), states);
		recomd.exit();
	}
}
