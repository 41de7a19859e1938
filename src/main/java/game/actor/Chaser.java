/*
 * Runs an enemy as a state machine kept in attrs[3]. setState records the old state, restarts
 * stateTimer, refreshes the animation and stores the new frame time in pos[1], the value later
 * handed to tryMove. Unless tryTrigger fires, each updateState tick dispatches on the state:
 * patrol with edge wrapping (2), striking (3), recovery after a hit (4, 5, 8), dying and leaving
 * the screen (6, 7), or walking to a target (100). canOvertake takes hits and aggroNearby deals
 * them.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class Chaser extends Actor {
	/**
	 * Indexed by state; state 6 reuses animation 1, and any state past the table other than 100
	 * keeps the current animation.
	 */
	public static final short[][] frameTable8 = new short[][] {new short[1], {1}, {2}, {3}, {4}, {5}, {1}, {6}, {7}};
   /**
    * True when the last aggroNearby call hit something; only that method resets it, so the value
    * holds between calls.
    */
   boolean aggroed = false;

   /**
    * Serves states 4 and 5, which canOvertake picks after a non-lethal hit: it returns to state 2
    * once the animation stops and keeps moving with pos[1] every tick.
    */
   private void moveAndAttack() {
      if (this.isStopped()) {
         this.setState((short)2);
      }

      this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
   }

   /**
    * Calls canOvertake on hero 0 (bonus 0, after forcing it into state 20) and on each Monster2 or
    * Guardian in actorOrder (bonus 200). A target must be in range, lack flag 8192, pass checkDead
    * and have an alt hit box overlapping this hit box. Each target is first turned using
    * greaterShort of its x and this x, and other classes are skipped even when they overlap.
    */
   private boolean aggroNearby() {
      this.aggroed = false;
      short[] hitBox = this.getHitBox();
      if (Game.heroes[0] != null && !Game.heroes[0].hasFlag(8192) && Game.heroes[0].checkDead() && this.isInRange(Game.heroes[0]) && Collision.intersects(hitBox, Game.heroes[0].getAltHitBox())) {
         Game.heroes[0].facing = greaterShort(Game.heroes[0].attrs[8], this.attrs[8]);
         Game.heroes[0].setState((short)20);
         Game.heroes[0].canOvertake(this, 0);
         this.aggroed = true;
      }

      for(int i = 0; i < Game.actorCount; ++i) {
         Actor other;
         if ((other = Game.findActor(Game.actorOrder[i])) != null && !other.hasFlag(8192) && other.checkDead() && this.isInRange(other) && Collision.intersects(hitBox, other.getAltHitBox())) {
            if (other instanceof Monster2) {
               other.facing = greaterShort(other.attrs[8], this.attrs[8]);
               other.canOvertake(this, 200);
               this.aggroed = true;
            }

            if (other instanceof Guardian) {
               other.facing = greaterShort(other.attrs[8], this.attrs[8]);
               other.canOvertake(this, 200);
               this.aggroed = true;
            }
         }
      }

      return this.aggroed;
   }

   @Override
   public final void update() {
      if (this.attrs[3] == 100) {
         super.setAnim((short)2);
      } else if (this.attrs[3] < frameTable8.length) {
         super.setAnim(frameTable8[this.attrs[3]][0]);
      }

   }

   @Override
   public final void paint(Graphics g, int x, int y) {
      Drawable anim;
      if ((anim = this.getAnimation2()) != null) {
         anim.drawFrame(g, this.attrs[7], this.frameInfo[0], x, y, this.attrs[16] == 0);
         if (!this.hasFlag(8192)) {
            this.paintOverlay(g, x, y - 50);
         }
      }

   }

   /**
    * update() runs before getFrameTime so pos[1] comes from the new state's animation rather than
    * the old one.
    */
   @Override
   public final void setState(short state) {
      this.lastState = this.attrs[3];
      this.attrs[3] = state;
      this.stateTimer = 0;
      this.updateFlags();
      this.syncDirection();
      this.update();
      this.pos[1] = (short)this.getFrameTime();
   }

   @Override
   public final void setData(short[] data) {
      super.setData(data);
   }

   /**
    * The bonus is unused. pos[2] holds remaining hit points, and a negative value takes a hit
    * without damage. Example: pos[2] 10 and attacker pos[6] 4 leave 6. In state 0 it then goes to
    * 1; otherwise it faces the attacker and rolls pos[13] out of 100 for state 8, else picks 4
    * when the attacker's frame ticks are below 2 and 5 if not. At 0 or less it goes to 6.
    */
   @Override
   public final boolean canOvertake(Actor attacker, int bonus) {
      if (this.hasFlag(8192)) {
         return false;
      } else if (this.pos[2] < 0) {
         return true;
      } else {
         this.pos[2] -= attacker.pos[6];
         if (this.pos[2] <= 0) {
            this.setState((short)6);
            return true;
         } else {
            if (this.attrs[3] == 0) {
               this.setState((short)1);
            } else {
               this.facing = greaterShort(this.attrs[8], attacker.attrs[8]);
               this.syncDirection();
               if (Collision.roll(this.pos[13], 100)) {
                  this.setState((short)8);
               } else if (attacker.getFrameTicks() < 2) {
                  this.setState((short)4);
               } else {
                  this.setState((short)5);
               }
            }

            return true;
         }
      }
   }

   @Override
   public final void init() {
      // pos[3] keeps the starting hit points from attrs[21], and pos[6] is what canOvertake
      // subtracts from a target when this actor attacks. pos[13] is the chance of state 8, and
      // pos[14] 0 starts it in state 2 rather than 0.
      this.pos = new int[15];
      this.facing = this.attrs[15];
      this.moveDir = this.attrs[16];
      this.pos[6] = this.attrs[22];
      this.pos[2] = this.attrs[21];
      this.pos[3] = this.pos[2];
      this.pos[13] = this.attrs[23];
      this.pos[14] = this.attrs[24];
      if (this.pos[14] == 0) {
         this.setState((short)2);
      } else {
         this.setState((short)0);
      }
   }

   @Override
   public final byte[][] getFrameTable() {
      return null;
   }

   @Override
   public final boolean checkDead() {
      // True only while flags 16 and 8 are set, 8192 is clear, pos[2] is not -1 and the state is
      // not 1, 6 or 7. In states 4 and 5 it is true only once fewer than 3 frames remain.
      // aggroNearby uses it to pick targets.
      return (this.pos == null || this.pos[2] != -1) && this.hasFlag(16) && this.hasFlag(8) && !this.hasFlag(8192) && this.attrs[3] != 1 && this.attrs[3] != 6 && this.attrs[3] != 7 && (this.attrs[3] != 4 || this.getTotalFrames() - this.getElapsed() < 3) && (this.attrs[3] != 5 || this.getTotalFrames() - this.getElapsed() < 3);
   }

   @Override
   public final boolean updateState() {
      if (this.tryTrigger()) {
         return false;
      } else {
         ++this.stateTimer;
         if (this.isNewFrame()) {
            this.applyFrameMove();
         }

         switch(this.attrs[3]) {
         case 1:
            if (this.isStopped()) {
               this.setState((short)2);
            }
            break;
         case 2:
            this.onStateOne();
            break;
         case 3:
            if (this.isNewFrame() && this.isHitFrame()) {
               // Hit frames in state 3 strike nearby actors; a frame delay above 1 also shakes the
               // screen.
               if (Game.animations[this.attrs[6]].getFrameDelay(this.attrs[7], this.frameInfo[0]) > 1) {
                  Game.shake(2, 1200);
               }

               this.aggroNearby();
            }

            if (this.isStopped()) {
               this.setState((short)2);
            }

            this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
            break;
         case 4:
         case 5:
            this.moveAndAttack();
            break;
         case 6:
            if (this.isStopped()) {
               this.setState((short)7);
            }
            break;
         case 7:
            // faces direction 0 every tick and is retired once more than 40 past either
            // viewRect[0] or viewRect[2]
            this.moveDir = 0;
            this.facing = 0;
            this.updateFlags();
            this.syncDirection();
            this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
            if (this.attrs[8] < Game.viewRect[0] - 40 || this.attrs[8] > Game.viewRect[2] + 40) {
               this.setFlag(8192);
               this.clearFlag(16);
               this.clearFlag(8);
            }
            break;
         case 8:
            if (this.isStopped()) {
               this.setState((short)2);
            }
            break;
         case 100:
            this.updateTarget();
         }

         // frameInfo[1] grows by getFrameFlag on new frames only while the last aggroNearby call
         // hit nothing.
         if (this.isNewFrame() && !this.aggroed) {
            this.frameInfo[1] += this.getFrameFlag();
         }

         return false;
      }
   }

   /**
    * State 2 behaviour. It moves from the fourth tick in the state onward. Each tick has a 1 in
    * 100 chance of state 3, plus a 10 in 100 chance when the hero's 10 by 20 box above its feet
    * overlaps this actor's 30 by 20 box. With pos[1] positive, straying over 20 px past
    * viewRect[0] sets direction 1, and straying past viewRect[2] sets direction 0; both also move
    * it to the hero's y. For example, viewRect[0] 100 and x 79 give direction 1.
    */
   @Override
   public final void onStateOne() {
      if (this.isNewFrame() && this.isHitFrame()) {
         this.aggroNearby();
      }

      if (this.stateTimer > 3) {
         this.tryMove(this.attrs[15], this.pos[1], this.pos[1]);
      }

      if (Collision.intersects(new short[]{(short)(Game.heroes[0].attrs[8] - 5), (short)(Game.heroes[0].attrs[9] - 20), (short)(Game.heroes[0].attrs[8] + 5), Game.heroes[0].attrs[9]}, new short[]{(short)(this.attrs[8] - 15), (short)(this.attrs[9] - 10), (short)(this.attrs[8] + 15), (short)(this.attrs[9] + 10)}) && Collision.roll(10, 100) || Collision.roll(1, 100)) {
         this.setState((short)3);
      }

      if (this.pos[1] > 0) {
         if (this.attrs[8] < Game.viewRect[0] - 20) {
            this.moveDir = 1;
            this.facing = 1;
            this.updateFlags();
            this.syncDirection();
            this.attrs[9] = Game.heroes[0].attrs[9];
         } else if (this.attrs[8] > Game.viewRect[2] + 20) {
            this.moveDir = 0;
            this.facing = 0;
            this.updateFlags();
            this.syncDirection();
            this.attrs[9] = Game.heroes[0].attrs[9];
         }
      }

   }

   /**
    * State 100 walk. Direction is 1 while x is below targetX and 0 while above. At targetX it is 3
    * when y is below targetY, 2 when above, and stays 1 when both match. Failed tryMove calls
    * count in stuckCount, and the switch snaps x or y to the target once curMapX or curMapY has
    * passed it.
    */
   @Override
   public final void updateTarget() {
      int dir = 1;
      if (this.attrs[8] >= this.targetX) {
         if (this.attrs[8] > this.targetX) {
            dir = 0;
         } else if (this.attrs[9] < this.targetY) {
            dir = 3;
         } else if (this.attrs[9] > this.targetY) {
            dir = 2;
         }
      }

      if (dir != this.attrs[15]) {
         this.setAction((short)dir);
         this.moveDir = this.isDiagonalDir((short)dir);
         this.updateFlags();
      }

      if (!this.tryMove(this.attrs[15], 0, 0)) {
         ++this.stuckCount;
      }

      switch(this.attrs[15]) {
      case 0:
         if (this.curMapX < this.targetX) {
            this.attrs[8] = this.targetX;
         }
         break;
      case 1:
         if (this.curMapX > this.targetX) {
            this.attrs[8] = this.targetX;
         }
         break;
      case 2:
         if (this.curMapY < this.targetY) {
            this.attrs[9] = this.targetY;
         }
         break;
      case 3:
         if (this.curMapY > this.targetY) {
            this.attrs[9] = this.targetY;
         }
      }

      // ends at the target or after 4 failed moves; flag 2048 is cleared together with its
      // silenceCount decrement so the count drops once
      if (this.stuckCount >= 4 || this.attrs[8] == this.targetX && this.attrs[9] == this.targetY) {
         this.setState((short)0);
         this.setAction(this.endAction);
         this.moveDir = this.isDiagonalDir(this.endAction);
         this.updateFlags();
         if (this.hasFlag(2048)) {
            this.clearFlag(2048);
            --this.silenceCount;
         }
      }

   }
}
