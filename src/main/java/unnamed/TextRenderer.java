package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text inside a box: one line that slides left when too long, wrapped lines, or wrapped lines
 * that roll upward.
 */
public final class TextRenderer
{
	/**
	 * Horizontal slide of the one-line mode, in pixels. It is shared by every drawText call, so
	 * two long texts drawn in one frame advance it twice.
	 */
	private static int offset;

	/**
	 * Call when the shown text changes, so that a new long line starts from its left edge.
	 */
	public static void reset()
	{
		offset = 0;
	}

	public static void drawText(Graphics graphics, String text, Rect bounds, int color, int shadowColor)
	{
		int width = TextPainter.width(FontConfig.font, text);
		graphics.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
		// A text narrower than the box is centred: width 60 in a box 100 wide starts 20 px in. A
		// wider text starts offset pixels left of the box.
		int x = bounds.x + (width > bounds.width ? -offset : (bounds.width - width) / 2);
		MathUtil.drawText(graphics, text, x, bounds.y, Graphics.LEFT | Graphics.TOP, color, shadowColor);
		// Slides 2 px per call. Once the whole text has passed (offset > width), offset becomes
		// -bounds.width, so the text enters again from the right edge.
		if (width > bounds.width && (offset += 2) > width)
			offset = -bounds.width;
		// Resets the clip to the full screen, which later drawing relies on.
		graphics.setClip(0, 0, Screen.width, Screen.height);
	}

	public static void drawWrapped(Graphics graphics, String text, Rect bounds, int color, int shadowColor)
	{
		String[] lines = MathUtil.wrapText(text, FontConfig.font, bounds.width);
		for (int i = 0; i < lines.length; i++)
			MathUtil.drawText(graphics, lines[i], bounds.x, bounds.y + i * FontConfig.lineHeight, Graphics.LEFT | Graphics.TOP, color, shadowColor);
	}

	/**
	 * Draws the wrapped text shifted down by top pixels inside the box and returns its height.
	 */
	public static int drawScrolled(Graphics graphics, String text, int top, int x, int y, int width, int height, int anchor, int color, int shadowColor)
	{
		String[] lines = MathUtil.wrapText(text, FontConfig.font, width);
		graphics.setClip(x, y, width, height);
		for (int i = 0; i < lines.length; i++)
			MathUtil.drawText(graphics, lines[i], x, y + top + i * FontConfig.lineHeight, Graphics.LEFT | Graphics.TOP, color, shadowColor);
		graphics.setClip(0, 0, Screen.width, Screen.height);
		// Full height of the wrapped text, so the caller can tell when top has rolled the last
		// line past the box.
		return lines.length * FontConfig.lineHeight;
	}
}
