package com.brisato.lib;

import android.content.Context;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Locale;

public final class BTUtil {
    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 1 = simplified Chinese, 2 = traditional Chinese, 3 = any other language (words keep their
     * spaces). With fromContext the context's configuration decides, else the default locale.
     */
    public static int getCurrentLangType(Context context, boolean fromContext) {
        Locale locale = fromContext && context != null
                ? context.getResources().getConfiguration().locale : Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return 3;
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? 2 : 1;
    }

    /** The lower-case hex MD5 of the string's UTF-8 bytes; null for null. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
