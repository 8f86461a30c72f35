/*
 * Opens the in-game menu (state 5) from a fresh game and checks its pages. These are the status
 * page digits, the task list, weapon upgrades and level upgrades paid with comboCount, the system
 * rows, and the settings row that turns on the custom font. open() steps selectedRow with RIGHT
 * and confirms with FIRE.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class MenuTest
{
	@Before
	public void start() throws Exception
	{
		Play.newGame();
		Play.ticks(2);
		Play.press(Play.MENU);
		assertEquals(5, GameData.gameState);
		Play.paint();
	}

	/** Moves the main menu of the in-game menu to a row and opens it. */
	private void open(int row) throws Exception
	{
		// The loop has no limit on presses, so the row must be reachable by RIGHT presses.
		while (Scenes.selectedRow != row)
			Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		Play.paint();
	}

	/** Counts the digits that the status page draws in a cell. */
	private static int digits(Image image, int cell)
	{
		// The cell's x and y are moved by the map offset, and the scan runs along y + 4 from x for
		// width + 30 pixels. Each start of a white run counts once, one per digit when digits do
		// not touch.
		short[] bounds = MapLoader.getCellBounds(1, cell);
		int x = bounds[0] - MapLoader.offsetX, y = bounds[1] - MapLoader.offsetY + 4;
		int runs = 0;
		boolean white = false;
		for (int i = x; i < x + bounds[2] + 30; i++)
		{
			boolean now = Play.pixel(image, i, y) == 0xFFFFFF;
			runs += now && !white ? 1 : 0;
			white = now;
		}
		return runs;
	}

	@Test
	public void statusAndTaskPagesShowTheirData() throws Exception
	{
		// Damage is taken before the page opens, and the three cells must then read 2, 3 and 1
		// digits.
		GameData.battle.hurt(GameData.battle.stats[1] / 2 + GameData.battle.stats[5]);
		open(0);
		assertEquals(1, Scenes.currentScene);
		Image image = Play.paint();
		assertEquals(2, digits(image, 18));
		assertEquals(3, digits(image, 20));
		assertEquals(1, digits(image, 22));
		assertTrue(Play.inked(image, 52, 140, 56, 16));
		Play.press(Play.BACK);
		assertEquals(0, Scenes.currentScene);
		open(3);
		assertEquals(4, Scenes.currentScene);
		// The task page lists one entry. RIGHT and DOWN leave cursorRow at 0 and selectedRow at 3,
		// and two BACKs return to state 4.
		assertEquals(1, Scenes.listItems.length);
		assertEquals("收集魔晶(未完成)", Scenes.listItems[0][0]);
		Play.press(Play.RIGHT);
		Play.press(Play.DOWN);
		assertEquals(0, Scenes.cursorRow);
		assertEquals(3, Scenes.selectedRow);
		Play.press(Play.BACK);
		Play.press(Play.BACK);
		assertEquals(4, GameData.gameState);
	}

	@Test
	public void upgradesSpendMagicSourcesAndLevelUp() throws Exception
	{
		open(1);
		assertEquals(2, Scenes.currentScene);
		// With comboCount 0 the upgrade is refused. With 25 the weapon 0 attack level reaches 1,
		// more than 19 is spent, and after BACK weaponLevels[0][0] reads 65.
		Hero.comboCount = 0;
		Play.hold(Play.FIRE, 8);
		assertEquals("魔源不足", Scenes.statusMessage);
		Play.press(Play.BACK);
		assertEquals(5, GameData.gameState);
		Hero.comboCount = 25;
		Play.hold(Play.FIRE, 30);
		assertEquals(1, Scenes.weaponLevels[0][1]);
		assertEquals("此武器攻击等级已升至1级", Scenes.statusMessage);
		assertTrue(Hero.comboCount < 25 - 19);
		Play.press(Play.BACK);
		Play.paint();
		assertEquals(65, Scenes.weaponLevels[0][0]);
		// With weaponLevels[2][1] at 10 and the third weapon selected, FIRE must give the cooling
		// message instead of upgrading.
		Scenes.weaponLevels[2][1] = 10;
		Play.press(Play.DOWN);
		Play.press(Play.DOWN);
		Play.paint();
		Play.hold(Play.FIRE, 8);
		assertEquals("此武器已无需冷却", Scenes.statusMessage);
		Play.press(Play.BACK);
		Play.press(Play.BACK);
		open(2);
		assertEquals(3, Scenes.currentScene);
		// The level page with comboCount 30 must raise levelProgress[0][0] to 1.
		Hero.comboCount = 30;
		Play.hold(Play.FIRE, 30);
		assertEquals(1, Scenes.levelProgress[0][0]);
		Play.paint();
	}

	@Test
	public void systemRowsAndTheMap() throws Exception
	{
		// Row 4 opens state 26, and BACK returns to 5.
		open(4);
		assertEquals(26, GameData.gameState);
		Play.paint();
		Play.press(Play.BACK);
		assertEquals(5, GameData.gameState);
		// System rows 0 to 4 must lead to states 30, 4, 9, 21 and 8. setScene(5) restores the menu
		// before each row. The last row leaves a confirm message, and FIRE goes to state 2.
		int[] states = { 30, 4, 9, 21, 8 };
		for (int row = 0; row < 5; row++)
		{
			if (GameData.gameState != 5)
			{
				GameData.setScene(5);
				Play.ticks(1);
			}
			open(5);
			assertEquals(5, Scenes.currentScene);
			for (int i = 0; i < row; i++)
				Play.press(Play.DOWN);
			Play.press(Play.FIRE);
			assertEquals(states[row], GameData.gameState);
			Play.ticks(1);
			Play.paint();
		}
		assertEquals("是否返回主菜单?", GameData.confirmMessage);
		Play.press(Play.FIRE);
		assertEquals(2, GameData.gameState);
	}

	@Test
	public void theSettingsTurnOnTheCustomFontWithItsEffects() throws Exception
	{
		open(5);
		for (int i = 0; i < 3; i++)
			Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		assertEquals(21, GameData.gameState);
		Play.press(Play.FIRE);
		try
		{
			// With the custom font on, charHeight and lineHeight are both 12.
			assertTrue(Settings.customFont);
			assertEquals(12, FontRenderer.charHeight);
			assertEquals(12, FontConfig.lineHeight);
			Image image = Image.createImage(100, 20);
			Graphics graphics = image.getGraphics();
			graphics.setColor(0);
			graphics.fillRect(0, 0, 100, 20);
			// White at (0,5) and (5,1) but not at (5,5) checks the glyph's shape. Drawing at x -5
			// must still ink column 0.
			TextPainter.drawString(graphics, "火鸟", 0, 0, 20, 0xFFFFFF);
			assertEquals(0xFFFFFF, Play.pixel(image, 0, 5));
			assertEquals(0xFFFFFF, Play.pixel(image, 5, 1));
			assertTrue(Play.pixel(image, 5, 5) != 0xFFFFFF);
			TextPainter.drawString(graphics, "火鸟", -5, 8, 20, 0xFFFFFF);
			assertEquals(0xFFFFFF, Play.pixel(image, 0, 9));
			MathUtil.drawOutlinedString(graphics, "A", 40, 0, 20, 0xFF0000, 0x00FF00);
			assertEquals(0x00FF00, Play.pixel(image, 45, 5));
			// Green is counted left of x 60 for the outline, and pixels with a blue byte above
			// 0x80 are counted from x 60 for drawAligned with mode 2.
			FontRenderer.drawAligned(graphics, "B", 60, 0, 20, 0, 0, (byte) 2);
			int green = 0, blue = 0;
			for (int x = 30; x < 100; x++)
				for (int y = 0; y < 20; y++)
				{
					int rgb = Play.pixel(image, x, y);
					green += x < 60 && rgb == 0x00FF00 ? 1 : 0;
					blue += x >= 60 && (rgb & 0xFF) > 0x80 ? 1 : 0;
				}
			assertTrue(green > 5);
			assertTrue(blue > 5);
		}
		finally
		{
			// finally presses FIRE again so the font is turned off even on failure. lineHeight
			// must then equal the system font height.
			Play.press(Play.FIRE);
		}
		assertFalse(Settings.customFont);
		assertEquals(FontConfig.font.getHeight(), FontConfig.lineHeight);
	}
}
