/*
 * Runs one enemy sprite whose behaviour is chosen each frame by looking up its actor kind in
 * ActorTypes.kinds and calling the matching routine. Most routines follow the same pattern. When
 * the spawn event is set, they copy level parameters into config and stats once. They then react
 * to the damage event, move with applyPhysics and collideWithMap, and advance a small state
 * machine. The machine is driven by the numbers passed to onKey and by sprite flag 4. Instances
 * share static state with the rest of the game: the paused switch, Sprite.nearPlayer,
 * MonsterActor.cleared and MonsterActor.enraged, and the boss indicator in Overlay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MovingEnemy extends Sprite {
	/**
	 * Shared by every instance; update bails out after the base update whenever this is set.
	 */
	public static boolean paused = false;
	/**
	 * Position recorded at spawn in the same fixed-point units as posX/posY; used as the patrol
	 * anchor and as the point the sprite returns to when it respawns.
	 */
	private int startX = 0, startY = 0;
	private boolean flipped;
	/**
	 * Taken from config[6]; it is both the experience granted on death and the input to the growth
	 * polynomial.
	 */
	public int power = 0;
	/**
	 * Reused per kind: in the boss it is the sine phase in state 1 and a frame counter to 200 in
	 * state 3, and the jumping kind counts frames with it in state 495.
	 */
	private int timer = 0;
	/**
	 * Passed to MathUtil.sine as the vertical bob size; 5120 is 20 << 8, so 20 units after the
	 * usual >> 8 shift.
	 */
	private int amplitude = 5120;
	/**
	 * Set when the boss's health reaches zero, and read and cleared once its state 2 finishes.
	 */
	private boolean released = false;
	/**
	 * Parameter slots whose meaning depends on the kind; the flying and jumping kinds fill slots 6
	 * to 11 from parameters 16407 to 16412.
	 */
	private int[] config = new int[12];
	public MovingEnemy() {}
	
	public final void init() {
		// Flag 8 marks a linked, registered sprite. It is detached before the stats are zeroed and
		// before the base init runs.
		if (hasFlag(8)) {
			unlink();
			unregister();
			flags |= 0x1000001;
		}
		// Health and other stats are zeroed so a reused instance carries nothing over; each kind
		// refills them on its spawn frame.
		for (int i = 0; i < stats.length; i++) {
			stats[i] = 0;
		}
		super.init();
	}
	
	/**
	 * Forwards to the base handler and always reports the key as unhandled.
	 */
	public final boolean onKey(int k) {
		super.onKey(k);
		return false;
	}
	
	public final boolean update() {
		// The base update decides whether this sprite updates at all. The global pause is checked
		// only afterwards, so the base bookkeeping still runs while paused.
		if (!super.update()) return false;
		if (MovingEnemy.paused) return false;
		short type;
		// Kinds not listed here run no behaviour, but still get the reached reset and nearPlayer
		// handling below.
		switch (type = ActorTypes.kinds[typeId]) {
		case 4: checkTimeout(); break;
		case 100: {
			initJumping(); break;
		}
		case 101: {
			updateFlying(); break;
		}
		case 105: {
			updateLoading(); break;
		}
		case 106: {
			updateChasing(); break;
		}
		case 504: {
			updateDiving(); break;
		}
		case 505: {
			updateWaiting(); break;
		}
		case 506: {
			updateAttacking(); break;
		}
		case 507: {
			updateFalling(); break;
		}
		case 999: updateBoss(); break;
		}
		reached = false;
		// Sprite.nearPlayer is only ever forced true here, after the routine ran, so
		// MonsterActor.playerNear overrides a false the routine may have just written.
		if (MonsterActor.playerNear) Sprite.nearPlayer = true;
		return true;
	}
	
	/**
	 * A walker kind: it idles until the player comes within range, then faces the player and
	 * attacks. On death it grants 50 experience and, once the death animation ends, spawns a
	 * follow-up actor and removes itself.
	 */
	private void updateLoading() {
		// 0x40080000: first update after spawn
		if (testEvent(1074266112)) {
			// Parameters 16399 to 16402 give the death effect, health (current and maximum start
			// equal), stats[5], and the value passed with hit effects.
			config[0] = getParam(16399);
			stats[0] = getParam(16400);
			stats[1] = stats[0];
			stats[5] = getParam(16401);
			config[3] = getParam(16402);
			// Stays true while this enemy lives and is set back to false when it spawns its
			// successor in state 4.
			MonsterActor.cleared = true;
			onKey(0);
			setAnimation(0);
			clearEvent(1074266112);
			// The spawn frame does nothing else, so movement starts on the next update.
			return;
		}
		// 0x40100000: damage was taken
		if (testEvent(1074790400) && stats[0] <= 0) {
			GameData.battle.addExperience(50);
			Overlay.indicators[14] = 0;
			onKey(4);
			setAnimation(3);
			Effects.spawn(posX, posY, config[0], getDirection(), 0);
			clearEvent(1074790400);
		}
		// Both positions are shifted to whole units before comparing, so the limit is 48 units.
		if (Math.abs((posX >> 8) - (GameData.battle.posX >> 8)) <= 48)
			Sprite.nearPlayer = true;
		else
			Sprite.nearPlayer = false;

		applyPhysics();
		collideWithMap(Sprite.boxA, getDirection(), 0);
		if (hitWall) {
			turnAround();
			onKey(0);
			setAnimation(0);
		}
		switch (state) {
		case 0: {
			if (sprite.has(4)) setAnimation(0);
			// 40960 is 160 << 8, so an attack starts only when the player is within 160 units
			// horizontally; farther away the enemy just keeps facing them.
			if (Math.abs(posX - GameData.battle.posX) >= 40960) {
				faceTarget(GameData.battle);
				return;
			}
			faceTarget(GameData.battle);
			onKey(3);
			setAnimation(MathUtil.random(1, 2)); break;
		}
		case 3: {
			// The hit effect appears at the top-left corner of box 2, shifted back to fixed point
			// with << 8.
			if (isHitFrame() && getHitEffect() != 0) {
				getBox(2, Sprite.boxA);
				Effects.spawn(Sprite.boxA[0] << 8, Sprite.boxA[1] << 8, getHitEffect(), getDirection(), config[3]);
			}
			if (sprite.has(4)) {
				onKey(0);
				setAnimation(0);
				return;
			}
			break;
		}
		case 4: {
			if (sprite.has(4)) {
				Sprite.nearPlayer = false;
				MonsterActor n;
				(n = (MonsterActor) Sprite.spawn(GameData.battle.getParam(16400), posX, posY - 7680, getDirection() == -1)).velX = -768;
				n.velY = -2560;
				n.accY = 512;
				MonsterActor.cleared = false;
				remove(false);
			}
			break;
		} }
	}
	
	/**
	 * Same walker as updateLoading, but it also drives the boss health overlay. It does nothing at
	 * all, not even spawn setup, while the player is more than 320 units away.
	 */
	private void updateChasing() {
		if (Math.abs((GameData.battle.posX - posX) >> 8) > 320) {
			Overlay.indicators[14] = 0;
			return;
		}
		if (testEvent(1074266112)) {
			config[0] = getParam(16399);
			stats[0] = getParam(16400);
			stats[1] = stats[0];
			stats[5] = getParam(16401);
			config[3] = getParam(16402);
			MonsterActor.cleared = true;
			onKey(0);
			setAnimation(0);
			Overlay.indicators[14] = 1;
			Overlay.setBossMaxHealth(stats[1]);
			clearEvent(1074266112);
			return;
		}
		else {
			// Health is pushed to the overlay on every frame after the spawn frame.
			Overlay.setBossHealth(stats[0]);
		}
		if (testEvent(1074790400) && stats[0] <= 0) {
			GameData.battle.addExperience(50);
			Overlay.indicators[14] = 0;
			onKey(4);
			setAnimation(3);
			Effects.spawn(posX, posY, config[0], getDirection(), 0);
			clearEvent(1074790400);
		}
		
		if (Math.abs((posX >> 8) - (GameData.battle.posX >> 8)) <= 48)
			Sprite.nearPlayer = true;
		else
			Sprite.nearPlayer = false;
		GameData.battle.collide();
		// keep the player from walking through the body
		if (hasFlag(32) && isFacing(GameData.battle)) {
			getBox(1, Sprite.boxB);
			if (getDirection() == -1 && (GameData.battle.posX >> 8) > Sprite.boxB[0]) {
				GameData.battle.posX = Sprite.boxB[0] + getDirection() * 16 << 8;
			}
			else if (getDirection() == 1 && (GameData.battle.posX >> 8) < (Sprite.boxB[0] + Sprite.boxB[2])) {
				GameData.battle.posX = (Sprite.boxB[0] + Sprite.boxB[2]) + getDirection() * 16 << 8;
			}
		}
		switch (state) {
		case 0: {
			if (sprite.has(4)) {
				onKey(3);
				setAnimation(MathUtil.random(1, 2)); break;
			} break;
		}
		case 3: {
			if (isHitFrame() && getHitEffect() != 0) {
				getBox(2, Sprite.boxA);
				Effects.spawn(Sprite.boxA[0] << 8, Sprite.boxA[1] << 8, getHitEffect(), getDirection(), config[3]);
			}
			if (sprite.has(4)) {
				onKey(0);
				setAnimation(0);
				return;
			}
			break;
		}
		case 4: {
			if (sprite.has(4)) {
				Sprite.nearPlayer = false;
				MonsterActor n;
				(n = (MonsterActor) Sprite.spawn(GameData.battle.getParam(16400), posX, posY - 7680, getDirection() == -1)).velX = -768;
				n.velY = -2560;
				n.accY = 512;
				MonsterActor.cleared = false;
				remove(false);
			}
			break;
		} }
	}
	
	/**
	 * A flyer that patrols up to config[0] units either side of its spawn point. When the player
	 * lies inside a downward 45-degree cone in front of it, it switches to the attack in state 3.
	 * After an attack it usually turns and resumes patrolling.
	 */
	private void updateFlying() {
		if (testEvent(1074266112)) {
			config[0] = getParam(16399);
			config[1] = getParam(16400);
			config[2] = getParam(16401);
			config[3] = getParam(16402);
			config[4] = getParam(16403);
			config[5] = getParam(16404);
			flipped = getParam(16406) == 1;
			for (int i = 0; i < 6; i++) {
				config[6 + i] = getParam(8 + i + 15 | 0x4000);
			}
			// Health and power both come from config[6], parameter 16407.
			stats[0] = stats[1] = (short) config[6];
			power = config[6];
			stats[5] = 1;
			startX = posX;
			startY = posY;
			// Starts facing the same way as the player.
			setDirection(GameData.battle.getDirection());
			onKey(2);
			setAnimation(0);
			clearEvent(1074266112);
		}
		applyPhysics();
		collideWithMap(Sprite.boxA, getDirection(), 0);
		if (hitWall) {
			turnAround();
		}
		if (testEvent(1074790400) && stats[0] <= 0) {
			GameData.battle.addExperience(power);
			clearEvent(1074790400);
			onKey(4);
			setAnimation(2);
			Effects.spawn(posX, posY, config[11], getDirection(), 0);
		}
		switch (state) {
		case 2: {
			// In state 2 velocity and acceleration are also applied here, on top of applyPhysics
			// above.
			posX += velX; posY += velY;
			velX += accX; velY += accY;
			if (isFacing(GameData.battle)) {
				// The player must be at least as far below as they are sideways; with dx = 10
				// units and the player 12 units lower, the attack starts.
				if (GameData.battle.posY - posY >= Math.abs(posX - GameData.battle.posX)) {
					onKey(3);
					setAnimation(1);
				}
			}
			// Turns once displacement from startX reaches config[0] units in the current
			// direction; config[0] = 64 gives a limit of 16384 in fixed point.
			if ((posX - startX >= (config[0] << 8) && getDirection() == 1) || (posX - startX <= (-(config[0] << 8)) && getDirection() == -1)) turnAround();
			break;
		}
		case 3: {
			if (isHitFrame() && getHitEffect() != 0) {
				getBox(2, Sprite.boxA);
				Effects.spawn(Sprite.boxA[0] << 8, Sprite.boxA[1] << 8, getHitEffect(), getDirection(), config[7]);
			}
			if (sprite.has(4)) {
				// Values 0 to 4 from MathUtil.random(0, 7) make it turn before deciding what to do
				// next.
				if (MathUtil.random(0, 7) < 5) turnAround();
				if (isFacing(GameData.battle)) {
					if (GameData.battle.posY - posY >= Math.abs(posX - GameData.battle.posX)) {
						setAnimation(1); return;
					}
				}
				onKey(2);
				setAnimation(0);
				return;
			}
			break;
		}
		case 4: {
			if (sprite.has(4)) {
				remove(false);
			}
			break;
		} }
	}
	
	/**
	 * A stationary kind. Whenever a hit frame carries an effect, it spawns that effect and enters
	 * state 3. When that animation ends it spawns config[1] as a burst, shakes the screen and
	 * removes itself.
	 */
	private void updateWaiting() {
		if (testEvent(1074266112)) {
			config[0] = getParam(16399);
			config[1] = getParam(16400);
			stats[0] = getParam(16401);
			stats[1] = stats[0];
			stats[5] = getParam(16402);
			onKey(0);
			setAnimation(0);
			clearEvent(1074266112);
		}
		if (isHitFrame() && getHitEffect() != 0) {
			getBox(2, Sprite.boxA);
			Effects.spawn(Sprite.boxA[0] << 8, Sprite.boxA[1] << 8, getHitEffect(), getDirection(), config[0]);
			onKey(3);
			setAnimation(1);
		}
		switch (state) {
		case 0: {
			if (sprite.has(4) && stats[0] > 0) {
				setAnimation(0); return;
			}
			break;
		}
		case 3: {
			if (sprite.has(4)) {
				Effects.spawn(posX, posY, config[1], getDirection(), config[0]);
				// A shake already in progress is not restarted by a second burst.
				if (Overlay.shakeTime <= 0) {
					Overlay.shake(3, 500);
				}
				remove(false);
			}
			break;
		} }
	}
	
	/**
	 * A patrolling kind limited to config[2] units from its spawn point. It explodes when killed,
	 * or on touching the player while in state 0.
	 */
	private void updateFalling() {
		if (testEvent(1074266112)) {
			config[0] = getParam(16399);
			config[1] = getParam(16400);
			stats[0] = getParam(16401);
			stats[1] = stats[0];
			stats[5] = getParam(16402);
			config[2] = getParam(16403);
			startX = posX;
			startY = posY;
			onKey(0);
			setAnimation(0);
			clearEvent(1074266112);
		}
		getBox(1, boxA);
		GameData.battle.getBox(1, boxB);
		// && binds tighter than ||, so touching only counts in state 0, while lethal damage counts
		// in any state.
		if ((testEvent(1074790400) && stats[0] <= 0) || MathUtil.intersects(boxA, boxB) && state == 0) {
			onKey(4);
			setAnimation(1);
			if (MathUtil.intersects(boxA, boxB)) {
				GameData.battle.takeDamage(config[0]);
			}
			// The blast uses config[0] and passes this kind's own id, 507.
			emitBlast(config[0], (short) 507);
			if (Overlay.shakeTime <= 0) {
				Overlay.shake(3, 500);
			}
			clearEvent(1074790400);
		}
		applyPhysics();
		collideWithMap(Sprite.boxA, getDirection(), 0);
		// Wall turns are limited to state 0 so they never reset the explosion animation.
		if (hitWall && state == 0) {
			turnAround();
			onKey(0);
			setAnimation(0);
		}
		if ((posX - startX >= (config[2] << 8) && getDirection() == 1) || (posX - startX <= (-(config[2] << 8)) && getDirection() == -1)) turnAround();
		switch (state) {
		case 0: {
			if (sprite.has(4) && stats[0] > 0) {
				setAnimation(0); return;
			}
			break;
		}
		case 4: {
			if (sprite.has(4)) {
				Effects.spawn(posX, posY, config[1], getDirection(), config[0]);
				remove(false);
			}
			break;
		} }
	}
	
	/**
	 * Loops between idle state 0 and attack state 3. Lethal damage removes it at once with a
	 * burst, without a death animation.
	 */
	private void updateAttacking() {
		if (testEvent(1074266112)) {
			config[0] = getParam(16399);
			config[1] = getParam(16400);
			stats[0] = getParam(16401);
			stats[1] = stats[0];
			stats[5] = getParam(16402);
			onKey(0);
			setAnimation(0);
			clearEvent(1074266112);
		}
		if (testEvent(1074790400) && stats[0] <= 0) {
			clearEvent(1074790400);
			Effects.spawn(posX, posY, config[1], getDirection(), config[0]);
			if (Overlay.shakeTime <= 0) {
				Overlay.shake(3, 500);
			}
			remove(false);
			return;
		}
		if (isHitFrame() && getHitEffect() != 0) {
			getBox(2, Sprite.boxA);
			Effects.spawn(Sprite.boxA[0] << 8, Sprite.boxA[1] << 8, getHitEffect(), getDirection(), config[0]);
		}
		switch (state) {
		case 0: {
			if (sprite.has(4)) {
				onKey(3);
				setAnimation(1); return;
			}
			break;
		}
		case 3: {
			if (sprite.has(4)) {
				onKey(0);
				setAnimation(0);
			}
			break;
		} }
	}
	
	/**
	 * A stationary kind. Lethal damage starts its explosion: the player takes config[0] if their
	 * boxes overlap, a blast tagged 504 is emitted, and the sprite goes once its animation ends.
	 */
	private void updateDiving() {
		if (testEvent(1074266112)) {
			config[0] = getParam(16399);
			config[1] = getParam(16400);
			stats[0] = getParam(16401);
			stats[1] = stats[0];
			stats[5] = getParam(16402);
			onKey(0);
			setAnimation(0);
			clearEvent(1074266112);
		}
		if (testEvent(1074790400) && stats[0] <= 0) {
			onKey(4);
			setAnimation(1);
			getBox(1, Sprite.boxA);
			GameData.battle.getBox(1, Sprite.boxB);
			if (MathUtil.intersects(Sprite.boxA, Sprite.boxB)) {
				GameData.battle.takeDamage(config[0]);
			}
			emitBlast(config[0], (short) 504);
			if (Overlay.shakeTime <= 0) {
				Overlay.shake(3, 500);
			}
			clearEvent(1074790400);
		}
		switch (state) {
		case 0: {
			if (sprite.has(4) && stats[0] > 0) {
				setAnimation(0); return;
			}
			break;
		}
		case 4: {
			if (sprite.has(4)) {
				Effects.spawn(posX, posY, config[1], getDirection(), config[0]);
				remove(false);
			}
			break;
		} }
	}
	
	/**
	 * unblockable is not read; s goes straight to the base onKey and the hit always reports as
	 * handled.
	 */
	public final boolean onHit(int s, boolean unblockable) {
		super.onKey(s);
		return true;
	}
	
	public final void initJumping() {
		if (testEvent(1074266112)) {
			config[0] = getParam(16399);
			config[1] = getParam(16400);
			config[2] = getParam(16401);
			config[3] = getParam(16402);
			config[4] = getParam(16403);
			config[5] = getParam(16404);
			flipped = getParam(16406) == 1;
			for (int i = 0; i < 6; i++) {
				config[6 + i] = getParam(8 + i + 15 | 0x4000);
			}
			short curve = getParam(16413);
			power = config[6];
			// stats scale with power as a cubic polynomial from the growth table
			stats[0] = stats[1] = (short) (Tables.growth[curve][0][0] * power * power * power / 100 + Tables.growth[curve][0][1] * power * power / 100 + Tables.growth[curve][0][2] * power / 100 + Tables.growth[curve][0][3] / 100);
			stats[4] = (short) (Tables.growth[curve][4][0] * power * power * power / 100 + Tables.growth[curve][4][1] * power * power / 100 + Tables.growth[curve][4][2] * power / 100 + Tables.growth[curve][4][3] / 100);
			stats[5] = (short) (Tables.growth[curve][5][0] * power * power * power / 100 + Tables.growth[curve][5][1] * power * power / 100 + Tables.growth[curve][5][2] * power / 100 + Tables.growth[curve][5][3] / 100);
			clearEvent(1074266112);
			// The enemy is grounded before startX/startY are recorded, so respawns return to the
			// grounded spot.
			placeOnGround();
			// A flipped spawn starts in state 9, which returns to idle animation 4 once sprite
			// flag 4 is set.
			if (flipped) {
				onKey(9);
				setAnimation(24);
			}
			else {
				onKey(0);
				setAnimation(4);
			}
			startX = posX;
			startY = posY;
			return;
		}
		getBox(1, boxA);
		GameData.battle.getBox(1, boxB);
		if (MathUtil.intersects(boxA, boxB)) {
			// Contact damage of stats[4] is applied on every frame the boxes overlap.
			GameData.battle.takeDamage(stats[4]);
		}
		updateHurt();
		if (isPlayerWithin(48, false)) {
			Sprite.nearPlayer = true;
		}
		else {
			Sprite.nearPlayer = false;
		}
		applyPhysics();
		collideWithMap(Sprite.boxA, getDirection(), 0);
		if (hitWall) {
			turnAround();
			onKey(0);
			setAnimation(4);
		}
		// State handling runs after movement, so it sees this frame's position and wall hit.
		updateBehaviour();
	}
	
	private void updateBehaviour() {
		switch (state) {
		case 0: checkPlayerNear(); break;
		case 1: break;
		case 2: break;
		case 3: updateShooting(); break;
		case 4: updateRetreat(); break;
		case 5: updateCooldown(); break;
		case 7: break;
		case 8: break;
		case 9: waitForInput(); break;
		case 10: chasePlayer(); break;
		// After 200 frames the enemy returns to its spawn point and raises the spawn event, so the
		// next update reruns the full setup.
		case 495: {
			timer++;
			if (timer >= 200) {
				onKey(9);
				setAnimation(24);
				posX = startX;
				posY = startY;
				raiseEvent(1074266112);
			}
			break;
		} }
	}
	
	private void waitForInput() {
		if (sprite.has(4)) {
			onKey(0);
			setAnimation(4);
		}
	}
	
	private void checkPlayerNear() {
		// 15 << 12 is 240 units horizontally and 20 << 12 is 320 units vertically.
		if (Math.abs(posX - GameData.battle.posX) <= (15 << 12) && Math.abs(posY - GameData.battle.posY) <= (20 << 12)) {
			onKey(10);
			setAnimation(6);
		}
	}
	
	private void chasePlayer() {
		// Attacks only when facing the player, within config[1] units horizontally and 20 units
		// (5120) vertically; otherwise it keeps patrolling inside config[0].
		if (isFacing(GameData.battle) && (Math.abs(posX - GameData.battle.posX) <= config[1] << 8) && Math.abs(posY - GameData.battle.posY) <= 5120) {
			onKey(3);
			setAnimation(8);
			return;
		}
		if ((posX - startX >= (config[0] << 8) && getDirection() == 1) || (posX - startX <= (-(config[0] << 8)) && getDirection() == -1)) turnAround();
	}
	
	/**
	 * When flag 4 is set, a coin flip either repeats the attack facing the player or turns away
	 * into chase state 10. Frames without a hit effect fall through to updateIdle.
	 */
	private void updateShooting() {
		if (sprite.has(4)) {
			if (MathUtil.random(0, 1) == 0) {
				faceTarget(GameData.battle);
				setAnimation(8);
			}
			else {
				turnAround();
				onKey(10);
				setAnimation(6);
			}
		}
		if (isHitFrame() && getHitEffect() != 0) {
			getBox(2, Sprite.boxA);
			Effects.spawn(Sprite.boxA[0] << 8, Sprite.boxA[1] << 8, getHitEffect(), getDirection(), stats[4]);
		}
		else {
			updateIdle();
		}
	}
	
	/**
	 * Plays animation 1, then 18, then goes back to chase state 10 with animation 6.
	 */
	private void updateCooldown() {
		if (sprite.has(4) && currentAnim == 1) {
			setAnimation(18);
			return;
		}
		if (sprite.has(4) && currentAnim == 18) {
			onKey(10);
			setAnimation(6);
		}
	}
	
	/**
	 * Raises its event once. When flag 4 is set, it launches the same follow-up actor as the
	 * walkers, then removes itself with remove(true).
	 */
	private void updateRetreat() {
		if (!testEvent(1075838976)) {
			raiseEvent(1075838976);
		}
		if (sprite.has(4)) {
			Sprite.nearPlayer = false;
			MonsterActor n;
			(n = (MonsterActor) Sprite.spawn(GameData.battle.getParam(16400), posX, posY - 7680, getDirection() == -1)).velX = -768;
			n.velY = -2560;
			n.accY = 512;
			remove(true);
		}
	}
	
	/**
	 * Lethal damage grants power as experience and starts the death animation, with the effect
	 * direction taken from the player; a config[11] of -1 means no effect. Otherwise, if the
	 * player's stat 37 is 2 and the global enraged flag is set, it consumes that flag and enters
	 * state 5. Failing both, a hit from behind makes it turn and attack.
	 */
	private void updateHurt() {
		if (testEvent(1074790400)) {
			if (stats[0] <= 0) {
				GameData.battle.addExperience(power);
				onHit(4, true);
				setAnimation(21);
				if (config[11] != -1) {
					Effects.spawn(posX, posY, config[11], GameData.battle.getDirection(), 0);
				}
			}
			else if (GameData.battle.stats[37] == 2 && MonsterActor.enraged) {
				MonsterActor.enraged = false;
				onKey(5);
				setAnimation(1);
			}
			else if (!isFacing(GameData.battle)) {
				faceTarget(GameData.battle);
				onKey(3);
				setAnimation(8);
			}
			clearEvent(1074790400);
			// Clearing flag 4 here keeps this frame's state handler from acting on an animation
			// end that came before the hit.
			sprite.clear(4);
		}
	}
	
	public final void checkTimeout() {
		if (isExpired(10, 20)) remove(false);
	}
	
	/**
	 * Cycles through four states: wait (0), then sweep with a sine bob and contact damage of 3
	 * (1). On reaching config[0] units from its start it vanishes (2), possibly dropping an actor
	 * if it was killed. It then waits 200 frames (3) and respawns at its start.
	 */
	public final void updateBoss() {
		if (testEvent(1074266112)) {
			startX = posX;
			startY = posY;
			config[0] = getParam(16399);
			// Health and stats[5] are fixed values rather than read from parameters.
			stats[0] = stats[1] = 5;
			stats[5] = 20;
			onKey(0);
			setAnimation(24);
			timer = 0;
			clearEvent(1074266112);
		}
		if (testEvent(1074790400)) {
			if (stats[0] <= 0) {
				onKey(2);
				setAnimation(21);
				released = true;
			}
			clearEvent(1074790400);
		}
		switch (state) {
		case 0: {
			if (sprite.has(4)) {
				onKey(1);
				setAnimation(6);
				// velX stays positive and is multiplied by the direction in state 1, moving 5
				// units per frame.
				velX = 5 << 8;
				return;
			}
			break;
		}
		case 1: {
			getBox(1, boxA);
			GameData.battle.getBox(1, boxB);
			if (MathUtil.intersects(boxA, boxB)) {
				if (GameData.stage == 1) {
					GameData.battle.takeDamage(3);
				}
				else {
					GameData.battle.takeDamage(3);
				}
			}
			posX += velX * getDirection();
			// bob up and down around the starting height
			posY = (startY + MathUtil.sine(amplitude, timer));
			timer += 10;
			timer %= 256;
			if (Math.abs(posX - startX) >= (config[0] << 8)) {
				onKey(2);
				sprite.set(2);
				sprite.set(8);
				setAnimation(24);
				return;
			}
			break;
		}
		case 2: {
			if (sprite.has(4)) {
				// The drop happens only when the boss was killed and the stage is neither 1 nor
				// 12; it is thrown with velX +768.
				if (released && GameData.stage != 12 && GameData.stage != 1) {
					MonsterActor n;
					(n = (MonsterActor) Sprite.spawn(GameData.battle.getParam(16401), posX, posY - 7680, getDirection() == -1)).velX = (3 << 8);
					n.velY = -2560;
					n.accY = 512;
				}
				if (released) Effects.spawn(posX, posY, getParam(16412), 1, 0);
				released = false;
				setAnimation(24);
				sprite.clear(2);
				sprite.clear(8);
				posX = -50;
				posY = -50;
				timer = 0;
				onKey(3);
				return;
			}
			break;
		}
		case 3: {
			timer++;
			if (timer >= 200) {
				timer = 0;
				posX = startX;
				posY = startY;
				// Raising the spawn event makes the next update rerun the setup branch, which
				// restores health, resets timer and re-enters state 0.
				raiseEvent(1074266112);
				onKey(0);
			}
			break;
		} }
	}
	
	public final void collide() {
		// Walks the actor list from GameData.firstActor through nextActor until -1. For each other
		// actor with flag 32, carryVelX is added to velX before resolveCollision runs.
		for (int i = GameData.firstActor; i != -1; i = GameData.nextActor[i]) {
			Sprite spr = GameData.actors[i];
			if (spr != this && spr.hasFlag(32)) {
				if (carryVelX != 0) {
					velX += carryVelX;
				}
				if (spr != this && canCollide(spr)) {
					resolveCollision();
				}
				else if (carryVelX != 0) {
					velX -= carryVelX;
				}
			}
		}
	}
	
	public final boolean canCollide(Sprite spr) {
		return true;
	}
	
	public final void paint(Graphics g) {
		super.paint(g);
		// health bar for the loading enemy
		if (ActorTypes.kinds[typeId] == 105 && state != 4) {
			getBox(1, boxA);
			// The bar is drawn in screen space, 60 pixels left of and 20 pixels above box 1's
			// corner, with a 180-by-7 outline.
			int x = boxA[0] - Camera.x - 60;
			int w = 180;
			int h = 7;
			int percent = 0;
			// The fill width is 179 times current health over maximum, so 30 of 60 health fills 89
			// pixels inside the outline.
			percent = 179 * stats[0] / stats[1];
			int y = boxA[1] - Camera.y - 20;
			g.setColor(0xFFFFFF);
			g.drawRect(x, y, w, h);
			g.setColor(0xD60B0B);
			g.fillRect(x + 1, y + 1, percent, h - 1);
		}
	}
}
