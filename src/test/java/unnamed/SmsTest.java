/*
 * Drives SmsController's paid offers against the sms.Connector stub, whose static delivering flag
 * decides whether a send succeeds. NAME_ASCENDING runs the unpaid test first, before any
 * activation is bought. The @After hook resets the stub so a paid setting cannot carry over into
 * later tests. The second test buys the activation (item 0) and then item 2, item 1 and the revive
 * offer (item 3). It checks each effect and, for the activation and item 2, what was written to
 * record stores.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/** The first test runs before the activation that the second one buys. */
@RunWith(Emulator.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsTest
{
	/**
	 * Every test starts from a new game that has run two ticks.
	 */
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

	/**
	 * Reads a private static boolean of SmsController by reflection. getBoolean(null) works only
	 * because the field is static, and it throws if the name is missing or the field is not a
	 * boolean.
	 */
	private static boolean flag(String name) throws Exception
	{
		Field field = SmsController.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getBoolean(null);
	}

	/** Presses the send key and waits for the answer. */
	private static void send() throws Exception
	{
		Play.press(Play.MENU);
		// Polls every 20 ms, at most 100 times (about two seconds), until sending is over and
		// either result screen is showing. A timeout does not fail here, so the caller's asserts
		// catch it.
		for (int i = 0; i < 100 && (flag("sending") || !flag("showingOk") && !flag("showingFail")); i++)
			Thread.sleep(20);
		Play.paint();
	}

	/** Kills the hero and waits for the revive offer. */
	private static void die() throws Exception
	{
		// After one tick the hero must be down, with the game in state 24 offering item 3.
		GameData.battle.hurt(10000);
		Play.ticks(1);
		assertEquals(24, GameData.gameState);
		assertEquals(3, SmsController.currentItem);
	}

	@Test
	public void anUnpaidSendFailsTheGateHoldsAndTheOfferPages() throws Exception
	{
		// Before the activation, item 2 is refused and the game stays in state 4, while item 0
		// opens the offer screen.
		SmsController.selectItem((byte) 2, false);
		assertEquals(4, GameData.gameState);
		SmsController.selectItem((byte) 0, false);
		assertEquals(24, GameData.gameState);
		Play.paint();
		Play.press(Play.DOWN);
		assertEquals(1, SmsController.page);
		Play.paint();
		// A second DOWN leaves the page at 1, so paging stops there.
		Play.press(Play.DOWN);
		assertEquals(1, SmsController.page);
		Play.press(Play.UP);
		assertEquals(0, SmsController.page);
		send();
		// The stub refuses the send, so the failure screen shows and doneFlags[0] stays false.
		assertTrue(flag("showingFail"));
		assertFalse(SmsController.doneFlags[0]);
		Play.press(Play.MENU);
		Play.press(Play.BACK);
		assertEquals(2, GameData.gameState);
	}

	@Test
	public void thenADeliveredActivationIsSavedOpensTheOtherOffersAndAppliesThem() throws Exception
	{
		sms.Connector.deliverForTest(true);
		SmsController.selectItem((byte) 0, false);
		send();
		assertTrue(SmsController.doneFlags[0]);
		// The false argument makes openRecordStore throw if the store does not exist, so this also
		// proves the activation created it. The first byte of record 1 must be 1.
		RecordStore store = RecordStore.openRecordStore("SMS_REC", false);
		assertEquals(1, store.getRecord(1)[0]);
		store.closeRecordStore();
		Play.press(Play.MENU);
		assertEquals(4, GameData.gameState);

		Play.press(Play.MENU);
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		// With comboCount at zero, this menu path ends on the offer for item 2 (state 24), which
		// is open now that item 0 is done.
		Hero.comboCount = 0;
		Play.hold(Play.FIRE, 8);
		Play.press(Play.BACK);
		assertEquals(24, GameData.gameState);
		assertEquals(2, SmsController.currentItem);
		send();
		assertEquals(2000, Hero.comboCount);
		Play.press(Play.MENU);
		assertEquals(5, GameData.gameState);
		Hero.comboCount = 0;
		// Zeroing comboCount and then loading slot 1 of EE_GAME shows that the 2000 from the
		// purchase was written to that slot.
		SaveStore.loadSlot("EE_GAME", 1);
		assertEquals(2000, Hero.comboCount);

		SmsController.selectItem((byte) 1, false);
		send();
		assertEquals(4, MonsterActor.fireStoneCount);
		assertTrue(Hero.summonRequested);
		Play.press(Play.MENU);

		GameData.setScene(4);
		die();
		// Declining the revive leads to state 23, and FIRE there returns to state 2.
		Play.press(Play.BACK);
		assertEquals(23, GameData.gameState);
		Play.press(Play.FIRE);
		assertEquals(2, GameData.gameState);

		Play.newGame();
		die();
		send();
		// A paid revive sets stats[0] equal to stats[1]. The game is then in state 4 and stays
		// there over two more ticks.
		assertEquals(GameData.battle.stats[1], GameData.battle.stats[0]);
		Play.press(Play.MENU);
		assertEquals(4, GameData.gameState);
		Play.ticks(2);
		assertEquals(4, GameData.gameState);
	}
}
