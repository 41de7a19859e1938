/*
 * Lifecycle states for a MusicPlayer, from stopped through playing and paused to destroyed.
 */
package app.sound;

public enum PlayState
{
  Stop,  Playing,  Pause,  Interrupt,  Destroyed;
  
  private PlayState() {}
}
