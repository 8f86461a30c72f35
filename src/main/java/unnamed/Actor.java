/*
 * Base behaviour for the hero and map actors. Each update advances the sprite's animation and
 * applies a newly entered key's motion bits. applyPhysics then moves by the 8.8 velocity, pushes
 * the body out of map tiles with collideWithMap, and lets subclasses react through collide().
 * create picks the concrete class from ActorTypes.attrs and then calls place before init, because
 * init builds the sprite from the typeId and spriteId that place sets. Every box is read from the
 * sprite's current frame, so collision follows the animation. The static scratch boxes are shared
 * by all actors and overwritten by each box test.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Members shared by the hero and every map actor. Positions, speeds and accelerations are 8.8
 * fixed point; boxes are {left, top, right, bottom} in world pixels. A flag value selects its
 * word by the top two bits: none for the plain flags, 0x40000000 for events, 0x80000000 for
 * status.
 */
public class Actor
{
	/**
	 * Added to velY each tick while gravity is on; in 8.8 this is one pixel per tick per tick.
	 */
	public static final int GRAVITY = 256;
	public static int[] tmpPoint = new int[4];
	public static int[] tmpPoint2 = new int[4];
	public static boolean noCooldown;
	/**
	 * Scratch boxes for nearby, inReach, collide and resolveCollision; their contents hold only
	 * until the next such call.
	 */
	private static int[] boxMine = new int[4];
	private static int[] boxOther = new int[4];

	/**
	 * lastX and lastY hold the position from the start of the tick; collision uses them to tell
	 * which way the body moved. carryVelX is what a body riding on top of another gains once a
	 * tick.
	 */
	public int posX, posY, velX, velY, accX, accY, lastX, lastY, carryVelX;
	public int state, stateTimer, currentAnim, hitStatus;
	public int typeId, spriteId, flags, contactSide, collideMask;
	public boolean inAir, onGround, blockedAbove, hitWall, killed, skipHurtAnim;
	public boolean solid = true;
	public Actor standingOn;
	/**
	 * Indices used here: 0 health, 1 max health, 2 mana, 3 max mana, 4 attack, 5 defence, 11
	 * experience for the next level, 19 level, 35 experience, 37 group less one.
	 */
	public short[] stats = new short[40];
	public short[] record;
	public PositionedSprite sprite;
	public Vector attachments = new Vector();
	private int events;
	/**
	 * Bit 1 of status means facing left, and bit 8 comes from type attribute 1.
	 */
	private int status;
	/**
	 * Latch that makes isHitFrame report a hit key only once.
	 */
	private boolean fired;
	/**
	 * Cleared by update so that resolveCollision adds carryVelX at most once per tick.
	 */
	private boolean carried;

	/**
	 * A null row makes getParam fall back to the type's default parameters.
	 */
	public static Sprite spawn(int type, int x, int y, boolean flip)
	{
		return create(type, x, y, flip, null);
	}

	/**
	 * Builds a MovingEnemy for a type with attribute 4, else a MonsterActor, and lists it; row
	 * holds the parameters a level gives it.
	 */
	public static Sprite create(int type, int x, int y, boolean flip, short[] row)
	{
		// Out-of-range types give null, so callers must check the result.
		if (type < 0 || type >= ActorTypes.kinds.length)
			return null;
		Sprite actor = (ActorTypes.attrs[type] & 4) != 0 ? (Sprite) new MovingEnemy() : new MonsterActor();
		actor.place(type, x, y, flip, row);
		actor.init();
		// Runs after init because init only reapplies the facing already stored in status.
		actor.setFacing(flip ? -1 : 1);
		return actor;
	}

	final void place(int type, int x, int y, boolean flip, short[] row)
	{
		typeId = type;
		spriteId = ActorTypes.spriteIds[type];
		// Starting lastX and lastY equal to the position means the first collision pass sees no
		// motion.
		posX = lastX = x;
		posY = lastY = y;
		record = row;
	}

	/**
	 * Unlike create, this neither calls init nor resets state. It builds the sprite directly at
	 * this actor's position, with this actor's facing when sameFacing is set and facing right
	 * otherwise.
	 */
	public Actor spawnLinked(int type, boolean sameFacing)
	{
		if (type < 0 || type >= ActorTypes.kinds.length)
			return null;
		MonsterActor actor = new MonsterActor();
		actor.place(type, posX, posY, false, null);
		actor.sprite = new PositionedSprite(ActorTypes.sprites[actor.spriteId], posX >> 8, posY >> 8);
		actor.setFacing(sameFacing ? getDirection() : 1);
		return actor;
	}

