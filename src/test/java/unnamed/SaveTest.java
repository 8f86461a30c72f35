/*
 * Checks that saving from the in-game menu keeps the hero's position, stats and the static
 * counters of several classes, and that Continue from scene 2 brings them back. It saves after
 * set(4), overwrites the same fields with set(0), and then loads, so only values read from the
 * save can pass the asserts. Choosing the first entry on scene 2 afterwards must start a fresh
 * game and remove the save.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class SaveTest
{
	/**
	 * Writes a value-dependent number into each saved field. With 4, stats[19] becomes 5,
	 * stats[37] becomes 4 % 3 = 1 and fireStoneCount becomes 4 % 5 = 4. With 0 they become 1, 0
	 * and 0, and both booleans become false, so each field's two values differ.
	 */
	private static void set(int value) throws Exception
	{
		Hero hero = GameData.battle;
		hero.stats[19] = (short) (value + 1);
		hero.stats[35] = (short) (value + 70);
		hero.stats[0] = (short) (value + 40);
		hero.stats[37] = (short) (value % 3);
		MonsterActor.fireStoneCount = value % 5;
		MonsterActor.emergencyCount = value + 1;
		Hero.comboCount = value + 100;
		Hero.ammoCounts[1][1] = value + 10;
		Scenes.weaponLevels[3][1] = (short) (value + 2);
		Scenes.weaponCharge[1] = value + 5;
		Scenes.levelProgress[1][0] = (short) (value + 1);
		Hero.summonRequested = value > 0;
		MonsterActor.eventDone[7] = value > 0;
		MonsterActor.pickupState[2] = value;
		MonsterActor.menuSize = value;
		Stats.progress[15] = (short) (value + 50);
		Stats.extraAttrs[9] = (short) value;
		SkillTable.strongholds[1] = new int[] { value, value };
	}

	@Test
	public void continueBringsEverySavedFieldBackAndANewGameDeletesTheSave() throws Exception
	{
		Play.newGame();
		Hero hero = GameData.battle;
		// The x recorded next is compared with the loaded position, so it must be read after this
		// move.
		Play.placeHero(600);
		int x = hero.posX;
		set(4);
		hero.slots[1] = Item.create((short) 2, (short) 0);
		Play.press(Play.MENU);
		// Steps right until row 5 is selected. The loop does not stop if row 5 is never reached.
		while (Scenes.selectedRow != 5)
			Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		// After the two FIRE presses the game must be in state 30 with a save present.
		assertEquals(30, GameData.gameState);
		assertTrue(SaveStore.hasSave());

		set(0);
		GameData.setScene(2);
		Play.paint();
		// On scene 2, DOWN then FIRE is the Continue path and must end in state 4.
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		assertEquals(4, GameData.gameState);
		assertEquals(x, hero.posX);
		assertEquals(5, hero.stats[19]);
		assertEquals(74, hero.stats[35]);
		assertEquals(44, hero.stats[0]);
		assertEquals(1, hero.stats[37]);
		assertEquals(4, MonsterActor.fireStoneCount);
		assertEquals(5, MonsterActor.emergencyCount);
		assertEquals(104, Hero.comboCount);
		assertEquals(14, Hero.ammoCounts[1][1]);
		assertEquals(6, Scenes.weaponLevels[3][1]);
		assertEquals(9, Scenes.weaponCharge[1]);
		assertEquals(5, Scenes.levelProgress[1][0]);
		assertTrue(Hero.summonRequested);
		assertTrue(MonsterActor.eventDone[7]);
		assertEquals(4, MonsterActor.pickupState[2]);
		assertEquals(4, MonsterActor.menuSize);
		assertEquals(54, Stats.progress[15]);
		assertEquals(4, Stats.extraAttrs[9]);
		assertEquals(4, SkillTable.strongholds[1][0]);
		assertEquals(0, hero.slots[1].data[1]);
		// The restored scene must still react when the hero reaches sprite 8, which raises the
		// overlay message checked next.
		Play.placeHero(Play.find(8).posX >> 8);
		assertEquals("金钱+100", Overlay.message);

		GameData.setScene(2);
		// FIRE without DOWN picks the first entry. It must leave state 4, no save and hero.mode 0.
		Play.press(Play.FIRE);
		assertEquals(4, GameData.gameState);
		assertFalse(SaveStore.hasSave());
		assertEquals(0, hero.mode);
	}
}
