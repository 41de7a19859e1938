/*
 * Holds shared static image and cell tables; release clears every image reference, marks the cache
 * unloaded and drops the array, and does nothing when no array is set.
 */
package game.actor;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
	
	public static Image[] images = null;

	
	public static int imageCount = 0;
	
	public static int[] slots = new int[6];
   	
	public static int[][]cellPairs= new int[6][2];
	public static int[][]cellPairsB= new int[6][2];
	public static int[][]cellPairsC= new int[6][2];
	
	public static boolean loaded = false;

	
	
	
	public static void release()
	{
		if (images != null)
			{for (int i = 0; i < images.length; i++)
			{
				images[i] = null;
			}
			loaded = false;
			images = null;
		}
	}
	
}
