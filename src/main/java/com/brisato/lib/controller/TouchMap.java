/*
 * Holds a game's touch mapping: controls keyed by controller key in a SparseArray, a timestamp and
 * cursor settings. equals and hashCode look only at packageName, so two maps for the same package
 * match whatever their controls.
 */
package com.brisato.lib.controller;

import android.util.SparseArray;

/**
 * package class represent touch map information
 *
 */

/* package */public final class TouchMap extends MapInfo {
    /**
     * control items
     */
    private SparseArray controls;
    /**
     * timeStamp
     */
    private long timeStamp;
    /**
     * Cursor settings are public, mutable fields with these defaults.
     */
    public boolean cursorFirstShow=true;
    public boolean revKeyInCursor=false;
    public int cursorStep=20;
    public int cursorSen=10;

    private int type;

    public TouchMap() {
        super();
        controls = new SparseArray();
        timeStamp = 0;
        cursorFirstShow=true;
    }

    /**
     * @param key
     * @return the control mapped to the key, or null
     */
    public TouchData getControl(final int key) {
        // SparseArray.get gives null for a key that has no control.
        return (TouchData) controls.get(key);
    }

    public void addControl(final TouchData ctrl) {
        // Keyed by getControllerKey; SparseArray.append replaces any control that already has the
        // same key.
        controls.append(ctrl.getControllerKey(), ctrl);
    }

    public SparseArray getControls() {
        // Returns the internal array itself, so callers' changes affect this map.
        return controls;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TouchMap other = (TouchMap) obj;
        if (packageName == null) {
            if (other.packageName != null)
                return false;
        } else if (!packageName.equals(other.packageName))
            return false;
        return true;
    }

    @Override
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Matches equals: a null packageName gives 31*1+0 = 31.
        result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
        return result;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // gameId and isExternal are always printed as 0 and false.
        return "TouchMapInfo [gameId=" + 0 + ", gamePackageName="
                + packageName + ", gameName=" + gameName + ", isExternal="
                + false + ", flag=" + flag + ", isSelect=" + selected + ", timeStamp=" + timeStamp + ", type=" + type
                + ", isCursorFirstShow=" + cursorFirstShow + ", isRevKeyInCursor="
                 + revKeyInCursor + ", cursorStep=" + cursorStep + ", cursorSen=" + cursorSen + "]";
    }

    @Override
    public void deselect(boolean sync) {
        // Only clears selected; sync is ignored.
        selected = false;
    }
}
