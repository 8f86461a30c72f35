package unnamed;

import static org.junit.Assert.*;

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
		Play.press(0x1000);
		assertEquals(5, GameData.gameState);
		Play.paint();
	}

	/** Moves the main menu of the in-game menu to a row and opens it. */
	private void open(int row) throws Exception
	{
		while (Scenes.selectedRow != row)
			Play.press(8);
		Play.press(0x4000);
		Play.paint();
	}

	@Test
	public void statusAndTaskPagesShowTheirData() throws Exception
	{
		open(0);
		assertEquals(1, Scenes.currentScene);
		Play.press(0x2000);
		assertEquals(0, Scenes.currentScene);
		open(3);
		assertEquals(4, Scenes.currentScene);
		assertEquals(1, Scenes.listItems.length);
		assertEquals("收集魔晶(未完成)", Scenes.listItems[0][0]);
		Stats.progress[15] = 99;
		Play.press(0x2000);
		open(3);
		assertEquals("收集魔晶(未提交)", Scenes.listItems[0][0]);
		Play.press(0x2000);
		Play.press(0x2000);
		assertEquals(4, GameData.gameState);
	}

	@Test
	public void upgradesSpendMagicSourcesAndLevelUp() throws Exception
	{
		open(1);
		assertEquals(2, Scenes.currentScene);
		Hero.comboCount = 0;
		Play.hold(0x4000, 8);
		assertEquals("魔源不足", Scenes.statusMessage);
		Play.press(0x2000);
		assertEquals(5, GameData.gameState);
		Hero.comboCount = 25;
		Play.hold(0x4000, 30);
		assertEquals(1, Scenes.weaponLevels[0][1]);
		assertEquals("此武器攻击等级已升至1级", Scenes.statusMessage);
		assertTrue(Hero.comboCount < 25 - 19);
		Play.press(0x2000);
		Play.paint();
		assertEquals(65, Scenes.weaponLevels[0][0]);
		Scenes.weaponLevels[2][1] = 10;
		Play.press(2);
		Play.press(2);
		Play.paint();
		Play.hold(0x4000, 8);
		assertEquals("此武器已无需冷却", Scenes.statusMessage);
		Play.press(0x2000);
		Play.press(0x2000);
		open(2);
		assertEquals(3, Scenes.currentScene);
		Hero.comboCount = 30;
		Play.hold(0x4000, 30);
		assertEquals(1, Scenes.levelProgress[0][0]);
		Play.paint();
	}

	@Test
	public void systemRowsAndTheMap() throws Exception
	{
		open(4);
		assertEquals(26, GameData.gameState);
		Play.paint();
		Play.press(0x2000);
		assertEquals(5, GameData.gameState);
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
				Play.press(2);
			Play.press(0x4000);
			assertEquals(states[row], GameData.gameState);
			Play.ticks(1);
			Play.paint();
		}
		assertEquals("是否返回主菜单?", GameData.confirmMessage);
		Play.press(0x4000);
		assertEquals(2, GameData.gameState);
	}
}
