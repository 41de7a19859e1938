package com.brisato.mrwj.m4399;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the launcher activity under Robolectric for play.frames frames,
 * sends the Android key codes of play.keys (comma separated) through dispatchKeyEvent, down and up,
 * and saves what the window shows as target/play/NN.png after the start and after each key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayLauncher {

    private static final long FRAME_MS = 40;

    @Test
    public void play() throws Exception {
        int frames = Integer.parseInt(System.getProperty("play.frames", "200").trim());
        String keys = System.getProperty("play.keys", "").trim();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName("com.brisato.mrwj.m4399.GameActivity");
        // Robolectric's MediaPlayer knows no media until told (the raw sounds are real audio on a device);
        // a long length keeps its looping music from restarting within a run
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        File dir = new File("target/play");
        dir.mkdirs();
        int shot = 0;
        run(frames);
        save(activity, new File(dir, String.format("%02d.png", shot++)));
        if (keys.isEmpty()) {
            return;
        }
        for (String key : keys.split(",")) {
            int code = Integer.parseInt(key.trim());
            long now = SystemClock.uptimeMillis();
            activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            run(3);
            now = SystemClock.uptimeMillis();
            activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            run(frames);
            save(activity, new File(dir, String.format("%02d.png", shot++)));
        }
    }

    /** Lets the app run: the main looper and the game's own threads get frames * FRAME_MS. */
    private static void run(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            Thread.sleep(FRAME_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        }
    }

    private static void save(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 1280;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PLAY screenshot: " + file.getAbsolutePath());
    }
}
