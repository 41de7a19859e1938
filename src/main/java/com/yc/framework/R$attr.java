/*
 * Holds no attribute constants; the class is an empty holder.
 */
package com.yc.framework;

public final class R$attr {
}
