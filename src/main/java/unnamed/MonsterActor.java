/*
 * Runs the per-tick behavior and drawing of many non-hero actor kinds: pickups, projectiles,
 * platforms, triggers, a follower, a siege target and a selection menu. update() dispatches on
 * ActorTypes.kinds[typeId] to one routine. Most routines first handle a pending 0x40080000 event
 * by reading setup values with param() and clearing the event, then run a small state machine on
 * state and currentAnim, testing their box against the hero's box from GameData.battle. Static
 * fields hold progress shared by every instance and by other classes, such as eventDone, the siege
 * counters and the menu cursor. Positions and velocities carry 8 fractional bits, so >> 8 gives
 * pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MonsterActor extends Sprite {

    /**
     * Shared by all actors and indexed by eventIndex, so indexes must be 0..49. A siege, trigger
     * or key chest sets its entry on completion, and on setup a set entry makes the actor show its
     * finished form instead.
     */
    public static boolean[] eventDone = new boolean[50];
    public int eventIndex;
    /**
     * Shared by every siege actor, so hits on any of them add to one count. It returns to 0 once
     * it reaches 5.
     */
    public static int attackCount = 0;
    public static boolean playerNear = false;
    /**
     * updateFollower stores the target pixel x here and its own pixel x in tileY; the two are
     * compared as a gap in pixels.
     */
    public int tileX;
    public int tileY;
    /**
     * Rows are chosen by moveSet, and each pair of values is the (velX, velY) that updateArcMove
     * applies for a frame. The rows hold 3, 4 and 5 pairs, so frame must stay below the row's pair
     * count.
     */
    private static int[][] moveOffsets;
    static {
        // Assigns the same starting values as the field declarations.
        MonsterActor.eventDone = new boolean[50];
        MonsterActor.attackCount = 0;
        MonsterActor.playerNear = false;
        MonsterActor.moveOffsets = new int[][]{
            {-1280, 2048, 0, 2560, 1280, 2048},
            {-1792, 1792, -662, 2472, 662, 2472, 1792, 1792},
            {-2048, 1280, -1280, 2048, 0, 2560, 1280, 2048,
             2048, 1280}};
    }
    /**
     * moveSet and frame pick the row and the pair of moveOffsets that updateArcMove reads.
     */
    public int moveSet;
    public int frame;
    /**
     * Diagonal step per tick in fixed point, taken from randomBetween(10, 20) and shifted left by
     * 8.
     */
    private int drift;
    /**
     * Counts flight ticks in updateAttack, reset to 0 on setup.
     */
    private int waitTicks;
    /**
     * updateAttack sets this when a mode 4 projectile hits a monster; this class does not clear
     * it.
     */
    public static boolean enraged = false;
    /**
     * Becomes true when updateHold first overlaps the hero, and stays true until the next setup
     * event.
     */
    private boolean engaged;
    /**
     * Indexed by a guard's currentAnim in updateGuard, so only animations 0..3 are valid; a value
     * of 1 removes every guard using that animation.
     */
    public static int[] pickupState = {0, 0, 0, 0};
    public static int selectedIndex = -1;
    /**
     * Set when a siege sets up unfinished and cleared just before it finishes.
     */
    public static boolean cleared = false;
    public int goldReward;
    /**
     * 1 adds to fireStoneCount up to a cap of 4, and 2 adds to emergencyCount; any other value is
     * removed without effect.
     */
    public int itemType;
    public static int fireStoneCount;
    public static int emergencyCount;
    public static int[] tileCodes = {0x4, 0x22, 0x5, 0x22, 0x7, 0x37, 0xe9, 0x22, 0xf9, 0xf, 0xf8, 0xe, 0x6, 0x36, 0xf7,
                                     0x4a, 0xe9, 0x4a};
    /**
     * Highest valid menu cursor index. paint draws entries 0..menuSize, so a menu shows menuSize +
     * 1 rows.
     */
    public static int menuSize;
    public static int menuCursor;
    public static boolean selectConfirmed;
    public static boolean pendingSelect;
    /**
     * timer counts ticks from setup, and state 1 begins on the tick it equals period.
     */
    public int timer;
    private int period;
    /**
     * Read at setup and passed as the third argument of spawnAll when the spawner is triggered.
     */
    private int spawnType;
    /**
     * Scratch boxes shared by every instance and overwritten by each fillBox or layout call, so a
     * value is valid only right after it is filled. Elements 0,1 and 2,3 are opposite corners in
     * pixels, since centers are taken as (box[0] + box[2]) / 2.
     */
    public static int[] box = new int[4];
    public static int[] heroBox = new int[4];
    /**
     * Scratch values for a shuttle platform: [0] speed in pixels per tick, [1] travel distance,
     * [2] direction, [3] wait, [4] mode, [5] upper and [6] lower end coordinate in pixels, [7]
     * current sign. updateGuard reuses [0] for its own setup value.
     */
    private int[] shuttle = new int[8];

	/**
	 * Resets only per-instance counters; the static fields keep whatever earlier actors left in
	 * them.
	 */
	public MonsterActor()
	{
        eventIndex = 0;
        tileX = 0;
        tileY = 0;
        drift = 0;
        waitTicks = 0;
        goldReward = 0;
        itemType = 0;
        timer = 0;
        period = 0;
        spawnType = 0;
	}
	
    /**
     * When flag 8 is set, the flags are reset and rebuilt before the base entry runs, so
     * super.init() sees the new flags.
     */
    public final void init()
    {
        if(hasFlag(8))
        {
            resetFlags();
            flags |= 0x1000001;
        }
        super.init();
    }
