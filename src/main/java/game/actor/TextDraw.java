/*
 * Text drawing helpers that work inside a clip box: line-wrapped text with '&' breaks and inline
 * colour markers, and a marquee that scrolls one string across a box by 3 pixels per call. Each
 * drawing method saves the caller's clip into static fields first and restores it at the end, so
 * these calls must not nest. The file also moves the offset entries of MapData tile group 10:
 * boostSpeed pushes them to a negative vertical offset, and settleSprites, called repeatedly,
 * steps them back to zero.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class TextDraw {
   private static int clipX;
   private static int clipY;
   private static int clipWidth;
   private static int clipHeight;
   public static int markupColor;
   private static short scrollOffset = 0;
   private static String scrollText = "";
   private static short[] scratch = new short[40];
   public static byte state = 0;

   /**
    * Widths come from the Graphics object's current font, measured one character at a time. Each
    * finished line is drawn at lineY and advances it by font height + 3. Only anchors 17 (centred)
    * and 20 (with markup) draw anything. Returns the total height used.
    */
   public static int drawWrappedText(Graphics g, String text, int offsetY, int x, int y, int width, int height, int anchor, int color, int outlineColor) {
      saveClip(g);
      int currentColor = color;
      int lineY = y;
      String line = null;
      int lineWidth = 0;
      int lineStart = 0;
      int nextY = 0;
      int drawX = x;

      for(int i = 0; i < text.length(); ++i) {
         lineWidth += g.getFont().charWidth(text.charAt(i));
         // '&' forces a line break; otherwise the line wraps once it exceeds the width
         if (text.charAt(i) == '&') {
            // The line ends just before the '&', which is dropped.
            line = text.substring(lineStart, i - 1 + 1);
            lineWidth = 0;
            lineStart = i + 1;
         } else if (lineWidth > width) {
            // Steps back so the character that overflowed starts the next line; the loop's
            // increment then measures it again.
            --i;
            line = text.substring(lineStart, i + 1);
            lineWidth = 0;
            lineStart = i + 1;
         } else if (i == text.length() - 1) {
            line = text.substring(lineStart, i + 1);
            lineWidth = 0;
         }

         if (line != null) {
            g.setClip(x, y, width, height);
            switch(anchor) {
               case 17:
                  drawX = x + (width >> 1);
                  TextDraw2.drawTextOutlined(g, line, drawX, lineY + offsetY, anchor, color, outlineColor);
                  break;
               case 20:
                  markupColor = currentColor;
                  // "@n" picks a colour set, "#n" a fixed colour
                  if (line.startsWith("@")) {
                     // The marker must be followed by one decimal digit; the line text starts
                     // after those two characters.
                     int setIndex = Integer.parseInt(line.substring(1, 2), 10);
                     int[] colors = FontHolder.COLOR_SETS[setIndex];
                     line = line.substring(2);
                     markupColor = colors[colors.length - 1];
                  } else if (line.startsWith("#")) {
                     int colorCode = Integer.parseInt(line.substring(1, 2), 10);
                     line = line.substring(2);
                     switch(colorCode) {
                        case 0:
                           TextDraw2.drawTextOutlined(g, line, drawX, lineY + offsetY, anchor, currentColor, outlineColor);
                           break;
                        case 1:
                           // A "#1" or "#2" colour stays in currentColor and applies to the
                           // following lines as well.
                           currentColor = 16777215;
                           TextDraw2.drawTextOutlined(g, line, drawX, lineY + offsetY, anchor, 16777215, outlineColor);
                           break;
                        case 2:
                           currentColor = 16711680;
                           TextDraw2.drawTextOutlined(g, line, drawX, lineY + offsetY, anchor, 16711680, outlineColor);
                     }
                  }

                  // The "@" set colour is used only when the call was made with color -1.
                  if (currentColor == -1) {
                     TextDraw2.drawTextOutlined(g, line, drawX, lineY + offsetY, anchor, markupColor, outlineColor);
                  } else {
                     TextDraw2.drawTextOutlined(g, line, drawX, lineY + offsetY, anchor, currentColor, outlineColor);
                  }
            }

            nextY = g.getFont().getHeight() + 3 + lineY;
            line = null;
            lineY = nextY;
         }
      }

      restoreClip(g);
      return nextY - y;
   }

   private static void saveClip(Graphics g) {
      clipX = g.getClipX();
      clipY = g.getClipY();
      clipWidth = g.getClipWidth();
      clipHeight = g.getClipHeight();
   }

   public static final void drawScrollingText(Graphics g, String text, Bounds bounds, int color, int textColor) {
      // Resets the marquee only when the text changes, so repeated calls with the same string keep
      // scrolling.
      if (text == null || text == "") {
         return;
      }

      if (!scrollText.equals(text)) {
         // Starts the text half a box width to the right of the left edge: a 200-wide box starts
         // it at left + 101.
         scrollOffset = (short)(-(bounds.width / 2));
         scrollText = text;
      }

      saveClip(g);
      g.setClip(bounds.left, bounds.top, bounds.width - 3, bounds.height);
      TextDraw2.drawTextOutlined(g, text, bounds.left - scrollOffset + 1, bounds.top, 20, color, textColor);
      scrollOffset = (short)(scrollOffset + 3);
      // Once the text has fully scrolled past the left edge, restarting at minus the box width
      // brings it back in from the right edge.
      if (scrollOffset > BitmapFont.measureWidth(text)) {
         scrollOffset = (short)(-bounds.width);
      }

      restoreClip(g);
   }

   /**
    * Moves every entry in group 10 one step toward a vertical offset of 0, with the direction
    * chosen from the last entry's offset and the step a quarter of tile (10, 1)'s height; returns
    * true once settled.
    */
   public static boolean settleSprites() {
      int count = MapData.tileData[10].length;
      int startX = MapData.tileOffsets[10][count - 1].shiftX;
      int distance = 0 - MapData.tileOffsets[10][count - 1].shiftY;
      short[] rect = MapData.getTileRect(10, 1);
      // height grows by 15 on each call until settling resets it to 0.
      MapData.tileOffsets[10][count - 1].height += 15;
      int step;
      // A positive distance (shiftY below zero) gives a positive step, e.g. shiftY -100 gives
      // distance 103 and step 25, which then becomes +10 for a 40-high rect. A zero distance
      // becomes -3, which also yields a negative step.
      if (distance > 0) {
         distance += 3;
         step = distance >> 2;
      } else {
         distance -= 3;
         step = distance >> 2;
      }

      step = 0 + step;
      if (step < 0) {
         step = -rect[3] / 4;
      } else if (step > 0) {
         step = rect[3] / 4;
      }

      boolean settled = false;
      for(int i = 0; i < count; ++i) {
         MapData.tileOffsets[10][i].shiftX += 0;
         MapData.tileOffsets[10][i].shiftY += step;
         if (MapData.tileOffsets[10][i].shiftX >= 0) {
            MapData.tileOffsets[10][i].shiftX = 0;
         }

         // Clamps at zero from whichever side the step approaches, so the final step cannot
         // overshoot.
         if (step >= 0) {
            if (MapData.tileOffsets[10][i].shiftY >= 0) {
               MapData.tileOffsets[10][i].shiftY = 0;
            }
         } else if (MapData.tileOffsets[10][i].shiftY <= 0) {
            MapData.tileOffsets[10][i].shiftY = 0;
         }

         // Each iteration overwrites settled, so the result reflects only the last entry.
         if (MapData.tileOffsets[10][i].shiftX == 0 && MapData.tileOffsets[10][i].shiftY == 0) {
            settled = true;
         } else {
            settled = false;
         }
      }

      if (settled) {
         MapData.tileOffsets[10][count - 1].height = 0;
      }

      return settled;
   }

   public static short[] copyPair(short[] source) {
      short[] pair = new short[]{source[0], source[1]};
      return pair;
   }

   /**
    * Enlarges the rectangle returned for tile (10, 1) by a fifth with integer division (40 becomes
    * 48). Every group-10 entry's shiftY and width are then set to minus the enlarged height,
    * giving settleSprites a distance to close.
    */
   public static void boostSpeed() {
      int count = MapData.tileData[10].length;
      short[] rect = MapData.getTileRect(10, 1);
      rect[2] = (short)(rect[2] + rect[2] / 5);
      rect[3] = (short)(rect[3] + rect[3] / 5);

      for(int i = 0; i < count; ++i) {
         MapData.tileOffsets[10][i].shiftY = -rect[3];
         MapData.tileOffsets[10][i].width = -rect[3];
      }

   }

   private static void restoreClip(Graphics g) {
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
