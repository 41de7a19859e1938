/*
 * Holds no attribute resource IDs; the class has no members.
 */
package com.brisato.mrwj.m4399;

public final class R$attr {
}
