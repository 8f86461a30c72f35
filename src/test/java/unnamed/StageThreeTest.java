/*
 * Covers reaching stage 3 after the activation is bought. The first use of trigger 501 opens the
 * offer, and the test waits for doneFlags[0] before closing it. The second use moves to stage 3.
 * There, taking the second row of sprite 109's menu ten times must mark the crystal task as
 * collected but not yet handed in.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class StageThreeTest
{
	@After
	public void unpaid()
	{
		sms.Connector.deliverForTest(false);
	}

	private static void takeTrigger() throws Exception
	{
		// Moves the hero onto trigger sprite 501 and presses FIRE, which must give state 32. A
		// second FIRE and two ticks follow.
		Play.placeHero(Play.find(501).posX >> 8);
		Play.press(Play.FIRE);
		assertEquals(32, GameData.gameState);
		Play.press(Play.FIRE);
		Play.ticks(2);
	}

	@Test
	public void pastTheActivationStageThreesMenuGivesTheCrystalsThatReadyTheTask() throws Exception
	{
		Play.newGame();
		sms.Connector.deliverForTest(true);
		takeTrigger();
		assertEquals(24, GameData.gameState);
		Play.press(Play.MENU);
		// Waits up to about two seconds, 100 polls of 20 ms, for the paid activation to be
		// recorded.
		for (int i = 0; i < 100 && !SmsController.doneFlags[0]; i++)
			Thread.sleep(20);
		Play.press(Play.MENU);
		assertEquals(4, GameData.gameState);
		takeTrigger();
		assertEquals(3, GameData.stage);
		assertEquals(4, GameData.gameState);
		Sprite menu = Play.find(109);
		// Each pass re-places the hero at the menu sprite and picks the second row, so one crystal
		// is taken per pass.
		for (int i = 0; i < 10; i++)
		{
			Play.placeHero(menu.posX >> 8);
			Play.press(Play.FIRE);
			Play.press(Play.DOWN);
			assertEquals(1, MonsterActor.menuCursor);
			Play.press(Play.FIRE);
			Play.ticks(1);
		}
		Play.press(Play.MENU);
		while (Scenes.selectedRow != 3)
			Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		assertEquals("收集魔晶(未提交)", Scenes.listItems[0][0]);
	}
}
