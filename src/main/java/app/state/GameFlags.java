/*
 * Holds global input and sound flags in static fields, with two-slot touch arrays and four-entry
 * touch slot lists set up on class load, plus an exit hook that delegates to the host activity.
 */
package app.state;

import com.yc.framework.core.YiCaiGameActivity;

public final class GameFlags
{
  public static boolean inGame;
  public static int[] touchSlots;
  public static int[] touchSlotsPrev;
  public static boolean soundOn;
  public static boolean soundDirty;
  public static int[] slotX;
  public static int[] slotY;
  public static int[] slotState;
  public static int[] slotHold;
  public static int[] slotRelease;
  public static float[][] bg_weights;
  public static boolean[] touchIsDown;
  
  static
  {
    touchSlots = new int[] { -1, -1, -1, -1 };
    touchSlotsPrev = new int[] { -1, -1, -1, -1 };
    GameFlags.soundOn = false;
    GameFlags.soundDirty = false;
    slotX = new int[2];
    slotY = new int[2];
    slotState = new int[2];
    GameFlags.slotHold = new int[2];
    GameFlags.slotRelease = new int[2];
    // Only slot 1 starts with hold and release set to 1; slot 0 stays 0.
    GameFlags.slotHold[1] = 1;
    GameFlags.slotRelease[1] = 1;
    GameFlags.bg_weights = new float[][] { { 0.0f, 0.0f }, { 0.0f, 0.0f } };
    GameFlags.touchIsDown = new boolean[2];
  }
  
  public static void exitGame()
  {
    YiCaiGameActivity.hostActivity.safeExit();
  }
  
  public static void resetInput() {}
  
  public static void resetState()
  {
    GameFlags.slotHold = new int[2];
    GameFlags.slotHold[1] = 1;
    // Outside a game, soundOn is cleared and soundDirty is set; inside a game only slotHold is
    // rebuilt, with slot 1 back at 1.
    if (!GameFlags.inGame)
    {
      if (GameFlags.soundOn)
      {
        GameFlags.soundOn = false;
      }
      GameFlags.soundDirty = true;
    }
  }
}
