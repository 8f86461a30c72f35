/*
 * Checks that startup creates the MIDlet instance, fills every loaded table checked here, sets the
 * trial flag and leaves the game on state 2.
 */
package unnamed;

import static org.junit.Assert.*;

import game.GameMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class StartTest
{
	@Test
	public void startLoadsEveryResourceAndShowsTheMainMenu()
	{
		assertNotNull(GameMIDlet.instance);
		assertEquals(2, GameData.gameState);
		assertNotNull(MapLoader.cellData);
		assertNotNull(MapLoader.sprites[0]);
		assertNotNull(ResourceLoader.rects);
		assertNotNull(ResourceLoader.objects);
		assertNotNull(SmsController.texts);
		assertTrue(SmsController.trialFlag);
		assertNotNull(GameData.digitImage);
	}
}
