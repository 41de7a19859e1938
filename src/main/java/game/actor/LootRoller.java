/*
 * On init, rolls two drops into the shared static slots and dropTypes arrays. Positive entries
 * among attrs[15] through attrs[52] are bucketed by offset: 0–29 go into group 0 and 30–37 into
 * group 1. Group 2 is just attrs[53].
 */
package game.actor;

public final class LootRoller extends Actor {
	public static int[] slots = new int[2];
   public static int[] dropTypes = new int[2];

   @Override
   public final void update() {
   }

   @Override
   public final void init() {
      this.pos = new int[42];
      short[][] byGroup = new short[3][42];
      short[] counts = new short[3];

      int i;
      for(i = 0; i < 38; ++i) {
         if (this.attrs[i + 15] > 0) {
            short index = (short)i;
            int group = -1;
            if (i < 30) {
               group = 0;
            }

            if (i >= 30 && i < 38) {
               group = 1;
            }

            if (38 == i) {
               group = 2;
            }

            byGroup[group][counts[group]++] = index;
         }
      }

      short[][] groups = new short[3][];

      for(i = 0; i < 3; ++i) {
         groups[i] = new short[counts[i]];
         System.arraycopy(byGroup[i], 0, groups[i], 0, counts[i]);
      }

      groups[2] = new short[1];
      groups[2][0] = this.attrs[53];
      // The last three attrs add up to cumulative thresholds; for example, 50, 30 and 20 give 50,
      // 80 and 100.
      short[] thresholds = new short[3];
      thresholds[0] = this.attrs[this.attrs.length - 3];
      thresholds[1] = (short)(this.attrs[this.attrs.length - 2] + this.attrs[this.attrs.length - 3]);
      thresholds[2] = (short)(this.attrs[this.attrs.length - 1] + thresholds[1]);

      for(i = 0; i < 2; ++i) {
         int roll = Collision.random(0, 100);
         // If no threshold matches, slots[i] keeps the value from the previous roll, since the
         // arrays are static.
         if (Collision.rollHit(thresholds[0], roll)) {
            slots[i] = 0;
         } else if (Collision.rollHit(thresholds[1], roll)) {
            slots[i] = 1;
         } else if (Collision.rollHit(thresholds[2], roll)) {
            slots[i] = 2;
         }

         switch(slots[i]) {
         case 0:
            roll = Collision.random(0, groups[0].length - 1);
            dropTypes[i] = groups[0][roll];
            break;
         case 1:
            roll = Collision.random(0, groups[1].length - 1);
            // Group 1 offsets are shifted back by 30, so both groups yield an index counted from
            // zero.
            dropTypes[i] = groups[1][roll] - 30;
            break;
         case 2:
            dropTypes[i] = groups[2][0];
         }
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
}
