/*
 * An actor with no frames, init or per-frame update of its own that never reports death. Each
 * updateState call only runs tryTrigger and returns false.
 */
package game.actor;

public final class IdleUnit extends Actor {
    
    @Override
    public final void update() {
    }
    
    @Override
    public final void init() {}
    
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
        tryTrigger();
        return false;
    }
}
