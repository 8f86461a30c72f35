/*
 * Draws a clamped sub-rectangle of an image through a single lazily created instance; the
 * transform argument is an index into TRANSFORM_MAP and must be 0 to 7.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RegionPainter
{
	public static final int[] TRANSFORM_MAP = { 0, 6, 3, 5, 2, 1, 7, 4 };
	public static RegionPainter instance;


	public static final RegionPainter getInstance()
	{
		if (instance == null)
			instance = new RegionPainter();
		return instance;
	}

	private RegionPainter() {}

	public final void drawRegion(Graphics graphics, Image image, int x, int y, int width, int height, int targetX, int targetY, int anchor, int transform)
	{
		transform = TRANSFORM_MAP[transform];
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		// Trims width by the overhang past the image edge, e.g. image width 100, x 90, width 20
		// leaves 10.
		if (x + width > image.getWidth())
			width -= x + width - image.getWidth();
		if (y + height > image.getHeight())
			height -= y + height - image.getHeight();
		// Resets the clip to the whole screen, discarding any clip the caller had set.
		graphics.setClip(0, 0, Screen.width, Screen.height);
		graphics.drawRegion(image, x, y, width, height, transform, targetX, targetY, anchor);
	}

}