	/**
	 * Resets per-life motion and state and rebuilds the sprite. Flag words are only ORed into, so
	 * earlier flags and the stored facing survive, and stats are left alone.
	 */
	public void init()
	{
		state = 0;
		stateTimer = 0;
		hitStatus = 0;
		killed = false;
		standingOn = null;
		contactSide = carryVelX = 0;
		clearMotion();
		sprite = new PositionedSprite(ActorTypes.sprites[spriteId], posX >> 8, posY >> 8, 0);
		currentAnim = 0;
		// Copies the facing kept in status bit 1 onto the new sprite.
		setFacing(getDirection());
		events |= 0x80000;
		if ((ActorTypes.attrs[typeId] & 1) != 0)
			status |= 8;
		// Attribute bit 32 is copied into the plain flags so hasFlag(32) reports it.
		flags |= ActorTypes.attrs[typeId] & 32;
	}

	protected boolean isActive()
	{
		return true;
	}

	/**
	 * Returns false and does nothing else when inactive. The position is saved before any
	 * movement, so collision code can compare it with the new one.
	 */
	public boolean update()
	{
		if (!isActive())
			return false;
		lastX = posX;
		lastY = posY;
		carried = false;
		// A killed mark lasts only until the next update while health is above zero, so it must be
		// read in the tick that set it.
		if (stats[0] > 0)
			killed = false;
		// hitStatus counts down the ticks during which hit refuses damage.
		if (hitStatus > 0)
			hitStatus--;
		stateTimer++;
		if (sprite != null)
		{
			sprite.update();
			// Motion bits apply only on the tick a new key is entered, so a key sets speeds once
			// instead of every tick.
			if (sprite.keyEntered)
				applyKey();
		}
		return true;
	}

	/**
	 * For example, a key with bit 1 and dx 3 on an actor facing left sets velX to (3 * -1) << 8 =
	 * -768, which is three pixels per tick to the left.
	 */
	private void applyKey()
	{
		int bits = sprite.key(4);
		if ((bits & 1) != 0)
		{
			velX = sprite.key(2) * getDirection() << 8;
			accX = 0;
		}
		// key(3) is not masked, so dy keeps its sign.
		if ((bits & 2) != 0)
			velY = sprite.key(3) << 8;
		if ((bits & 4) != 0)
			accY = GRAVITY;
		// Tested after bit 4, so stopping wins when both bits are set.
		if ((bits & 8) != 0)
			velY = accY = 0;
	}

	public void paint(Graphics graphics)
	{
		if (sprite == null)
			return;
		// The sprite takes the whole-pixel position only at paint time.
		sprite.setPosition(posX >> 8, posY >> 8);
		sprite.drawScrolled(graphics, null);
	}

	/**
	 * Hook called by applyPhysics after map collision; empty here.
	 */
	public void collide()
	{
	}

	/**
	 * Hook called by clamp when the actor leaves the level; empty here.
	 */
	public void setActive(boolean active)
	{
	}

	public boolean setState(int s)
	{
		state = s;
		stateTimer = 0;
		return true;
	}

	public boolean onKey(int s)
	{
		return setState(s);
	}

	// ---- flags

	private int word(int flag)
	{
		// The top two bits choose the word and are never stored. For example, 0x40100000 tests bit
		// 0x100000 of events, and a value with both top bits set falls through to flags.
		return (flag & 0xC0000000) == 0x40000000 ? events : (flag & 0xC0000000) == 0x80000000 ? status : flags;
	}

	private void setWord(int flag, int value)
	{
		if ((flag & 0xC0000000) == 0x40000000)
			events = value;
		else if ((flag & 0xC0000000) == 0x80000000)
			status = value;
		else
			flags = value;
	}

	public final boolean checkEvent(int flag)
	{
		// A flag with several low bits is true when any one of them is set.
		return (word(flag) & flag & 0x3FFFFFFF) != 0;
	}

	public final boolean hasFlag(int flag)
	{
		return checkEvent(flag);
	}

	public final boolean testEvent(int flag)
	{
		return checkEvent(flag);
	}

