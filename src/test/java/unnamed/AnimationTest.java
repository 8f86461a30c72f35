/*
 * Draws map forms into a black 320x240 off-screen image and checks the result by pixel. It checks
 * that a cell effect, a cell and a label leave ink, and that long wrapped text scrolls further up
 * each time it is drawn.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class AnimationTest
{
	@Test
	public void formsShowCellEffectsLabelsAndScrollingText() throws Exception
	{
		Play.newGame();
		Image image = Image.createImage(320, 240);
		Graphics graphics = image.getGraphics();
		// A black background makes any drawn pixel read as non-zero, since Play.pixel masks off
		// alpha.
		graphics.setColor(0);
		graphics.fillRect(0, 0, 320, 240);
		MapLoader.drawEffect(graphics, 0, 2, MapLoader.typeNone, MapLoader.typeSecond);
		assertEquals(1, MapLoader.curEffect);
		assertTrue(Play.pixel(image, 104, 60) != 0);
		MapLoader.drawCell(graphics, 0, 0);
		assertTrue(Play.pixel(image, 20, 120) != 0);
		// The label area is checked blank first, so the later inked check proves that drawLabel
		// drew there.
		assertFalse(Play.inked(image, 120, 140, 80, 20));
		MapLoader.drawLabel(graphics, "标签", 0, 15, 17, 0xFFFFFF, 0);
		assertTrue(Play.inked(image, 120, 140, 80, 20));
		// scrollKey is set to -1 before drawing, and scrollIndex must then be negative and fall
		// again on a second draw.
		MapLoader.scrollKey = -1;
		String text = "一段很长的任务说明文字，需要在说明框里面向上滚动才能全部看到。一段很长的任务说明文字，需要在说明框里面向上滚动才能全部看到。";
		// The text is tripled so that it runs well past the box and has room to scroll.
		text = text + text + text;
		MapLoader.drawText(graphics, text, 4, 4, 17, 0xFFFFFF, -1, 7);
		int scrolled = MapLoader.scrollIndex;
		MapLoader.drawText(graphics, text, 4, 4, 17, 0xFFFFFF, -1, 7);
		assertTrue(MapLoader.scrollIndex < scrolled && scrolled < 0);
	}
}
