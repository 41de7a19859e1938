/*
 * Makes this actor the game's active actor when it has been selected or when the first hero's
 * position (attrs 8 and 9) falls inside its bounds. It then queues the scene indexed by its own
 * attrs[1]. Its update, init and death hooks do nothing of their own.
 */
package game.actor;

public final class ActivePointer extends Actor {
    private boolean selected;

    @Override
    public final void update() {
    }

    @Override
    public final void init() {
    }

    @Override
    public final byte[][] getFrameTable() {
        return new byte[][]{validStates, new byte[0]};
    }

    @Override
    public final boolean checkDead() {
        return false;
    }

    @Override
    public final boolean updateState() {
        boolean result = true;
        if (Game.activeActor != this) {
            Hero stage = Game.heroes[0];
            short[] bounds = this.getBounds();
            // The previous active actor is released first: its attrs[6] becomes -1, flag 8192 is
            // set, and flags 8 and 16 are cleared. Only after that does this actor take over.
            if (this.selected || Collision.contains(stage.attrs[8], stage.attrs[9], bounds)) {
                if (Game.activeActor != null && Game.activeActor != this) {
                    Game.activeActor.attrs[6] = -1;
                    Game.activeActor.setFlag(8192);
                    Game.activeActor.clearFlag(8);
                    Game.activeActor.clearFlag(16);
                }

                Game.nextScene = Game.getScene(this.attrs[1]);
                Game.activeActor = this;
                return result;
            }
        }

        result = false;
        return result;
    }

    public final void select() {
        this.selected = true;
    }
}
