/*
 * Reads the current music-stream volume from the system AudioManager, which is looked up once at
 * class initialization, so the host activity must exist by then.
 */
package app.sound;

import android.media.AudioManager;

import com.yc.framework.core.YiCaiGameActivity;

public final class VolumeUtil
{
  private static AudioManager audioManager = (AudioManager)YiCaiGameActivity.hostActivity.getSystemService("audio");
  private static int maxVolume = audioManager.getStreamMaxVolume(3);
  
  public static int getVolume()
  {
    return audioManager.getStreamVolume(3);
  }
}
