/*
 * Keeps a static list of players, each pairing a MediaPlayer with a PlayState, so one switch can
 * pause or resume them all; finalization releases the MediaPlayer and removes the instance from
 * the list.
 */
package app.sound;

import android.media.MediaPlayer;

import java.util.Enumeration;
import java.util.Vector;

public final class MusicPlayer
{
  PlayState state;
  MediaPlayer player;
  static boolean boolState = false;
  
  private MusicPlayer()
  {
    state = PlayState.Stop;
  }
  
  static Vector instances = new Vector();
  
  public static void setAllEnabled(boolean enabled)
  {
    boolState = enabled;
    if (boolState)
    {
      Enumeration enu = instances.elements();
      while (enu.hasMoreElements())
      {
        MusicPlayer s = (MusicPlayer)enu.nextElement();
        if ((s.state == PlayState.Playing) && (!s.player.isPlaying())) {
          s.player.start();
        }
      }
    }
    else
    {
      // Disabling pauses running players but leaves their state at Playing, which is what lets the
      // enabling branch above restart exactly those.
      Enumeration enumE = instances.elements();
      while (enumE.hasMoreElements())
      {
        MusicPlayer ADSoundPlayer = (MusicPlayer)enumE.nextElement();
        if (ADSoundPlayer.player.isPlaying()) {
          ADSoundPlayer.player.pause();
        }
      }
    }
  }
  
  @Override
  protected final void finalize()
    throws Throwable
  {
    super.finalize();
    if (player != null)
    {
      player.release();
      player = null;
      instances.removeElement(this);
      state = PlayState.Destroyed;
    }
  }
}
