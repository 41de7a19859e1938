/*
 * Renders text from a bitmap glyph font that loadFont reads into static tables: a sorted table of
 * character codes and a packed image with one bit per pixel for every glyph. measureWidth gives
 * characters below 127 half a square cell and all others a full cell. drawFontString uses the same
 * widths to lay glyphs side by side in an ARGB4444 pixel buffer, in one solid color, with a
 * border, or with a color per row. It then hands the buffer to the Nokia DirectGraphics drawPixels
 * call. loadFont must run before bitmap drawing.
 */
package game.actor;

import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
	private static String fontPath = "/bin/font.bin";// 字库
	public static byte fontSize;// 字体尺寸：正方形尺寸
	/**
	 * Must be in ascending order, since findGlyphIndex binary-searches it; entry k names the glyph
	 * stored in slice k of glyphBitmap.
	 */
	private static short[] glyphCodes;// 字型。即收字对应的unicode码表
	private static byte[] glyphBitmap;// 字库位图0-1二位图片，记录的是所有的字图片
	
	/**
	 * Scratch image of the last drawn string, width × fontSize ARGB4444 pixels; a zero entry is
	 * fully transparent, so pixels no glyph touches show what is behind.
	 */
	private static short[]pixelBuffer;
	
	
	
   // 渐变色表，每行一种颜色
	protected static final int[] colorRamp = { 
	0xBBFF00, 0xAAFF11, 0x99FF22, 0x88FF33, 0x77FF44, 0x66FF55, 0x55FF66,
	0x44FF77,
	0x33FF88,
	0x22FF99,
	0x11FFAA,
	0x00FFBB};
	
	/**
	 * 计算字符串的绘制宽度
	 */
	
	public static final int measureWidth(String text) { 
		int width = 0;
		if (text != null ){
			// The device-font path measures with the title font; the bitmap path counts cells,
			// e.g. fontSize 16 and "A中" gives 8 + 16 = 24.
			if( !TextDraw2.useBitmapFont){
			    width = FontHolder.titleFont.stringWidth(text);
			}
			else{
				for (int j = text.length() - 1; j >= 0; j--) {
					if (text.charAt(j) < 127) {// FIXME：仅仅认为中文为宽字体。
						width += fontSize >> 1;//是半角字符
					} else {
						width += fontSize;
					}

				}
			}
		}
		return width;
	} 
	
	/**
	 * 二分法查找
	 */
	private static int findGlyphIndex(short code) {
		// Returns the slot of code in glyphCodes; when code is absent the result is the last index
		// probed, and -1 only for an empty table.
		int index = -1;
		short middle;
		int start = 0;
		int end = glyphCodes.length - 1;
		while (start <= end) {
 
			index = ((start + end) >> 1);
			middle = glyphCodes[index];
			if (middle == code) {
				break;
			}
			if (middle > code) {
				end = index - 1;
			} else if (middle < code) {
				start = index + 1;
			}
		}
		return index;

	}

	/**
	 * 把ARGB8888转成ARGB4444
	 */
	private static short packArgb4444(int rgb) {
		// A color with zero alpha is taken as opaque, so plain 0xRRGGBB values work: 0x88FF33
		// becomes 0xFF88FF33, then 0xF8F3 by keeping the top four bits of each channel.
		if ((0xff000000 & rgb) == 0)
			rgb = 0xFF000000 | rgb;

		return (short) (((rgb & 0xff000000) >>> 24) >> 4 << 12
				| ((rgb >> 16 & 0xff) >> 4 << 8) | ((rgb >> 8 & 0xff) >> 4 << 4) | (rgb & 0xff) >> 4);

	}

	public static void loadFont() {
		if (TextDraw2.useBitmapFont) {
			DataInputStream dis = 
					new DataInputStream(
						Collision.openStream(fontPath));
			// Expected layout: a byte cell size, a short glyph count, that many shorts of
			// character codes, then each glyph's rows top to bottom, each row rounded up to whole
			// bytes, so fontSize 12 takes 2 bytes a row and 24 a glyph.
			try {
				// 字体尺寸
				fontSize = dis.readByte();
				// 字图片的个数
				short glyphcount = dis.readShort();
				// 字型。即收字对应的unicode码表
				glyphCodes = new short[glyphcount];
				for (int i = 0; i < glyphcount; i++) {
					glyphCodes[i] = dis.readShort();
				}
				// byte表示从左至右从上至下的一串顺序的0,1值。1表示需要绘制，0表示不需要绘制。
				glyphBitmap = new byte[fontSize * ( ( (fontSize - 1) >> 3) + 1)
						* (glyphcount)];
				for (int i = 0; i < glyphcount; i++) {
					dis.readFully(glyphBitmap, i * (glyphBitmap.length / glyphcount), glyphBitmap.length / glyphcount);
				}
			} catch (Exception e) {
				// A read failure only logs; tables already assigned stay partly filled.
				System.out.println("字库初始化失败！");

			} finally {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
		}
	}


	/**
	 * Mode 0 draws one solid color, mode 1 adds a one-pixel border in backgroundColor, mode 2
	 * colors each glyph row from colorRamp, and any other mode draws nothing; text must not be
	 * null.
	 */
	protected static void drawFontString(Graphics g, String text, int x, int y,
			int anchor, int color, int backgroundColor, byte fontColorType) {
			int strlen = 0;
			int alignx = 0;
			int aligny = 0;

			strlen = measureWidth(text);
			alignx = strlen;
			// The anchor becomes an offset back from x: full width for RIGHT, half for HCENTER,
			// none otherwise, e.g. width 48 centred at x 100 starts at 76; vertically BOTTOM lifts
			// a full cell, VCENTER and BASELINE half.
			if ((anchor & Graphics.HCENTER) != 0) {
				alignx = strlen >> 1;
			} else if ((anchor & Graphics.RIGHT) == 0) {
				alignx = 0;
			}

			alignx = x - alignx;

			aligny = fontSize;
			if ((anchor & Graphics.VCENTER) != 0) {
				aligny = aligny >> 1;
			} else if ((anchor & Graphics.BOTTOM) == 0) {
				if ((anchor & Graphics.BASELINE) != 0) {
					aligny = aligny >> 1;
				} else {
					aligny = 0;
				}
			}

			aligny = y - aligny;

		switch (fontColorType)
		{
		case 0:
			int last = -1;//记录前一个文字
			int offsetX=0;
			int gIndex;
			int left;
			int i;	
			int wordLen = text.length();			
			int w = measureWidth(text);
			pixelBuffer = null;
			pixelBuffer = new short[w * fontSize];		
				int c = packArgb4444(color);
				for (i = 0; i < wordLen; i++)
				{

					if (i !=0)
					{
						last = text.charAt(i-1);
					}
					gIndex = findGlyphIndex((short) text.charAt(i));
					// offsetX advances by the previous character's width, as measureWidth counts
					// it, so the first glyph starts at column 0.
					if (last == -1)
					{
				       offsetX = 0;
					}
					else
					{
						if(last < 127)
					    {
					    offsetX += fontSize >>1; 
						}
						else
					    {
					    offsetX += fontSize;
					    }
					}
					
			       left = ((fontSize - 1) >> 3) + 1;
					for (int j = fontSize - 1; j >= 0; j--)
					{
						int t = j*w;
						for (int m = 0; m < left; m++)
						{
							int start = m + j * left;
							// Bytes per row come from ((fontSize - 1) >> 3) + 1; in the row's last
							// byte only fontSize - 8 bits are read, e.g. 2 bytes and 4 bits for
							// fontSize 12, all 8 for 16.
							for (int n = 0; (n < 8) && (!((left - 1 == m) && (n >= (fontSize - 8)))); n++)
							{
								// A glyph's start is taken as gIndex × 2 × fontSize, which equals
								// the per-glyph size loadFont reads when a row spans two bytes.
								int index = (fontSize << 1) * gIndex + start;
								if ((glyphBitmap[index] & (128 >> n)) !=  0)
								{						
									// Bit 7 is the leftmost pixel; the target column is n + 8m
									// shifted by offsetX, in row j of the buffer.
									pixelBuffer[n + (m << 3) + t + offsetX] =(short)c;
								}
							}
						}
					}

				
				}
				drawPixels2(g, pixelBuffer, w, alignx, aligny, w, fontSize);

			break;
		case 1:
			int i1;
			int last1 = -1;
			int offsetX1 = 0;
			int wordLen1 = text.length();			
			int w1 = measureWidth(text);
			pixelBuffer = null;
			pixelBuffer = new short[w1 * fontSize];	
			int c1 = packArgb4444(color);
			int o = packArgb4444(backgroundColor);
			
			for (i1 = 0; i1 < wordLen1; i1++)
			{

				if (i1 != 0)
				{
					last1 = text.charAt(i1-1);
				}
				char temp = text.charAt(i1);
				if (last1 == -1)
				{
			       offsetX1 = 0;
				}
				else
				{
					if(last1 < 127)
				    {
				    offsetX1 += fontSize >>1; 
					}
					else
				    {
				    offsetX1 += fontSize;
				    }
				}
				int gIndex2 = findGlyphIndex((short) temp);
		       int left2 = ((fontSize - 1) >> 3) + 1;
				for (int j = 0; j < fontSize; j++)
				{
					int t = j*w1;
					for (int m = 0; m < left2; m++)
					{
						int start = m + j * left2;
						for (int n = 0; (n < 8) && (!((left2 - 1 == m) && (n >= (fontSize - 8)))); n++)
						{
							int index = (fontSize << 1) * gIndex2 + start;
							if ((glyphBitmap[index] & (128 >> n)) !=  0)
							{			    
								//边框颜色
								int pp = n + (m << 3) + t + offsetX1;
								// The glyph pixel is written unconditionally while border pixels
								// fill only cells still zero, so a later glyph pixel covers a
								// border but a border never covers a glyph.
								pixelBuffer[pp] = (short)c1;
								 if (n > 0||left2 == 1)
								  {	pixelBuffer[pp - 1] = pixelBuffer[pp - 1] == 0 ? (short)o : pixelBuffer[pp - 1];}
								 if (left2== 0 || (n < fontSize - 9))			
								 {pixelBuffer[pp + 1] = pixelBuffer[pp + 1] == 0 ? (short)o : pixelBuffer[pp + 1];}
								if( pp-w1 > 0)
								{
								pixelBuffer[pp - w1] = pixelBuffer[pp - w1] == 0 ?(short)o : pixelBuffer[pp - w1];
								}
								  if(pp+w1 < pixelBuffer.length)
								  {pixelBuffer[pp + w1] = pixelBuffer[pp + w1] == 0 ?(short)o : pixelBuffer[pp +w1];}								
							}
						}
		
					}
				}
				
				   }
			drawPixels2(g, pixelBuffer, w1, alignx, aligny, w1, fontSize);
			break;
		case 2:
			int last3 = -1;//记录前一个文字
			int offsetX3=0;
			int gIndex4;
			int left4;
			int i4;	
			int wordLen4 = text.length();			
			int w4 = measureWidth(text);
			pixelBuffer = null;
			pixelBuffer = new short[w4 * fontSize];		
				for (i4 = 0; i4 < wordLen4; i4++)
				{
					if (i4 !=0)
					{
						last3 = text.charAt(i4-1);
					}		
					gIndex4 = findGlyphIndex((short) text.charAt(i4));
					if (last3 == -1)
					{
				       offsetX3 = 0;
					}
					else
					{
						if(last3 < 127)
					    {
					    offsetX3 += fontSize >>1; 
						}
						else
					    {
					    offsetX3 += fontSize;
					    }
					}
					
			       left4 = ((fontSize - 1) >> 3) + 1;
					for (int j = 0; j < fontSize; j++)
					{
						int t1 = j*w4;
						for (int m = 0; m < left4; m++)
						{
							int start = m + j * left4;
							for (int n = 0; (n < 8) && (!((left4 - 1 == m) && (n >= (fontSize - 8)))); n++)
							{
								//渐变色
								int index = (fontSize << 1) * gIndex4 + start;
								if ((glyphBitmap[index] & (128 >> n)) !=  0)
								{						
									// The ramp index is the glyph row, so every glyph shares the
									// same color bands; fontSize must not exceed the 12 ramp
									// entries.
									pixelBuffer[n + (m << 3) + t1 + offsetX3] = packArgb4444(colorRamp[j]);
								}
							}
						}
					}

				
				}
				drawPixels2(g, pixelBuffer, w4, alignx, aligny, w4, fontSize);
			break;
		default:
			break;
		}

	}
	
	// 像素格式为ARGB4444
	private static void drawPixels2(Graphics g, short[] pix, int scanlength, int x, int y, int width, int height)
	{
		// Format 4444 tells DirectGraphics the shorts are ARGB4444, and true applies their alpha
		// so zero cells stay see-through; the buffer width doubles as scan length.
		DirectUtils.getDirectGraphics(g).drawPixels(pix, true, 0, scanlength, x, y, width, height, 0, 4444);
	}

}
