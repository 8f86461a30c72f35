package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a string in the phone's font, or through FontRenderer when Settings.customFont is on.
 */
public final class TextPainter
{
	public static void drawString(Graphics graphics, String text, int x, int y, int anchor, int color)
	{
		if (Settings.customFont)
		{
			// This path uses no phone font. FontRenderer gets outline colour 0 and mode 0, meaning
			// no outline.
			FontRenderer.drawAligned(graphics, text, x, y, anchor, color, 0, (byte) 0);
			return;
		}
		graphics.setColor(color);
		graphics.setFont(FontConfig.font);
		graphics.drawString(text, x, y, anchor);
	}

	public static int width(Font font, String text)
	{
		// Width must be measured the same way the text is drawn, so wrapped lines fit.
		return Settings.customFont ? FontRenderer.measureWidth(text) : font.stringWidth(text);
	}
}
