package com.brisato.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brisato.lib.controller.StoragePaths;
import com.brisato.server.KeyMapServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DeviceMapManager against the key-map server stand-in: the download, its keep/delete and time rules. */
@RunWith(RobolectricTestRunner.class)
public class KeyMapDownloadTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private KeyMapServer server;
	private Context context;
	private DeviceMapManager manager;
	private int loads;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = new KeyMapServer(dir.getRoot(), 0);
		SdkSettings.getInstance().serverUrl = server.getUrl();
		manager = DeviceMapManager.getInstance(context, new Handler(Looper.getMainLooper()));
		manager.setListener(() -> loads++);
	}

	@After
	public void tearDown() {
		manager.exit();
		server.stop();
		SdkSettings.getInstance().serverUrl = null;
	}

	/** A key map file naming one type-4 pad whose key 96 gives 97; big pads it past 20,000 bytes. */
	static void writeKeyMap(File file, long time, String pad, boolean big) throws Exception {
		StringBuilder xml = new StringBuilder("<controllerkeymap timeStamp=\"" + time + "\" version=\"1\">\n"
				+ "<keymap keymapid=\"1\"><key controllerkey=\"96\" action=\"2\">97</key></keymap>\n"
				+ "<controllermap name=\"" + pad + "\" source=\"1\" driver=\"0\" type=\"4\" addr=\"\" keymapid=\"1\"/>\n");
		while (big && xml.length() <= 20000) xml.append("<!-- padding padding padding padding padding -->\n");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.append("</controllerkeymap>\n").toString().getBytes("UTF-8"));
	}

	private File localFile() {
		return new File(StoragePaths.getKeyMapDir(context) + StoragePaths.keyMapFileName);
	}

	private void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void smallLocalMapIsDeletedAndTheServersIsDownloadedAndLoaded() throws Exception {
		writeKeyMap(new File(dir.getRoot(), "keymap/controllerkeymap.xml"), 200, "Server Pad", true);
		writeKeyMap(localFile(), 300, "Local Pad", false);

		manager.loadKeyMap(true);
		idleUntil(() -> loads > 0);

		assertTrue(localFile().length() > 20000);
		assertNull(manager.findDeviceByName("Local Pad"));
		assertEquals(97, manager.findDeviceByName(" Server Pad ").getKeyMap()[96]);
	}

	@Test
	public void bigLocalMapIsKeptUntilTheServerHasANewerOne() throws Exception {
		writeKeyMap(new File(dir.getRoot(), "keymap/controllerkeymap.xml"), 200, "Server Pad", true);
		writeKeyMap(localFile(), 300, "Local Pad", true);

		manager.loadKeyMap(false);
		idleUntil(() -> loads > 0 && new PrefStore(context, "brisato_sdk").getLong("check_keymap_time") > 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(manager.findDeviceByName("Local Pad"));

		writeKeyMap(localFile(), 100, "Local Pad", true);
		new PrefStore(context, "brisato_sdk").putLong("check_keymap_time", 0);
		manager.loadKeyMap(false);
		idleUntil(() -> manager.findDeviceByName("Server Pad") != null);
		assertNull(manager.findDeviceByName("Local Pad"));
	}

	@Test
	public void keyMapActionsSetTheHighByteKeepTheLowByteOrKeepTheCode() throws Exception {
		String xml = "<controllerkeymap timeStamp=\"5\"><controllermap name=\"Pad\" source=\"1\" driver=\"0\" type=\"4\""
				+ " addr=\"\" keymapid=\"3\"/><keymap keymapid=\"3\"><key controllerkey=\"96\" action=\"0\">96</key>"
				+ "<key controllerkey=\"97\" action=\"1\">300</key><key controllerkey=\"98\" action=\"2\">300</key>"
				+ "<key controllerkey=\"600\" action=\"2\">1</key></keymap></controllerkeymap>";
		com.brisato.lib.BTInputHandler.loadControllerKeyMap(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")), manager);
		int[] keys = manager.findDeviceByName("Pad").getKeyMap();
		assertEquals(0xff60, keys[96]);
		assertEquals(300 & 0xff, keys[97]);
		assertEquals(300, keys[98]);
		assertEquals(512, keys.length);
	}
}
