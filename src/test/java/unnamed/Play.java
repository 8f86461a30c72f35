package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Drives the started game tick by tick, its own loop stopped, pressing phone keys on its canvas.
 */
public class Play
{
	public static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5;
	public static final int JUMP_FORWARD = Canvas.KEY_NUM3, GUN = Canvas.KEY_NUM7, SPECIAL = Canvas.KEY_NUM9, KIT = Canvas.KEY_STAR, BIRD = Canvas.KEY_POUND;
	/**
	 * Soft-key codes, negative as phones report them.
	 */
	public static final int MENU = -6, BACK = -7;

	/** Goes to the main menu and picks its first row, 新游戏. */
	public static void newGame() throws Exception
	{
		// Stops the game's own loop, and the sleep lets a running tick finish before tests tick by
		// hand.
		GameMIDlet.instance.stop();
		Thread.sleep(200);
		// Clears keys left over from the previous test.
		KeyState.reset();
		GameData.setScene(2);
		press(FIRE);
	}

	/** Paints the game's screen into an off-screen image and returns it. */
	public static Image paint()
	{
		Image image = Image.createImage(320, 240);
		GameMIDlet.instance.paint(image.getGraphics());
		return image;
	}

	public static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops alpha, so pixels compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	/** Whether anything is drawn in a rectangle: not all its pixels are alike. */
	public static boolean inked(Image image, int x, int y, int width, int height)
	{
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, x, y, width, height);
		// Compares every pixel with the first. An area of 0 or 1 pixels is never inked.
		for (int i = 1; i < rgb.length; i++)
			if (rgb[i] != rgb[0])
				return true;
		return false;
	}

	public static void ticks(int count) throws Exception
	{
		for (int i = 0; i < count; i++)
			GameData.tick();
	}

	public static void keyDown(int key)
	{
		GameMIDlet.instance.keyPressed(key);
	}

	public static void keyUp(int key)
	{
		GameMIDlet.instance.keyReleased(key);
	}

	/** Presses and releases a key within one tick. */
	public static void press(int key) throws Exception
	{
		keyDown(key);
		keyUp(key);
		// Key down and up both happen before the tick, so the game must keep the press for that
		// tick.
		GameData.tick();
	}

	/** Holds a key down for the given ticks. */
	public static void hold(int key, int count) throws Exception
	{
		keyDown(key);
		ticks(count);
		keyUp(key);
	}

	public static Sprite find(int kind)
	{
		// Returns the first actor whose type maps to the kind in ActorTypes.kinds.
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

	/** Puts the hero on the ground at pixel x of the level. */
	public static void placeHero(int x) throws Exception
	{
		Hero hero = GameData.battle;
		// Positions are in 1/256 px. lastX and lastY are set too, so no movement from the old spot
		// is seen.
		hero.posX = hero.lastX = x << 8;
		hero.posY = hero.lastY = 100 << 8;
		hero.placeOnGround();
		hero.changeState(0, -1, true);
		// Clears indicator 14 and moves the camera to the hero. The two ticks let the new spot
		// take effect.
		Overlay.indicators[14] = 0;
		Camera.update(hero);
		ticks(2);
	}
}
