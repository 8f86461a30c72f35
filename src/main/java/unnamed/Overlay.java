/*
 * Keeps head-up display state in static fields. showMessage, shake and the boss setters store
 * values, and update counts the message and the shake down once per tick. Paint draws bars and
 * text from a hero plus that state, and does nothing while visible is off.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The head-up display over play: health, mana, currency, stones and kits, the latest message,
 * the boss bar while indicators[14] is set, and the screen shake.
 */
public final class Overlay
{
	public static int[] indicators = new int[16];
	public static int shakeTime;
	public static boolean visible = true;
	public static boolean showGrid;
	public static boolean showStats;
	public static boolean showDebug;
	private static int shakeAmount;
	private static int bossHealth;
	/**
	 * Starts at 1, and setBossMaxHealth clamps it to at least 1, so the boss bar never divides by
	 * zero.
	 */
	private static int bossMaxHealth = 1;
	static String message;
	private static int messageTicks;

	public static void shake(int amount, int milliseconds)
	{
		shakeAmount = amount;
		shakeTime = milliseconds;
	}

	public static void setBossMaxHealth(int value)
	{
		bossMaxHealth = Math.max(1, value);
		bossHealth = value;
	}

	public static void setBossHealth(int value)
	{
		bossHealth = value;
	}

	public static void setValue(int index, int value)
	{
	}

	public static void setVisible(boolean value)
	{
		visible = value;
	}

	public static void showMessage(String text)
	{
		message = text;
		// The message stays for 40 calls of update.
		messageTicks = 40;
	}

	public static void clear()
	{
		message = null;
		messageTicks = 0;
	}

	/**
	 * Counts the message and the shake down by one tick of the given length.
	 */
	public static void update(int tickMillis)
	{
		if (messageTicks > 0 && --messageTicks == 0)
			message = null;
		// shakeTime is in milliseconds, so a 300 ms shake lasts 15 ticks of 20 ms.
		if (shakeTime > 0)
			shakeTime -= tickMillis;
	}

	public static int shakeOffset()
	{
		// While shaking, a random offset in -shakeAmount..shakeAmount inclusive; otherwise 0.
		return shakeTime > 0 ? MathUtil.random(-shakeAmount, shakeAmount) : 0;
	}

	public static void fillPanel(Graphics graphics, int x, int y, int width, int height, int argb, int borderColor)
	{
		MathUtil.fillTranslucentRect(graphics, x, y, width, height, argb);
		if (borderColor != 0)
		{
			graphics.setColor(borderColor);
			graphics.drawRect(x, y, width - 1, height - 1);
		}
	}

	public static void drawFrame(Graphics graphics, int x, int y, int width, int height, int argb, int borderColor)
	{
		fillPanel(graphics, x, y, width, height, argb, 0xFFFFFF);
	}

	private static void bar(Graphics graphics, int x, int y, int width, int value, int max, int color)
	{
		graphics.setColor(0xFFFFFF);
		// The outline spans width + 2 pixels around a fill of at most width pixels.
		graphics.drawRect(x, y, width + 1, 5);
		graphics.setColor(color);
		// The value is clamped to 0..max before scaling: width 80, value 30 and max 120 give a
		// 20-pixel fill.
		graphics.fillRect(x + 1, y + 1, max > 0 ? width * Math.max(0, Math.min(value, max)) / max : 0, 4);
	}

	public static void paint(Graphics graphics, Hero hero)
	{
		if (!visible)
			return;
		// Health is drawn from stats 0 over 1, and mana from stats 2 over 3.
		bar(graphics, 4, 4, 80, hero.stats[0], hero.stats[1], 0xD60B0B);
		bar(graphics, 4, 12, 80, hero.stats[2], hero.stats[3], 0x2060E0);
		TextPainter.drawString(graphics, "魔源" + Hero.comboCount + " 金" + hero.mode + " 火鸟石" + MonsterActor.fireStoneCount + " 急救包" + MonsterActor.emergencyCount, 92, 2, Graphics.LEFT | Graphics.TOP, 0xFFFF80);
		if (indicators[14] != 0)
			bar(graphics, 60, 24, 200, bossHealth, bossMaxHealth, 0xD60B0B);
		if (message != null)
			MathUtil.drawText(graphics, message, Screen.width / 2, 200, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF, 0);
		if (showStats)
			TextPainter.drawString(graphics, "Lv" + hero.stats[19] + " " + hero.stats[35] + "/" + hero.stats[11], 4, 20, Graphics.LEFT | Graphics.TOP, 0xFFFFFF);
	}
}