// 更新
    public final boolean update()
    {
        // When the base update reports false, no behavior runs and false is passed on.
        if(!super.update())
            return false;
        short kind;
        // Kinds 2 and 211 share the swoop routine. Kinds not listed get only the base update.
        switch(kind = ActorTypes.kinds[typeId])
        {
        case 2:
            updateSwoop();
            break;

        case 3:
            updateWarning();
            break;

        case 4:
            updateAttack();
            break;

        case 7:
            updateFireStone();
            break;

        case 8:
            updateGoldDrop();
            break;

        case 9:
            updateSpawner();
            break;

        case 107:
            updateKeyChest();
            break;

        case 108:
            updateTimedSpawn();
            break;

        case 109:
            updateMenu();
            break;

        case 121:
            updateDrift();
            break;

        case 126:
            updateArcMove();
            break;

        case 204:
            updateHold();
            break;

        case 1000:
            finishWhenDone();
            break;

        case 300:
            updateGuard();
            break;

        case 501:
            updateTrigger();
            break;

        case 502:
            updateFollower();
            break;

        case 503:
            updateSiege();
            break;

        case 211:
            this.updateSwoop();
            break;

        case 214:
            this.updateShuttle();
            break;

        default:
            break;
        }
        return true;
    }
    /**
     * Stronghold actor. An already-done eventIndex plays its end animation and removes itself.
     * Otherwise it sets current and max hit points to 5, and paint() draws them as a bar.
     */
    private void updateSiege()
    {
        // Setup reads this actor's event index once and clears the event, so the branch runs once
        // per signal.
        if(checkEvent(0x40080000))
        {
            eventIndex = param(0x400F);
            if(eventDone[eventIndex])
            {
                Overlay.indicators[14] = 0;
                setState(9);
                setSub(2);
                sprite.consume(8);
            } else
            {
                cleared = true;
                setState(0);
                stats[0] = 5;
                stats[1] = 5;
            }
            clearEvent(0x40080000);
        }
        switch(state)
        {
        case 9:
            if(sprite.hasFlag(4))
                finish(false);
            break;

        case 0:
            if(checkEvent(0x40100000))
            {
                // Each hit event takes one point off stats[0] and also adds to the shared
                // attackCount.
                stats[0] = (short)(stats[0] - 1);
                attackCount++;
                clearEvent(0x40100000);
            }
            // Within 32 pixels horizontally of the hero, and while the animation is idle, this
            // marks the hero as near and sets the global nearPlayer flag. Leaving the range clears
            // both.
            if(Math.abs((posX >> 8) - (GameData.battle.posX >> 8)) <= 32 && sprite.action == 0)
            {
                playerNear = true;
                Sprite.nearPlayer = true;
            } else
            {
                playerNear = false;
                Sprite.nearPlayer = false;
            }
            // attackCount is static, so five hits spread over several sieges also end this one.
            if(attackCount >= 5)
            {
                Overlay.indicators[14] = 0;
                GameData.battle.showMessage(0, "\u6b64\u636e\u70b9\u5df2\u653b\u7834", (byte)0);
                playerNear = false;
                attackCount = 0;
                startAction(1, 8);
                Stats.extraAttrs[9]++;
                // Passes the hero's screen cell, pixel x divided by 240 and pixel y by 320; a hero
                // at pixel (500, 100) gives cell (2, 0).
                SkillTable.recordKill((GameData.battle.posX >> 8) / 240, (GameData.battle.posY >> 8) / 320);
                eventDone[eventIndex] = true;
            }
            // Phase 1 is the end action started above. nearPlayer and cleared must be released
            // before finish, or they stay set globally.
            if(currentAnim == 1 && sprite.hasFlag(4))
            {
                Sprite.nearPlayer = false;
                cleared = false;
                finish(false);
                return;
            }
            break;

        default:
            break;
        }
    }
    /**
     * Keeps the actor 15 pixels behind the hero on the hero's side and fires attacks when canAct
     * allows.
     */
    private void updateFollower()
    {
        // heroBox is filled first because both the setup branch and each tick place the actor 15
        // pixels above its top edge.
        GameData.battle.fillBox(1, heroBox);
        if(checkEvent(0x40080000))
        {
            // 3840 is 15 << 8, so the follower is placed 15 pixels behind the hero along the
            // hero's facing.
            posX = GameData.battle.posX - GameData.battle.facing() * 3840;
            posY = heroBox[1] - 15 << 8;
            setFacing(GameData.battle.facing());
            clearEvent(0x40080000);
        }
        posY = heroBox[1] - 15 << 8;
        // + binds tighter than >>, so the whole sum is shifted to pixels before it is stored.
        tileX = heroBox[0] - 15 * facing() + GameData.battle.posX >> 8;
        tileY = posX >> 8;
        // Facing the same way, it speeds up only while the gap is more than 32 pixels.
        if(facing() == GameData.battle.facing())
        {
            if(Math.abs(tileX - tileY) > 32)
            {
                velX = facing() * 2048;
                accX = facing() * 512;
            }
        } else
        {
            velX = facing() * 2048;
            accX = facing() * 1024;
            if((tileY - tileX) * facing() > 15)
            {
                setFacing(GameData.battle.facing());
                velX = 0;
                accX = 0;
                posX = GameData.battle.posX - GameData.battle.facing() * 3840;
            }
        }
        // While the hero is in state 2 and facing the same way, its speed is held to the hero's so
        // it does not overtake.
        if(velX > GameData.battle.velX && GameData.battle.state == 2 && facing() == GameData.battle.facing())
        {
            accX = 0;
            velX = GameData.battle.velX;
        }
        if(Math.abs(tileX - tileY) <= 15 && velX != 0 && facing() == GameData.battle.facing())
        {
            accX = 0;
            velX = 0;
            posX = GameData.battle.posX - GameData.battle.facing() * 3840;
        }
        velX += accX;
        velY += accY;
        posX += velX;
        posY += velY;
        // 5120 is 20 << 8; closer than 20 pixels to the hero, it stops and snaps back to the spot
        // 15 pixels behind.
        if(Math.abs(posX - GameData.battle.posX) < 5120)
        {
            accX = 0;
            velX = 0;
            posX = GameData.battle.posX - GameData.battle.facing() * 3840;
        }
        if(canAct())
        {
            // Attacks spawn at the first corner of box 2 with Scenes.attackPowerA as the last
            // argument.
            fillBox(2, box);
            EntitySpawner.spawnAll(box[0] << 8, box[1] << 8, 0, facing(), Scenes.attackPowerA);
        }
    }

    /**
     * Event trigger: setup reads the level id and event index, and a done event shows its finished
     * form.
     */
    public final void updateTrigger()
    {
        if(checkEvent(0x40080000))
        {
            GameData.levelId = param(0x400F);
            eventIndex = param(0x4010);
            if(eventDone[eventIndex])
            {
                setState(9);
                setSub(1);
            } else
            {
                setState(0);
            }
            clearEvent(0x40080000);
        }
        switch(state)
        {
        case 9:
            if(sprite.hasFlag(4))
                finish(false);
            break;

        case 0:
            Sprite.layout(boxIndex, box);
            GameData.battle.fillBox(1, heroBox);
            // The hero must overlap the box and press key 0x4000 while the game is not paused.
            if(MathUtil.overlaps(box, heroBox) && KeyState.pressed(0x4000) && !GameData.paused)
            {
                GameData.triggerKey(32);
                GameData.triggered = true;
            }
            // choices is set to null before finish, so no other trigger reads the same answer; the
            // done mark is then saved.
            if(GameData.choices != null && GameData.choices[3])
            {
                GameData.choices = null;
                finish(false);
                eventDone[eventIndex] = true;
                SaveStore.saveSlot("EE_GAME", 1);
                return;
            }
            break;

        default:
            break;
        }
    }
