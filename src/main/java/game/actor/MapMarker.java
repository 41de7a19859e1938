/*
 * An actor pinned to the centre of the map tile rectangle given by attrs 16 and 17, which init
 * copies into pos[15] and pos[16] along with attrs[15] into pos[14]. Each paint draws it offset by
 * the camera and stores that tile's rect result in Game.maxTicks. It never updates or reports
 * death; onIdle flags it for removal.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class MapMarker extends Actor {
    short[] position;
    short spawnCount = 0;

    @Override
    public final void update() {}

    @Override
    public final void paint(Graphics graphics, int x, int y) {
        super.paint(graphics, Game.cameraX + x, Game.cameraY + y);
        Game.maxTicks = MapData.getTileRect(pos[15], pos[16]);
    }

    @Override
    public final void setState(short state) {
        super.setState(state);
    }

    @Override
    public final void setPosition(short x, short y) {
        super.setPosition(x, y);
    }

    @Override
    public final void init() {
        pos = new int[17];
        pos[14] = attrs[15];
        pos[15] = attrs[16];
        pos[16] = attrs[17];
        position = MapData.getTileRectOffset(pos[15], pos[16]);
        // Moves to the rect's centre: for example, x 100 with width 40 gives 120.
        position[0] += position[2] / 2;
        position[1] += position[3] / 2;
        super.setPosition(position[0], position[1]);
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

    @Override
    public final void onIdle() {
        clearFlag(16);
        clearFlag(8);
        setFlag(8192);
    }
}
