/*
 * Holds int identifiers for the arrow and icon drawables.
 */
package com.yc.framework;

public final class R$drawable {
    public static final int arrow = 0x7f020000;
    public static final int icon = 0x7f020000;
}
