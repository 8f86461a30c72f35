/*
 * Stand-in for the handset vendor's DirectUtils: hands out a DirectGraphics that converts
 * ARGB4444 pixels to ARGB8888 and draws them as an RGB image, clipped to the Graphics' clip.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DirectUtils
{
	public static DirectGraphics getDirectGraphics(final Graphics graphics)
	{
		return new DirectGraphics()
		{
			// Ignores manipulation and format, unlike Nokia's, which flips and honours format.
			public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format)
			{
				int[] argb = new int[width * height];
				for (int row = 0; row < height; row++)
					for (int col = 0; col < width; col++)
					{
						int p = pixels[offset + row * scanlength + col] & 0xFFFF;
						int a = transparency ? (p >> 12) & 15 : 15;
						argb[row * width + col] = (a * 17) << 24 | ((p >> 8) & 15) * 17 << 16 | ((p >> 4) & 15) * 17 << 8 | (p & 15) * 17;
					}
				graphics.drawImage(Image.createRGBImage(argb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
			}
		};
	}
}
