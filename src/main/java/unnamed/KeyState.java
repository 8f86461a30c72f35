package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Phone keys as bits: 1 up, 2 down, 4 left, 8 right, 32 up-left, 64 up-right, 0x4000|128 fire,
 * 256 change gun, 512 special shot, 1024 potion, 2048 firebird, 0x1000 left soft key (menu),
 * 0x2000 right soft key (back). Presses are latched between ticks.
 */
public final class KeyState
{
	private static int down;
	private static int latched;
	private static int pressedBits;
	private static int heldBits;
	private static int tappedBits;
	private static int tick;
	private static int[] lastPress = new int[16];

	public static int bitsFor(int keyCode, int gameAction)
	{
		switch (keyCode)
		{
			// Key codes are tested before game actions. A number key the phone also maps to a game
			// action therefore gets the bit listed here.
			case -6: return 0x1000;
			case -7: return 0x2000;
			case Canvas.KEY_NUM1: return 32;
			case Canvas.KEY_NUM3: return 64;
			case Canvas.KEY_NUM7: return 256;
			case Canvas.KEY_NUM9: return 512;
			case Canvas.KEY_STAR: return 1024;
			case Canvas.KEY_POUND: return 2048;
			case Canvas.KEY_NUM0: return 128;
			case Canvas.KEY_NUM2: return 1;
			case Canvas.KEY_NUM8: return 2;
			case Canvas.KEY_NUM4: return 4;
			case Canvas.KEY_NUM6: return 8;
			// Key 5 and FIRE set both 0x4000 and 128, so a test for either fire bit sees them.
			case Canvas.KEY_NUM5: return 0x4000 | 128;
		}
		switch (gameAction)
		{
			case Canvas.UP: return 1;
			case Canvas.DOWN: return 2;
			case Canvas.LEFT: return 4;
			case Canvas.RIGHT: return 8;
			case Canvas.FIRE: return 0x4000 | 128;
		}
		return 0;
	}

	public static synchronized void keyDown(int bits)
	{
		down |= bits;
		// The latched bits keep a press that is released before the next update, so a short press
		// still counts.
		latched |= bits;
	}

	public static synchronized void keyUp(int bits)
	{
		down &= ~bits;
	}

	/**
	 * Starts a tick: what went down since the last tick is pressed, a press within 8 ticks of the
	 * last one of the same key is a tap.
	 */
	public static synchronized void update()
	{
		tick++;
		pressedBits = latched;
		// Held includes the latched bits, so a key pressed and released within one tick is held
		// for that tick too.
		heldBits = down | latched;
		latched = 0;
		tappedBits = 0;
		for (int i = 0; i < 16; i++)
			if ((pressedBits & 1 << i) != 0)
			{
				// Only bits 0..15 are tracked. Presses at tick 10 and tick 18 make a tap. Because
				// lastPress starts at 0, a press in the first 8 ticks also counts as a tap.
				if (tick - lastPress[i] <= 8)
					tappedBits |= 1 << i;
				lastPress[i] = tick;
			}
	}

	public static boolean pressed(int bits)
	{
		return (pressedBits & bits) != 0;
	}

	public static boolean held(int bits)
	{
		return (heldBits & bits) != 0;
	}

	public static boolean isPressed(int bits)
	{
		return pressed(bits);
	}

	public static boolean isHeld(int bits)
	{
		return held(bits);
	}

	public static boolean tapped(int bits)
	{
		return (tappedBits & bits) != 0;
	}

	/**
	 * This clears this tick's press and tap so later readers in the same tick don't act on them
	 * again. Held stays.
	 */
	public static void consume()
	{
		pressedBits = 0;
		tappedBits = 0;
	}

	public static synchronized void reset()
	{
		consume();
		heldBits = 0;
		down = 0;
	}
}
