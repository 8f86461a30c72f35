package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class SaveTest
{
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
		SkillTable.skills[1] = new int[] { value, value };
	}

	@Test
	public void newGameDeletesTheSaveAndContinueBringsEverySavedFieldBack() throws Exception
	{
		Play.newGame();
		assertFalse(SaveStore.hasSave());
		Hero hero = GameData.battle;
		Play.placeHero(600);
		int x = hero.posX;
		set(3);
		GameData.setScene(5);
		GameData.setScene(30);
		assertTrue(SaveStore.hasSave());

		set(0);
		hero.posX = 0;
		GameData.setScene(2);
		Play.paint();
		Play.press(2);
		Play.press(0x4000);
		assertEquals(4, GameData.gameState);
		assertEquals(x, hero.posX);
		assertEquals(4, hero.stats[19]);
		assertEquals(73, hero.stats[35]);
		assertEquals(43, hero.stats[0]);
		assertEquals(0, hero.stats[37]);
		assertEquals(3, MonsterActor.fireStoneCount);
		assertEquals(4, MonsterActor.emergencyCount);
		assertEquals(103, Hero.comboCount);
		assertEquals(13, Hero.ammoCounts[1][1]);
		assertEquals(5, Scenes.weaponLevels[3][1]);
		assertEquals(8, Scenes.weaponCharge[1]);
		assertEquals(4, Scenes.levelProgress[1][0]);
		assertTrue(Hero.summonRequested);
		assertTrue(MonsterActor.eventDone[7]);
		assertEquals(3, MonsterActor.pickupState[2]);
		assertEquals(3, MonsterActor.menuSize);
		assertEquals(53, Stats.progress[15]);
		assertEquals(3, Stats.extraAttrs[9]);
		assertEquals(3, SkillTable.skills[1][0]);
		assertNotNull(hero.slots[1]);
	}
}
