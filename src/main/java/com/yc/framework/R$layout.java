/*
 * Holds the int identifier for the main layout.
 */
package com.yc.framework;

public final class R$layout {
    public static final int main = 0x7f030000;
}
