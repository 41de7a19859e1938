/*
 * On init, copies attrs[15] through attrs[23] into pos[14] through pos[22] of a fresh 24-slot
 * array, publishes pos[22] in the static cachedLevel and clears flag 16. Its tick, state and
 * frame-table hooks do nothing, and checkDead always returns false.
 */
package game.actor;

public final class CachedStats extends Actor {
	public static int cachedLevel;

   @Override
   public final void update() {
   }

   @Override
   public final void init() {
      this.pos = new int[24];
      this.pos[14] = this.attrs[15];
      this.pos[15] = this.attrs[16];
      this.pos[16] = this.attrs[17];
      this.pos[17] = this.attrs[18];
      this.pos[18] = this.attrs[19];
      this.pos[19] = this.attrs[20];
      this.pos[20] = this.attrs[21];
      this.pos[21] = this.attrs[22];
      this.pos[22] = this.attrs[23];
      cachedLevel = this.pos[22];
      this.clearFlag(16);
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
