/*
 * Checks the hero's fighting in a fresh game run tick by tick: shooting in each gun and pose,
 * shots leaving at the level end, damage, overheat, gun switching, mana cost, potions, experience,
 * the firebird and death. Each test starts from Play.newGame plus three ticks and reaches the hero
 * through GameData.battle. shots() clears and counts the type-2 actors, so a count after one press
 * covers only that press.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class CombatTest
{
	private Hero hero;

	@Before
	public void start() throws Exception
	{
		Play.newGame();
		hero = GameData.battle;
		Play.ticks(3);
	}

	/** Removes the shots in flight and returns how many there were. */
	private int shots()
	{
		// Walks the actor chain from firstActor through nextActor until -1, skipping null slots,
		// and calls finish(false) on each type-2 actor.
		int n = 0;
		for (int i = GameData.firstActor; i != -1; i = GameData.nextActor[i])
			if (GameData.actors[i] != null && GameData.actors[i].typeId == 2)
			{
				GameData.actors[i].finish(false);
				n++;
			}
		return n;
	}

	@Test
	public void firesEachGunStandingAimingAndInTheAir() throws Exception
	{
		// stats[37] is written directly as the gun index 0..2. shots() runs before each press so
		// that leftover shots are not counted.
		for (int gun = 0; gun < 3; gun++)
		{
			Play.placeHero(100);
			hero.stats[37] = (short) gun;
			shots();
			Play.press(Play.FIRE);
			Play.ticks(4);
			assertTrue(shots() > 0);
		}
		Play.placeHero(100);
		// Holding DOWN for 8 ticks must reach state 9, the pose whose shot is tested next.
		Play.hold(Play.DOWN, 8);
		assertEquals(9, hero.state);
		shots();
		Play.press(Play.FIRE);
		Play.ticks(4);
		assertTrue(shots() > 0);
		Play.placeHero(100);
		// After UP and 4 ticks the hero is in the air when FIRE is pressed.
		Play.press(Play.UP);
		Play.ticks(4);
		shots();
		Play.press(Play.FIRE);
		Play.ticks(4);
		assertTrue(shots() > 0);
	}

	@Test
	public void aShotThatReachesTheLevelsEndGoes() throws Exception
	{
		// columns << 4 gives the level width in pixels at 16 per column, so the hero stands 60
		// pixels from the end and faces it. The shot must lose flag 8 within 30 ticks.
		Play.placeHero((Screen.current.columns << 4) - 60);
		hero.setFacing(1);
		Play.press(Play.FIRE);
		Play.ticks(4);
		Sprite shot = Play.findType(2);
		assertNotNull(shot);
		Play.ticks(30);
		assertFalse(shot.hasFlag(8));
	}

	/** Fires with the key until the soldier is hit and returns the health it took. */
	private int hitSoldier(int key) throws Exception
	{
		Sprite soldier = Play.find(100);
		Play.placeHero((soldier.posX >> 8) - 60);
		hero.setFacing(1);
		// Soldier health is set to 10000 so that any hit shows as a drop. Each try refills hero
		// stats[0] and stats[2]; the loop stops at the first change or after 30 presses.
		soldier.stats[0] = 10000;
		for (int i = 0; i < 30 && soldier.stats[0] == 10000; i++)
		{
			hero.stats[0] = hero.stats[1];
			hero.stats[2] = hero.stats[3];
			Play.press(key);
			Play.ticks(3);
		}
		// soldier.stats[5] is added back to the health lost. For example, health 9960 with
		// stats[5] = 10 gives 10000 - 9960 + 10 = 50.
		return 10000 - soldier.stats[0] + soldier.stats[5];
	}

	@Test
	public void aNewGamesGunsHitAsTheWeaponsPageSays() throws Exception
	{
		// Gun 0 via FIRE must give stats[4] + 50. Gun 2 via SPECIAL must give stats[4] * 3 / 2 +
		// 80, so attack 20 gives 110.
		assertEquals(hero.stats[4] + 50, hitSoldier(Play.FIRE));
		hero.stats[37] = 2;
		Play.ticks(20);
		assertEquals(hero.stats[4] * 3 / 2 + 80, hitSoldier(Play.SPECIAL));
	}

	@Test
	public void gunsOverheatAndCoolDown() throws Exception
	{
		Play.placeHero(100);
		hero.stats[37] = 1;
		// Starting at 49, one press must bring ammoCounts[0][0] to 50 and [0][1] to 30. The next
		// press then fires nothing and shows the overheat message.
		Hero.ammoCounts[0][0] = 49;
		Play.press(Play.FIRE);
		Play.ticks(8);
		assertEquals(50, Hero.ammoCounts[0][0]);
		assertEquals(30, Hero.ammoCounts[0][1]);
		shots();
		Play.press(Play.FIRE);
		Play.ticks(8);
		assertEquals(0, shots());
		assertEquals("枪械未冷却", Overlay.message);
		// After a wait of 31000 / GameData.TICK ticks the count must be back at 0, and firing
		// works again.
		Play.ticks(31 * 1000 / GameData.TICK);
		assertEquals(0, Hero.ammoCounts[0][0]);
		Play.press(Play.FIRE);
		Play.ticks(4);
		assertTrue(shots() > 0);
	}

	@Test
	public void switchCyclesTheGuns() throws Exception
	{
		Play.placeHero(100);
		for (int i = 1; i <= 3; i++)
		{
			// Each GUN press moves stats[37] and spriteId together through 1, 2, 0, which is i %
			// 3. The 10 ticks separate the presses.
			Play.press(Play.GUN);
			assertEquals(i % 3, hero.stats[37]);
			assertEquals(i % 3, hero.spriteId);
			Play.ticks(10);
		}
	}

	@Test
	public void specialShotCostsAFifthOfMana() throws Exception
	{
		Play.placeHero(100);
		hero.stats[37] = 2;
		hero.stats[2] = hero.stats[3];
		shots();
		Play.press(Play.SPECIAL);
		// SPECIAL must enter state 13 at once and take stats[3] / 5 from full mana; with stats[3]
		// = 100, stats[2] goes from 100 to 80.
		assertEquals(13, hero.state);
		assertEquals(hero.stats[3] - hero.stats[3] / 5, hero.stats[2]);
		Play.ticks(8);
		assertTrue(shots() > 0);
		// With only 1 mana left, the press must show the shortage message.
		hero.stats[2] = 1;
		Play.press(Play.SPECIAL);
		assertEquals("魔能不足", Overlay.message);
	}

	@Test
	public void potionHealsHalfAndManaReturns() throws Exception
	{
		// Each KIT press uses one emergencyCount and heals stats[1] / 2. From health 1 with
		// stats[1] = 100 that gives 51.
		MonsterActor.emergencyCount = 1;
		hero.stats[0] = 1;
		Play.press(Play.KIT);
		assertEquals(1 + hero.stats[1] / 2, hero.stats[0]);
		assertEquals(0, MonsterActor.emergencyCount);
		MonsterActor.emergencyCount = 1;
		// From one below the maximum, the heal is capped at stats[1].
		hero.stats[0] = (short) (hero.stats[1] - 1);
		Play.press(Play.KIT);
		assertEquals(hero.stats[1], hero.stats[0]);
		// Mana at 0 must regain exactly 1 over 41 ticks.
		hero.stats[2] = 0;
		Play.ticks(41);
		assertEquals(1, hero.stats[2]);
	}

	@Test
	public void takingDamageHurtsAndLevelUpRefillsAndKeepsTheGear() throws Exception
	{
		Play.placeHero(100);
		short health = hero.stats[0];
		// The first hurt returns true and an immediate second returns false. One tick later the
		// hero is in state 5 with less health.
		assertTrue(hero.hurt(10));
		assertFalse(hero.hurt(10));
		Play.ticks(1);
		assertEquals(5, hero.state);
		assertTrue(hero.stats[0] < health);
		int level = hero.stats[19], attack = hero.stats[4], defence = hero.stats[5];
		hero.stats[0] = 1;
		// Adding stats[11] experience must raise stats[19] by one, refill health, zero stats[35],
		// and add 5 to stats[4] and 1 to stats[5].
		hero.addExperience(hero.stats[11]);
		Play.ticks(1);
		assertEquals(level + 1, hero.stats[19]);
		assertEquals(hero.stats[1], hero.stats[0]);
		assertEquals(0, hero.stats[35]);
		assertEquals(attack + 5, hero.stats[4]);
		assertEquals(defence + 1, hero.stats[5]);
	}

	@Test
	public void firebirdNeedsFourStonesTrailsFiresAndLeaves() throws Exception
	{
		Sprite soldier = Play.find(100);
		Play.placeHero((soldier.posX >> 8) - 150);
		// Without four fire stones the press is refused and no kind 502 appears; with
		// fireStoneCount set to 4 the bird appears.
		Play.press(Play.BIRD);
		assertEquals("火鸟石不足", Overlay.message);
		assertNull(Play.find(502));
		MonsterActor.fireStoneCount = 4;
		Play.press(Play.BIRD);
		Sprite bird = Play.find(502);
		assertNotNull(bird);
		short health = soldier.stats[0];
		// After walking left for 20 ticks, the bird must be within 40 pixels of the hero (40 << 8
		// in posX units).
		Play.hold(Play.LEFT, 20);
		assertTrue(Math.abs(bird.posX - hero.posX) < 40 << 8);
		// Hero health is refilled each tick, and the loop waits up to 60 ticks for the soldier to
		// lose health.
		for (int i = 0; i < 60 && soldier.stats[0] == health; i++)
		{
			hero.stats[0] = hero.stats[1];
			Play.ticks(1);
		}
		assertTrue(soldier.stats[0] < health);
		// Far away at x 1300, after the 31000 / TICK wait, the stones must be spent and the bird
		// gone.
		Play.placeHero(1300);
		Play.ticks(31 * 1000 / GameData.TICK);
		assertEquals(0, MonsterActor.fireStoneCount);
		assertNull(Play.find(502));
	}

	@Test
	public void deathEndsInGameOverThenTheMainMenuUnlessTheReviveIsDisabled() throws Exception
	{
		Play.placeHero(100);
		// Health 0 plus a hurt must reach state 23 within 60 ticks, and FIRE then goes to state 2.
		hero.stats[0] = 0;
		hero.hurt(1);
		Play.ticks(60);
		assertEquals(23, GameData.gameState);
		Play.press(Play.FIRE);
		assertEquals(2, GameData.gameState);
		// With validFlags[0] false, a 10000 hurt must leave health 1 and state 4. finally restores
		// the flag for later tests.
		SmsController.validFlags[0] = false;
		try
		{
			Play.newGame();
			GameData.battle.hurt(10000);
			Play.ticks(2);
			assertEquals(1, GameData.battle.stats[0]);
			assertEquals(4, GameData.gameState);
		}
		finally
		{
			SmsController.validFlags[0] = true;
		}
	}
}
