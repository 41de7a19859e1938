/*
 * Shows a marker whose animation follows its state, plus a second animation from
 * Game.animations[83] drawn 15 px along each axis. That second animation uses frame offset + 1
 * (offset is attrs[1] minus 12) and keeps its own playback state in pos2. It never ticks, and
 * checkDead always returns false. It is hidden while its type kind is 12 and Game.state is 8 or 9.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class Marker extends Actor {
	public static final short[][] frameTable9 = new short[][] {new short[1], {1}, {2}, {3}, {4}};
   public int offset;
   public boolean startIdle;
   public boolean startDead;
   short[] pos2 = new short[2];

   @Override
   public final void update() {
      if (this.attrs[3] < frameTable9.length) {
         super.setAnim(frameTable9[this.attrs[3]][0]);
      }

   }

   @Override
   public final void paint(Graphics g, int x, int y) {
      if (12 != Game.typeKinds[this.attrs[0]] || Game.state != 8 && Game.state != 9) {
         Drawable anim;
         if ((anim = this.getAnimation2()) != null) {
            anim.drawFrame(g, this.attrs[7], this.frameInfo[0], x, y, this.hasFlag(1));
            if (!this.hasFlag(8192)) {
               this.paintOverlay(g, x, y - 50);
            }

            if (!this.hasFlag(8) && !this.hasFlag(4)) {
               this.advanceFrame();
            }

            Drawable overlay = Game.animations[83];
            int frame = this.offset + 1;
            short[] state = this.pos2;
            overlay.drawPart(g, frame, state[0], x + 15, y + 15, false, overlay.anchor);
            // pos2 carries the overlay's frame state from one paint to the next; advance updates
            // it after each draw.
            overlay.advance((short)frame, state);
         }

      }
   }

   @Override
   public final void setState(short state) {
      this.lastState = this.attrs[3];
      this.attrs[3] = state;
      this.update();
   }

   @Override
   public final void init() {
      this.offset = this.attrs[1] - 12;
      this.pos = new int[20];
      this.pos[14] = this.attrs[17];
      this.pos[15] = this.attrs[18];
      this.pos[16] = this.attrs[19];
      this.pos[17] = this.attrs[20];
      // If both startIdle and startDead are set, startDead wins and the state ends at 2. Either
      // one also sets flags 16, 8 and 4.
      if (this.startIdle) {
         this.setState((short)0);
      }

      if (this.startDead) {
         this.setState((short)2);
      }

      if (this.startIdle || this.startDead) {
         this.setFlag(16);
         this.setFlag(8);
         this.setFlag(4);
      }

   }

   @Override
   public final byte[][] getFrameTable() {
      return null;
   }

   @Override
   public final boolean checkDead() {
      return false;
   }

   @Override
   public final boolean updateState() {
      return false;
   }
}
