package com.brisato.mrwj.m4399;

import android.content.Context;
import android.widget.VideoView;

/** The intro's video view; it fills the screen whatever the video's size. */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
