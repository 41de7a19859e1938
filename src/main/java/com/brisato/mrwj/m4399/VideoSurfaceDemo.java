/*
 * Full-screen activity that, once created, builds an android.resource URI from the package name
 * and the raw ID open, starts a MyVideoView on that URI and shows it as the content view.
 */
package com.brisato.mrwj.m4399;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

public class VideoSurfaceDemo extends Activity {
    public static VideoSurfaceDemo instance;

    private MediaPlayer player;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private int vWidth, vHeight;
    private Display currDisplay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first instance is stored; any later instance leaves the field pointing at the
        // earlier one.
        if (instance == null) {
            instance = this;
        }
        // This call must run before setContentView, or the platform throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String uri = "android.resource://" + getPackageName() + "/" + R$raw.open;

        MyVideoView vdi = new MyVideoView(this);
        vdi.setVideoURI(Uri.parse(uri));
        vdi.start();
        setContentView(vdi);
    }

}
