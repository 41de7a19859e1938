/*
 * Places a dropped pickup on the map and runs it each frame until a player collects it.
 * setPosition clamps the point into the map, moves it off the screen edges and off blocked tiles,
 * then enters state 1. update seeds the falling arc when state 1 begins, and updateState steps
 * whichever state is active. init copies the pickup's kind and id from attrs[15] and attrs[16]
 * into pos, where register reads them to give the player an item or a piece of equipment. On
 * collection the unit removes itself from Monster3.projectiles by matching hashCode.
 */
package game.actor;

import app.sound.SoundIds;
import app.sound.SoundManager;
import javax.microedition.lcdui.Graphics;

/**
 * A dropped pickup whose state is attrs[3]. In state 1 it falls in an arc back to the height it
 * started at. In state 0 it rests, can be collected and can be drawn toward a player. In state 2
 * it waits after collection before leaving Monster3.projectiles.
 */
public class SeekerUnit extends Actor {
  Hero pendingTarget;

  public static Equipment equipment;

  public static final byte[] byteTable = new byte[]{-1, 15, 2, 3, 100, 14, 6, 7, 8, 9, 10, 11};
  public static int cooldownFrames = 26;
  public static int respawnFrames = 27;
  /**
   * velocityY, gravity and groundY drive the state 1 arc. Each frame the height changes by
   * velocityY, then velocityY grows by gravity, until groundY is reached.
   */
  public int velocityY;

  public int gravity;

  public int groundY;

  public int[] sampleBuffer = null;

  /**
   * Reset when an arc starts and counted up on each updateState call.
   */
  short tickCounter = 0;

  @Override
  public void update() {
    switch (attrs[3]) {
    case 0:
      attrs[4] = 0;
      break;
    case 1:
      // start a falling arc with a random upward speed
      tickCounter = 0;
      // A gravity of 2 pulls the speed back toward zero and past it; groundY keeps the current
      // height as the landing line.
      velocityY = Collision.random(9) - 18;
      gravity = 2;
      groundY = attrs[9];
      attrs[4] = 100;
      break;
    default:
      break;
    }
  }

  public void register(Hero hero) {
    // pos[14] of 0 gives a plain item and 1 gives a piece of equipment. Any other value gives
    // nothing but still retires the pickup. The created object stays in the static equipment
    // field.
    if (pos[14] == 0) {
      equipment = Equipment.createOfKind((short) 0, (short) pos[15]);
      hero.addItem(equipment, true, this);
      SoundManager.sfx.play(SoundIds.SOUND_ID_22);
    }
    if (pos[14] == 1) {
      equipment = Equipment.createOfKind((short) 1, (short) pos[15]);
      hero.addEquipment(equipment, true, this);
      SoundManager.sfx.play(SoundIds.SOUND_ID_22);
    }
    // These flag changes are the same retire step that updateState and onIdle use.
    clearFlag(16);
    clearFlag(8);
    setFlag(8192);
  }

  @Override
  public void paint(Graphics graphics, int i, int j) {
    switch (attrs[3]) {
    default:
      break;
    case 0:
    case 1:
    case 2:
      super.paint(graphics, i, j);
      break;
    }
  }

  @Override
  public final void setState(short state) {
    super.setState(state);
  }

  @Override
  public final void setPosition(short x, short y) {
    // Coordinates outside the map snap to half a tile inside the nearest edge. For example, x = -5
    // with 32-pixel tiles becomes 16.
    if (x < 0)
      x = (short) (Game.map.getTileWidth() >> 1);
    if (x > Game.map.getWidthPx())
      x = (short) (Game.map.getWidthPx() - (Game.map.getTileWidth() >> 1));
    if (y < 0)
      y = (short) (Game.map.getTileHeight() >> 1);
    if (y > Game.map.getHeightPx())
      y = (short) (Game.map.getHeightPx() - (Game.map.getTileHeight() >> 1));
    int tileW = Game.map.getTileWidth();
    int tileH = Game.map.getTileHeight();
    // keep the drop off the screen edges
    if (x <= Game.cameraX && x > Game.cameraX - (tileW << 1))
      x = (short) (Game.cameraX + (tileW >> 1));
    else if (x >= Game.cameraX + 1280 && x < Game.cameraX + 1280 + (tileH << 1))
      x = (short) (Game.cameraX + 1280 - (tileH >> 1));
    // on a blocked tile, look for a free neighbouring tile
    if (Game.map.isBlocked(x, y)) {
      // The search starts one tile right of and one tile below the point. It scans a 3 by 3 block
      // right to left, bottom row first, and skips the centre, which is the original tile. If no
      // tile is free, the point ends two tiles left of and two tiles above where it began.
      x += tileW;
      y += tileH;
      short startX = x;
      boolean flag = false;
      for (int row = 0; row < 3; row++) {
        x = startX;
        for (int col = 0; col < 3; col++) {
          if ((row != 1 || col != 1) && !Game.map.isBlocked(x, y)) {
            flag = true;
            break;
          }

          x -= tileW;
        }

        if (flag)
          break;
        y -= tileH;
      }

    }
    super.setPosition(x, y);
    setFlag(8);
    setFlag(16);
    if (pendingTarget != null)
      pendingTarget = null;
    setFlag(16);
    // Entering state 1 starts the arc that update seeds.
    super.setState((short) 1);
  }

