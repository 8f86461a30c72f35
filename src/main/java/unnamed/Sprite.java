/*
 * Map actors sit in GameData.actors and are walked as a chain from firstActor through the
 * nextActor indices. init calls link, which puts the actor into the first free slot at the head of
 * the chain and sets flag 8. finish unlinks it and then clears its slot and flag; it runs when
 * lifetime expires, on setActive(false) and on remove.
 */
package unnamed;

/**
 * A map actor: it stands in the actor list of GameData while flag 8 is set.
 */
public class Sprite extends Actor
{
	public static int[] boxA = new int[4];
	public static int[] boxB = new int[4];
	public static boolean nearPlayer;

	public int attackMode;
	public int nextState;
	public boolean canTrigger;
	public boolean blocked;
	/**
	 * Index into the current level's layout rectangles, set when the level is read; -1 means none.
	 */
	public int boxIndex = -1;
	/**
	 * Ticks left before update finishes the actor; 0 means no limit.
	 */
	public int lifetime;
	public boolean reached;
	private int slot = -1;

	public void init()
	{
		super.init();
		for (int i = 0; i < stats.length; i++)
			stats[i] = 0;
		stats[5] = ActorTypes.armour[typeId];
		link();
	}

	protected boolean isActive()
	{
		return hasFlag(8);
	}

	public boolean update()
	{
		if (!super.update())
			return false;
		if (lifetime > 0 && --lifetime == 0)
		{
			finish(false);
			return false;
		}
		return true;
	}

	public boolean hit(int amount)
	{
		short health = stats[0];
		if (!super.hit(amount))
			return false;
		hitStatus = 4;
		// health was read before the hit, so the popup shows the amount lost, drawn 40 pixels
		// above the actor in screen coordinates.
		ScorePopup.spawn(0, health - stats[0], (posX >> 8) - Camera.x, (posY >> 8) - Camera.y - 40, 0, 0);
		return true;
	}

	public final void link()
	{
		for (int i = 0; i < GameData.actors.length; i++)
			if (GameData.actors[i] == null && GameData.nextActor[i] == GameData.FREE)
			{
				GameData.actors[i] = this;
				GameData.nextActor[i] = GameData.firstActor;
				GameData.firstActor = slot = i;
				flags |= 8;
				return;
			}
	}

	/**
	 * Takes the slot out of the chain but keeps its own link, so a walk standing on it goes on.
	 */
	public final void unlink()
	{
		if (slot < 0)
			return;
		// The head has no predecessor; otherwise the chain is searched for the slot that links to
		// this one.
		if (GameData.firstActor == slot)
			GameData.firstActor = GameData.nextActor[slot];
		else
			for (int i = GameData.firstActor; i != -1; i = GameData.nextActor[i])
				if (GameData.nextActor[i] == slot)
				{
					GameData.nextActor[i] = GameData.nextActor[slot];
					break;
				}
	}

	public final void unregister()
	{
		if (slot >= 0 && GameData.actors[slot] == this)
			GameData.actors[slot] = null;
		slot = -1;
		flags &= ~8;
	}

	public final void finish(boolean killed)
	{
		this.killed |= killed;
		unlink();
		unregister();
	}

	public final void remove(boolean killed)
	{
		finish(killed);
	}

	public void setActive(boolean active)
	{
		if (!active)
			finish(false);
	}

	public final boolean inRange(int marginX, int marginY)
	{
		int x = (posX >> 8) - Camera.x;
		int y = (posY >> 8) - Camera.y;
		// True when the actor's screen position lies outside the screen widened by the margins;
		// marginX 16 and a screen x of -20 give true.
		return x < -marginX || x > Screen.width + marginX || y < -marginY || y > Screen.height + marginY;
	}

	public final boolean isExpired(int marginX, int marginY)
	{
		return inRange(marginX, marginY);
	}

	public static void layout(int index, int[] out)
	{
		short[] rect = index >= 0 && Screen.current != null && index < Screen.current.layouts.length ? Screen.current.layouts[index] : null;
		if (rect == null)
		{
			// With no rectangle, every side is set to -10000, far off the map.
			out[0] = out[2] = out[1] = out[3] = -10000;
			return;
		}
		out[0] = rect[0];
		out[1] = rect[1];
		// Converts {x, y, w, h} into {left, top, right, bottom}: {10, 20, 30, 40} gives {10, 20,
		// 40, 60}.
		out[2] = rect[0] + rect[2];
		out[3] = rect[1] + rect[3];
	}

	/**
	 * The nearest listed actor within range pixels whose type has an attribute of attrMask and,
	 * unless kind is -1, that kind.
	 */
	public final Sprite findNearby(int kind, int attrMask, int range, int skipX, int skipY)
	{
		Sprite best = null;
		int bestDistance = range + 1;
		for (int i = GameData.firstActor; i != -1; i = GameData.nextActor[i])
		{
			Sprite other = GameData.actors[i];
			if (other == null || other == this || (ActorTypes.attrs[other.typeId] & attrMask) == 0 || kind != -1 && ActorTypes.kinds[other.typeId] != kind || other.stats[0] <= 0)
				continue;
			// The larger of the x and y gaps, in pixels. bestDistance starts at range + 1, so an
			// actor exactly range pixels away still counts.
			int distance = Math.max(Math.abs((other.posX - posX) >> 8), Math.abs((other.posY - posY) >> 8));
			if (distance < bestDistance)
			{
				best = other;
				bestDistance = distance;
			}
		}
		return best;
	}

	/**
	 * The e.bin group that param 0x4010 names, the one a spawner fires.
	 */
	public final int computeAngle()
	{
		return getParam(0x4010);
	}

	/**
	 * Damages every other monster within 48 pixels that is not of the given kind.
	 */
	public final void emitBlast(int damage, short kind)
	{
		for (int i = GameData.firstActor; i != -1; i = GameData.nextActor[i])
		{
			Sprite other = GameData.actors[i];
			// The 48-pixel reach is a square, checked separately on each axis.
			if (other != null && other != this && (ActorTypes.attrs[other.typeId] & 1) != 0 && ActorTypes.kinds[other.typeId] != kind && Math.abs((other.posX - posX) >> 8) <= 48 && Math.abs((other.posY - posY) >> 8) <= 48)
				other.hit(damage);
		}
	}

	public void updateIdle()
	{
		// Restarts the current animation once it has ended, so it loops.
		if (sprite.has(Drawable.ENDED))
			setAnimation(currentAnim);
	}
}
