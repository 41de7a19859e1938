package com.brisato.lib.controller;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * The app's own key pairs for the default key map, from the asset controller.xml:
 * {@code <key code="96" value="23"/>} (code -> key). No asset: null.
 */
final class ControllerXmlConfig {
    static int[] readKeyPairs(Context context) {
        int[] pairs = new int[512];
        try (InputStream in = context.getAssets().open("controller.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    int code = Integer.parseInt(parser.getAttributeValue(null, "code"));
                    if (code >= 0 && code < pairs.length) {
                        pairs[code] = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    }
                }
            }
            return pairs;
        } catch (Exception e) {
            return null;
        }
    }
}
