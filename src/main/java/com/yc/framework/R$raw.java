/*
 * Holds an asset path that DeviceManager also opens, written there as a literal.
 */
package com.yc.framework;

public final class R$raw {
    public static final String device = "bin/yc.png";
}
