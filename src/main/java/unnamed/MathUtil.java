/*
 * A 256-entry sine table scaled by 1024 backs sin, cos and the angle search. One Random feeds
 * random, short arrays go to streams behind a length prefix, and text is wrapped, shadowed,
 * outlined or laid on translucent panels through TextPainter.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Box tests, 256-step trigonometry, random numbers, short arrays on streams and text helpers.
 * Angles run 0..255 for a full turn, y pointing down.
 */
public final class MathUtil
{
	private static final int[] SIN = new int[256];
	private static final Random RANDOM = new Random();

	static
	{
		// Values are rounded to the nearest integer, so SIN[64] is 1024 and SIN[192] is -1024.
		for (int i = 0; i < 256; i++)
			SIN[i] = (int) Math.floor(Math.sin(i * Math.PI / 128) * 1024 + 0.5);
	}

	public static boolean overlaps(int[] a, int[] b)
	{
		// Boxes are {left, top, right, bottom} with inclusive edges, so two boxes that only share
		// an edge still overlap.
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	public static boolean intersects(int[] a, int[] b)
	{
		return overlaps(a, b);
	}

	public static int sin(int radius, int angle)
	{
		// The & 255 wraps any angle, negative ones included, into the table; sin(100, 64) gives
		// 100.
		return radius * SIN[angle & 255] / 1024;
	}

	public static int cos(int radius, int angle)
	{
		return sin(radius, angle + 64);
	}

	public static int scaledSin(int radius, int angle)
	{
		return sin(radius, angle);
	}

	public static int scaledCos(int radius, int angle)
	{
		return cos(radius, angle);
	}

	public static int sine(int amplitude, int angle)
	{
		return sin(amplitude, angle);
	}

	/**
	 * The step whose direction lies closest to dx, dy.
	 */
	public static int angle(int dx, int dy)
	{
		int best = 0;
		long bestDot = Long.MIN_VALUE;
		for (int a = 0; a < 256; a++)
		{
			// Picks the step whose unit vector has the largest dot product with dx, dy, with long
			// products so it cannot overflow. dx = 0, dy = 5 gives 64 (down), and 0, 0 gives 0,
			// since ties keep the first step.
			long dot = (long) dx * SIN[(a + 64) & 255] + (long) dy * SIN[a];
			if (dot > bestDot)
			{
				bestDot = dot;
				best = a;
			}
		}
		return best;
	}

	public static int random(int low, int high)
	{
		// The unsigned shift keeps the value non-negative before the modulus, so the result lies
		// in low..high inclusive: random(3, 5) gives 3, 4 or 5.
		return low + (RANDOM.nextInt() >>> 1) % (high - low + 1);
	}

	public static int randomBetween(int low, int high)
	{
		return random(low, high);
	}

	public static void writeShorts(short[] values, DataOutputStream out) throws IOException
	{
		out.writeShort(values.length);
		for (int i = 0; i < values.length; i++)
			out.writeShort(values[i]);
	}

	public static short[] readShorts(DataInputStream in) throws IOException
	{
		short[] values = new short[in.readShort()];
		for (int i = 0; i < values.length; i++)
			values[i] = in.readShort();
		return values;
	}

	/**
	 * Breaks text at '|' and wherever a line would pass width pixels.
	 */
	public static String[] wrapText(String text, Font font, int width)
	{
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// A line breaks before the character that would push it past width, but never while it
			// is empty, so a single too-wide character still gets its own line. A '|' ends the
			// line and is dropped.
			if (c == '|' || line.length() > 0 && TextPainter.width(font, line.toString() + c) > width)
			{
				lines.addElement(line.toString());
				line.setLength(0);
			}
			if (c != '|')
				line.append(c);
		}
		// The last line is always added, so empty text yields one empty string.
		lines.addElement(line.toString());
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static void drawLines(String[] lines, int x, int y, int color, int shadowColor, int anchor)
	{
		for (int i = 0; i < lines.length; i++)
			drawText(GameData.graphics, lines[i], x, y + i * (FontConfig.lineHeight + 3), anchor, color, shadowColor);
	}

	public static void drawText(Graphics graphics, String text, int x, int y, int anchor, int color, int shadowColor)
	{
		if (shadowColor >= 0)
			TextPainter.drawString(graphics, text, x + 1, y + 1, anchor, shadowColor);
		TextPainter.drawString(graphics, text, x, y, anchor, color);
	}

	public static void drawOutlinedString(Graphics graphics, String text, int x, int y, int anchor, int color, int outlineColor)
	{
		if (Settings.customFont)
		{
			FontRenderer.drawAligned(graphics, text, x, y, anchor, color, outlineColor, (byte) 1);
			return;
		}
		TextPainter.drawString(graphics, text, x - 1, y, anchor, outlineColor);
		TextPainter.drawString(graphics, text, x + 1, y, anchor, outlineColor);
		TextPainter.drawString(graphics, text, x, y - 1, anchor, outlineColor);
		TextPainter.drawString(graphics, text, x, y + 1, anchor, outlineColor);
		TextPainter.drawString(graphics, text, x, y, anchor, color);
	}

	public static void fillTranslucentRect(Graphics graphics, int x, int y, int width, int height, int argb)
	{
		if (width <= 0 || height <= 0)
			return;
		// One row of argb pixels is drawn with alpha processing for each line, so the alpha byte
		// blends the panel over what lies below.
		int[] row = new int[width];
		for (int i = 0; i < width; i++)
			row[i] = argb;
		for (int j = 0; j < height; j++)
			graphics.drawRGB(row, 0, width, x, y + j, width, 1, true);
	}
}
