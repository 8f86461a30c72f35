/*
 * Floating score digits: spawn type 0 splits a positive value into one sprite per digit and
 * appends them to the shared popups vector. updateAll must run each frame to move, draw, animate
 * and remove them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScorePopup
{
	private PositionedSprite sprite = null;
	private int waitTicks = 0;
	private int hideTicks = 0;
	private int x = 0;
	private int y = 0;
	private int vx = 0;
	private int vy = 0;
	private int ax = 0;
	private int ay = 0;
	public static Vector popups = new Vector();


	private static void spawnDigits(int value, int x, int y, int special)
	{
		int digitCount = 0;
		int factor = 1;
		int temp = value;
		// Counts decimal digits; a value of 0 or below yields no popups.
		while (temp > 0)
		{
			++digitCount;
			temp /= 10;
		}
		for (int index = 0; index < digitCount - 1; index++)
			factor *= 10;
		// Peels digits from the most significant end, e.g. 305 with factor 100 gives 3, 0, 5
		// placed at x, x + 15, x + 30.
		for (int index = 0; index < digitCount; index++)
		{
			int current = value / factor;
			value %= factor;
			factor /= 10;
			ScorePopup p = new ScorePopup();
			p.x = x + index * 15;
			p.y = y;
			p.vx = 0;
			p.vy = -12;
			p.ax = 0;
			p.ay = -8;
			p.waitTicks = 0;
			p.hideTicks = 0;
			if (p.sprite == null)
			{
				p.sprite = new PositionedSprite(ActorTypes.sprites[5]);
				// Assigns the shared frame table to AnimationSet before the sprite is used.
				AnimationSet.setFrames(ActorTypes.frameSet);
				p.sprite.setPosition(p.x, p.y);
			}
			if (special == 0)
				p.sprite.action = current;
			else
				p.sprite.action = current + 10;
			p.sprite.animX = (p.sprite.animY = 0);
			popups.addElement(p);
		}
	}

	public static final void spawn(int type, int value, int x, int y, int special, int extra)
	{
		switch (type)
		{
			case 0:
				spawnDigits(value, x, y, special);
				break;
		}
	}

	public static final void updateAll(Graphics graphics)
	{
		for (int current = 0; current < popups.size(); current++)
		{
			ScorePopup popup = null;
			popup = (ScorePopup)popups.elementAt(current);
			popup.x += popup.vx;
			popup.y += popup.vy;
			popup.vx += popup.ax;
			popup.vy += popup.ay;
			// Rising phase: vy goes -12, -20, -28, -36; on reaching -36 the popup stops rising and
			// starts drifting left with growing speed.
			if (popup.vy <= -30)
			{
				popup.vx = -2;
				popup.ax = -1;
				popup.vy = (popup.ay = 0);
			}
			if (popup.vy == 0)
				popup.ay = 0;
			popup.sprite.setPosition(popup.x, popup.y);
			if (popup.sprite.isDone(4))
			{
				popups.removeElementAt(current);
				// Stepping back keeps the element that shifted into this slot from being skipped.
				current--;
			}
			else if (popup.waitTicks > 0)
			{
				// waitTicks delays drawing and hideTicks holds the animation still; spawnDigits
				// sets both to 0.
				popup.waitTicks -= 1;
			}
			else
			{
				popup.sprite.draw(graphics);
				if (popup.hideTicks > 0)
					popup.hideTicks -= 1;
				else
					popup.sprite.advance();
			}
		}
	}
}
