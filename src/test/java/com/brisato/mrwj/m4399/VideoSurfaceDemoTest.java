package com.brisato.mrwj.m4399;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoSurfaceDemoTest {

	@Test
	public void introPlaysTheOpeningVideo() {
		VideoSurfaceDemo demo = Robolectric.buildActivity(VideoSurfaceDemo.class).setup().get();
		ViewGroup content = demo.findViewById(android.R.id.content);
		ShadowVideoView video = shadowOf((MyVideoView) content.getChildAt(0));
		assertEquals("android.resource://com.brisato.mrwj.m4399/" + R$raw.open, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