// 摇摆
    private void updateArcMove()
    {
        // Moves along the moveOffsets path at fixed speed. It is removed once inRange(200, 200)
        // reports true. It only hurts the hero while currentAnim is 0.
        if(checkEvent(0x40080000))
            clearEvent(0x40080000);
        // The velocity is replaced from the table each tick instead of accumulated; moveSet 0 with
        // frame 2 gives 1280 and 2048, about 5 and 8 pixels per tick.
        velX = moveOffsets[moveSet][frame * 2];
        velY = moveOffsets[moveSet][frame * 2 + 1];
        posX += velX;
        posY += velY;
        if(inRange(200, 200))
        // 移出了屏幕
        {
            finish(false);
            return;
        }
        if(currentAnim == 0)
        {
            fillBox(1, box);
            GameData.battle.fillBox(1, heroBox);
            if(MathUtil.overlaps(box, heroBox))
                GameData.battle.hurt(stats[4]);
        }
    }

// 漂移，向对角线方向移动
    private void updateDrift()
    {
        if(checkEvent(0x40080000))
        {
            clearEvent(0x40080000);
            setSub(0);
            // A drift of 15 pixels becomes 3840 units moved on each axis per tick.
            drift = MathUtil.randomBetween(10, 20);
            drift <<= 8;
        }
        // Facing 1 moves left and down; any other facing moves right and down.
        if(facing() == 1)
        {
            posX += -drift;
            posY += drift;
        } else
        {
            posX += drift;
            posY += drift;
        }
        if(inRange(200, 200))
        {
            finish(false);
            return;
        }
        if(currentAnim == 0)
        {
            fillBox(1, box);
            GameData.battle.fillBox(1, heroBox);
            if(MathUtil.overlaps(box, heroBox))
                GameData.battle.hurt(stats[4]);
        }
    }

