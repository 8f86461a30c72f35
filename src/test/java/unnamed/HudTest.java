package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class HudTest
{
	private static int whitePixels(Image image, int x, int y, int width, int height)
	{
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, x, y, width, height);
		int n = 0;
		for (int i = 0; i < rgb.length; i++)
			n += (rgb[i] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
		return n;
	}

	private static int[] row(Image image, int y)
	{
		int[] rgb = new int[Screen.width];
		image.getRGB(rgb, 0, Screen.width, 0, y, Screen.width, 1);
		return rgb;
	}

	@Test
	public void barsMessagesBossBarAndShake() throws Exception
	{
		Play.newGame();
		Hero hero = GameData.battle;
		Play.ticks(1);
		Image image = Play.paint();
		assertEquals(0xD60B0B, Play.pixel(image, 80, 6));
		assertEquals(0x2060E0, Play.pixel(image, 80, 14));
		assertTrue(Play.pixel(image, 150, 26) != 0xD60B0B);
		assertEquals(0, whitePixels(image, 100, 200, 120, 16));

		hero.hurt(hero.stats[1] / 2 + hero.stats[5]);
		Play.press(Play.BIRD);
		image = Play.paint();
		assertEquals(0xD60B0B, Play.pixel(image, 6, 6));
		assertTrue(Play.pixel(image, 80, 6) != 0xD60B0B);
		assertTrue(whitePixels(image, 100, 200, 120, 16) > 0);
		Play.ticks(41);
		assertEquals(0, whitePixels(Play.paint(), 100, 200, 120, 16));

		Sprite boss = Play.find(106);
		Play.placeHero((boss.posX >> 8) - 300);
		assertEquals(0xD60B0B, Play.pixel(Play.paint(), 150, 26));

		Sprite diver = Play.find(504);
		Play.placeHero(diver.posX >> 8);
		diver.hurt(10000);
		Play.ticks(1);
		int[] still = row(Play.paint(), 235);
		boolean moved = false;
		for (int i = 0; i < 20; i++)
			moved |= !Arrays.equals(still, row(Play.paint(), 235));
		assertTrue(moved);
	}
}
