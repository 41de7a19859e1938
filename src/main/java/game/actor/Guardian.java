/*
 * Runs a staged enemy whose hit points sit in pos[2], with pos[3] keeping the starting total; init
 * takes both from attrs[15]. canOvertake applies a hit and picks odd state 1, 3 or 5 from how far
 * pos[2] is below pos[3]. onStart waits for that animation to stop, then settles into even state
 * 0, 2 or 4, or into 8 once pos[2] is gone. At zero it enters state 6 and spawns children. In that
 * state onIdle rolls item drops when the animation ends and then moves to state 7, whose hit
 * frames keep striking nearby actors.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class Guardian extends Actor {
	public static final short[][] frameTable7 = new short[][] {new short[1], {1}, {2}, {3}, {4}, {5}, {6}, {7}};

   /**
    * Same scan as Chaser.aggroNearby, but hero 0 is forced into state getFrameTicks() plus 19 and
    * each Monster2 into getFrameTicks() plus 12. Guardians are only turned. Every target gets
    * canOvertake with bonus 10.
    */
   private boolean alertNearby() {
      boolean hit = false;
      short[] hitBox = this.getHitBox();
      if (Game.heroes[0] != null && !Game.heroes[0].hasFlag(8192) && Game.heroes[0].checkDead() && this.isInRange(Game.heroes[0]) && Collision.intersects(hitBox, Game.heroes[0].getAltHitBox())) {
         Game.heroes[0].facing = greaterShort(Game.heroes[0].attrs[8], this.attrs[8]);
         Game.heroes[0].setState((short)(this.getFrameTicks() + 19));
         Game.heroes[0].canOvertake(this, 10);
         hit = true;
      }

      for(int i = 0; i < Game.actorCount; ++i) {
         Actor other = Game.findActor(Game.actorOrder[i]);
         if (other != null && !other.hasFlag(8192) && other.checkDead() && this.isInRange(other) && Collision.intersects(hitBox, other.getAltHitBox())) {
            if (other instanceof Monster2) {
               other.facing = greaterShort(other.attrs[8], this.attrs[8]);
               other.setState((short)(this.getFrameTicks() + 12));
               other.canOvertake(this, 10);
               hit = true;
            }

            if (other instanceof Guardian) {
               other.facing = greaterShort(other.attrs[8], this.attrs[8]);
               other.canOvertake(this, 10);
               hit = true;
            }
         }
      }

      return hit;
   }

   @Override
   public final void update() {
      if (this.attrs[3] < frameTable7.length) {
         super.setAnim(frameTable7[this.attrs[3]][0]);
      }

   }

   @Override
   public final void paint(Graphics g, int x, int y) {
      Drawable anim;
      if ((anim = this.getAnimation2()) != null) {
         anim.drawFrame(g, this.attrs[7], this.frameInfo[0], x, y, this.hasFlag(1));
         if (!this.hasFlag(8192)) {
            this.paintOverlay(g, x, y - 50);
         }

         // Advances its own frame while flags 8 and 4 are both clear.
         if (!this.hasFlag(8) && !this.hasFlag(4)) {
            this.advanceFrame();
         }
      }

   }

   @Override
   public final boolean canOvertake(Actor attacker, int bonus) {
      // Hits are ignored in states 6, 7 and 8. The stage is (pos[3] - pos[2]) * 3 / pos[3] * 2 + 1
      // in integer math. With pos[3] 90, pos[2] 90 gives 1; 50 gives 40*3/90 = 1, so 3; and 10
      // gives 5.
      if (this.attrs[3] == 6 || this.attrs[3] == 8 || this.attrs[3] == 7) {
         return false;
      } else {
         this.addSpeed(-((short)attacker.pos[6] + bonus));
         if (this.pos[2] > 0) {
            this.setState((short)((this.pos[3] - this.pos[2]) * 3 / this.pos[3] * 2 + 1));
         } else {
            this.setState((short)6);
            SpawnerActor.spawnChildren(this.attrs[16], this);
         }

         return true;
      }
   }

   @Override
   public final void setAction(short action) {
      this.attrs[15] = action;
      this.update();
   }

   @Override
   public final void init() {
      this.pos = new int[14];
      this.pos[3] = this.pos[2] = this.attrs[15];
      this.setState(this.attrs[7]);
   }

   @Override
   public final byte[][] getFrameTable() {
      return null;
   }

   @Override
   public final boolean checkDead() {
      return this.attrs[3] != 6 && this.attrs[3] != 7 && this.attrs[3] != 8 && !this.hasFlag(8192) && this.hasFlag(8) && this.hasFlag(16);
   }

   @Override
   public final boolean updateState() {
      if (this.tryTrigger()) {
         return false;
      } else {
         // Odd states 1, 3 and 5 are transitional; even states 0, 2, 4 and unknown states do
         // nothing per tick.
         switch(this.attrs[3]) {
         case 1:
         case 3:
         case 5:
            this.onStart();
            break;
         case 2:
         case 4:
         default:
            break;
         case 6:
            this.onIdle();
            break;
         case 7:
            if (this.isNewFrame() && this.isHitFrame()) {
               this.alertNearby();
            }
         }

         return false;
      }
   }

   public final void onStart() {
      if (this.isStopped()) {
         if (this.pos[2] <= 0) {
            this.setState((short)8);
         } else {
            // Same stage formula without the +1, giving the even resting state; for example,
            // pos[3] 90 and pos[2] 50 give 2.
            this.setState((short)((this.pos[3] - this.pos[2]) * 3 / this.pos[3] * 2 + 0));
         }
      }

   }

   @Override
   public final void updateAttack() {
   }

   @Override
   public final void onIdle() {
      if (this.isNewFrame() && this.isHitFrame()) {
         this.alertNearby();
      }

      if (this.isStopped()) {
         Actor template;
         SeekerUnit drop;
         if (this.pos[2] <= 0) {
            // drop chances are raised by half of the hero's bonus stat
            int bonus = Game.heroes[0].pos[34] >> 1;
            // Example: attrs[18] 20 and hero pos[34] 7 give a roll against 23. Item drops take
            // their picture from ItemTable.itemInfo, sit 3 px lower, and carry pos[14] 1 with the
            // item index in pos[15]. The consumable drop uses ItemTable.consumables and pos[14] 0.
            if (Collision.roll(this.attrs[18] + bonus)) {
               template = Game.findActor(SeekerUnit.cooldownFrames);
               if (template instanceof SeekerUnit && (drop = (SeekerUnit)Game.spawnCopy(template, false)) != null && this.attrs[17] != -1) {
                  drop.setPosition(this.attrs[8], (short)(this.attrs[9] + 3));
                  drop.attrs[7] = ItemTable.itemInfo[this.attrs[17]][0];
                  drop.pos[14] = 1;
                  drop.pos[15] = this.attrs[17];
                  Monster3.projectiles.addElement(drop);
               }
            }

            if (Collision.roll(this.attrs[22] + bonus)) {
               template = Game.findActor(SeekerUnit.cooldownFrames);
               if (template instanceof SeekerUnit && (drop = (SeekerUnit)Game.spawnCopy(template, false)) != null && this.attrs[21] != -1) {
                  drop.setPosition(this.attrs[8], (short)(this.attrs[9] + 3));
                  drop.attrs[7] = ItemTable.itemInfo[this.attrs[21]][0];
                  drop.pos[14] = 1;
                  drop.pos[15] = this.attrs[21];
                  Monster3.projectiles.addElement(drop);
               }
            }

            if (this.attrs[19] != -1 && Collision.roll(this.attrs[20] + bonus)) {
               template = Game.findActor(SeekerUnit.cooldownFrames);
               if (template instanceof SeekerUnit) {
                  if ((drop = (SeekerUnit)Game.spawnCopy(template, false)) != null) {
                     drop.setPosition(this.attrs[8], this.attrs[9]);
                     drop.attrs[7] = ItemTable.consumables[this.attrs[19]][0];
                     drop.pos[14] = 0;
                     drop.pos[15] = this.attrs[19];
                     Monster3.projectiles.addElement(drop);
                  }
               }
            }

            // attrs[25] copies of the template at SeekerUnit.respawnFrames spawn after a single
            // roll against attrs[26].
            if (this.attrs[25] != 0 && Collision.roll(this.attrs[26] + bonus)) {
               for(int n = 0; n < this.attrs[25]; ++n) {
                  if ((template = Game.findActor(SeekerUnit.respawnFrames)) instanceof Projectile && (drop = (Projectile)Game.spawnCopy(template, false)) != null) {
                     drop.setPosition(this.attrs[8], this.attrs[9]);
                     Monster3.projectiles.addElement(drop);
                  }
               }
            }
         }

         // Reached whether or not drops were rolled, so any stopped state-6 animation leads to
         // state 7.
         this.setState((short)7);
      }

   }

   @Override
   public final void updateFlags() {
      // Stores moveDir in attrs[16], the value canOvertake later passes to spawnChildren.
      this.attrs[16] = this.moveDir;
   }
}