	public final boolean isKind(int flag)
	{
		return checkEvent(flag);
	}

	public final void setFlag(int flag)
	{
		setWord(flag, word(flag) | (flag & 0x3FFFFFFF));
	}

	public final void raiseEvent(int flag)
	{
		setFlag(flag);
	}

	public final void clearEvent(int flag)
	{
		setWord(flag, word(flag) & ~(flag & 0x3FFFFFFF));
	}

	public final void clearFlag(int flag)
	{
		clearEvent(flag);
	}

	public final void resetFlags()
	{
		// Also resets facing to right, since facing lives in status bit 1.
		flags = events = status = 0;
	}

	// ---- facing

	public final int getDirection()
	{
		return (status & 1) != 0 ? -1 : 1;
	}

	public final int facing()
	{
		return getDirection();
	}

	public final int getFacing()
	{
		return getDirection();
	}

	/**
	 * Any value other than -1, including 0, faces right.
	 */
	public final void setFacing(int dir)
	{
		if (dir == -1)
			status |= 1;
		else
			status &= ~1;
		if (sprite != null)
		{
			sprite.direction = getDirection();
			sprite.flip = dir == -1;
		}
	}

	public final void setDirection(int dir)
	{
		setFacing(dir);
	}

	public final void turnAround()
	{
		setFacing(-getDirection());
	}

	public final void faceTarget(Actor target)
	{
		// Faces right when the target stands at the same x.
		setFacing(target.posX >= posX ? 1 : -1);
	}

	public final boolean isFacing(Actor target)
	{
		// A target at exactly the same x counts as faced either way.
		return (target.posX - posX) * getDirection() >= 0;
	}

	public final boolean canOpen(Actor target)
	{
		return isFacing(target);
	}

	// ---- parameters: key 0x4000 | n reads field n - 15 of the level record or the type's row

	public final short getParam(int key)
	{
		// The level record takes priority over the type's row. For example, key 0x4000 | 16 gives
		// index 1, which is 3 in type 0's default row. Keys below 15 or past the row's end give
		// -1, the same value type 0 stores at index 3.
		short[] row = record != null ? record : ActorTypes.params[typeId];
		int index = (key & 0x3FFF) - 15;
		return index >= 0 && index < row.length ? row[index] : -1;
	}

	public final short param(int key)
	{
		return getParam(key);
	}

	public final short findTemplate(int key)
	{
		return getParam(key);
	}

	// ---- animation

	public final void setAnimation(int a)
	{
		currentAnim = a;
		if (sprite != null)
		{
			sprite.setAction(a);
			// Drawable.update clears keyEntered before Actor.update reads it, so without this call
			// the first key of a new action would lose its motion bits unless that key ended
			// within the same tick.
			applyKey();
		}
	}

	public final void setAnim(int a)
	{
		setAnimation(a);
	}

	public final void setSub(int a)
	{
		setAnimation(a);
	}

	public final void startAction(int a, int dropFlag)
	{
		setAnimation(a);
		// Unlike setAnimation, this needs a non-null sprite.
		sprite.clear(dropFlag);
	}

	/**
	 * True once on each hit or fire frame; finishShot re-arms it off such a frame.
	 */
	public final boolean isHitFrame()
	{
		// If a bit-16 key lasting four ticks is polled every tick, this returns true, false,
		// false, false. isFireFrame and canAct share the same latch, so only the first of them
		// called on a hit frame sees true.
		boolean onKey = sprite != null && (sprite.key(4) & 16) != 0;
		if (onKey && !fired)
			return fired = true;
		if (!onKey)
			fired = false;
		return false;
	}

	public final boolean isFireFrame()
	{
		return isHitFrame();
	}

	public final boolean canAct()
	{
		return isHitFrame();
	}

	public final void finishShot()
	{
		// Re-arms the latch only when the current key lacks bit 16.
		if (sprite == null || (sprite.key(4) & 16) == 0)
			fired = false;
	}

	public final int getHitEffect()
	{
		return sprite == null ? 0 : sprite.hitEffect();
	}

	// ---- boxes

	public final void fillBox(int type, int[] out)
	{
		// Without a sprite the box shrinks to the position point.
		if (sprite == null)
		{
			out[0] = out[2] = posX >> 8;
			out[1] = out[3] = posY >> 8;
			return;
		}
		sprite.getBox(type, out, posX >> 8, posY >> 8, getDirection());
	}