// 攻击
    private void updateAttack()
    {
        // Setup returns at once, so the projectile does not move on that tick.
        if(checkEvent(0x40080000))
        {
            clearEvent(0x40080000);
            setState(0);
            waitTicks = 0;
            return;
        }
        // State 1 follows a landing or a hit. On each tick until the sprite reports flag 4, every
        // living monster with attrs bit 1, hitStatus <= 0 and event 0x80000008 set that is nearby
        // takes weaponLevels[3][0] damage.
        if(state == 1)
        // 碰撞后
        {
			Sprite monster = null;
            int i = GameData.firstActor;
            // 攻击所有的怪物
            for(; i != -1; i = GameData.nextActor[i])
            {
                monster = GameData.actors[i];
                if((ActorTypes.attrs[monster.typeId] & 1) != 0 && monster.stats[0] > 0 && monster.hitStatus <= 0 && monster.checkEvent(0x80000008) && nearby(monster))
                    monster.hurt(Scenes.weaponLevels[3][0]);
            }
            if(sprite.hasFlag(4))
                finish(false);
            return;
        }
        // 61440 is 240 << 8 and 81920 is 320 << 8, so the projectile lives only within 240 pixels
        // across and 320 down of the hero; outside that it is finished.
        if(Math.abs(posX - GameData.battle.posX) < 61440 && Math.abs(posY - GameData.battle.posY) < 81920)
        {
            // Mode 1 aims from the first corner of box 2 at the hero's box center. Aiming runs
            // only while velX is 0, so it sets the course once.
            if(attackMode == 1)
            // 攻击模式1
            {
                GameData.battle.fillBox(1, box);
				int midX = ((box[0] + box[2]) / 2) << 8;
				int midY = ((box[1] + box[3]) / 2) << 8;
                fillBox(2, box);
                if(box[0] != box[2] && box[1] != box[3] && velX == 0)
                // 攻击路径
                {
                    int angle = MathUtil.angle(midX - (box[0] << 8), midY - (box[1] << 8));
					// 攻击初始速度 *256
                    velX = MathUtil.scaledCos(30, angle) << 8;
                    velY = MathUtil.scaledSin(27, angle) << 8;
                }
            }
            // Mode 3 aims from the summon sprite at the target found by findNearby; if either is
            // missing, the projectile is finished.
            if(attackMode == 3)
            // 攻击模式3
            {
                Sprite player = findNearby(-1, 1, 320, 0, 0);
                if(player == null || Hero.summonSprite == null)
                {
                    finish(false);
                    return;
                }
                player.fillBox(1, box);
				int midX = ((box[0] + box[2]) / 2) << 8;
				int midY = ((box[1] + box[3]) / 2) << 8;
                Hero.summonSprite.fillBox(1, box);
                if(box[0] != box[2] && box[1] != box[3] && velX == 0)
                // 攻击路径
                {
                    int angle = MathUtil.angle(midX - (box[0] << 8), midY - (box[1] << 8));
					// 攻击初始速度 *256
                    velX = MathUtil.scaledCos(30, angle) << 8;
                    velY = MathUtil.scaledSin(27, angle) << 8;
                }
            }
            // Position moves before velocity changes, so acceleration first shows on the next
            // tick.
            posX += velX;
            posY += velY;
            velX += accX;
            velY += accY;
            clamp();
            fillBox(1, box);
            moveInBox(box, facing(), 0);
            // Moving vertically while canTrigger is set, touching ground switches it to state 1
            // with the nextState animation.
            if(canTrigger && velY != 0)
                if(onGround)
                {
                    setSub(nextState);
                    setState(1);
                }
            // Modes 3, 4 and 5 hit monsters. The first valid monster hit ends the projectile's
            // flight this tick. Any spawner in reach (kind 9, currentAnim 0) is triggered too.
            if(attackMode == 4 || attackMode == 5 || attackMode == 3)
            // 攻击模式4、5、3
            {
                fillBox(2, box);
				Sprite monster = null;
                int j = GameData.firstActor;
                for(; j != -1; j = GameData.nextActor[j])
                {
                    monster = GameData.actors[j];
                    // A kind 9 spawner in reach with currentAnim 0 gets event 0x40100000, which
                    // updateSpawner handles.
                    if(ActorTypes.kinds[monster.typeId] == 9 && monster.currentAnim == 0 && inReach(monster))
                    // 触发怪物生成器
                        monster.setFlag(0x40100000);
                    if((ActorTypes.attrs[monster.typeId] & 1) != 0 && monster.stats[0] > 0 && monster.hitStatus <= 0 && monster.checkEvent(0x80000008) && inReach(monster))
                    // 如果是怪物
                    {
                        if(attackMode == 4)
                            enraged = true;
                        setFlag(0x40010000);
                        monster.setFlag(0x40800000);
                        boolean hit = monster.canHit(this);
                        monster.fillBox(1, box);
						Sprite hitEffect = null;
                        // The hit effect uses the hero's param 0x400F as its type and is centered
                        // on the monster's box; << 7 halves the corner sum while converting to
                        // fixed point.
                        if(param(0x400F) >= 0)
                        // 生成击中效果在击中的怪物的中心
                        {
                            if(hit)
                                (hitEffect = Sprite.spawn(GameData.battle.param(0x400F), box[0] + box[2] << 7, box[3] + box[1] << 7, false)).setFacing(GameData.battle.facing());
                            else
                                hitEffect = Sprite.spawn(GameData.battle.param(0x400F), box[0] + box[2] << 7, box[3] + box[1] << 7, false);
                            hitEffect.setFacing(GameData.battle.facing());
                        }
                        if(hitEffect != null)
                        {
                            hitEffect.lifetime = 100;
                            // A miss picks a random animation 0..3, and a hit uses animation 4.
                            if(!hit)
                                hitEffect.setSub(MathUtil.randomBetween(0, 3));
                            else
                            // 击中目标
                                hitEffect.setSub(4);
                        }
                        setSub(nextState);
                        setState(1);
                        return;
                    }
                }
            }
            // Modes 0, 1 and 5 with positive damage hurt the hero once on contact and then switch
            // to state 1.
            if((attackMode == 0 || attackMode == 1 || attackMode == 5) && stats[4] > 0)
            {
                fillBox(2, box);
                // A zero-width or zero-height box means no hit area this tick, so the rest of the
                // tick is skipped.
                if(box[0] == box[2] || box[1] == box[3])
                    return;
                if(inReach(GameData.battle))
                // 碰到了主角
                {
                    GameData.battle.hurt(stats[4]);
                    // 造成伤害
                    GameData.battle.fillBox(1, box);
					Sprite effect = null;
                    if(param(0x400F) >= 0)
                        effect = Sprite.spawn(GameData.battle.param(0x400F), box[0] + box[2] << 7, box[3] + box[1] << 7, facing() == -1);
                    if(effect != null)
                    {
                        effect.lifetime = 100;
                        effect.setSub(1);
                    }
                    setSub(nextState);
                    setState(1);
                }
            } else
            if(stats[4] > 0 && attackMode != 4 && attackMode != 5 && attackMode != 3)
                bounce();
            if(sprite.hasFlag(4) && !blocked)
            {
                finish(false);
                return;
            }
            if(inRange(50, 50))
            {
                finish(false);
                return;
            }
            // A harmless projectile (stats[4] <= 0) expires after 50 ticks.
            waitTicks++;
            if(stats[4] <= 0 && waitTicks >= 50)
                finish(false);
        } else
        {
            finish(false);
        }
    }

