/*
 * Draws text either with BitmapFont or with the device font, as useBitmapFont selects;
 * drawTextOutlined adds a border on either path.
 */
package game.actor;

import javax.microedition.lcdui.Graphics;

public final class TextDraw2
{
	
	public static boolean useBitmapFont = false;
	public static final byte fontLarge = (byte) FontHolder.wideCharWidth;
	public static final byte fontSmall = (byte) FontHolder.fontHeight;

	
	//绘制普通文字，使用指定颜色。
	public static void drawText(Graphics g, String text, int x, int y, int anchor,int color )
	{	
		if(useBitmapFont){
			BitmapFont.drawFontString(g, text, x, y, anchor, color, -1, (byte)0);
		}
		else
		{			
			g.setColor(color);
			// The device drawString rejects VCENTER, so vertical centring becomes a TOP anchor
			// moved up half the font height; other anchors pass through.
			switch ( anchor )
			{
			case Graphics.HCENTER | Graphics.VCENTER:
			{
				anchor = Graphics.TOP | Graphics.HCENTER;
				y = y - FontHolder.fontHeight / 2;
			}
			break;
			case Graphics.LEFT | Graphics.VCENTER:
			{
				anchor = Graphics.TOP | Graphics.LEFT;
				y = y - FontHolder.fontHeight / 2;
			}
			break;

			case Graphics.RIGHT | Graphics.VCENTER:
			{
				anchor = Graphics.TOP | Graphics.RIGHT;
				y = y - FontHolder.fontHeight / 2;
			}
			break;
			default:
				break;
			}
			g.drawString(text, x, y, anchor);	
		}

	}
	
	//绘制带描边的文字
	public static void drawTextOutlined(Graphics g, String text, int x, int y, int anchor, int c, int outlineColor )
	{
		if(useBitmapFont)
		{
			// An outline color of -1 selects plain mode 0.
			BitmapFont.drawFontString(g, text, x, y, anchor, c, outlineColor, outlineColor == -1 ? (byte)0 : (byte)1);
		}
		else
		{
			// Negative outline colors skip the border; four copies, each offset one pixel, are
			// drawn first so the text itself lands on top.
			if(outlineColor >= 0)
			{
				// 画边框
				g.setColor(outlineColor);
				g.drawString(text, x + 1, y, anchor);
				g.drawString(text, x - 1, y, anchor);
				g.drawString(text, x, y + 1, anchor);
				g.drawString(text, x, y - 1, anchor);
			}
			// 文字本身
			g.setColor(c);
			g.drawString(text, x, y, anchor);		
		}

	}
	
}
