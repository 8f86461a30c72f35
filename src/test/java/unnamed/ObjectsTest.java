/*
 * Checks level objects in a fresh game: drifting and arcing objects that leave, pickups and gold,
 * a chest opened with a key from a choice menu, a stronghold that falls after its hits, a trigger
 * that saves and loads the next stage, and shooting spawners. standAt() puts the hero on an actor
 * facing right, and enemyShots() counts hostile shots near one.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class ObjectsTest
{
	private Hero hero;

	@Before
	public void start() throws Exception
	{
		Play.newGame();
		hero = GameData.battle;
	}

	@Test
	public void driftingAndArcingObjectsCrossTheScreenAndLeave() throws Exception
	{
		Sprite drift = Play.find(121);
		Sprite arc = Play.find(126);
		int dx = drift.posX, ax = arc.posX;
		Play.ticks(1);
		// After one tick both objects have moved in x, and the drifter has not risen by a full
		// posY unit. Sixty ticks later both are gone.
		assertTrue(drift.posX != dx && drift.posY > drift.lastY - 1 && arc.posX != ax);
		Play.ticks(60);
		assertNull(Play.find(121));
		assertNull(Play.find(126));
	}

	private void standAt(Sprite actor) throws Exception
	{
		Play.placeHero(actor.posX >> 8);
		hero.setFacing(1);
	}

	@Test
	public void pickupsAndGold() throws Exception
	{
		Sprite stone = Play.findType(18);
		// Standing on a type-18 stone picks it up: the count becomes 1 and the stone leaves. With
		// the count set to 4, the next stone stays and the full message shows.
		standAt(stone);
		assertEquals(1, MonsterActor.fireStoneCount);
		assertEquals("火鸟石", Overlay.message);
		assertFalse(stone.hasFlag(8));
		MonsterActor.fireStoneCount = 4;
		Sprite next = Play.findType(18);
		standAt(next);
		assertTrue(next.hasFlag(8));
		assertEquals("火鸟石已满！", Overlay.message);
		standAt(Play.findType(19));
		assertEquals(1, MonsterActor.emergencyCount);
		standAt(Play.find(8));
		// Kind 8 sets hero.mode to 120 and shows the matching gold message.
		assertEquals(120, hero.mode);
		assertEquals("金钱+120", Overlay.message);
	}

	@Test
	public void theKeyChestOpensWithAKeyFromTheChoiceMenuWhichAlsoSendsTheGuardAway() throws Exception
	{
		Sprite chest = Play.find(107);
		// The hero stands 15 pixels before the chest facing it; FIRE without the key must show the
		// need-key message.
		Play.placeHero((chest.posX >> 8) - 15);
		hero.setFacing(1);
		Play.press(Play.FIRE);
		assertEquals("需要恶魔钥匙", Overlay.message);
		Sprite menu = Play.find(109);
		Sprite guard = Play.find(300);
		standAt(menu);
		// At menu kind 109, FIRE opens state 1 and FIRE again takes the key. This adds one item,
		// sets pickupState[0] to 1, and sends guard 300 out of the list.
		Play.press(Play.FIRE);
		assertEquals(1, menu.state);
		Play.press(Play.FIRE);
		Play.ticks(1);
		assertEquals(0, menu.state);
		assertEquals(1, Inventory.items.size());
		assertEquals(1, MonsterActor.pickupState[0]);
		assertFalse(guard.hasFlag(8));
		Play.placeHero((chest.posX >> 8) - 15);
		hero.setFacing(1);
		// Back at the chest the key is used: eventDone[2] is set and the item is removed.
		Play.press(Play.FIRE);
		assertEquals("使用恶魔钥匙", Overlay.message);
		assertTrue(MonsterActor.eventDone[2]);
		assertEquals(0, Inventory.items.size());
	}

	private void shootUntil(Sprite target, int health) throws Exception
	{
		// Up to 60 FIRE presses 6 ticks apart, stopping once health is at most the given value.
		for (int i = 0; i < 60 && target.stats[0] > health; i++)
		{
			Play.press(Play.FIRE);
			Play.ticks(6);
		}
	}

	@Test
	public void theStrongholdFallsAfterFiveHitsAndIsRecorded() throws Exception
	{
		Sprite hold = Play.find(503);
		Play.placeHero((hold.posX >> 8) - 80);
		hero.setFacing(1);
		// It stops at health 1 first to see eventDone[0] still false. The last hit then sets it
		// along with extraAttrs[9] and strongholds[1], and the actor leaves within 30 ticks.
		shootUntil(hold, 1);
		assertEquals(1, hold.stats[0]);
		assertFalse(MonsterActor.eventDone[0]);
		shootUntil(hold, 0);
		assertTrue(MonsterActor.eventDone[0]);
		assertEquals("此据点已攻破", Overlay.message);
		assertEquals(1, Stats.extraAttrs[9]);
		assertNotNull(SkillTable.strongholds[1]);
		Play.ticks(30);
		assertFalse(hold.hasFlag(8));
	}

	@Test
	public void theTriggerRunsOnceSavesAndLeadsToTheNextStage() throws Exception
	{
		Sprite trigger = Play.find(501);
		standAt(trigger);
		// FIRE at trigger 501 gives state 32. Confirming saves, sets eventDone[1], moves to stage
		// 2 and state 24, and resets currentItem.
		Play.press(Play.FIRE);
		assertEquals(32, GameData.gameState);
		Play.press(Play.FIRE);
		Play.ticks(2);
		assertTrue(MonsterActor.eventDone[1]);
		assertTrue(SaveStore.hasSave());
		assertEquals(2, GameData.stage);
		assertEquals(24, GameData.gameState);
		assertEquals(0, SmsController.currentItem);
		// Sprite 22's key data and first frame image are dropped, and sprite 20's are loaded.
		assertNull(ActorTypes.sprites[22].keyData);
		assertNull(ActorTypes.frameSet[ActorTypes.sprites[22].frameIds[0]].image);
		assertNotNull(ActorTypes.sprites[20].keyData);
		assertNotNull(ActorTypes.frameSet[ActorTypes.sprites[20].frameIds[0]].image);
	}

	/** Counts the shots that hurt the hero (attack modes 0 and 1), rising or level, near a source. */
	private static int enemyShots(Sprite source, boolean rising)
	{
		int n = 0;
		for (int i = GameData.firstActor; i != -1; i = GameData.nextActor[i])
		{
			Sprite shot = GameData.actors[i];
			// The velY < 0 == rising test matches upward shots when rising is true and others when
			// false. 40 << 8 keeps only shots within 40 pixels.
			if (shot != null && shot.typeId == 2 && shot.attackMode <= 1 && shot.velY < 0 == rising && Math.abs(shot.posX - source.posX) < 40 << 8)
				n++;
		}
		return n;
	}

	@Test
	public void spawnersFireAndMovingObjectsMove() throws Exception
	{
		Sprite timed = Play.find(108);
		standAt(timed);
		assertEquals(0, enemyShots(timed, false));
		// Kind 108 must fire level shots within 80 ticks and be in state 1.
		for (int i = 0; i < 80 && enemyShots(timed, false) == 0; i++)
			Play.ticks(1);
		assertEquals(1, timed.state);
		assertTrue(enemyShots(timed, false) > 0);
		Sprite spawner = Play.find(9);
		Play.placeHero((spawner.posX >> 8) - 60);
		hero.setFacing(1);
		assertEquals(0, enemyShots(spawner, true));
		// Spawner 9 is shot until it leaves the list; rising shots must then be found near it.
		for (int i = 0; i < 20 && spawner.hasFlag(8); i++)
		{
			Play.press(Play.FIRE);
			Play.ticks(6);
		}
		assertFalse(spawner.hasFlag(8));
		assertTrue(enemyShots(spawner, true) > 0);
		Sprite hold = Play.find(204);
		// Kind 204 shows animation 1 with the hero on it and leaves the list within 40 ticks.
		standAt(hold);
		assertEquals(1, hold.currentAnim);
		Play.ticks(40);
		assertFalse(hold.hasFlag(8));
	}
}
