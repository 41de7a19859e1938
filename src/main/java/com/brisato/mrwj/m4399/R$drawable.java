/*
 * Maps each drawable resource name to an integer ID that Android resource lookups take in place of
 * the name. Every value splits as 0xPPTTEEEE: package byte 0x7f, type byte 0x02 shared by every
 * drawable here, and a 16-bit entry index. The 79 entries run without gaps from 0x0000 to 0x004e
 * in the alphabetical order of the names. Because the fields are static final int constants, the
 * Java compiler copies their values into any class that reads them, so a changed value reaches a
 * caller only when that caller is recompiled.
 */
package com.brisato.mrwj.m4399;

public final class R$drawable {
    /**
     * Worked split: 0x7f020000 is package 0x7f, type 0x02, entry 0, the alphabetically first name.
     */
    public static final int arrow=0x7f020000;
    public static final int egame_logo=0x7f020001;
    public static final int egame_sdk_btn_close_selector=0x7f020002;
    public static final int egame_sdk_btn_green_selector=0x7f020003;
    public static final int egame_sdk_btn_grey_selector=0x7f020004;
    /**
     * Entries 0x02 to 0x19 share the egame_sdk_ prefix, so they sit together in one index range.
     */
    public static final int egame_sdk_egame_logo=0x7f020005;
    public static final int egame_sdk_icon_arrow_right=0x7f020006;
    public static final int egame_sdk_icon_pay_alipay=0x7f020007;
    public static final int egame_sdk_icon_pay_more=0x7f020008;
    public static final int egame_sdk_icon_pay_phone=0x7f020009;
    public static final int egame_sdk_list_item_selector=0x7f02000a;
    public static final int egame_sdk_popup_btn_close_normal=0x7f02000b;
    public static final int egame_sdk_popup_btn_close_pressed=0x7f02000c;
    public static final int egame_sdk_popup_btn_green_normal=0x7f02000d;
    public static final int egame_sdk_popup_btn_green_pressed=0x7f02000e;
    public static final int egame_sdk_popup_btn_grey_normal=0x7f02000f;
    public static final int egame_sdk_popup_btn_grey_pressed=0x7f020010;
    public static final int egame_sdk_popup_dotted_line=0x7f020011;
    public static final int egame_sdk_popup_import_box=0x7f020012;
    public static final int egame_sdk_popup_loading=0x7f020013;
    public static final int egame_sdk_popup_orange_bg=0x7f020014;
    public static final int egame_sdk_popup_parting=0x7f020015;
    public static final int egame_sdk_popup_title=0x7f020016;
    public static final int egame_sdk_popup_white_bg=0x7f020017;
    public static final int egame_sdk_pressed=0x7f020018;
    public static final int egame_sdk_progress_loading_style=0x7f020019;
    /**
     * This is the first gc_ name, at entry 0x1a = 26; the gc_ group continues without gaps to
     * gc_window at 0x4c = 76.
     */
    public static final int gc_anim_title=0x7f02001a;
    public static final int gc_arrow_big=0x7f02001b;
    public static final int gc_arrow_little=0x7f02001c;
    public static final int gc_arrow_text=0x7f02001d;
    public static final int gc_center_about=0x7f02001e;
    public static final int gc_center_edit=0x7f02001f;
    public static final int gc_center_gameshare=0x7f020020;
    public static final int gc_center_help=0x7f020021;
    public static final int gc_center_look=0x7f020022;
    public static final int gc_center_online_service=0x7f020023;
    public static final int gc_center_recharge=0x7f020024;
    public static final int gc_center_safely=0x7f020025;
    public static final int gc_center_save=0x7f020026;
    public static final int gc_center_transaction_details=0x7f020027;
    public static final int gc_contract_press=0x7f020028;
    public static final int gc_default_icon=0x7f020029;
    public static final int gc_drag_hide=0x7f02002a;
    public static final int gc_edit_del=0x7f02002b;
    public static final int gc_exit_share=0x7f02002c;
    public static final int gc_game_service_tel=0x7f02002d;
    public static final int gc_gamehall=0x7f02002e;
    public static final int gc_icon_extend=0x7f02002f;
    public static final int gc_icon_shrink=0x7f020030;
    public static final int gc_member_green=0x7f020031;
    public static final int gc_member_yellow=0x7f020032;
    public static final int gc_more_game=0x7f020033;
    public static final int gc_notification_icon=0x7f020034;
    public static final int gc_online_service_logo=0x7f020035;
    /**
     * gc_piccode (0x36) comes before gc_piccode_refresh (0x37) because a name that is a prefix of
     * another sorts first.
     */
    public static final int gc_piccode=0x7f020036;
    public static final int gc_piccode_refresh=0x7f020037;
    public static final int gc_recharge_sale=0x7f020038;
    public static final int gc_recommend_flow_two=0x7f020039;
    public static final int gc_recommend_hall=0x7f02003a;
    public static final int gc_share_qq=0x7f02003b;
    public static final int gc_share_sina=0x7f02003c;
    public static final int gc_share_sms=0x7f02003d;
    public static final int gc_share_weixin_timeline=0x7f02003e;
    /**
     * weixin_timeline (0x3e) comes before weixinfriend (0x3f) because the underscore sorts before
     * the letter f.
     */
    public static final int gc_share_weixinfriend=0x7f02003f;
    public static final int gc_sound_off=0x7f020040;
    public static final int gc_sound_on=0x7f020041;
    public static final int gc_start_cmcc=0x7f020042;
    public static final int gc_start_game=0x7f020043;
    public static final int gc_start_login=0x7f020044;
    public static final int gc_start_logo=0x7f020045;
    public static final int gc_step_focused=0x7f020046;
    public static final int gc_step_unfocus=0x7f020047;
    public static final int gc_title_arrow=0x7f020048;
    public static final int gc_title_exit=0x7f020049;
    public static final int gc_title_logo=0x7f02004a;
    public static final int gc_user_center=0x7f02004b;
    public static final int gc_window=0x7f02004c;
    public static final int ic_launcher=0x7f02004d;
    /**
     * This is the last entry, 0x4e = 78, so the class holds 79 IDs counted from zero; icon follows
     * ic_launcher because the underscore sorts before o.
     */
    public static final int icon=0x7f02004e;
}
