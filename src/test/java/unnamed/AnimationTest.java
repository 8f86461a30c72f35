package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class AnimationTest
{
	@Before
	public void start() throws Exception
	{
		Play.newGame();
	}

	@Test
	public void framesKeepTheirTimeLoopOrEndAndMirror() throws Exception
	{
		PositionedSprite walk = new PositionedSprite(ActorTypes.sprites[0], 100, 100, 1);
		int[] frames = new int[7];
		for (int i = 0; i < 7; i++)
		{
			frames[i] = walk.frame;
			walk.update();
		}
		assertArrayEquals(new int[] { 0, 0, 0, 1, 1, 1, 0 }, frames);
		assertFalse(walk.has(Drawable.ENDED));
		PositionedSprite digit = new PositionedSprite(ActorTypes.sprites[5], 0, 0, 3);
		for (int i = 0; i < 13; i++)
			digit.update();
		assertFalse(digit.has(Drawable.ENDED));
		digit.update();
		assertTrue(digit.has(Drawable.ENDED));
		int[] right = new int[4], left = new int[4];
		walk.getBox(2, right, 100, 100, 1);
		walk.getBox(2, left, 100, 100, -1);
		assertTrue(right[0] > 100 && left[2] < 100);
		assertEquals(right[2] - right[0], left[2] - left[0]);
		Image image = Image.createImage(320, 240);
		walk.draw(image.getGraphics());
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 100, 90, 1, 1);
		assertEquals(0xFF40C0FF, pixel[0]);
	}

	@Test
	public void aDamageNumberFloatsUpAndGoes() throws Exception
	{
		ScorePopup.popups.removeAllElements();
		ScorePopup.spawn(0, 35, 100, 100, 0, 0);
		assertEquals(2, ScorePopup.popups.size());
		Image image = Image.createImage(320, 240);
		for (int i = 0; i < 20; i++)
			ScorePopup.updateAll(image.getGraphics());
		assertEquals(0, ScorePopup.popups.size());
	}

	@Test
	public void eachStageLoadsItsSetsAndReleasesTheRest() throws Exception
	{
		assertNotNull(ActorTypes.sprites[22].keyData);
		assertNotNull(ActorTypes.frameSet[ActorTypes.sprites[22].frameIds[0]].image);
		GameData.enterStage(2, false);
		assertNull(ActorTypes.sprites[22].keyData);
		assertNull(ActorTypes.frameSet[ActorTypes.sprites[22].frameIds[0]].image);
		assertNotNull(ActorTypes.sprites[20].keyData);
		assertNotNull(ActorTypes.frameSet[ActorTypes.sprites[20].frameIds[0]].image);
		GameData.enterStage(1, false);
		assertNotNull(ActorTypes.sprites[22].keyData);
	}

	@Test
	public void formsShowCellEffectsLabelsAndScrollingText() throws Exception
	{
		assertEquals(7, MapLoader.cellData.length);
		Image image = Image.createImage(320, 240);
		MapLoader.drawEffect(image.getGraphics(), 0, 2, MapLoader.typeNone, MapLoader.typeSecond);
		assertEquals(1, MapLoader.curEffect);
		MapLoader.drawCell(image.getGraphics(), 0, 0);
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 20, 120, 1, 1);
		assertTrue(pixel[0] != 0);
		MapLoader.scrollKey = -1;
		String text = "一段很长的任务说明文字，需要在说明框里面向上滚动才能全部看到。一段很长的任务说明文字，需要在说明框里面向上滚动才能全部看到。";
		text = text + text + text;
		MapLoader.drawText(image.getGraphics(), text, 4, 4, 17, 0xFFFFFF, -1, 7);
		MapLoader.drawText(image.getGraphics(), text, 4, 4, 17, 0xFFFFFF, -1, 7);
		assertTrue(MapLoader.scrollIndex < 0);
		MapLoader.drawLabel(image.getGraphics(), "标签", 0, 15, 17, 0xFFFFFF, 0);
	}
}
