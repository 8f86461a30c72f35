/*
 * Line height for text layout: the custom renderer's when Settings.customFont is set, otherwise
 * the small system font's.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FontConfig
{
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static int lineHeight = font.getHeight();

	public static void refresh()
	{
		lineHeight = Settings.customFont ? FontRenderer.charHeight : font.getHeight();
	}
}
