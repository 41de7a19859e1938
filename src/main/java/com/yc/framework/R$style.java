/*
 * Holds the int identifier for the Theme_NoBackground style.
 */
package com.yc.framework;

public final class R$style {
    public static final int Theme_NoBackground = 0x7f060000;
}
