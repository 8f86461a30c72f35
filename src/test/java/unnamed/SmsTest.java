package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class SmsTest
{
	@Before
	public void start() throws Exception
	{
		Play.newGame();
		Play.ticks(2);
	}

	@After
	public void unpaid()
	{
		sms.Connector.deliverForTest(false);
	}

	private static boolean flag(String name) throws Exception
	{
		Field field = SmsController.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getBoolean(null);
	}

	/** Presses the send key and waits for the answer. */
	private static void send() throws Exception
	{
		SmsController.onKey(-6);
		for (int i = 0; i < 100 && (flag("sending") || !flag("showingOk") && !flag("showingFail")); i++)
			Thread.sleep(20);
		Play.paint();
	}

	@Test
	public void anUnpaidSendFailsAndTheGateHolds() throws Exception
	{
		SmsController.selectItem((byte) 2, false);
		assertEquals(4, GameData.gameState);
		SmsController.selectItem((byte) 0, false);
		assertEquals(24, GameData.gameState);
		Play.paint();
		SmsController.onKey(-2);
		send();
		assertTrue(flag("showingFail"));
		assertFalse(SmsController.doneFlags[0]);
		SmsController.onKey(-6);
		SmsController.onKey(-7);
		assertEquals(2, GameData.gameState);
	}

	@Test
	public void aDeliveredActivationOpensTheOtherOffersAppliesThemAndSurvivesARestart() throws Exception
	{
		sms.Connector.deliverForTest(true);
		SmsController.doneFlags[0] = false;
		SmsController.selectItem((byte) 0, false);
		send();
		assertTrue(SmsController.doneFlags[0]);
		SmsController.onKey(-6);
		assertEquals(4, GameData.gameState);

		Play.press(0x1000);
		Play.press(8);
		Play.press(0x4000);
		Hero.comboCount = 0;
		Play.hold(0x4000, 8);
		Play.press(0x2000);
		assertEquals(24, GameData.gameState);
		assertEquals(2, SmsController.currentItem);
		send();
		assertEquals(2000, Hero.comboCount);
		SmsController.onKey(-6);
		assertEquals(5, GameData.gameState);

		SmsController.selectItem((byte) 1, false);
		send();
		assertEquals(4, MonsterActor.fireStoneCount);
		assertTrue(Hero.summonRequested);
		SmsController.onKey(-6);

		GameData.setScene(4);
		GameData.battle.hurt(10000);
		Play.ticks(1);
		assertEquals(24, GameData.gameState);
		assertEquals(3, SmsController.currentItem);
		send();
		assertEquals(GameData.battle.stats[1], GameData.battle.stats[0]);
		SmsController.onKey(-6);
		assertEquals(4, GameData.gameState);
		Play.ticks(2);
		assertEquals(4, GameData.gameState);

		SmsController.doneFlags[0] = false;
		SmsController.loadRecord();
		assertTrue(SmsController.doneFlags[0]);
		Hero.comboCount = 0;
		SaveStore.loadSlot("EE_GAME", 1);
		assertTrue(Hero.comboCount >= 2000);
	}

	@Test
	public void theCustomFontDrawsGlyphPixels() throws Exception
	{
		Settings.customFont = true;
		FontRenderer.loadFont();
		FontConfig.refresh();
		assertEquals(12, FontRenderer.charHeight);
		assertEquals(12, FontConfig.lineHeight);
		Image image = Image.createImage(100, 20);
		TextPainter.drawString(image.getGraphics(), "火鸟", 0, 0, 20, 0xFFFFFF);
		MathUtil.drawOutlinedString(image.getGraphics(), "A", 40, 0, 20, 0xFF0000, 0x00FF00);
		FontRenderer.drawAligned(image.getGraphics(), "B", 60, 0, 20, 0, 0, (byte) 2);
		int[] pixels = new int[100 * 20];
		image.getRGB(pixels, 0, 100, 0, 0, 100, 20);
		int white = 0, green = 0, blue = 0;
		for (int i = 0; i < pixels.length; i++)
		{
			white += (pixels[i] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
			green += (pixels[i] & 0xFFFFFF) == 0x00FF00 ? 1 : 0;
			blue += i % 100 >= 60 && (pixels[i] & 0xFF) > 0x80 ? 1 : 0;
		}
		assertTrue(white > 10);
		assertTrue(green > 5);
		assertTrue(blue > 5);
		Settings.customFont = false;
		FontConfig.refresh();
	}
}
