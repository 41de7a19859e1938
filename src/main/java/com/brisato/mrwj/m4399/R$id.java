/*
 * Integer IDs that name individual views, for use in Android view lookups. All of them share
 * package 0x7f and type byte 0x07. The 46 entry indexes fill 0x00 to 0x2d without gaps, but unlike
 * the drawables they do not follow the alphabetical order of the names, so you cannot work out an
 * index from a name. Every value is distinct, so each name resolves to exactly one ID.
 */
package com.brisato.mrwj.m4399;

public final class R$id {
    /**
     * alipay is 0x0e while alipay_layout is 0x22, which shows that these entries do not follow
     * name order.
     */
    public static final int alipay=0x7f07000e;
    public static final int alipay_layout=0x7f070022;
    public static final int close=0x7f070002;
    public static final int confirm=0x7f070009;
    public static final int custom_service=0x7f07002b;
    /**
     * This is the highest index, 0x2d = 45, giving 46 IDs in all.
     */
    public static final int desccription=0x7f07002d;
    public static final int fee_info_layout=0x7f070003;
    public static final int fee_tip=0x7f070008;
    public static final int fee_two_layout=0x7f070010;
    public static final int game_name_text=0x7f070004;
    public static final int icon_alipay=0x7f070023;
    public static final int icon_more=0x7f070027;
    public static final int icon_phone=0x7f07001f;
    public static final int input=0x7f070013;
    public static final int line=0x7f07002a;
    public static final int list_layout=0x7f07001d;
    /**
     * Entry 0: 0x7f070000 splits into package 0x7f, type 0x07 and index 0, even though logo is not
     * the alphabetically first name.
     */
    public static final int logo=0x7f070000;
    public static final int more_layout=0x7f070026;
    public static final int morepay=0x7f07000f;
    public static final int number_cancel=0x7f070016;
    public static final int number_layout=0x7f070012;
    public static final int number_pay=0x7f070015;
    public static final int number_tip=0x7f070014;
    public static final int one_cancel=0x7f07000c;
    public static final int one_confirm=0x7f07000b;
    public static final int one_confirm_btn_layout=0x7f07000a;
    public static final int other_pay_layout=0x7f07000d;
    public static final int progress=0x7f070018;
    public static final int progress_layout=0x7f070017;
    public static final int progress_tip=0x7f070019;
    public static final int result_tip=0x7f07001b;
    public static final int return_game=0x7f07001c;
    public static final int sms_layout=0x7f07001e;
    public static final int text1_alipay=0x7f070025;
    public static final int text1_more=0x7f070029;
    public static final int text1_phone=0x7f070021;
    public static final int text_alipay=0x7f070024;
    public static final int text_more=0x7f070028;
    public static final int text_phone=0x7f070020;
    public static final int tip_layout=0x7f07001a;
    public static final int title=0x7f070001;
    public static final int titleImg=0x7f07002c;
    public static final int tools_desc_text=0x7f070007;
    public static final int tools_name_text=0x7f070005;
    public static final int tools_price_text=0x7f070006;
    public static final int two_tip=0x7f070011;
}
