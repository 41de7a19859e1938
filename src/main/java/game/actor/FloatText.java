/*
 * Draws floating text and number popups over the game view each frame. The kind given at
 * construction fixes each popup's look, its path and how long it lives. drawAndAdvance draws the
 * popup, moves it one step and returns true once it has expired. Bar kinds (3, 4, 5) and kind 17
 * claim a row in the shared topSlots or bottomSlots arrays when built and free that row when they
 * expire, so their rows stack without overlapping. The images are static, loaded on first use and
 * shared by all instances until releaseImages clears them.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FloatText {
  public static Image digitImage = null;
  public static Image hintImage = null;
  public static Image barImage = null;
  public static Image missImage = null;
  public static Image giftImage = null;
  /**
   * One flag per screen row, set to 1 while a bar popup (kinds 3 to 5) holds that row; the row
   * index sets how far above the bottom of the screen the bar sits.
   */
  public static int[] topSlots = new int[8];
  /**
   * The same row flags for kind 17 popups, which slide in from the left.
   */
  public static int[] bottomSlots = new int[8];
  int age = 0;
  String text = "";
  /**
   * Vertical step per frame for rising popups. It starts at -10 and grows by accel until it
   * reaches -1, so the text rises 10, 9, and so on down to 2 pixels, then 1 pixel per frame.
   */
  int speedY = -10;
  int accel = 1;
  /**
   * Horizontal slide speed. Bar kinds lose decel from it each frame until it is 1; kinds 17, 19
   * and 20 keep it at 18.
   */
  int speed = 18;
  int decel = 1;
  int x = 0;
  int textWidth = 0;
  public int slot = 0;
  private int barSlot = 0;
  int kind = 0;
  int targetX = 0;
  public int y = 0;
  int value = 0;
  private SeekerUnit owner;

  /**
   * The anchor is set 25 pixels left of and 55 pixels above the given point.
   */
  private FloatText(int kind, int posX, int posY) {
    this.kind = kind;
    this.targetX = posX - 25;
    this.y = posY - 55;
  }

  public FloatText(int kind, int value, int posX, int posY) {
    this(kind, posX, posY);
    this.value = value;
  }

  public FloatText(int kind, String text, int posX, int posY) {
    this(kind, posX, posY);
    this.text = text;
    // Kind 17 takes the first free bottom row. If all eight rows are taken, it shares row 0
    // without marking it.
    if (kind == 17) {
      this.slot = 0;

      int n;
      for (n = 0; n < bottomSlots.length; ++n) {
        if (bottomSlots[n] == 0) {
          this.slot = n;
          bottomSlots[n] = 1;
          break;
        }
      }

      this.textWidth = FontHolder.titleFont.stringWidth(text);
      this.targetX = 0;
      // Starts off the left edge by the width of a fixed long string, so any shorter text begins
      // fully hidden and then slides right to x 0.
      n = 0 - FontHolder.titleFont.stringWidth("这么多字够了把。还不够你也太恶心了把 ");
      this.x = n;
    } else if (kind == 19) {
      this.textWidth = FontHolder.titleFont.stringWidth(text);
      // Kinds 19 and 20 start past the right edge at 1320 and stop right-aligned at 1280. They use
      // fixed rows 2 and 3 and claim no slot.
      this.targetX = 1280 - this.textWidth;
      this.x = 1320;
      this.slot = 2;
    } else if (kind == 20) {
      this.textWidth = FontHolder.titleFont.stringWidth(text);
      this.targetX = 1280 - this.textWidth;
      this.x = 1320;
      this.slot = 3;
    }

  }

  public FloatText(int kind, String text, int posX, int posY, SeekerUnit owner) {
    this(kind, posX, posY);
    this.text = text;
    this.owner = owner;
    if (this.isBarKind()) {
      this.barSlot = 0;

      for(int i = 0; i < topSlots.length; ++i) {
        if (topSlots[i] == 0) {
          this.barSlot = i;
          topSlots[i] = 1;
          break;
        }
      }

      if (barImage == null) {
        barImage = Collision.loadImage("tiao");
      }

      this.textWidth = FontHolder.titleFont.stringWidth(text);
      // The text slides in from the right, starting one bar width beyond its resting place, and
      // stops 20 pixels short of the right edge.
      this.targetX = 1280 - this.textWidth - 20;
      this.x = barImage.getWidth() - this.textWidth + 1280;
    }

  }

  /**
   * giftImage is not cleared; the cleared images are reloaded on the next draw.
   */
  public static void releaseImages() {
    hintImage = null;
    digitImage = null;
    barImage = null;
    missImage = null;
  }

  public static void resetBottomSlots() {
    for (int i = 0; i < bottomSlots.length; i++) {
      bottomSlots[i] = 0;
    }
  }

  /**
   * Replacing the arrays frees every row, which matches removing all popups from Game.floatTexts.
   */
  public static void resetAll() {
    Game.floatTexts.removeAllElements();
    topSlots = new int[8];
    bottomSlots = new int[8];
  }

  private boolean isBarKind() {
    return this.kind == 4 || this.kind == 5 || this.kind == 3;
  }

  public final boolean drawAndAdvance(Graphics graphics) {
    int n;
    if (hintImage == null) {
      hintImage = Collision.loadImage("tishiwenzi");
    }

    if (digitImage == null) {
      digitImage = Collision.loadImage("suzi");
    }

    if (barImage == null) {
      barImage = Collision.loadImage("tiao");
    }

    // Only kinds outside this list draw a 13-pixel-high label strip, picked from the hint image by
    // kind.
    if (this.kind != 14 && this.kind != 4 && this.kind != 5 && this.kind != 15 && this.kind != 18 && this.kind != 3 && this.kind != 16 && this.kind != 19 && this.kind != 20 && this.kind != 17) {
      graphics.drawRegion(hintImage, 0, this.kind * 13, hintImage.getWidth(), 13, 0, this.targetX - Game.cameraX - 38, this.y - Game.cameraY, 0);
    }

    if (this.kind == 15) {
      if (missImage == null) {
        missImage = Collision.loadImage("miss");
      }

      graphics.drawImage(missImage, this.targetX - Game.cameraX + 12, this.y - Game.cameraY, 0);
    }

    if (this.kind == 18) {
      if (giftImage == null) {
        giftImage = Collision.loadImage("gift");
      }

      // Kind 18 centres the gift image and its text together around x 640; the image's y is not
      // shifted by the camera.
      graphics.drawImage(giftImage, 640 - (FontHolder.titleFont.stringWidth(this.text) + giftImage.getWidth()) / 2, this.y, 0);
    }

    // draw the value right to left, one digit per step
    int digit = 0;
    // Digits are drawn least significant first, each 13 pixels left of the one before, so 305
    // draws 5, then 0, then 3. A value of 0 draws nothing. Kinds 0 and 2 use the top row of the
    // digit image; other kinds use the second row.
    for(n = this.value; n > 0; n /= 10) {
      if (this.kind != 3) {
        graphics.drawRegion(digitImage, 13 * (n % 10), this.kind != 0 && this.kind != 2 ? 13 : 0, 13, 13, 0, this.targetX + 38 - digit * 13 - Game.cameraX, this.y + 2 - Game.cameraY, 0);
      }
      digit++;
    }

    if (!this.text.equals("")) {
      if (this.isBarKind()) {
        if (this.owner != null && this.isBarKind()) {
          // Each top row raises the bar by one bar height from 656, so slot 0 is the lowest.
          n = 656 - this.barSlot * barImage.getHeight();
          int barX = this.x;
          graphics.drawImage(barImage, 1280 - barImage.getWidth(), n - 126 - 2 - 3, 0);
          if (this.owner != null) {
            if (this.kind == 3) {
              // The owner's animation frame is drawn to the right of the sliding text; kind 3 uses
              // different offsets and a different frame argument.
              this.owner.getAnimation2().drawFrame(graphics, this.owner.attrs[7], 2, this.textWidth + barX + 10, n + 28 - 140, false);
            } else {
              this.owner.getAnimation2().drawFrame(graphics, this.owner.attrs[7], 0, this.textWidth + barX - 20, n + 5 - 124 + 10 + 20, false);
            }
          }

          // Kind 4 has its own fill and outline colours; kinds 3 and 5 share the default pair.
          int fill = this.kind == 4 ? 16756217 : 11395071;
          int outline = this.kind == 4 ? 6030647 : 334940;
          TextDraw2.drawTextOutlined(graphics, this.text, barX - 28, n - 120 - 2, 0, fill, outline);
        }
      } else if (this.kind != 17 && this.kind != 19 && this.kind != 20) {
        if (this.kind == 18) {
          TextDraw2.drawTextOutlined(graphics, this.text, 640 - FontHolder.titleFont.stringWidth(this.text) / 2 + giftImage.getWidth() / 2 + 10, this.y - Game.cameraY + 1, 0, 11395071, 334940);
        } else if (this.kind == 16) {
          TextDraw2.drawTextOutlined(graphics, this.text, 640 - FontHolder.titleFont.stringWidth(this.text) / 2, this.y - Game.cameraY + 1, 0, -1, 16711680);
        } else {
          n = this.kind != 4 && this.kind != 5 ? this.targetX + 34 - Game.cameraX : this.targetX + 58 - Game.cameraX;
          int textY = this.y - Game.cameraY - 2;
          int fill = 11395071;
          int outline = 334940;
          TextDraw2.drawTextOutlined(graphics, this.text, n, textY, 0, fill, outline);
        }
      } else {
        n = this.x;
        // Rows for kinds 17, 19 and 20 are one font height apart, starting at y 100, and are drawn
        // without any camera offset.
        int textY = this.slot * FontHolder.titleFont.getHeight() + 100;
        if (this.kind == 19) {
          TextDraw2.drawTextOutlined(graphics, this.text, n, textY, 20, -1, 16711680);
        } else if (this.kind == 20) {
          TextDraw2.drawTextOutlined(graphics, this.text, n, textY, 20, 16511911, -1);
        } else {
          TextDraw2.drawTextOutlined(graphics, this.text, n, textY, 20, 11395071, 334940);
        }
      }
    }

    if (this.isBarKind()) {
      // Bar kinds slide left while slowing down. With speed 18 and decel 1 the steps are 18, 17,
      // and so on until speed reaches 1. After arriving they hold for 30 frames, then free their
      // row.
      if (this.x > this.targetX) {
        this.x -= this.speed;
        if (this.speed != 1) {
          this.speed -= this.decel;
        }

        return false;
      } else {
        ++this.age;
        if (this.age <= 30) {
          if (this.speedY != -1) {
            this.speedY += this.accel;
          }

          return false;
        } else {
          topSlots[this.barSlot] = 0;
          return true;
        }
      }
    } else if (this.kind == 17) {
      // Kind 17 slides right at a constant 18, clamped at targetX, then holds for 60 frames and
      // frees its bottom row.
      if (this.x < this.targetX) {
        this.x += this.speed;
        if (this.x > this.targetX) {
          this.x = this.targetX;
        }

        return false;
      } else {
        this.x = this.targetX;
        ++this.age;
        if (this.age <= 60) {
          if (this.speedY != -1) {
            this.speedY += this.accel;
          }

          return false;
        } else {
          bottomSlots[this.slot] = 0;
          return true;
        }
      }
    } else if (this.kind != 19 && this.kind != 20) {
      // All remaining kinds rise for 30 frames and have no slot to free.
      ++this.age;
      if (this.age <= 30) {
        this.y += this.speedY;
        if (this.speedY != -1) {
          this.speedY += this.accel;
        }

        return false;
      } else {
        return true;
      }
    } else if (this.x > this.targetX) {
      this.x -= this.speed;
      if (this.x < this.targetX) {
        this.x = this.targetX;
      }

      return false;
    } else {
      this.x = this.targetX;
      ++this.age;
      if (this.age <= 70) {
        if (this.speedY != -1) {
          this.speedY += this.accel;
        }

        return false;
      } else {
        return true;
      }
    }
  }
}
