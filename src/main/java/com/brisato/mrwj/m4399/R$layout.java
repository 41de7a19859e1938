/*
 * IDs for five layout resources, with type byte 0x03 and entries 0 to 4 in name order.
 */
package com.brisato.mrwj.m4399;

public final class R$layout {
    public static final int egame_sdk_fee_layout=0x7f030000;
    public static final int games=0x7f030001;
    public static final int layer_v=0x7f030002;
    public static final int main=0x7f030003;
    public static final int main_layout=0x7f030004;
}
