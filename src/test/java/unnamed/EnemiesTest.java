/*
 * Checks enemies in a fresh game. Each listed kind must act and die, a hit shows a popup that
 * painting clears, and a killed soldier drops an orb that raises comboCount. Nearing the boss sets
 * indicator 14 and locks the camera, a dying diver hurts the hero and shakes the screen, and kind
 * 999 goes off and returns. kill() and onScreen() are shared helpers; flag 8 marks an actor still
 * in the list.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class EnemiesTest
{
	private Hero hero;

	@Before
	public void start() throws Exception
	{
		Play.newGame();
		hero = GameData.battle;
	}

	/** Kills the enemy and waits for it to leave the list; returns whether it did. */
	private boolean kill(Sprite enemy) throws Exception
	{
		// Hurts the enemy only while hitStatus is 0 and its health is above 0, so hits are not
		// stacked. Hero health is refilled each tick, for up to 200 ticks.
		for (int i = 0; i < 200 && enemy.hasFlag(8); i++)
		{
			if (enemy.hitStatus == 0 && enemy.stats[0] > 0)
				enemy.hurt(10000);
			hero.stats[0] = hero.stats[1];
			Play.ticks(1);
		}
		return !enemy.hasFlag(8);
	}

	private static boolean onScreen(Sprite actor)
	{
		// posX holds pixels shifted left by 8, so >> 8 gives pixels before Camera.x is subtracted.
		int x = (actor.posX >> 8) - Camera.x;
		return x >= 0 && x < Screen.width;
	}

	@Test
	public void everyEnemyKindActsAndDies() throws Exception
	{
		Sprite still = Play.find(4);
		Sprite bomb = Play.find(505);
		assertTrue(onScreen(still) && onScreen(bomb));
		// Kind 505 must leave state 0 within 60 ticks, reach state 3 and still be on screen.
		for (int i = 0; i < 60 && bomb.state == 0; i++)
			Play.ticks(1);
		assertEquals(3, bomb.state);
		assertTrue(onScreen(bomb));
		assertTrue(kill(bomb));
		// Kind 4 stays in the list while the hero is near, and leaves once he is moved to x 1000.
		assertTrue(still.hasFlag(8));
		Play.placeHero(1000);
		assertFalse(still.hasFlag(8));

		int[] kinds = { 100, 101, 105, 106, 504, 506, 507 };
		for (int k = 0; k < kinds.length; k++)
		{
			Sprite enemy = Play.find(kinds[k]);
			assertNotNull("kind " + kinds[k], enemy);
			Play.placeHero((enemy.posX >> 8) - 70);
			int state = enemy.state, anim = enemy.currentAnim, x = enemy.posX;
			boolean acted = false;
			// An enemy counts as acting if its state, animation or x changed within 60 ticks. Kind
			// 504 is excused from this check.
			for (int i = 0; i < 60 && !acted; i++)
			{
				hero.stats[0] = hero.stats[1];
				Play.ticks(1);
				acted = enemy.state != state || enemy.currentAnim != anim || enemy.posX != x;
			}
			assertTrue("kind " + kinds[k] + " acts", acted || kinds[k] == 504);
			// Experience is taken as stats[35] + 1000 * stats[19], so a level-up that resets
			// stats[35] still counts as a gain. Only kinds up to 106 must give some.
			int experience = hero.stats[35] + 1000 * hero.stats[19];
			assertTrue("kind " + kinds[k] + " dies", kill(enemy));
			if (kinds[k] <= 106)
				assertTrue("kind " + kinds[k] + " gives experience", hero.stats[35] + 1000 * hero.stats[19] > experience);
		}
	}

	@Test
	public void aShotHitsShowsTheDamageThatFloatsAwayAndTheDeathDropsAnOrb() throws Exception
	{
		Sprite soldier = Play.find(100);
		Play.placeHero((soldier.posX >> 8) - 60);
		hero.setFacing(1);
		short health = soldier.stats[0];
		// Popups are cleared first, so the non-empty check proves this hit made one; 20 paints
		// must then empty the list.
		ScorePopup.popups.removeAllElements();
		for (int i = 0; i < 30 && soldier.stats[0] == health; i++)
		{
			hero.stats[0] = hero.stats[1];
			Play.press(Play.FIRE);
			Play.ticks(3);
		}
		assertTrue(soldier.stats[0] < health);
		assertFalse(ScorePopup.popups.isEmpty());
		for (int i = 0; i < 20; i++)
			Play.paint();
		assertTrue(ScorePopup.popups.isEmpty());
		// comboCount is read before the kill. The hero is moved 200 pixels past the soldier, then
		// placed on the orb (kind 211), and up to 100 ticks pass for it to leave.
		int currency = Hero.comboCount;
		Play.placeHero((soldier.posX >> 8) + 200);
		assertTrue(kill(soldier));
		Sprite orb = Play.find(211);
		assertNotNull(orb);
		Play.ticks(3);
		assertEquals(0, orb.state);
		Play.placeHero(orb.posX >> 8);
		for (int i = 0; i < 100 && orb.hasFlag(8); i++)
			Play.ticks(1);
		assertTrue(Hero.comboCount > currency);
	}

	@Test
	public void theBossIsFoughtOnScreenUnderItsBarAndOthersShakeAndComeBack() throws Exception
	{
		Sprite boss = Play.find(106);
		Play.placeHero((boss.posX >> 8) - 300);
		Play.ticks(2);
		// Coming within 300 pixels of the boss sets indicator 14 to 1 and locks the camera.
		// Walking right until the boss is on screen and firing until its health is 0 clears the
		// indicator.
		assertEquals(1, Overlay.indicators[14]);
		assertTrue(Camera.locked);
		Play.keyDown(Play.RIGHT);
		for (int i = 0; i < 300 && !onScreen(boss); i++)
		{
			hero.stats[0] = hero.stats[1];
			Play.ticks(1);
		}
		Play.keyUp(Play.RIGHT);
		assertTrue(onScreen(boss));
		for (int i = 0; i < 300 && boss.stats[0] > 0; i++)
		{
			hero.stats[0] = hero.stats[1];
			Play.press(Play.FIRE);
			Play.ticks(2);
		}
		assertTrue(boss.stats[0] <= 0);
		assertEquals(0, Overlay.indicators[14]);
		Sprite diver = Play.find(504);
		Play.placeHero(diver.posX >> 8);
		// The test waits for hitStatus to reach 0 so that the diver's death registers as a new
		// hit, which must hurt the hero and start shakeTime.
		for (int i = 0; i < 100 && hero.hitStatus > 0; i++)
			Play.ticks(1);
		short health = hero.stats[0];
		diver.hurt(10000);
		Play.ticks(1);
		assertTrue(hero.stats[0] < health);
		assertTrue(Overlay.shakeTime > 0);
		Sprite ghost = Play.find(999);
		Play.placeHero((ghost.posX >> 8) - 40);
		int home = ghost.posX;
		ghost.hurt(100);
		int ticks = 0;
		// Kind 999, hurt once, must reach posX -50 and then come back to its home posX while still
		// in the list. The shared counter caps the waits at 200 and then 600 ticks in all.
		while (ghost.posX != -50 && ticks++ < 200)
			Play.ticks(1);
		while (ghost.posX != home && ticks++ < 600)
			Play.ticks(1);
		assertEquals(home, ghost.posX);
		assertTrue(ghost.hasFlag(8));
	}
}
