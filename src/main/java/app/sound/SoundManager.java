/*
 * Central audio control: loads all effects into one shared SfxPlayer, plays one looping background
 * track at a time through a single MediaPlayer, and applies a global sound switch to effects,
 * MusicPlayer instances and the background track. loadSounds must run before setSoundEnabled,
 * which calls into sfx. Each play method first stops and releases the current track, then creates
 * a new one and starts it only when sound is enabled.
 */
package app.sound;

import android.media.MediaPlayer;

import com.yc.framework.core.YiCaiGameActivity;

public final class SoundManager
{
  public static SfxPlayer sfx = null;
  public static MediaPlayer bgm = null;
  public static boolean enabled = true;
  /**
   * Set only by setSoundEnabled and false until its first call, so resumeMusic does nothing before
   * then even though enabled starts true.
   */
  static boolean musicEnabled;
  public static int lastMusicIndex = -1;
  public static int lastSfx = -1;
  
  /**
   * Indexes 0 and 1 of playBgm select these entries; any other index leaves no track playing.
   */
  public static final int[] bgmResIds = { 2130968616, 2130968613 };
  
  public static void loadSounds()
  {
    sfx = new SfxPlayer();
    sfx.load(2130968576, SoundIds.SOUND_ID_0);
    sfx.load(2130968578, SoundIds.SOUND_ID_1);
    sfx.load(2130968579, SoundIds.SOUND_ID_2);
    sfx.load(2130968580, SoundIds.SOUND_ID_3);
    sfx.load(2130968581, SoundIds.SOUND_ID_4);
    sfx.load(2130968582, SoundIds.SOUND_ID_5);
    sfx.load(2130968583, SoundIds.SOUND_ID_6);
    sfx.load(2130968584, SoundIds.SOUND_ID_7);
    sfx.load(2130968585, SoundIds.SOUND_ID_8);
    sfx.load(2130968586, SoundIds.SOUND_ID_9);
    sfx.load(2130968587, SoundIds.SOUND_ID_10);
    sfx.load(2130968588, SoundIds.SOUND_ID_11);
    sfx.load(2130968589, SoundIds.SOUND_ID_12);
    sfx.load(2130968590, SoundIds.SOUND_ID_13);
    sfx.load(2130968591, SoundIds.SOUND_ID_14);
    sfx.load(2130968592, SoundIds.SOUND_ID_15);
    sfx.load(2130968593, SoundIds.SOUND_ID_16);
    sfx.load(2130968594, SoundIds.SOUND_ID_17);
    sfx.load(2130968595, SoundIds.SOUND_ID_18);
    sfx.load(2130968596, SoundIds.SOUND_ID_19);
    sfx.load(2130968597, SoundIds.SOUND_ID_20);
    sfx.load(2130968598, SoundIds.SOUND_ID_21);
    sfx.load(2130968599, SoundIds.SOUND_ID_22);
    sfx.load(2130968600, SoundIds.SOUND_ID_23);
    // The order here is not numeric, which does not matter because each load is keyed by its sound
    // ID rather than by position.
    sfx.load(2130968603, SoundIds.SOUND_ID_25);
    sfx.load(2130968607, SoundIds.SOUND_ID_27);
    sfx.load(2130968608, SoundIds.SOUND_ID_29);
    sfx.load(2130968609, SoundIds.SOUND_ID_30);
    sfx.load(2130968610, SoundIds.SOUND_ID_31);
    sfx.load(2130968611, SoundIds.SOUND_ID_32);
    sfx.load(2130968614, SoundIds.SOUND_ID_33);
    sfx.load(2130968606, SoundIds.SOUND_ID_26);
    sfx.load(2130968601, SoundIds.SOUND_ID_24);
    sfx.load(2130968617, SoundIds.SOUND_ID_34);
    sfx.load(2130968619, SoundIds.SOUND_ID_35);
    sfx.load(2130968618, SoundIds.SOUND_ID_36);
    sfx.load(2130968577, SoundIds.SOUND_ID_37);
    sfx.load(2130968602, SoundIds.SOUND_ID_38);
  }
  
  public static void playBgm(int index)
  {
    if ((bgm != null) && (bgm != null))
    {
      bgm.stop();
      bgm.release();
      bgm = null;
    }
    stopMusic();
    // An out-of-range index returns after the old track was already released, so playBgm(-1) or
    // playBgm(2) leaves the background silent.
    if ((index >= bgmResIds.length) || (index < 0)) {
      return;
    }
    bgm = MediaPlayer.create(YiCaiGameActivity.hostActivity.getApplicationContext(), bgmResIds[index]);
    bgm.setLooping(true);
    // A freshly created player is not yet playing, so playback depends only on enabled; when
    // disabled the track stays prepared for a later resumeMusic.
    if (!bgm.isPlaying()) {
      if (enabled)
      {
        bgm.seekTo(0);
        bgm.start();
      }
    }
  }
  
  public static void setSoundEnabled(boolean enabled)
  {
    SoundManager.enabled = enabled;
    musicEnabled = enabled;
    // Effects and MusicPlayer instances receive the same flag before the background track is
    // resumed or paused.
    sfx.setEnabled(musicEnabled);
    MusicPlayer.setAllEnabled(musicEnabled);
    if (enabled) {
      resumeMusic();
    } else {
      pauseMusic();
    }
  }
  
  public static void playMenuMusic()
  {
    stopMusic();
    bgm = MediaPlayer.create(YiCaiGameActivity.hostActivity.getApplicationContext(), 2130968615);
    bgm.setLooping(true);
    if (!bgm.isPlaying()) {
      if (enabled)
      {
        bgm.seekTo(0);
        bgm.start();
      }
    }
  }
  
  public static void playGameMusic()
  {
    stopMusic();
    bgm = MediaPlayer.create(YiCaiGameActivity.hostActivity.getApplicationContext(), 2130968612);
    bgm.setLooping(true);
    if (!bgm.isPlaying()) {
      if (enabled)
      {
        bgm.seekTo(0);
        bgm.start();
      }
    }
  }
  
  public static void pauseMusic()
  {
    if (bgm != null) {
      bgm.pause();
    }
  }
  
  public static void resumeMusic()
  {
    if ((bgm != null) && (musicEnabled)) {
      bgm.start();
    }
  }
  
  public static void pauseBackground()
  {
    if (bgm != null) {
      bgm.pause();
    }
  }
  
  private static void stopMusic()
  {
    if ((bgm != null) && (bgm != null))
    {
      bgm.stop();
      bgm.release();
      bgm = null;
    }
  }
}
