/*
 * Holds user-facing strings as plain Java constants rather than resource ids, so callers read the
 * text directly. Several entries are empty strings, and the non-empty ones are about, alert, exit,
 * exit_dialog, no, yes and service_name. The about and exit dialogs in YiCaiGameActivity pass int
 * resource ids instead, so they do not read these constants.
 */
package com.yc.framework;

public final class R$string {
    public static final String about = "关于";
    public static final String about_dialog = "";
    public static final String alert = "退出";
    public static final String cancel = "";
    public static final String confirm = "";
    public static final String disable_smooth_scale = "";
    public static final String enable_smooth_scale = "";
    public static final String exit = "退出";
    public static final String exit_dialog = "确定退出游戏";
    public static final String launcher = "";
    public static final String no = "否";
    public static final String no_midlet_found = "";
    public static final String reject = "";
    public static final String restart = "";
    public static final String service_name = "JoyLibService";
    public static final String skip = "";
    public static final String smsnotify = "";
    public static final String yes = "是";
}