	public final void getBox(int type, int[] out)
	{
		fillBox(type, out);
	}

	public final void getPoint(int type, int[] out)
	{
		fillBox(type, out);
	}

	/**
	 * Compares body with body, while inReach compares this actor's hit box (type 2) with the
	 * other's body.
	 */
	public final boolean nearby(Actor other)
	{
		fillBox(1, boxMine);
		other.fillBox(1, boxOther);
		return MathUtil.overlaps(boxMine, boxOther);
	}

	public final boolean inReach(Actor other)
	{
		fillBox(2, boxMine);
		other.fillBox(1, boxOther);
		return MathUtil.overlaps(boxMine, boxOther);
	}

	public final boolean isPlayerWithin(int pixels, boolean vertical)
	{
		Hero hero = GameData.battle;
		// Distances are in whole pixels from the hero. The vertical distance is checked only when
		// vertical is true; for example, a hero 40 pixels away fails a 32 pixel test.
		return Math.abs((posX - hero.posX) >> 8) <= pixels && (!vertical || Math.abs((posY - hero.posY) >> 8) <= pixels);
	}

	/**
	 * Returns the sides of other that this body touched, from where both stood last tick: 1 its
	 * bottom, 2 its top, 4 its left, 8 its right; masked.
	 */
	public final int collide(Actor other, int mask)
	{
		fillBox(1, boxMine);
		other.fillBox(1, boxOther);
		if (!MathUtil.overlaps(boxMine, boxOther))
			return 0;
		// dx and dy are the relative motion back to last tick. The tests ask whether the box,
		// moved back by that motion, clears a side of the other box.
		int dx = ((lastX - posX) >> 8) - ((other.lastX - other.posX) >> 8);
		int dy = ((lastY - posY) >> 8) - ((other.lastY - other.posY) >> 8);
		int side;
		// For example, if this body fell 3 pixels onto a still one, dy is -3; with its bottom at
		// 100 and the other's top at 98, 97 <= 98 gives side 2.
		if (boxMine[3] + dy <= boxOther[1])
			side = 2;
		else if (boxMine[1] + dy >= boxOther[3])
			side = 1;
		else if (boxMine[2] + dx <= boxOther[0])
			side = 4;
		else if (boxMine[0] + dx >= boxOther[2])
			side = 8;
		else
			side = boxMine[0] + boxMine[2] < boxOther[0] + boxOther[2] ? 4 : 8;
		return side & mask;
	}

	/**
	 * Puts this body back outside standingOn by contactSide; on top it rides along by carryVelX
	 * once a tick.
	 */
	public final void resolveCollision()
	{
		// contactSide and standingOn must be set before the call; with no standingOn nothing
		// moves.
		Actor other = standingOn;
		if (other == null)
			return;
		fillBox(1, boxMine);
		other.fillBox(1, boxOther);
		switch (contactSide)
		{
			case 2:
				// The shift applies after the subtraction. For example, a bottom at 102 on a top
				// at 98 moves posY up 4 pixels, so the bottom sits exactly on the other's top row.
				posY += boxOther[1] - boxMine[3] << 8;
				if (velY > 0)
					velY = 0;
				if (!carried)
					posX += carryVelX;
				carried = true;
				onGround = true;
				solid = true;
				break;
			case 1:
				// The +1 leaves the body one pixel clear of the other box, below it or to its
				// side.
				posY += boxOther[3] - boxMine[1] + 1 << 8;
				break;
			case 4:
				posX -= boxMine[2] - boxOther[0] + 1 << 8;
				break;
			case 8:
				posX += boxOther[2] - boxMine[0] + 1 << 8;
				break;
		}
	}

	// ---- motion

	public final void clearMotion()
	{
		velX = velY = accX = accY = 0;
	}

	public final void moveStep()
	{
		posX += velX;
		posY += velY;
	}

	public final int speed()
	{
		return Drawable.frameFactor();
	}

	/**
	 * Moves with the old velocity before adding acceleration. A landing from the previous tick
	 * cancels downward speed first.
	 */
	public final void applyPhysics()
	{
		if (onGround && velY > 0)
			velY = 0;
		posX += velX;
		posY += velY;
		velX += accX;
		velY += accY;
		collideWithMap(boxMine, getDirection(), 0);
		collide();
		Screen screen = Screen.current;
		// Marked killed once the feet are more than 64 pixels below the map's bottom row.
		if (screen != null && (posY >> 8) > screen.rows * 16 + 64)
			killed = true;
	}

