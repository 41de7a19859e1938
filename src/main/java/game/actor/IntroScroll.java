/*
 * Plays a paged picture-and-text sequence. init reads the page count, the picture id for each page
 * and the page texts; start rewinds the shared state and loads the first picture. Each draw then
 * scrolls the current page's text upward and fades through a black overlay. Once a page's text has
 * scrolled past its estimated height, a fade-out runs and end moves to the next page; after the
 * last page the actor clears flag 8, sets flag 8192 and drops running.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class IntroScroll extends Actor {
   public static IntroScroll instance = new IntroScroll();
   public static int accentColor = 3143407;
   public static int baseIndex = 0;
   public static boolean pending = false;
   /**
    * Shared by all instances; start does nothing while it is true.
    */
   public static boolean running;
   static int counter = 0;
   public String[] lines;
   public int lineCounter;
   public int lineIndex;
   public int[] frameIds;
   public int scriptId;
   public int scrollY;
   public boolean finished;
   public GameImage data;
   private int pageCount;
   private boolean started;
   private boolean fadingIn;
   private boolean fadingOut;
   /**
    * Overlay opacity: 0 shows the picture and 255 covers it; it moves 15 per draw, so a full fade
    * takes 17 calls.
    */
   private int alpha;
   int tick = 0;

   // draws centred wrapped text, '&' forces a line break; returns the height used
   private static int drawWrapped(Graphics graphics, String text, int x, int y, int width) {
      String line = null;
      int lineWidth = 0;
      int lineY = y;
      int bottom = 0;
      int start = 0;

      // A line is emitted on '&', which is dropped, when the summed width passes the box width, or
      // at the last character.
      for(int pos = 0; pos < text.length(); ++pos) {
         lineWidth += graphics.getFont().charWidth(text.charAt(pos));
         if (text.charAt(pos) == '&') {
            line = text.substring(start, pos - 1 + 1);
            lineWidth = 0;
            start = pos + 1;
         } else if (lineWidth > width) {
            // Steps back so the overflowing character starts the next line: with 30-pixel glyphs
            // in a 600-pixel box, 20 characters are emitted and the 21st is measured again.
            --pos;
            line = text.substring(start, pos + 1);
            lineWidth = 0;
            start = pos + 1;
         } else if (pos == text.length() - 1) {
            line = text.substring(start, pos + 1);
            lineWidth = 0;
         }

         if (line != null) {
            TextDraw2.drawTextOutlined(graphics, line, x + (width >> 1), lineY + 0, 17, 16777215, -1);
            lineY = graphics.getFont().getHeight() + 3 + lineY;
            line = null;
            bottom = lineY;
         }
      }

      return bottom - y;
   }

   /**
    * Keeps at most one page picture; a failed load cancels the pending fade-in, and draw falls
    * back to the text-only layout.
    */
   private void loadFrame() {
      if (this.data != null) {
         GameImage.release(this.data);
         this.data = null;
      }

      if (this.lineIndex < this.pageCount) {
         this.data = GameImage.load("CG/" + instance.frameIds[this.lineIndex]);
         if (this.data == null) {
            this.fadingIn = false;
         }
      } else {
         GameImage.release(this.data);
         this.data = null;
      }

   }

   private void end() {
      this.scrollY = 0;
      this.lineIndex++;
      // draw and skip set fadingIn before calling, so past the last page this still runs, and draw
      // shuts down only after that final fade-in ends.
      if (this.lineIndex < this.pageCount || this.fadingIn) {
         this.loadFrame();
      } else {
         running = false;
         this.setFlag(8192);
         this.clearFlag(8);
         this.data = null;
      }

   }

   @Override
   public final void update() {
   }

   /**
    * Adopts the actor as the shared instance and rewinds only if not already running.
    */
   public final void start(Actor actor) {
      instance = (IntroScroll)actor;
      if (!running) {
         running = true;
         this.lineCounter = 0;
         this.lineIndex = 0;
         this.alpha = 255;
         this.started = true;
         this.fadingIn = true;
         this.loadFrame();
      }

   }

   public final void draw(Graphics graphics) {
      if (this.lineIndex >= this.pageCount && !this.fadingIn) {
         this.finished = false;
         running = false;
         this.setFlag(8192);
         this.clearFlag(8);
         this.data = null;
      } else {
         short[] imageBox = new short[]{100, 384, 600, 200};
         short[] box;
         int textHeight;
         if (this.data != null) {
            Game.fillScreen(graphics, 0);
            GameImage.draw(graphics, this.data, 640 - this.data.getWidth() / 2, 20);
            // alpha << 24 forms an ARGB colour with black RGB.
            Collision.fillAlpha(graphics, 0, 720, this.alpha << 24);
            box = imageBox;
            graphics.setClip(box[0], 342, box[2], box[3]);
            if (this.lineIndex < this.pageCount) {
               drawWrapped(graphics, this.lines[this.lineIndex], box[0], box[1] + this.scrollY, box[2]);
               --this.scrollY;
               Game.restoreClip(graphics);
               // A 90-character page gives (1800 / 600 + 1) * 20 = 80, so fading out starts below
               // -130, after 131 frames.
               textHeight = (this.lines[this.lineIndex].length() * 20 / box[2] + 1) * 20;
               if (this.scrollY < -(textHeight + 50)) {
                  this.fadingOut = true;
               }
            }
         } else {
            if (!this.fadingOut && !this.fadingIn) {
               this.alpha = 255;
            }

            box = new short[]{66, 331, 500, 200};
            Collision.fillAlpha(graphics, 0, 720, this.alpha << 24);
            // The clip spans y 126 to 226 but text starts at 331, so each page rises into view
            // after about 105 frames.
            graphics.setClip(box[0], 126, box[2], 100);
            if (this.lineIndex < this.pageCount) {
               drawWrapped(graphics, this.lines[this.lineIndex], box[0], box[1] + this.scrollY, box[2]);
               --this.scrollY;
               Game.restoreClip(graphics);
               textHeight = (this.lines[this.lineIndex].length() * 18 / box[2] + 1) * 20;
               if (this.scrollY < -(textHeight + 100)) {
                  this.fadingOut = true;
               }
            }
         }

         if (this.fadingIn) {
            this.alpha -= 15;
            if (this.alpha <= 0) {
               this.alpha = 0;
               this.fadingIn = false;
            }
         }

         // Full cover switches straight to a fade-in and advances the page.
         if (this.fadingOut) {
            this.alpha += 15;
            if (this.alpha >= 255) {
               this.alpha = 255;
               this.fadingOut = false;
               this.fadingIn = true;
               this.end();
            }
         }

         graphics.setColor(16776960);
         graphics.drawString("跳过", 750, 450, 0);
      }
   }

   @Override
   public final void init() {
      int copied = 0;
      // Attributes: 15 is the page count, 16 the script id, and 17 onward one picture id per page.
      this.pageCount = this.attrs[15];
      this.scriptId = this.attrs[16];
      this.frameIds = new int[this.pageCount];

      for(int i = 0; i < this.pageCount; ++i) {
         this.frameIds[i] = this.attrs[i + 17];
      }

      this.lines = new String[this.pageCount];
      String[] text = Game.getTextLines(HelpText.texts, this.scriptId);
      int end = 0;

      while (text[end] != null || !text[end].equals("")) {
         ++end;
         if (text[end] == null || text[end].equals("")) {
            break;
         }
      }

      String last = text[end - 1];
      String[] fields = new String[last.length() / 3];
      int fieldCount = 0;

      for(int i = 0; i < last.length(); ++i) {
         if (last.charAt(i) == ',') {
            fields[fieldCount] = last.substring(i - 2, i);
            ++fieldCount;
         }
      }

      // Copies script lines into pages up to the first null or empty entry.
      for(; copied < end && text[copied] != null && !text[copied].equals(""); ++copied) {
         this.lines[copied] = text[copied];
      }

   }

   @Override
   public final byte[][] getFrameTable() {
      return (byte[][])null;
   }

   @Override
   public final boolean checkDead() {
      return false;
   }

   /**
    * Acts like a finished fade-out; ignored once past the last page.
    */
   public final void skip() {
      if (this.lineIndex < this.pageCount) {
         this.alpha = 255;
         this.fadingOut = false;
         this.fadingIn = true;
         this.end();
      }

   }
}
