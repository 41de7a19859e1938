/*
 * Integer IDs for raw resources. All use package 0x7f and type byte 0x04, and the 44 entry indexes
 * run from 0x00 to 0x2b in the alphabetical order of the names. VideoSurfaceDemo reads one of them
 * to build the URI of the video it plays.
 */
package com.brisato.mrwj.m4399;

public final class R$raw {
    /**
     * Entry 0: 0x7f040000 is package 0x7f, type 0x04, index 0.
     */
    public static final int baozha_die=0x7f040000;
    public static final int boss_die=0x7f040001;
    public static final int boss_laugh=0x7f040002;
    public static final int demon_die=0x7f040003;
    public static final int effect_attack1=0x7f040004;
    public static final int effect_attack2=0x7f040005;
    public static final int effect_attack3=0x7f040006;
    public static final int effect_attack4=0x7f040007;
    public static final int effect_click=0x7f040008;
    public static final int effect_dead=0x7f040009;
    public static final int effect_finishtask=0x7f04000a;
    public static final int effect_gettask=0x7f04000b;
    public static final int effect_guwu=0x7f04000c;
    public static final int effect_levelup=0x7f04000d;
    public static final int effect_save=0x7f04000e;
    public static final int effect_select=0x7f04000f;
    public static final int effect_tongji=0x7f040010;
    public static final int effect_ui=0x7f040011;
    public static final int effect_useitem=0x7f040012;
    public static final int effect_weponlevelup=0x7f040013;
    public static final int enemy_defend=0x7f040014;
    public static final int female_laugh=0x7f040015;
    public static final int getgold=0x7f040016;
    public static final int getitem=0x7f040017;
    public static final int hit4=0x7f040018;
    public static final int jian=0x7f040019;
    public static final int nvdead=0x7f04001a;
    public static final int nvguai_die=0x7f04001b;
    /**
     * VideoSurfaceDemo appends this value to an android.resource URI. String concatenation writes
     * it in decimal, so 0x7f04001c becomes 2130968604 and the path ends in that number rather than
     * the name.
     */
    public static final int open=0x7f04001c;
    public static final int opening_sound=0x7f04001d;
    public static final int sanxian=0x7f04001e;
    public static final int skill1=0x7f04001f;
    public static final int skill3=0x7f040020;
    public static final int skill4=0x7f040021;
    public static final int skill5=0x7f040022;
    public static final int skill6=0x7f040023;
    /**
     * soun_ui sorts before sound_boss because the underscore comes before the letter d.
     */
    public static final int soun_ui=0x7f040024;
    public static final int sound_boss=0x7f040025;
    public static final int sound_dead=0x7f040026;
    public static final int sound_menu=0x7f040027;
    public static final int sound_normal=0x7f040028;
    public static final int walk=0x7f040029;
    public static final int zhecheng=0x7f04002a;
    public static final int znanzhunahan=0x7f04002b;
}
