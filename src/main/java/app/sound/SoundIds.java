/*
 * Names the integer keys under which SoundManager registers effects with SfxPlayer and callers
 * request them; each SOUND_ID constant equals its own suffix, from 0 to 38, and upgrade copies
 * SOUND_ID_18's value once at class initialization, so later reassigning SOUND_ID_18 does not move
 * it.
 */
package app.sound;

public final class SoundIds
{
  /**
   * None of these fields is final, so an assignment anywhere changes the key used by later load or
   * play calls, while sounds loaded earlier stay under the old number.
   */
  public static int SOUND_ID_0 = 0;
  public static int SOUND_ID_1 = 1;
  public static int SOUND_ID_2 = 2;
  public static int SOUND_ID_3 = 3;
  public static int SOUND_ID_4 = 4;
  public static int SOUND_ID_5 = 5;
  public static int SOUND_ID_6 = 6;
  public static int SOUND_ID_7 = 7;
  public static int SOUND_ID_8 = 8;
  public static int SOUND_ID_9 = 9;
  public static int SOUND_ID_10 = 10;
  public static int SOUND_ID_11 = 11;
  public static int SOUND_ID_12 = 12;
  public static int SOUND_ID_13 = 13;
  public static int SOUND_ID_14 = 14;
  public static int SOUND_ID_15 = 15;
  public static int SOUND_ID_16 = 16;
  public static int SOUND_ID_17 = 17;
  public static int SOUND_ID_18 = 18;
  public static int SOUND_ID_19 = 19;
  public static int SOUND_ID_20 = 20;
  public static int SOUND_ID_21 = 21;
  public static int SOUND_ID_22 = 22;
  public static int SOUND_ID_23 = 23;
  public static int SOUND_ID_24 = 24;
  public static int SOUND_ID_25 = 25;
  public static int SOUND_ID_26 = 26;
  public static int SOUND_ID_27 = 27;
  public static int SOUND_ID_28 = 28;
  public static int SOUND_ID_29 = 29;
  public static int SOUND_ID_30 = 30;
  public static int SOUND_ID_31 = 31;
  public static int SOUND_ID_32 = 32;
  public static int SOUND_ID_33 = 33;
  public static int SOUND_ID_34 = 34;
  public static int SOUND_ID_35 = 35;
  public static int SOUND_ID_36 = 36;
  public static int SOUND_ID_37 = 37;
  public static int SOUND_ID_38 = 38;
  /** effect_weponlevelup, played after an equipment upgrade (Equipment). */
  public static int upgrade = SOUND_ID_18;
}
