/*
 * Abstract holder of per-game mapping data: ids, names, scene flag and selection state, set
 * through plain setters and summarized by toString.
 */
package com.brisato.lib.controller;

import android.util.SparseIntArray;

public abstract class MapInfo {
    protected long gameId = 0; // 游戏Id
    protected String gameName = ""; // 游戏名称
    protected String packageName; // 游戏包名
    private boolean isSdk = false; // 是否是SDK
    protected boolean isExternal = false; // 是否是第三方的映射
    private boolean isExistTouch = false; // 是否存在触摸映射
    private int gameType = 0; // 游戏类型
    private boolean isVrGame = false; // 是否VR Game
    private boolean isExistInternalPic = false; // 是否存在内置图片
    private int gestureGroupId = -1; // 姿态控制ID
    private long time = 0; // 最新时间
    protected int flag = 0; // 场景编号
    /**
     * SparseIntArray stores int-to-int pairs without boxing; it starts empty and prints in its own
     * key=value form.
     */
    private SparseIntArray flagMap = new SparseIntArray(); // 映射ID对应场景编号
    protected boolean selected = false; // 是否选中

    /**
     * The argument is ignored; only the selected flag is cleared.
     */
    public void deselect(boolean fields) {
	selected = false;
    }

    public void setPackageName(String name) {
	packageName = name;
    }

    public void setGameName(String name) {
	gameName = name;
    }

    public void setFlag(int f) {
	flag = f;
    }

    @Override
    public String toString() {
	// isSDK, isExistTouch, gameType, isVRGame, isExistInteralPic and time appear as fixed literal
	// text; the other entries are read from fields.
	return "MapInfo [gameId=" + gameId + ", gamePackageName="
		+ packageName + ", gameName=" + gameName
		+ ", isSDK=false, isExternal=" + isExternal + ", isExistTouch=false, gameType=0, isVRGame=false, isExistInteralPic=false"
		+ ", gesture_group_id=" + gestureGroupId + ", time=0"
		+ ", flag=" + flag + ", flagMap="
		+ flagMap + ", isSelect=" + selected + "]";
    }

}
