package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class HudTest
{
	private static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void barsMessagesBossBarAndShake() throws Exception
	{
		Play.newGame();
		Play.ticks(1);
		Image image = Play.paint();
		assertEquals(0xD60B0B, pixel(image, 6, 6));
		assertEquals(0x2060E0, pixel(image, 6, 14));
		assertTrue(pixel(image, 150, 26) != 0xD60B0B);
		GameData.battle.stats[0] = (short) (GameData.battle.stats[1] / 2);
		GameData.battle.showMessage(0, "火鸟石不足", (byte) 0);
		Overlay.indicators[14] = 1;
		Overlay.setBossMaxHealth(100);
		image = Play.paint();
		assertTrue(pixel(image, 80, 6) != 0xD60B0B);
		assertEquals(0xD60B0B, pixel(image, 150, 26));
		assertEquals("火鸟石不足", Overlay.message);
		Play.ticks(41);
		assertNull(Overlay.message);
		Overlay.shake(3, 500);
		boolean moved = false;
		for (int i = 0; i < 20; i++)
			moved |= Overlay.shakeOffset() != 0;
		assertTrue(moved);
	}
}