  public final boolean collidesWith(Actor actor) {
    // Only a resting pickup collides, and only when the actor's point at attrs[8], attrs[9] lies
    // inside the alternate hit box.
    return attrs[3] == 0 && Collision.contains(actor.attrs[8], actor.attrs[9], getAltHitBox());
  }

  @Override
  public void init() {
    // Seventeen slots, so pos[14] and pos[15] can hold the pickup's kind and id for register.
    pos = new int[17];
    pos[14] = attrs[15];
    pos[15] = attrs[16];
    pos[16] = -1;
    attrs[4] = 0;
    attrs[3] = 0;
  }

  @Override
  public final byte[][] getFrameTable() {
    return null;
  }

  @Override
  public final boolean checkDead() {
    // Always false, so this check never treats the pickup as dead.
    return false;
  }

  @Override
  public boolean updateState() {
    tickCounter++;
    if (tickCounter >= 400) {
      short[] attrsRef = attrs;
    }
    switch (attrs[3]) {
    default:
      break;

    case 0:
      for (int i = 0; i < 2; i++) {
        // Collection needs a standing hero within 75 pixels on both axes, which is a square test
        // rather than a distance.
        if (Game.heroes[i] != null && Game.heroes[i].isStanding() && Math.abs(Game.heroes[i].attrs[9] - attrs[9]) <= 75 && Math.abs(Game.heroes[i].attrs[8] - attrs[8]) <= 75) {
          super.setState((short) 2);
          register(Game.heroes[i]);
          clearFlag(16);
          clearFlag(8);
          setFlag(8192);
          // The entry is matched by hashCode rather than by reference, and only the first match is
          // removed.
          for (int index = 0; index < Monster3.projectiles.size(); index++) {
            SeekerUnit seeker = (SeekerUnit) Monster3.projectiles.elementAt(index);
            if (seeker != null && seeker.hashCode() == hashCode()) {
              Monster3.projectiles.removeElementAt(index);
              break;
            }
          }
          break;
        }
      }

      if (!Game.attractItems) {
        break;
      }
      // move toward the nearest player
      int ai[] = new int[2];
      for (int j = 0; j < Game.heroes.length; j++) {
        if (Game.heroes[j] != null && Game.heroes[j].isAlive()) {
          ai[j] = Collision.sqrt(Math.abs((attrs[8] - Game.heroes[j].attrs[8])
              * (attrs[8] - Game.heroes[j].attrs[8])
              + (attrs[9] - Game.heroes[j].attrs[9])
              * (attrs[9] - Game.heroes[j].attrs[9])));
        } else {
          // A dead or missing hero gets a large distance, so the other hero is chosen.
          ai[j] = 0xf4240;
        }
      }

      int j = ai[1] >= ai[0] ? 0 : 1;
      // The pickup moves 16 pixels per axis toward a point 20 pixels above the hero, and only
      // while it is more than 16 away, so it never overshoots. For example, y 100 moving toward
      // 150 becomes 116.
      if (Math.abs(Game.heroes[j].attrs[9] - 20 - attrs[9]) > 16)
        if (Game.heroes[j].attrs[9] - 20 > attrs[9])
          attrs[9] += 16;
        else if (Game.heroes[j].attrs[9] - 20 < attrs[9])
          attrs[9] -= 16;
      if (Math.abs(Game.heroes[j].attrs[8] - attrs[8]) > 16)
        if (Game.heroes[j].attrs[8] > attrs[8])
          attrs[8] += 16;
        else if (Game.heroes[j].attrs[8] < attrs[8])
          attrs[8] -= 16;
      break;

    case 1:
      // A step that would make the height negative is skipped, while velocityY still grows.
      // Reaching groundY snaps the height to it and puts the pickup in state 0. With velocityY -12
      // and gravity 2, the steps are -12, -10, and so on up to 0, then downward.
      if (attrs[9] + velocityY >= 0) {
        if (attrs[9] + velocityY >= groundY)
          super.setState((short) 0);
        else
          attrs[9] += velocityY;
      }
      velocityY += gravity;
      if (attrs[9] >= groundY) {
        attrs[9] = (short) groundY;
        super.setState((short) 0);
      }
      break;

    case 2:
      // Because of the post-increment, this waits until stateTimer has passed 10 and isStopped
      // holds before the pickup leaves Monster3.projectiles.
      if (stateTimer++ > 10 && isStopped()) {
        clearFlag(16);
        clearFlag(8);
        setFlag(8192);
        for (int i = 0; i < Monster3.projectiles.size(); i++) {
          SeekerUnit seeker = (SeekerUnit) Monster3.projectiles.elementAt(i);
          if (seeker != null && seeker.hashCode() == hashCode()) {
            Monster3.projectiles.removeElementAt(i);
            break;
          }
        }

      }
      break;

    }
    return false;
  }

  @Override
  public final void onIdle() {
    // Idling retires the pickup with the same flag changes as collection.
    clearFlag(16);
    clearFlag(8);
    setFlag(8192);
  }


}