// 往返移动，可承载主角
    private void updateShuttle()
    {
        // Setup reads the five shuttle values. Going up from lastY 400 pixels over a distance of
        // 64 gives sign -1, upper end 400 and lower end 336, so the platform heads for the lower
        // value first.
        if(checkEvent(0x40080000))
        {
            clearEvent(0x40080000);
            shuttle[4] = param(0x4013);
            shuttle[0] = param(0x400F);
            shuttle[1] = param(0x4010);
            shuttle[2] = param(0x4011);
            shuttle[3] = param(0x4012);
            if(shuttle[2] == 0)// 向上
            {
                shuttle[7] = -1;
                shuttle[5] = lastY >> 8;
                shuttle[6] = (lastY >> 8) + shuttle[1] * shuttle[7];
            } else
            if(shuttle[2] == 1)// 向下
            {
                shuttle[7] = 1;
                shuttle[6] = lastY >> 8;
                shuttle[5] = (lastY >> 8) + shuttle[1] * shuttle[7];
            } else
            if(shuttle[2] == 2)// 向左
            {
                shuttle[7] = -1;
                shuttle[5] = lastX >> 8;
                shuttle[6] = (lastX >> 8) + shuttle[1] * shuttle[7];
            } else
            if(shuttle[2] == 3)// 向右
            {
                shuttle[7] = 1;
                shuttle[6] = lastX >> 8;
                shuttle[5] = (lastX >> 8) + shuttle[1] * shuttle[7];
            }
            setState(0);
            return;
        }
        // selectTarget is given this platform on every tick.
        GameData.battle.selectTarget(this);
        // stateTimer advances by speed() each tick, so the mode 1 wait scales with the same
        // factor.
        stateTimer += speed();
        switch(state)
        {
        case 0:
            // Mode 1 restarts on a timer, once stateTimer exceeds wait * speed(). Mode 0 waits until
            // the hero rides it or it is not at rest.
            if(shuttle[4] == 1)
            {
                if(stateTimer > shuttle[3] * speed())
                {
                    setState(1);
                    if(shuttle[2] == 1 || shuttle[2] == 0)
                        velY = Math.abs(shuttle[0]) * shuttle[7] << 8;
                    else
                        velX = Math.abs(shuttle[0]) * shuttle[7] << 8;
                }
                break;
            }
            // Mode 0 starts only when the hero stands on it or it moved since the last tick; modes
            // other than 0 and 1 stay at rest.
            if(shuttle[4] != 0 || GameData.battle.standingOn != this && lastY == posY && lastX == posX)
                break;
            setState(1);
            if(shuttle[2] == 1 || shuttle[2] == 0)
            {
                // The speed in pixels times the sign gives the fixed-point velocity; speed 2 going
                // up gives -512.
                velY = Math.abs(shuttle[0]) * shuttle[7] << 8;
                break;
            }
            velX = Math.abs(shuttle[0]) * shuttle[7] << 8;
            break;

        case 1:
            moveStep();
            // Sign 1 moves toward the upper end and sign -1 toward the lower. On reaching an end
            // it is clamped there, the sign flips and it rests in state 0.
            if(shuttle[7] == 1)
            {
                if(shuttle[2] == 1 || shuttle[2] == 0)
                {
                    if(posY >= shuttle[5] << 8)
                    {
                        posY = shuttle[5] << 8;
                        shuttle[7] *= -1;
                        setState(0);
                    }
                    break;
                }
                if(posX >= shuttle[5] << 8)
                {
                    posX = shuttle[5] << 8;
                    shuttle[7] *= -1;
                    setState(0);
                }
                break;
            }
            if(shuttle[2] == 1 || shuttle[2] == 0)
            {
                if(posY <= shuttle[6] << 8)
                {
                    posY = shuttle[6] << 8;
                    shuttle[7] *= -1;
                    setState(0);
                }
            } else
            if(posX <= shuttle[6] << 8)
            {
                posX = shuttle[6] << 8;
                shuttle[7] *= -1;
                setState(0);
            }
            break;

        default:
            break;
        }
        // A rider's y follows the platform plus the sprite's axis offset. Horizontal platforms
        // pass velX as carryVelX, which is zero while resting.
        if(GameData.battle.standingOn != null && GameData.battle.standingOn == this)
        {
            GameData.battle.posY = posY + (sprite.axis[1] << 8);
            if(shuttle[2] == 2 || shuttle[2] == 3)
                GameData.battle.carryVelX = velX;
            if(state == 0)
                GameData.battle.carryVelX = 0;
        }
    }

    public final void updateSwoop()
    {
        if(checkEvent(0x40080000))
        {
            setState(0);
            clearEvent(0x40080000);
            return;
        }
        switch(state)
        {
        // State 0 keeps moving only while velY is negative; once velY reaches 0 or more, both
        // velocities are zeroed and it hovers.
        case 0:
            posX += velX;
            posY += velY;
            velX += accX;
            velY += accY;
            if(velY >= 0)
            {
                velY = 0;
                velX = 0;
            }
            int diffX = posX - GameData.battle.posX;
            int diffY = posY - GameData.battle.posY;
			long distSq = 0;
            // 655360000 is (100 << 8) squared, so the chase starts within 100 pixels.
            if((distSq = (long)diffX * diffX + (long)diffY * diffY) <= 655360000)
            {
                setState(1);
                return;
            }
            break;

        case 1:
            // Aims 32 pixels (8192) above the hero's position.
            int targetX = GameData.battle.posX;
            int targetY = GameData.battle.posY - 8192;
            int dx = targetX - posX;
            int dy = targetY - posY;
            int stepX;
            // Each step covers a fifth of the remaining distance but at least 5 pixels (1280) per
            // axis; a gap of 10 pixels (2560) gives 512, raised to 1280, and a gap of 0 moves
            // +1280.
            if((stepX = dx / 5) < 1280 && stepX >= 0)
                stepX = 1280;
            if(stepX > -1280 && stepX < 0)
                stepX = -1280;
            int stepY;
            if((stepY = dy / 5) < 1280 && stepY >= 0)
                stepY = 1280;
            if(stepY > -1280 && stepY < 0)
                stepY = -1280;
            posX += stepX;
            posY += stepY;
            fillBox(1, box);
            GameData.battle.fillBox(1, heroBox);
            // Contact ends the chase, plays animation 1 and adds to Hero.comboCount; state 2 then
            // waits for the sprite's flag 4.
            if(MathUtil.overlaps(box, heroBox))
            {
                setState(2);
                setSub(1);
                Hero.comboCount++;
                return;
            }
            break;

        case 2:
            if(sprite.hasFlag(4))
                finish(false);
            break;

        default:
            break;
        }
    }

    public final void updateHold()
    {
        if(checkEvent(0x40080000))
        {
            clearEvent(0x40080000);
            engaged = false;
            return;
        }
        Sprite.layout(boxIndex, box);
        GameData.battle.fillBox(1, heroBox);
        // The first overlap starts animation 1 and motion; after that the actor keeps moving even
        // if the hero leaves.
        if(MathUtil.overlaps(box, heroBox) && !engaged)
        {
            setSub(1);
            engaged = true;
        }
        if(engaged)
        {
            posX += velX;
            posY += velY;
            velX += accX;
            velY += accY;
        }
        if(engaged && sprite.hasFlag(4))
            finish(false);
    }

    public final void updateGuard()
    {
        if(checkEvent(0x40080000))
        {
            // The setup value is kept in shuttle[0], reused here as plain storage.
            shuttle[0] = param(0x400F);
            clearEvent(0x40080000);
        }
        // A pickupState entry of 1 for this currentAnim removes the guard. currentAnim must be
        // 0..3.
        if(pickupState[currentAnim] == 1)
        {
            finish(false);
            return;
        }
        fillBox(1, box);
        GameData.battle.fillBox(1, heroBox);
        // Key 0x4000 is consumed while the hero overlaps the guard.
        if(MathUtil.overlaps(box, heroBox) && KeyState.pressed(0x4000))
            KeyState.consume();
    }

    public final void updateWarning()
    {
        // Only actors whose param 0x4013 is 1 act; others do nothing each tick.
        if(param(0x4013) == 1)
        {
            System.out.println("\u8fd9\u91cc");
            // Keeps menuSize at least stage - 2 and never lowers it.
            menuSize = menuSize > GameData.stage - 2 ? menuSize : GameData.stage - 2;
        }
    }

    public final void updateGoldDrop()
    {
        if(checkEvent(0x40080000))
        {
            clearEvent(0x40080000);
            setState(0);
            goldReward = param(0x400F);
            return;
        }
        // updateLook runs each tick, and the drop stops all motion once onGround is set.
        Hero battle = GameData.battle;
        updateLook();
        if(onGround)
        {
            accY = 0;
            velY = 0;
            accX = 0;
            velX = 0;
        }
        if(nearby(battle))
        // 碰到主角
        {
            int bonus = Inventory.bonusStats[10];// 金币获得增加%
            // Integer math: 50 gold with a 20 percent bonus gives 50 * 120 / 100 = 60, and 7 with
            // 10 percent truncates to 7.
            goldReward = (goldReward * (bonus + 100)) / 100;// 最终金币获得量
            GameData.battle.showMessage(goldReward, "\u91d1\u94b1+" + goldReward, (byte)1);// 显示金币获得
            GameData.battle.addToMode(goldReward);// 添加金币
            finish(false);
            // Flag 0x80000080 is set after finish; the timeout check below also tests it.
            setFlag(0x80000080);
            return;
        }
        // With no box (boxIndex < 0), stateTimer counts ticks and the drop is removed once the
        // count passes 300 unless 0x80000080 is set.
        if(boxIndex < 0)
        {
            if((stateTimer++) > 300 && !checkEvent(0x80000080))
                finish(false);
        }
    }

    private void updateFireStone()
    {
        if(checkEvent(0x40080000))
        {
            clearEvent(0x40080000);
            itemType = param(0x400F);
            return;
        }
        if(nearby(GameData.battle))
        {
            if(itemType == 1)
            {
                // At the cap of 4 the pickup stays, and the message is shown again on every tick
                // the hero touches it.
                if(fireStoneCount == 4)
                {
                    GameData.battle.showMessage(0, "\u706b\u9e1f\u77f3\u5df2\u6ee1\uff01", (byte)0);
                    return;
                }
                fireStoneCount++;
                GameData.battle.showMessage(0, "\u706b\u9e1f\u77f3", (byte)0);
            } else
            if(itemType == 2)
            {
                // emergencyCount has no cap here.
                emergencyCount++;
                GameData.battle.showMessage(0, "\u6025\u6551\u5305", (byte)0);
            }
            finish(false);
        }
    }

    private void updateMenu()
    {
        if(checkEvent(0x40080000))
        {
            clearEvent(0x40080000);
            setState(0);
        }
        Sprite.layout(boxIndex, box);
        GameData.battle.fillBox(1, heroBox);
        // Key 0x4000 opens the menu only from state 0 while the hero overlaps; the key is consumed
        // and the tick ends, so the same press does not also confirm.
        if(MathUtil.overlaps(box, heroBox) && state == 0 && KeyState.pressed(0x4000))
        {
            setState(1);
            pendingSelect = true;
            KeyState.consume();
            return;
        }
        if(state == 1)
        {
            // Key 1 moves the cursor up to no less than 0, and key 2 moves it down to no more than
            // menuSize; each press is consumed. The cursor keeps its value between openings.
            if(KeyState.pressed(1))
            {
                menuCursor--;
                if(menuCursor < 0)
                    menuCursor = 0;
                KeyState.consume();
                return;
            }
            if(KeyState.pressed(2))
            {
                menuCursor++;
                if( menuCursor > menuSize)
                    menuCursor = menuSize;
                KeyState.consume();
                return;
            }
            // Key 0x2000 closes the menu and drops the pending selection.
            if(KeyState.pressed(0x2000))
            {
                setState(0);
                pendingSelect = false;
                KeyState.consume();
                return;
            }
            // Confirming leaves state at 1 and sets selectConfirmed.
            if(KeyState.pressed(0x4000) || KeyState.held(0x4000))
            {
                selectConfirmed = true;
                pendingSelect = false;
            }
        }
    }

    private void updateTimedSpawn()
    {
        if(checkEvent(0x40080000))
        {
            period = param(0x400F);
            timer = 0;
            setState(0);
            clearEvent(0x40080000);
        }
        // The change fires on the one tick when timer equals period; with period 30 it happens on
        // the 31st tick after setup. timer keeps growing, so state 1 then persists, and a negative
        // period never fires.
        if(timer == period)
        {
            setState(1);
            setSub(0);
        }
        timer++;
        // In state 1 spawns happen on every tick canAct allows, aimed by computeAngle.
        if(state == 1 && canAct())
        {
            int angle = computeAngle();
            EntitySpawner.spawnAll(posX, posY, angle, facing(), 0);
        }
    }

    private void updateKeyChest()
    {
        if(checkEvent(0x40080000))
        {
            eventIndex = param(0x400F);
            if(eventDone[eventIndex])
            {
                setState(1);
                setSub(2);
                sprite.consume(8);
            } else
            {
                setState(0);
            }
            clearEvent(0x40080000);
            return;
        }
        // The hero must be within 20 pixels across; the subtraction runs before >> 8, so the
        // difference itself is converted. The key press is needed too.
        if(state == 0 && Math.abs(GameData.battle.posX - posX >> 8) <= 20 && GameData.battle.canOpen(this) && KeyState.pressed(0x4000))
        {
            KeyState.consume();
            // Linear scan; index grows only when the item does not match, and the first item whose
            // field 0 ends with the fixed suffix is removed and the chest opens.
            for(int index = 0; index < Inventory.items.size();)
            {
                Item entry;
                if((entry = (Item)Inventory.items.elementAt(index)).getField(0).endsWith("\u94a5\u5319"))
                {
                    Inventory.remove(index);
                    setState(1);
                    setSub(1);
                    sprite.consume(8);
                    eventDone[eventIndex] = true;
                    GameData.battle.showMessage(0, "\u4f7f\u7528\u6076\u9b54\u94a5\u5319", (byte)0);
                    return;
                }
                index++;
            }

            // Shown when no item matches.
            GameData.battle.showMessage(0, "\u9700\u8981\u6076\u9b54\u94a5\u5319", (byte)0);
        }
    }

    public final void updateSpawner()
    {
        if(checkEvent(0x40080000))
        {
            spawnType = param(0x4018);
            clearEvent(0x40080000);
        }
        // updateAttack raises 0x40100000 when a projectile reaches this spawner; it plays
        // animation 1, spawns at its own position with the hero's facing, and ends the tick.
        if(checkEvent(0x40100000))
        {
            setState(4);
            setSub(1);
            setFlag(0x80000100);
            clearEvent(0x40100000);
            EntitySpawner.spawnAll(posX, posY, spawnType, GameData.battle.facing(), 0);
            return;
        }
        // The spawner removes itself once animation 1 reports flag 4.
        if(currentAnim == 1 && sprite.hasFlag(4))
            finish(false);
    }

	public final void paint(Graphics graphics) 
	{
        // Kind 109 draws only its menu and only in state 1; in other states it draws nothing.
        if(ActorTypes.kinds[typeId] == 109) 
        {
			if(state == 1) 
			{
				int startX = 110;
                int startY = 10;
				int width = 100;
                // The panel grows 20 pixels per entry; menuSize 2 gives a height of 95, with
                // entries at y 30, 50 and 70.
                int height = 55 + (menuSize) * 20;
                Overlay.drawFrame(graphics, startX, startY, width, height, Integer.MIN_VALUE, 0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("返回", 210, 65 + (menuSize) * 20, Graphics.BOTTOM | Graphics.RIGHT);
                if(currentAnim != 9)
                {
                    setSub(9);
                }
                // The cursor sprite sits in the same 20-pixel rows, at y 30 + 20 * menuCursor.
                sprite.setPosition(160, 30 + 20 * menuCursor);
                sprite.draw(graphics);
                clamp();
				// A new PositionedSprite is built on every paint, and frames 0..menuSize are drawn
				// as the rows.
				PositionedSprite son = new PositionedSprite(ActorTypes.sprites[spriteId]);
				int y = 30;
				for(int i = 0; i <= menuSize; i++) 
				{
					son.setFrame(i);
					son.setPosition(160, y);
					son.draw(graphics);
					y += 20;
				}
			}
		} 
        else
		{
			super.paint(graphics);
 			// The siege bar is drawn only while the sprite's action is 0.
 			if(ActorTypes.kinds[typeId] == 503 && sprite.action == 0) 
			{
				fillBox(1, box);
				int x = box[0] - Camera.x - 60;
				// The fill is scaled to 159 pixels; 3 of 5 points gives 95. stats[1] must not be
				// 0, and the siege setup sets it to 5.
				int width = 159 * stats[0] / stats[1];
				int y = box[1] - Camera.y - 20;
				graphics.setColor(0xFFFFFF);
				graphics.drawRect(x, y, 160, 7);
				graphics.setColor(0xD60B0B);
				graphics.fillRect(x + 1, y + 1, width, 6);
			}
		}
	}

    /**
     * Generic kind 1000: clears any setup event and removes the actor once its sprite reports flag
     * 4.
     */
    public final void finishWhenDone()
    {
        if(checkEvent(0x40080000))
            clearEvent(0x40080000);
        if(sprite.hasFlag(4))
            finish(false);
    }
}
