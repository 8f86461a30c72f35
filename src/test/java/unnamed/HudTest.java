/*
 * Paints the HUD after a new game and compares pixels. It checks the health and mana bar colours,
 * a 120x16 area at (100,200) that changes after damage and a bird press and returns after 41
 * ticks, the boss bar near the boss, and a bottom row that moves while the screen shakes.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class HudTest
{
	private static int[] region(Image image)
	{
		// The area starts at (100,200) and is 120 pixels wide with scanlength 120, so rows pack
		// one after another.
		int[] rgb = new int[120 * 16];
		image.getRGB(rgb, 0, 120, 100, 200, 120, 16);
		return rgb;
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
		int[] quiet = region(image);

		// Damage of stats[1] / 2 + stats[5] must leave pixel (6,6) bar red but not (80,6), so the
		// bar has shrunk.
		hero.hurt(hero.stats[1] / 2 + hero.stats[5]);
		Play.press(Play.BIRD);
		image = Play.paint();
		assertEquals(0xD60B0B, Play.pixel(image, 6, 6));
		assertTrue(Play.pixel(image, 80, 6) != 0xD60B0B);
		assertFalse(Arrays.equals(quiet, region(image)));
		Play.ticks(41);
		assertArrayEquals(quiet, region(Play.paint()));

		Sprite boss = Play.find(106);
		Play.placeHero((boss.posX >> 8) - 300);
		assertEquals(0xD60B0B, Play.pixel(Play.paint(), 150, 26));

		Sprite diver = Play.find(504);
		Play.placeHero(diver.posX >> 8);
		diver.hurt(10000);
		Play.ticks(1);
		// Row 235 is compared over 20 paints; any difference means the screen shook.
		int[] still = row(Play.paint(), 235);
		boolean moved = false;
		for (int i = 0; i < 20; i++)
			moved |= !Arrays.equals(still, row(Play.paint(), 235));
		assertTrue(moved);
	}
}
