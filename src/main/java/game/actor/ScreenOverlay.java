/*
 * Static helpers that draw map-screen overlays: equipment badges and effect frames centred on tile
 * rectangles, stat-difference numbers for an item against the current hero's equipped stats, a
 * sliding dialog band with wrapped text, and tap hit-testing on tiles. Tile positions come from
 * MapData rectangles minus the MapData scroll offsets, and the latest rectangle is kept in the
 * shared lastPos scratch array. The dialog is animated across repeated showDialog calls through
 * slideOffset, dialogHeight and messageDone, which reset() puts back to their starting values
 * before a new message.
 */
package game.actor;

import app.sound.SoundIds;
import app.sound.SoundManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenOverlay {
   public static boolean messageDone;
   /**
    * Read once when the class is initialised, so later changes to Game.drawableIndex do not change
    * which animation these methods draw from.
    */
   static Drawable effect = Game.animations[Game.drawableIndex];

   /** Actor.resetFlags zeroes it (the event overlay's counter). */
   public static int counter;
   /**
    * Scratch rectangle from the most recent MapData.getTileRect call; each draw overwrites it.
    */
   static short[] lastPos = new short[4];
   static Image[] icons = new Image[4];
   public static short scrollX = 0;
   public static short slideOffset = 20;
   public static short dialogHeight = 20;
   private static short[] cachedStats = new short[57];
   public static int[] iconIds = new int[4];
   public static int[] iconCounts = new int[4];
   public static int spriteIndex = 0;
   public static int spriteCount = 0;
   private static int mapOffsetX = 0;
   private static int mapOffsetY = 0;
   private static int lastTapX = 0;
   private static int lastTapY = 0;
   private static int tileCount = 0;
   private static int lastKey = 0;
   private static int gridCols = 10;
   private static int gridRows = 10;
   private static boolean visible = true;
   private static short textOffset = 0;
   private static String lastDialogText = "";

   public static void reset() {
      messageDone = false;
      slideOffset = 20;
      dialogHeight = 20;
      Game.messageLines = null;
   }

   /**
    * Looks up the current hero's equipment under the palette number as a string key and draws it
    * in column 27; a palette of -1 skips the lookup entirely.
    */
   public static void drawUnitIcon(Graphics g, int tileIndex, int palette) {
      if (palette != -1) {
         drawUnitBadge(g, 27, tileIndex, (Equipment)Game.heroes[Game.currentPlayer].equipment.get(String.valueOf(palette)));
      }

   }

   /**
    * Centre of the tile rectangle in screen space: for rect {100, 40, 60, 30} with offsetX 20, x =
    * 100 + 30 - 20 = 110. Unlike drawUnitBadge, item is dereferenced without a null check, so
    * callers must pass an item whenever frame is not -1.
    */
   public static void drawUnitEffect(Graphics g, int col, int row, int frame, Equipment item) {
      if (frame != -1) {
         lastPos = MapData.getTileRect(col, row);
         int x = lastPos[0] + lastPos[2] / 2 - MapData.offsetX;
         int y = lastPos[1] + lastPos[3] / 2 - MapData.offsetY;
         g.drawImage(Assets.itemBacks[item.getGradeLevel()], x - 3 - Assets.itemBacks[item.getGradeLevel()].getWidth() / 2, y - 2 - Assets.itemBacks[item.getGradeLevel()].getHeight() / 2, 0);
         effect.drawFrame(g, frame, 0, x + 0, y + 0, false);
      }

   }

   public static void drawUnitBadge(Graphics g, int col, int row, Equipment item) {
      if (item != null) {
         // The item's base value doubles as the animation frame, and -1 means there is nothing to
         // draw.
         short frame = item.getBaseValue();
         if (frame != -1) {
            lastPos = MapData.getTileRect(col, row);
            int x = lastPos[0] + lastPos[2] / 2 - MapData.offsetX;
            int y = lastPos[1] + lastPos[3] / 2 - MapData.offsetY;
            // Only kind 1 items get the grade-coloured backing image behind the frame.
            if (item.getKind() == 1) {
               g.drawImage(Assets.itemBacks[item.getGradeLevel()], x + 0 - Assets.itemBacks[item.getGradeLevel()].getWidth() / 2, y + 0 - Assets.itemBacks[item.getGradeLevel()].getHeight() / 2, 0);
            }

            effect.drawFrame(g, frame, 0, x + 0, y + 0, false);
         }
      }

   }

   /**
    * Adds bonus and base stats over the first 12 entries and compares each to the equipped stats
    * for the slot, so both arrays must hold at least 12 values.
    */
   public static void drawStatChanges(Graphics g, Equipment item, boolean hidden, int slot) {
      int index = 0;
      if (item != null && !hidden) {
         cachedStats = null;
         cachedStats = Game.heroes[Game.currentPlayer].getEquipStats(slot);
         short[] total = new short[12];
         short[] stats = item.getStatArray();
         short[] bonus = item.getBonus();

         for(int i = 0; i < total.length; ++i) {
            total[i] = (short)(bonus[i] + stats[i]);
         }

         short[] current = Game.heroes[Game.currentPlayer].getEquipStats(slot);

         for(; index < current.length; ++index) {
            // Of the indices let through here, only 1, 4, 5 and 6 have a case, each drawing on its
            // own text row (58 to 61).
            if ((index == 1 || index == 3 || index == 4 || index == 5 || index == 6 || index == 7) && total[index] != current[index]) {
               switch(index) {
                  case 1:
                     // A decrease already carries its minus sign from String.valueOf and uses
                     // style 19; an increase or equal value gets a "+" prefix and style 18, e.g.
                     // total 12 against current 9 draws "+3".
                     if (total[index] < current[index]) {
                        TextDrawer.drawText(g, String.valueOf(total[index] - current[index]), 27, 58, 19);
                     } else {
                        TextDrawer.drawText(g, (total[index] < current[index] ? "-" : "+") + String.valueOf(total[index] - current[index]), 27, 58, 18);
                     }
                     break;
                  case 4:
                     if (total[index] < current[index]) {
                        TextDrawer.drawText(g, String.valueOf(total[index] - current[index]), 27, 59, 19);
                     } else {
                        TextDrawer.drawText(g, (total[index] < current[index] ? "-" : "+") + String.valueOf(total[index] - current[index]), 27, 59, 18);
                     }
                     break;
                  case 5:
                     if (total[index] < current[index]) {
                        TextDrawer.drawText(g, String.valueOf(total[index] - current[index]), 27, 60, 19);
                     } else {
                        TextDrawer.drawText(g, (total[index] < current[index] ? "-" : "+") + String.valueOf(total[index] - current[index]), 27, 60, 18);
                     }
                     break;
                  case 6:
                     if (total[index] < current[index]) {
                        TextDrawer.drawText(g, String.valueOf(total[index] - current[index]), 27, 61, 19);
                     } else {
                        TextDrawer.drawText(g, (total[index] < current[index] ? "-" : "+") + String.valueOf(total[index] - current[index]), 27, 61, 18);
                     }
               }
            }
         }

      }
   }

   /**
    * Must be called every frame: slideOffset drops by 5 per call, so from its reset value of 20
    * the band finishes opening on the fourth call, which also sets messageDone.
    */
   public static void showDialog(Graphics g, String text) {
      slideOffset = (short)(slideOffset - 5);
      if (slideOffset <= 0) {
         slideOffset = 0;
         messageDone = true;
      }

      if (Game.largeText) {
         Game.messageLines = Collision.wrapText(text, 1255);
      } else {
         Game.messageLines = Collision.wrapText(text, 1185);
      }

      // Band half-height is one line height per extra line plus 20; three large-text lines with a
      // font height of 24 give 24 * 2 + 20 = 68.
      dialogHeight = (short)((Game.largeText ? FontHolder.fontHeight : FontHolder.titleFont.getHeight() - 1 - 8) * (Game.messageLines.length - 1) + 20);
      // The band spans 360 - height + slide to 360 + height - slide, so it opens outward from row
      // 360: with height 68 it starts 96 tall at top 312 and ends 136 tall at top 292.
      Collision.fillAlpha(g, 360 - dialogHeight + slideOffset, dialogHeight * 2 - slideOffset * 2, -802610135);
      g.setColor(11265340);
      // Each edge is drawn as three lines, one colour on the edge and a second colour one pixel
      // either side of it.
      g.drawLine(0, 360 - dialogHeight + slideOffset, 1280, 360 - dialogHeight + slideOffset);
      g.setColor('\uff00');
      g.drawLine(0, 360 - dialogHeight - 1 + slideOffset, 1280, 360 - dialogHeight - 1 + slideOffset);
      g.drawLine(0, 360 - dialogHeight + 1 + slideOffset, 1280, 360 - dialogHeight + 1 + slideOffset);
      g.setColor(11265340);
      g.drawLine(0, dialogHeight + 360 - slideOffset, 1280, dialogHeight + 360 - slideOffset);
      g.setColor('\uff00');
      g.drawLine(0, dialogHeight + 360 - 1 - slideOffset, 1280, dialogHeight + 360 - 1 - slideOffset);
      g.drawLine(0, dialogHeight + 360 + 1 - slideOffset, 1280, dialogHeight + 360 + 1 - slideOffset);
      // Text appears only once the slide has finished.
      if (slideOffset == 0) {
         int height = dialogHeight;

         for(int i = 0; i < Game.messageLines.length; ++i) {
            if (Game.largeText) {
               String line = Game.messageLines[i];
               int centerX = 640;
               // Centres the block on row 360: three lines at font height 24 start at 336 and sit
               // at 336, 360 and 384.
               int top = 360 - (FontHolder.fontHeight >> 1) * (Game.messageLines.length - 1);
               TextDraw2.drawText(g, line, centerX, FontHolder.fontHeight * i + top, 3, 16764023);
            } else {
               g.setColor(16764023);
               String line = Game.messageLines[i];
               // Small text is left-aligned at x 20, starting 8 pixels below the top of the band.
               int top = 360 - height + 8;
               TextDraw.drawWrappedText(g, line, 0, 20, (FontHolder.titleFont.getHeight() - 1) * i + top, 1260, 100, 17, -1, 16711680);
            }
         }
      }

   }

   public static void drawImageAt(Graphics g, Image img, int col, int row, int offsetX, int offsetY, int layer) {
      // Uses the offset variant of the tile rectangle, with no scroll subtraction here, and passes
      // layer through as the drawImage anchor.
      short[] tileRect = MapData.getTileRectOffset(col, row);
      g.drawImage(img, tileRect[0] + offsetX, tileRect[1] + offsetY, layer);
   }

   /**
    * Converts the tile rectangle to screen space by subtracting the scroll offsets before testing
    * the point.
    */
   public static boolean hitTestTile(int col, int row, int px, int py) {
      short[] rect = MapData.getTileRect(col, row);
      int left = rect[0] - MapData.offsetX;
      int top = rect[1] - MapData.offsetY;
      int right = rect[2] + rect[0] - MapData.offsetX;
      short rectHeight = rect[3];
      boolean hit = Collision.contains(px, py, left, top, right, rect[1] + rectHeight - MapData.offsetY);
      // during the tutorial only the highlighted tile of the current step accepts taps
      if (TutorialHighlight.active && hit) {
         // An accepted tutorial tap advances the step, plays a sound and sets moving, so further
         // taps are refused until moving is cleared.
         if (col == TutorialHighlight.instance.steps[TutorialHighlight.instance.currentStep][0] && row == TutorialHighlight.instance.steps[TutorialHighlight.instance.currentStep][1] && !TutorialHighlight.instance.moving) {
            TutorialHighlight.instance.currentStep++;
            TutorialHighlight.instance.moving = true;
            SoundManager.sfx.play(SoundIds.SOUND_ID_14);
         } else {
            hit = false;
         }
      }

      return hit;
   }

   /**
    * Always targets column 15, and uses palette as the animation frame to draw.
    */
   public static void drawEffectAt(Graphics g, int tile, int palette) {
      if (palette != -1) {
         lastPos = MapData.getTileRect(15, tile);
         int x = lastPos[0] + lastPos[2] / 2 - MapData.offsetX;
         int y = lastPos[1] + lastPos[3] / 2 - MapData.offsetY;
         effect.drawFrame(g, palette, 0, x, y, false);
      }

   }
}