	public final void updateLook()
	{
		applyPhysics();
	}

	private static boolean ground(Screen screen, int tx, int ty, boolean solid)
	{
		int kind = screen.tileAt(tx, ty);
		// Kind 17 counts only when the solid argument is true, so a body with solid false falls
		// through those tiles.
		return kind == 1 || kind == 17 && solid;
	}

	/**
	 * Keeps the body box out of solid tiles (kind 1) and lands it on kind 17 ledges while solid is
	 * set; sets onGround, blockedAbove and hitWall.
	 */
	public final void collideWithMap(int[] box, int dir, int mode)
	{
		// Cleared on every call, so these flags describe only this tick.
		onGround = hitWall = blockedAbove = false;
		Screen screen = Screen.current;
		if (screen == null)
			return;
		fillBox(1, box);
		// posY is the feet line; a landing puts it one pixel above the tile.
		int feet = posY >> 8;
		if (posX != lastX)
		{
			// The leading edge in the direction of motion.
			int front = posX > lastX ? box[2] : box[0];
			for (int y = box[1]; ; y += 16)
			{
				// Samples the front edge every 16 pixels down from the top. The last sample is
				// clamped to one pixel above the feet, so the floor is not taken for a wall.
				int row = Math.min(y, feet - 1);
				if (screen.tileAt(front >> 4, row >> 4) == 1)
				{
					hitWall = true;
					// Moving right with the front at 37 gives 32 - 37 - 1 = -6, putting the front
					// at 31. Moving left with the front at 20 gives 31 + 1 - 20 = 12, putting it
					// at 32.
					posX += (posX > lastX ? (front & ~15) - front - 1 : (front | 15) + 1 - front) << 8;
					// The box is refreshed because the vertical tests below read it.
					fillBox(1, box);
					break;
				}
				if (row >= feet - 1)
					break;
			}
		}
		int prevFeet = lastY >> 8;
		if (posY >= lastY)
		{
			// Scans only tile rows whose top lies after the previous feet, so a body already below
			// a ledge is not pulled up onto it. For example, with previous feet at 47 and feet at
			// 50, only row 3 is checked; 48 > 47 holds, so a hit there sets the feet to 47.
			for (int ty = (prevFeet + 1) >> 4; ty <= (feet + 1) >> 4 && !onGround; ty++)
				if (ty << 4 > prevFeet && (ground(screen, box[0] >> 4, ty, solid) || ground(screen, box[2] >> 4, ty, solid) || ground(screen, (box[0] + box[2]) >> 5, ty, solid)))
				{
					posY = (ty << 4) - 1 << 8;
					onGround = true;
					solid = true;
				}
		}
		else if (screen.tileAt(box[0] >> 4, box[1] >> 4) == 1 || screen.tileAt(box[2] >> 4, box[1] >> 4) == 1)
		{
			blockedAbove = true;
			// A top at 35 moves by 47 + 1 - 35 = 13, which puts it at 48, the first pixel of the
			// next tile row.
			posY += (box[1] | 15) + 1 - box[1] << 8;
		}
	}

	public final void moveInBox(int[] box, int dir, int mode)
	{
		collideWithMap(box, dir, mode);
	}

	public final void placeOnGround()
	{
		Screen screen = Screen.current;
		// Searches down the column under posX from the current row, counting ledges. If no ground
		// is found, the position and onGround stay unchanged.
		for (int ty = (posY >> 8) >> 4; screen != null && ty < screen.rows; ty++)
			if (ground(screen, (posX >> 8) >> 4, ty, true))
			{
				posY = lastY = (ty << 4) - 1 << 8;
				onGround = true;
				return;
			}
	}

	/**
	 * Removes an actor that has left the level.
	 */
	public final void clamp()
	{
		Screen screen = Screen.current;
		// posX >> 12 is the tile column: 8 fraction bits plus 4 for 16 pixel tiles.
		if (screen != null && (posX < 0 || posX >> 12 >= screen.columns))
			setActive(false);
	}

