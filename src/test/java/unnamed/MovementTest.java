/*
 * Checks the hero's movement in a fresh game after three ticks: walking and turning with the
 * camera following, tap and held jumps, the diagonal jump and one air roll per airtime, the
 * double-tap back step, dropping through a ledge, hard landings, riding moving platforms and being
 * stopped by a block. Positions are read in posX and posY units, which are pixels shifted left by
 * 8.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class MovementTest
{
	private Hero hero;

	@Before
	public void start() throws Exception
	{
		Play.newGame();
		hero = GameData.battle;
		Play.ticks(3);
	}

	@Test
	public void walksTurnsAndTheCameraFollows() throws Exception
	{
		int x = hero.posX;
		// Sixty ticks right must cover more than 100 pixels and move Camera.x. After 20 idle ticks
		// the state is back to 0.
		Play.hold(Play.RIGHT, 60);
		assertTrue(hero.posX > x + (100 << 8));
		assertTrue(Camera.x > 0);
		Play.ticks(20);
		assertEquals(0, hero.state);
		Play.hold(Play.LEFT, 3);
		assertEquals(-1, hero.getFacing());
	}

	@Test
	public void jumpsHigherWhileHeldAndLands() throws Exception
	{
		int ground = hero.posY;
		Play.press(Play.UP);
		// top keeps the smallest posY, the highest point. A tap must rise more than 16 pixels and
		// land back at the same posY.
		int top = ground;
		for (int i = 0; i < 40; i++)
		{
			Play.ticks(1);
			top = Math.min(top, hero.posY);
		}
		assertTrue(top < ground - (16 << 8));
		assertEquals(ground, hero.posY);
		assertTrue(hero.onGround);
		// Holding UP for 40 ticks must go higher than the tap did.
		Play.keyDown(Play.UP);
		int held = ground;
		for (int i = 0; i < 40; i++)
		{
			Play.ticks(1);
			held = Math.min(held, hero.posY);
		}
		Play.keyUp(Play.UP);
		assertTrue(held < top);
		Play.ticks(20);
		// UP and RIGHT pressed together in one tick must give state 6.
		Play.keyDown(Play.RIGHT);
		Play.keyDown(Play.UP);
		Play.ticks(1);
		Play.keyUp(Play.UP);
		Play.keyUp(Play.RIGHT);
		assertEquals(6, hero.state);
	}

	@Test
	public void diagonalJumpAndOneAirRollPerAirtime() throws Exception
	{
		int x = hero.posX, y = hero.posY;
		Play.press(Play.JUMP_FORWARD);
		Play.ticks(8);
		assertTrue(hero.posX > x + (16 << 8));
		assertTrue(hero.posY < y);
		Play.press(Play.UP);
		// UP in the air switches to stateAnims[6][6]. A second JUMP_FORWARD in the same airtime
		// must not start stateAnims[6][5]. After landing, a new jump does start it and spawns kind
		// 1000.
		assertEquals(AnimationIds.stateAnims[6][6], hero.currentAnim);
		Play.ticks(12);
		Play.press(Play.JUMP_FORWARD);
		assertTrue(hero.currentAnim != AnimationIds.stateAnims[6][5]);
		Play.ticks(40);
		assertTrue(hero.onGround);
		Play.press(Play.JUMP_FORWARD);
		Play.ticks(8);
		Play.press(Play.JUMP_FORWARD);
		assertEquals(AnimationIds.stateAnims[6][5], hero.currentAnim);
		assertNotNull(Play.find(1000));
	}

	@Test
	public void doubleTapBackSteps() throws Exception
	{
		// Two LEFT presses one tick apart must give state 16.
		Play.press(Play.LEFT);
		Play.ticks(1);
		Play.press(Play.LEFT);
		assertEquals(16, hero.state);
	}

	@Test
	public void dropsThroughTheLedgeAndLandsHard() throws Exception
	{
		// At x 46 * 16 and 20 pixels above (27 - 6) * 16, the hero settles at pixel 21 * 16 - 1 =
		// 335, and holding DOWN gives state 9.
		Play.placeHero(46 * 16);
		hero.posY = hero.lastY = (27 - 6) * 16 - 20 << 8;
		Play.ticks(20);
		assertEquals((27 - 6) * 16 - 1, hero.posY >> 8);
		Play.hold(Play.DOWN, 6);
		assertEquals(9, hero.state);
		// DOWN held plus a press drops him through to 27 * 16 - 1 = 431.
		Play.keyDown(Play.DOWN);
		Play.press(Play.DOWN);
		Play.ticks(30);
		assertEquals(27 * 16 - 1, hero.posY >> 8);

		// Placed 600 pixels above that floor in state 6 with the falling animation, he must reach
		// state 10 within 60 ticks.
		hero.posY = hero.lastY = 27 * 16 - 1 - 600 << 8;
		hero.changeState(6, -1, true);
		hero.setAnim(AnimationIds.stateAnims[6][2]);
		hero.inAir = true;
		int state = -1;
		for (int i = 0; i < 60 && state != 10; i++)
		{
			Play.ticks(1);
			state = hero.state;
		}
		assertEquals(10, state);
	}

	@Test
	public void ridesTheShuttle() throws Exception
	{
		Sprite shuttle = Play.find(214);
		Play.placeHero(shuttle.posX >> 8);
		// Dropped 40 pixels above the shuttle (kind 214), he must end up standingOn it and stay on
		// it while it or he moves.
		hero.posY = hero.lastY = shuttle.posY - (40 << 8);
		Play.ticks(30);
		assertSame(shuttle, hero.standingOn);
		int x = hero.posX;
		Play.ticks(30);
		assertTrue(shuttle.posX != shuttle.lastX || hero.posX != x);
		assertSame(shuttle, hero.standingOn);

		Sprite platform = Play.find(213);
		Play.placeHero(platform.posX >> 8);
		hero.posY = hero.lastY = platform.posY - (40 << 8);
		Play.ticks(30);
		assertSame(platform, hero.standingOn);
		// On platform 213 he rests with his posY 8 pixels above the platform's posY.
		assertEquals((platform.posY >> 8) - 8, hero.posY >> 8);

		Sprite block = Play.find(400);
		Play.placeHero((block.posX >> 8) - 60);
		// Walking right for 40 ticks from 60 pixels before block 400 must stop him more than 16
		// pixels short of it.
		Play.hold(Play.RIGHT, 40);
		assertTrue(hero.posX < block.posX - (16 << 8));
	}
}
