/*
 * Loads a bitmap font and draws strings by stamping glyph bits into a 4444 ARGB pixel buffer that
 * is blitted with DirectGraphics. loadFont fills a sorted codepoint table and packed glyph rows;
 * each draw method measures the string, allocates lineBuffer as measured width by charHeight,
 * places glyphs at running advances, then calls drawPixelBuffer. measureWidth falls back to
 * FontConfig.font when Settings.customFont is off, but the draw methods always read the loaded
 * glyph data.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class FontRenderer
{
	/**
	 * One colour per glyph row in drawGradientText, so charHeight must not exceed its twelve
	 * entries.
	 */
	public static final int[] GRADIENT_COLORS = { 12320512, 11206417, 10092322, 8978227, 7864132, 6750037, 5635942, 4521847, 3407752, 2293657, 1179562, 65467 };
	private static String fontPath = "/bin/font.bin";
	public static byte charHeight;
	/**
	 * Must be in ascending order because findGlyph binary-searches it; index i matches glyph slice
	 * i of glyphBits.
	 */
	private static short[] codepoints;
	private static byte[] glyphBits;
	private static short[] lineBuffer;


	public static final void loadFont()
	{
		if (!Settings.customFont)
			return;
		DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(fontPath));
		int index = 0;
		try
		{
			charHeight = stream.readByte();
			short count = stream.readShort();
			codepoints = new short[count];
			for (index = 0; index < count; index++)
				codepoints[index] = stream.readShort();
			// Each glyph takes charHeight rows of ((charHeight - 1) >> 3) + 1 bytes, e.g. height
			// 12 gives 12 × 2 = 24 bytes.
			glyphBits = new byte[count * (charHeight * (((charHeight - 1) >> 3) + 1))];
			for (index = 0; (index < count); ++index)
				stream.readFully(glyphBits, index * (glyphBits.length / count), glyphBits.length / count);
			stream.close();
		}
		catch (Exception ex)
		{
			// A read failure only prints a message; the arrays may be partly filled.
			System.out.println("字库初始化失败！");
		}
	}

	public static final int measureWidth(String text)
	{
		if (text == null)
			return 0;
		int width = 0;

		if (!Settings.customFont)
			return FontConfig.font.stringWidth(text);

		// Characters below 127 count as half a cell and the rest as a full cell, e.g. "A" plus one
		// wide character at height 12 measures 6 + 12 = 18.
		for (int current = text.length() - 1; current >= 0; current--)
		{
			if (text.charAt(current) < 127)
				width += charHeight >> 1;
			else
				width += charHeight;
		}
		return width;
	}

	public static final void drawAligned(Graphics graphics, String text, int x, int y, int align, int color, int outlineColor, byte effect)
	{
		int width = measureWidth(text);
		x -= alignX(align, width);
		y -= alignY(align, charHeight);
		// Effect values other than 0, 1 and 2 draw nothing.
		switch (effect)
		{
			case 0:
				drawShadowText(graphics, text, x, y, color);
				break;
			case 1:
				drawOutlineText(graphics, text, x, y, color, outlineColor);
				break;
			case 2:
				drawGradientText(graphics, text, x, y);
				break;
		}
	}

	public static final void drawShadowText(Graphics graphics, String text, int x, int y, int color)
	{
		int offsetX = 0;
		int previous = -1;
		int length = text.length();
		int stride = measureWidth(text);
		lineBuffer = new short[stride * charHeight];
		short shadowColor = toRgb444(color);

		for (int position = 0; position < length; position++)
		{
			if (position != 0)
				previous = text.charAt(position - 1);
			int charIndex = findGlyph((short)text.charAt(position));
			// Each glyph starts after the advance of the previous character, using the same half
			// or full cell rule as measureWidth, so glyphs fill exactly the measured stride.
			if (previous == -1)
				offsetX = 0;
			else if (previous < 127)
				offsetX += charHeight >> 1;
			else
				offsetX += charHeight;
			int byteCount = ((charHeight - 1) >> 3) + 1;
			for (int row = charHeight - 1; row >= 0; row--)
			{
				int rowOffset = row * stride;
				for (int col = 0; col < byteCount; col++)
				{
					int byteIndex = row * byteCount + col;
					// In the last byte of a row only bits below charHeight - 8 are drawn, e.g.
					// height 12 gives 4 bits.
					for (int bit = 0; bit < 8 && ((byteCount - 1 != col) || bit < charHeight - 8); bit++)
					{
						// charHeight << 1 equals the per-glyph byte size when a row takes two
						// bytes.
						int base = charIndex * (charHeight << 1) + byteIndex;
						if ((glyphBits[base] & 128 >> bit) != 0)
						{
							int pixelIndex = (col << 3) + bit;
							// Untouched buffer entries stay 0, which has zero alpha in 4444, so
							// they draw as transparent.
							lineBuffer[pixelIndex + rowOffset + offsetX] = shadowColor;
						}
					}
				}
			}
		}
		drawPixelBuffer(graphics, lineBuffer, 0, stride, x, y, stride, charHeight);
	}

	public static final void drawOutlineText(Graphics graphics, String text, int x, int y, int color, int outlineColor)
	{
		int offsetX = 0;
		int previous = -1;
		int length = text.length();
		int stride = measureWidth(text);
		lineBuffer = new short[stride * charHeight];
		short shadowColor = toRgb444(color);
		short strokeColor = toRgb444(outlineColor);

		for (int position = 0; position < length; position++)
		{
			if (position != 0)
				previous = text.charAt(position - 1);
			int charIndex = findGlyph((short)text.charAt(position));
			if (previous == -1)
				offsetX = 0;
			else if (previous < 127)
				offsetX += charHeight >> 1;
			else
				offsetX += charHeight;
			int byteCount = ((charHeight - 1) >> 3) + 1;
			for (int row = 0; row < charHeight; row++)
			{
				int rowOffset = row * stride;
				for (int col = 0; col < byteCount; col++)
				{
					int byteIndex = row * byteCount + col;
					for (int bit = 0; bit < 8 && ((byteCount - 1 != col) || bit < charHeight - 8); bit++)
					{
						int base = charIndex * (charHeight << 1) + byteIndex;
						if ((glyphBits[base] & 128 >> bit) != 0)
						{
							int pixel = (col << 3) + bit;
							int target = pixel + rowOffset + offsetX;
							lineBuffer[target] = shadowColor;
							// Each lit pixel paints strokeColor into empty neighbours left, right,
							// above and below; a neighbour that already holds a colour keeps it,
							// while a later glyph pixel overwrites stroke unconditionally.
							if ((bit > 0 || col > 0) && lineBuffer[target - 1] == 0)
								lineBuffer[target - 1] = strokeColor;
							if ((col < byteCount - 1 || bit < charHeight - 9) && lineBuffer[target + 1] == 0)
								lineBuffer[target + 1] = strokeColor;
							// The stride checks keep vertical neighbours inside the buffer on the
							// first and last rows.
							if (target - stride > 0 && lineBuffer[target - stride] == 0)
								lineBuffer[target - stride] = strokeColor;
							if (target + stride < lineBuffer.length && lineBuffer[target + stride] == 0)
								lineBuffer[target + stride] = strokeColor;
						}
					}
				}
			}
		}
		drawPixelBuffer(graphics, lineBuffer, 0, stride, x, y, stride, charHeight);
	}

	public static final void drawGradientText(Graphics graphics, String text, int x, int y)
	{
		int offsetX = 0;
		int previous = -1;
		int length = text.length();
		int stride = measureWidth(text);
		lineBuffer = new short[stride * charHeight];
		for (int position = 0; position < length; position++)
		{
			if (position != 0)
				previous = text.charAt(position - 1);

			if (previous == -1)
				offsetX = 0;
			else if (previous < 127)
				offsetX += charHeight >> 1;
			else
				offsetX += charHeight;
			int charIndex = findGlyph((short)text.charAt(position));
			int byteCount = ((charHeight - 1) >> 3) + 1;
			for (int row = 0; row < charHeight; row++)
			{
				int rowOffset = row * stride;
				for (int col = 0; col < byteCount; col++)
				{
					int byteIndex = row * byteCount + col;
					for (int bit = 0; bit < 8 && ((byteCount - 1 != col) || bit < charHeight - 8); bit++)
					{
						int base = charIndex * (charHeight << 1) + byteIndex;
						if ((glyphBits[base] & 128 >> bit) != 0)
						{
							int pixel = (col << 3) + bit;
							int target = pixel + rowOffset + offsetX;
							// Colour depends only on the row, giving a top-to-bottom gradient.
							lineBuffer[target] = (short)GRADIENT_COLORS[row];
						}
					}
				}
			}
		}
		drawPixelBuffer(graphics, lineBuffer, 0, stride, x, y, stride, charHeight);
	}

	private static int findGlyph(short codepoint)
	{
		int position = -1;
		int low = 0;
		for (int high = codepoints.length - 1; low <= high; )
		{
			// Parses as (low + high) >> 1, since + binds tighter than >>.
			position = low + high >> 1;
			if (codepoints[position] == codepoint)
				return position;
			if (codepoints[position] > codepoint)
			{
				high = position - 1;
				continue;
			}

			if (codepoints[position] < codepoint)
			{
				low = position + 1;
			}
		}
		// When the codepoint is absent, the last probed position is returned, so a neighbouring
		// glyph is drawn; an empty table gives -1.
		return position;
	}

	private static final int alignX(int align, int width)
	{
		// Bit 1 centres horizontally and bit 8 right-aligns, matching the MIDP Graphics HCENTER
		// and RIGHT anchors.
		if ((align & 0x1) != 0)
			return width >> 1;
		if ((align & 0x8) != 0)
			return width;
		return 0;
	}

	private static final int alignY(int align, int height)
	{
		// VCENTER (2) and BASELINE (64) both shift up by half the height; BOTTOM (32) shifts by
		// the full height.
		if ((align & 0x2) != 0)
			return height >> 1;
		if ((align & 0x20) != 0)
			return height;
		if ((align & 0x40) != 0)
			return height >> 1;
		return 0;
	}

	public static final void drawPixelBuffer(Graphics graphics, short[] pixels, int offset, int scanlength, int x, int y, int width, int height)
	{
		DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
		// 4444 selects the 16-bit ARGB 4444 pixel type and true enables transparency.
		dg.drawPixels(pixels, true, offset, scanlength, x, y, width, height, 0, 4444);
	}

	public static final short toRgb444(int color)
	{
		// A colour with a zero alpha byte is made opaque, so plain 0xRRGGBB values draw visibly.
		if ((color & 0xFF000000) == 0)
			color |= 0xFF000000;
		int alpha = ((color & 0xFF000000) >>> 24 >> 4) << 12;
		int red = ((color >> 16 & 0xFF) >> 4) << 8;
		int green = ((color >> 8 & 0xFF) >> 4) << 4;
		// Keeps the top four bits of each channel, e.g. 0xFF8040 gives 0xF840.
		return (short)(alpha | red | green | (color & 0xFF) >> 4);
	}

}
