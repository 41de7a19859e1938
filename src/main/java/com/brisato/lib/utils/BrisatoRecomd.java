package com.brisato.lib.utils;

import android.content.Context;
import android.os.Handler;

/** Hands out the push and update service of a game. */
public final class BrisatoRecomd {
	public static BrisatoRecomdService getBrisatoRecomdService(Context context, Handler handler) {
		return new BrisatoRecomdServiceImpl(context, handler);
	}
}
