package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Image;

/**
 * Drives the started game tick by tick: the MIDlet's own loop is stopped first.
 */
public class Play
{
	public static void stopLoop() throws Exception
	{
		GameMIDlet.instance.stop();
		Thread.sleep(200);
	}

	public static void newGame() throws Exception
	{
		stopLoop();
		KeyState.reset();
		GameData.setScene(2);
		GameData.newGame();
	}

	/** Paints the game's screen into an off-screen image and returns it. */
	public static Image paint()
	{
		Image image = Image.createImage(320, 240);
		GameMIDlet.instance.paint(image.getGraphics());
		return image;
	}

	public static void ticks(int count) throws Exception
	{
		for (int i = 0; i < count; i++)
			GameData.tick();
	}

	/** Presses and releases keys within one tick. */
	public static void press(int bits) throws Exception
	{
		KeyState.keyDown(bits);
		KeyState.keyUp(bits);
		GameData.tick();
	}

	/** Holds keys down for the given ticks. */
	public static void hold(int bits, int count) throws Exception
	{
		KeyState.keyDown(bits);
		ticks(count);
		KeyState.keyUp(bits);
	}

	public static Sprite find(int kind)
	{
		for (int i = GameData.firstActor; i != -1; i = GameData.nextActor[i])
			if (GameData.actors[i] != null && ActorTypes.kinds[GameData.actors[i].typeId] == kind)
				return GameData.actors[i];
		return null;
	}

	public static Sprite findType(int type)
	{
		for (int i = GameData.firstActor; i != -1; i = GameData.nextActor[i])
			if (GameData.actors[i] != null && GameData.actors[i].typeId == type)
				return GameData.actors[i];
		return null;
	}

	public static int count(int kind)
	{
		int n = 0;
		for (int i = GameData.firstActor; i != -1; i = GameData.nextActor[i])
			if (GameData.actors[i] != null && ActorTypes.kinds[GameData.actors[i].typeId] == kind)
				n++;
		return n;
	}

	/** Puts the hero on the ground at pixel x of the level. */
	public static void placeHero(int x) throws Exception
	{
		Hero hero = GameData.battle;
		hero.posX = hero.lastX = x << 8;
		hero.posY = hero.lastY = 100 << 8;
		hero.placeOnGround();
		hero.changeState(0, -1, true);
		Overlay.indicators[14] = 0;
		Camera.update(hero);
		ticks(2);
	}
}
