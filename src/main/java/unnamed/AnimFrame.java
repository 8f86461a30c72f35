package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One picture of an animation file: a short width, a short height and an ARGB colour that fills
 * it, which is the plain placeholder the art files carry.
 */
public final class AnimFrame
{
	public Image image;

	public static AnimFrame read(DataInputStream stream) throws Exception
	{
		AnimFrame frame = new AnimFrame();
		int width = stream.readShort();
		int height = stream.readShort();
		int color = stream.readInt();
		// The sizes are read as signed shorts. A negative product makes the array allocation
		// throw.
		int[] pixels = new int[width * height];
		for (int index = 0; index < pixels.length; index++)
			pixels[index] = color;
		// Alpha processing is on, so the colour's top byte controls transparency.
		frame.image = Image.createRGBImage(pixels, width, height, true);
		return frame;
	}

	public void release()
	{
		image = null;
	}

	public void setEnabled(boolean value)
	{
	}

	public void draw(Graphics graphics, int x, int y, int transform)
	{
		// After release, this draws nothing.
		if (image == null)
			return;
		RegionPainter.getInstance().drawRegion(graphics, image, 0, 0, image.getWidth(), image.getHeight(), x, y, Graphics.TOP | Graphics.LEFT, transform);
	}
}
