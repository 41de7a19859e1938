/*
 * Handles a dropped pickup. In state 1, update rolls a random arc; each tick then moves it by
 * drift and by a vertical speed that grows by accel, until it lands at floorY and rests in state
 * 0. There a standing hero within 75 px on both axes collects it through register, which pays out
 * and leaves it in state 3, where paint draws nothing. With Game.attractItems set, it also creeps
 * toward the nearest hero.
 */
package game.actor;

import app.sound.SoundIds;
import app.sound.SoundManager;
import javax.microedition.lcdui.Graphics;

public final class Projectile extends SeekerUnit {
   public boolean hasLaunched = false;
   int drift = 2;
   public int velocityY2;
   public int accel;
   public int floorY;

   @Override
   public final void update() {
      if (this.attrs[3] == 1) {
         this.tickCounter = 0;
         int launch = Collision.random(9);
         this.velocityY2 = launch - 18;
         this.accel = 2;
         int sideways = Collision.random(5);
         // Example: launch 3 gives a starting speed of -15 and a drift of minus the sideways roll;
         // since case 1 subtracts drift, x then grows.
         this.drift = launch <= 4 ? -sideways : sideways;
         if (this.velocityY2 != 0) {
            this.floorY = this.attrs[9];
         }
      }

      if (3 != this.attrs[3]) {
         // pos[14] 0 selects animation 0 and 1 selects animation 1; state 3 keeps whatever it had.
         if (this.pos[14] == 0) {
            this.setAnim((short)0);
         }

         if (this.pos[14] == 1) {
            this.setAnim((short)1);
         }
      }

   }

   @Override
   public final void register(Hero hero) {
      if (Assets.detailItem != null) {
         Equipment detail = Assets.detailItem;
         if (this.pos[14] == 0) {
            hero.gainGold(this.pos[15] * 1, this);
         }

         if (this.pos[14] == 1) {
            hero.gainIron(this.pos[16] * 1, this);
         }
      } else {
         if (this.pos[14] == 0) {
            hero.gainGold(this.pos[15] * 1, this);
         }

         if (this.pos[14] == 1) {
            hero.gainIron(this.pos[16] * 1, this);
         }
      }

      Game.idleTicks = 0;
      this.clearFlag(16);
      this.setState((short)3);
      SoundManager.sfx.play(SoundIds.SOUND_ID_21);
   }

   @Override
   public final void paint(Graphics g, int x, int y) {
      // States 0 to 2 draw; every other state, including 3, draws nothing.
      switch(this.attrs[3]) {
      case 0:
      case 1:
      case 2:
         super.paint(g, x, y);
      default:
      }
   }

   @Override
   public final void init() {
      this.pos = new int[17];
      this.pos[14] = this.attrs[15];
      this.pos[15] = this.attrs[16];
      this.pos[16] = this.attrs[17];
      this.attrs[4] = 0;
      // Sets the state directly rather than through setState.
      this.attrs[3] = 0;
      this.attrs[4] = 0;
   }

   @Override
   public final boolean updateState() {
      ++this.tickCounter;
      switch(this.attrs[3]) {
      case 0:
         for(int i = 0; i < 2; ++i) {
            if (Game.heroes[i] != null && Game.heroes[i].isStanding() && Math.abs(Game.heroes[i].attrs[9] - this.attrs[9]) <= 75 && Math.abs(Game.heroes[i].attrs[8] - this.attrs[8]) <= 75) {
               this.setState((short)2);
               this.register(Game.heroes[i]);
               this.clearFlag(16);
               this.clearFlag(8);
               this.setFlag(8192);

               for(int j = 0; j < Monster3.projectiles.size(); ++j) {
                  SeekerUnit pickup = (SeekerUnit)Monster3.projectiles.elementAt(j);
                  // Finds this object's entry in Monster3.projectiles by hashCode and removes only
                  // the first match.
                  if (pickup != null && pickup.hashCode() == this.hashCode()) {
                     Monster3.projectiles.removeElementAt(j);
                     break;
                  }
               }

               break;
            }
         }

         // drift toward the nearest hero
         if (Game.attractItems) {
            int[] distances = new int[2];

            for(int i = 0; i < Game.heroes.length; ++i) {
               if (Game.heroes[i] != null && Game.heroes[i].isAlive()) {
                  distances[i] = Collision.sqrt(Math.abs((this.attrs[8] - Game.heroes[i].attrs[8]) * (this.attrs[8] - Game.heroes[i].attrs[8]) + (this.attrs[9] - Game.heroes[i].attrs[9]) * (this.attrs[9] - Game.heroes[i].attrs[9])));
               } else {
                  distances[i] = 1000000;
               }
            }

            int nearest;
            if (distances[1] < distances[0]) {
               nearest = 1;
            } else {
               nearest = 0;
            }

            // Moves 16 px per axis toward a point 20 px above the hero's y, stopping once within
            // 16. For example, hero y 200 and item y 150 give a target of 180, so y goes to 166
            // and then stays.
            if (Math.abs(Game.heroes[nearest].attrs[9] - 20 - this.attrs[9]) > 16) {
               if (Game.heroes[nearest].attrs[9] - 20 > this.attrs[9]) {
                  this.attrs[9] += 16;
               } else if (Game.heroes[nearest].attrs[9] - 20 < this.attrs[9]) {
                  this.attrs[9] -= 16;
               }
            }

            if (Math.abs(Game.heroes[nearest].attrs[8] - this.attrs[8]) > 16) {
               if (Game.heroes[nearest].attrs[8] > this.attrs[8]) {
                  this.attrs[8] += 16;
               } else if (Game.heroes[nearest].attrs[8] < this.attrs[8]) {
                  this.attrs[8] -= 16;
               }
            }
         }
         break;
      case 1:
         // the step is skipped when it would take y below 0, but the speed still changes
         if (this.attrs[9] + this.velocityY2 >= 0) {
            this.attrs[8] -= this.drift;
            this.attrs[9] += this.velocityY2;
         }
         this.velocityY2 += this.accel;

         // Landing clamps y to floorY, the y recorded when the arc began, and returns to state 0
         // so it can be collected.
         if (this.attrs[9] >= this.floorY) {
            this.attrs[9] = (short)this.floorY;
            this.setState((short)0);
         }
         break;
      case 2:
         if (this.isStopped()) {
            this.clearFlag(16);
            this.clearFlag(8);
            this.setFlag(8192);
         }
      }

      return false;
   }
}
