/*
 * Plays short effects through a SoundPool limited to eight streams, maps caller sound IDs to pool
 * IDs at load time, and remembers recent stream IDs so disabling can stop them.
 */
package app.sound;

import android.media.SoundPool;

import com.yc.framework.core.YiCaiGameActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SfxPlayer
{
  boolean flag = true;
  int index;
  private SoundPool soundPool;
  private HashMap soundIdMap;
  private HashMap streamIdMap = new HashMap();
  private int streamSlot;
  
  public SfxPlayer()
  {
    soundPool = new SoundPool(8, 3, 100);
    soundIdMap = new HashMap();
    YiCaiGameActivity.hostActivity.getSystemService("audio");
  }
  
  public final void play(int soundID)
  {
    if (flag)
    {
      index = VolumeUtil.getVolume();
      // A sound ID never passed to load yields null from the map, and the unboxing then throws a
      // NullPointerException.
      int streamId = soundPool.play(((Integer)soundIdMap.get(soundID)).intValue(), index, index, 1, 0, 1.0F);
      streamIdMap.put(Integer.valueOf(streamSlot), Integer.valueOf(streamId));
      // Slots wrap modulo 8, so the ninth play overwrites slot 0 and only the last eight stream
      // IDs are kept for setEnabled to stop.
      streamSlot = (streamSlot + 1) % 8;
    }
  }
  
  public final void load(int resID, int soundID)
  {
    int id = soundPool.load(YiCaiGameActivity.hostActivity, resID, 1);
    soundIdMap.put(soundID, Integer.valueOf(id));
  }
  
  public final void setEnabled(boolean enabled)
  {
    flag = enabled;
    if (!enabled)
    {
      Iterator localIterator = streamIdMap.entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry e = (Map.Entry)localIterator.next();
        int k = ((Integer)e.getValue()).intValue();
        soundPool.stop(k);
      }
    }
  }
}
