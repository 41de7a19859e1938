/*
 * Integer IDs for string resources, with type byte 0x06 and 59 entries from 0x00 to 0x3a. The
 * index order is not alphabetical: g_class_name holds entry 0 and app_name entry 1, while about is
 * 0x02. Each ID stands for a text that the platform looks up at run time, so code keeps the ID
 * rather than the text itself.
 */
package com.brisato.mrwj.m4399;

public final class R$string {
    public static final int about=0x7f060002;
    public static final int about_dialog=0x7f060003;
    /**
     * acc (0x29) and ace (0x22) sort next to each other by name but sit seven entries apart.
     */
    public static final int acc=0x7f060029;
    public static final int ace=0x7f060022;
    public static final int alert=0x7f060004;
    public static final int all_state=0x7f06002f;
    public static final int app_name=0x7f060001;
    public static final int cancel=0x7f060005;
    public static final int chargenow=0x7f060012;
    public static final int chargetitle=0x7f060011;
    public static final int comb_key_tip=0x7f060019;
    public static final int confirm=0x7f060006;
    public static final int continues_key_setting=0x7f06001a;
    public static final int cursor_text=0x7f060033;
    public static final int cusor=0x7f060020;
    public static final int device=0x7f060018;
    public static final int devicelist=0x7f06001e;
    public static final int disable_smooth_scale=0x7f060007;
    public static final int dpad=0x7f060021;
    public static final int dpad_text=0x7f060032;
    public static final int enable_smooth_scale=0x7f060008;
    public static final int exit=0x7f060009;
    public static final int exit_dialog=0x7f06000a;
    public static final int full_features=0x7f060017;
    /**
     * Entry 0: 0x7f060000 splits into package 0x7f, type 0x06 and index 0.
     */
    public static final int g_class_name=0x7f060000;
    public static final int gyro=0x7f06002a;
    public static final int hat_setting=0x7f06001d;
    public static final int high=0x7f060023;
    public static final int hostcontrol_setting=0x7f06001c;
    public static final int input_btn=0x7f060035;
    /**
     * The input_ names are not in index order: input_btn is 0x35, input_normal 0x36,
     * input_password 0x37, input_number 0x38, input_phone 0x39, and input_email 0x3a, the highest
     * entry.
     */
    public static final int input_email=0x7f06003a;
    public static final int input_normal=0x7f060036;
    public static final int input_number=0x7f060038;
    public static final int input_password=0x7f060037;
    public static final int input_phone=0x7f060039;
    public static final int key_state=0x7f06002d;
    public static final int launcher=0x7f06000b;
    public static final int left_motor=0x7f06002b;
    public static final int low=0x7f060024;
    public static final int no=0x7f060016;
    public static final int no_midlet_found=0x7f06000c;
    public static final int nonetwork=0x7f060013;
    public static final int options_btn=0x7f06001f;
    public static final int reject=0x7f06000d;
    public static final int restart=0x7f06000e;
    public static final int rev_lr2_setting=0x7f060034;
    public static final int right_motor=0x7f06002c;
    public static final int service_name=0x7f06000f;
    public static final int setnetwork=0x7f060014;
    public static final int show_input=0x7f060031;
    public static final int smsnotify=0x7f060010;
    public static final int state=0x7f060030;
    public static final int stick_state=0x7f06002e;
    public static final int sticksim_setting=0x7f06001b;
    /**
     * test1 to test4 take the consecutive entries 0x25 to 0x28, between low (0x24) and acc (0x29).
     */
    public static final int test1=0x7f060025;
    public static final int test2=0x7f060026;
    public static final int test3=0x7f060027;
    public static final int test4=0x7f060028;
    public static final int yes=0x7f060015;
}