	public final void bounce()
	{
		// Relies on hitWall and onGround from the last collideWithMap. It must run after
		// applyPhysics in the same tick, because the next applyPhysics zeroes velY while onGround
		// is set.
		if (hitWall)
			velX = -velX;
		if (onGround && velY > 0)
			velY = -velY / 2;
	}

	public final void syncWithCamera(int left)
	{
		// Keeps the body between 8 pixels inside the view's left edge and 8 pixels inside its
		// right edge.
		posX = Math.max(left + 8 << 8, Math.min(posX, left + Screen.width - 8 << 8));
	}

	// ---- damage and growth

	/**
	 * Takes the amount less the defence in stats[5], unless still invulnerable from the last hit.
	 */
	public boolean hit(int amount)
	{
		if (hitStatus > 0)
			return false;
		// Damage floors at zero, so a defence of 12 against 30 takes 18, and a larger defence
		// takes none yet still raises the event and returns true. This method does not set
		// hitStatus.
		stats[0] -= Math.max(0, amount - stats[5]);
		if (stats[0] <= 0)
			killed = true;
		setFlag(0x40100000);
		return true;
	}

	public final boolean hurt(int amount)
	{
		return hit(amount);
	}

	public final boolean takeDamage(int amount)
	{
		return hit(amount);
	}

	public final boolean canHit(Actor attacker)
	{
		// Deals damage equal to the attacker's stats[4].
		return hit(attacker.stats[4]);
	}

	public final void addExperience(int amount)
	{
		stats[35] += amount;
	}

	private static int grow(int[] curve, int p)
	{
		// A cubic whose coefficients are hundredths, truncated. For example, {0, 0, 100, 500} at
		// level 3 gives (300 + 500) / 100 = 8.
		return (curve[0] * p * p * p + curve[1] * p * p + curve[2] * p + curve[3]) / 100;
	}

	/**
	 * Hero growth is row 0 of Tables.growth: curve 0 max health, 1 experience to the next level,
	 * 3 max mana, 4 attack, 5 defence. Attack and defence grow by the curve's step, keeping what
	 * the worn gear adds.
	 */
	public final void setLevel(int level)
	{
		for (int k = 4; k <= 5; k++)
			stats[k] += grow(Tables.growth[0][k], level) - (stats[19] > 0 ? grow(Tables.growth[0][k], stats[19]) : 0);
		stats[19] = (short) level;
		refreshStats();
	}

	public final void refreshStats()
	{
		// Maxima are recomputed from the level. Current health and mana are cut down to them but
		// never raised.
		stats[1] = (short) grow(Tables.growth[0][0], stats[19]);
		stats[3] = (short) grow(Tables.growth[0][3], stats[19]);
		stats[11] = (short) grow(Tables.growth[0][1], stats[19]);
		stats[0] = (short) Math.min(stats[0], stats[1]);
		stats[2] = (short) Math.min(stats[2], stats[3]);
	}

	public final boolean checkLevelUp()
	{
		// A zero threshold never levels up.
		return stats[11] > 0 && stats[35] >= stats[11];
	}

	public final int getGroup()
	{
		return stats[37] + 1;
	}

	public final void showMessage(int value, String text, byte kind)
	{
		if (text != null)
			Overlay.showMessage(text);
		if (kind == 1)
			ScorePopup.spawn(0, value, (posX >> 8) - Camera.x, (posY >> 8) - Camera.y - 48, 1, 0);
	}

	public final void showHealEffect()
	{
		// Shows half of max health as the popup value.
		showMessage(stats[1] / 2, null, (byte) 1);
	}

	public final void endAction()
	{
		accY = GRAVITY;
	}

	// ---- drawing helpers

	public final int getScreenY()
	{
		return posY >> 8;
	}

	public final void drawShadow(Graphics graphics)
	{
		graphics.setColor(0x202020);
		// A 16 by 4 ellipse centred under the feet, in screen coordinates.
		graphics.fillArc((posX >> 8) - Camera.x - 8, (posY >> 8) - Camera.y - 2, 16, 4, 0, 360);
	}

	public final void drawAttachments(Graphics graphics, int x, int y)
	{
		for (int i = 0; i < attachments.size(); i++)
		{
			Actor attached = (Actor) attachments.elementAt(i);
			// Each attachment must have a sprite; all are drawn at the same given point.
			attached.sprite.setPosition(x, y);
			attached.sprite.draw(graphics);
		}
	}
}
