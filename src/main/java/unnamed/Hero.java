/*
 * Drives the player-controlled actor. Each tick, update() runs the base actor step, then level-up
 * and damage handling. updateBattle() then applies global hotkeys (potion, summon, mana skill,
 * weapon cycle) and dispatches on `state` to a handler. Each handler moves through animation ids
 * from AnimationIds.stateAnims and spawns bullets on fire frames. Static fields (heat counters in
 * ammoCounts, the summon, per-jump flags) are shared by every instance. Equipment and stackable
 * items are kept in two Hashtables keyed by the string form of an item id; copyFrom makes two
 * heroes share them.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Actor implements AnimationIds {
   /**
    * Equipment keyed by String.valueOf(item.getId()), one entry per piece; countItem counts pieces
    * by matching names.
    */
   public Hashtable itemsById;
   /**
    * Stackable items keyed by their id string, with the quantity kept in data[2]; addItem caps it
    * at 999 and dropItem removes the entry when it reaches zero or below.
    */
   public Hashtable inventoryById;
   public int mode;
   /**
    * The summoned actor while it exists, or null; being static, it is one summon for all Hero
    * instances.
    */
   public static Actor summonSprite;
   public static boolean summonActive;
   public static int tickCount;
   public static int spawnCooldown;
   /**
    * Counts ticks toward the next point of mana regeneration; it wraps to 0 at 40.
    */
   private static int healTimer;
   /**
    * Row 0 belongs to weapon 1 and row 1 to weapon 2; column 0 counts shots up to 50 or 60, and
    * column 1 is written when that cap is reached. While a gun's counter sits at its cap,
    * tryShoot, tryFire and tryCharge refuse to fire it.
    */
   public static int[][] ammoCounts;
   public static int pendingDamage;
   public static int flashTimer;
   public static int comboCount;
   public static boolean summonRequested;
   /**
    * Set by tryGuard and consumed once in updateMove, where it makes the start animation lead into
    * the dash rise instead of the plain rise.
    */
   private static boolean dashInProgress;
   /**
    * Drawn over the hero by drawEffect until its animation ends, then released and cleared.
    */
   private static PositionedSprite effectSprite;
   public static int hitCounter;
   public static boolean alertShown;
   public static int lastDirection;
   /**
    * Allows one air roll or flip per airborne stretch; finishIfLanded clears it on touching
    * ground.
    */
   private static boolean chargeUsed;
   /**
    * Reference height for changeState(10): a landing compares posY against it.
    */
   public int jumpBaseY;
   /**
    * Measured in tiles: 7 * 16 px * 256 gives a threshold of 28672 in the fixed-point units of
    * posY.
    */
   public static byte jumpHeight;
   public static final int[][] speedTable;
   public static boolean attackHit;
   public PositionedSprite fxSprite;
   public boolean showFx;
   /**
    * Running counter for addEquipment; each call stamps one value and advances it.
    */
   public static int itemSerial;
   /**
    * Two equipped items; resetState fills both from the starting gear table.
    */
   public Item[] slots;
   /**
    * Frame states of the current sprite, passed to drawScrolled in paint; selectWeapon refreshes
    * them with the sprite.
    */
   public short[] animFrames;
   /**
    * Two-slot ring rotated by pushSpriteBuffer; slot 1 holds the newest snapshot and slot 0 the
    * one before.
    */
   public static PositionedSprite[] spriteBuffers;
   public PositionedSprite tempSprite;
   public int bufferedAction;

   /**
    * Adds Inventory.bonusStats[4..8] onto the current stats and then recomputes derived values
    * through refreshStats. The additions stack, so a second call adds the bonuses again;
    * resetState runs it right after zeroing stats.
    */
   public final void applyBonuses() {
      short health = stats[0];
      short mana = stats[2];
      short experience = stats[35];
      if(health != 0) {
         stats[0] = health;
      }

      if(mana != 0) {
         stats[2] = mana;
      }

      stats[35] = experience;
      stats[4] += Inventory.bonusStats[4];
      stats[5] += Inventory.bonusStats[5];
      stats[6] += Inventory.bonusStats[6];
      // Stat 6 is capped at 100, e.g. 95 plus a bonus of 10 gives 105, stored as 100.
      if(stats[6] >= 100) {
         stats[6] = 100;
      }

      stats[7] += Inventory.bonusStats[7];
      stats[8] += Inventory.bonusStats[8];
      refreshStats();
   }

   /**
    * super.init comes first, then motion is cleared and the hero enters state 0 with its stand
    * animation. The sprite buffers are built last because they read the current spriteId and
    * position.
    */
   public final void init() {
      super.init();
      flags |= 16777217;
      clearMotion();
      changeState(0, -1, true);
      initSpriteBuffers();
      this.fxSprite = null;
   }

   /**
    * Returns the hero to a fresh level-1 character. Both item tables are emptied and every stat is
    * zeroed. A few stats get -1 or 1 as their start values, and the weapon is set to 0. The two
    * starting items come from Tables.startGear row 0, columns 3 and 5. applyBonuses then runs on
    * top of these zeroed values.
    */
   public final void resetState() {
      this.itemsById.clear();
      this.inventoryById.clear();
      this.slots = new Item[2];

      for(int index = 0; index < stats.length; ++index) {
         stats[index] = 0;
      }

      stats[21] = -1;
      stats[22] = -1;
      stats[20] = -1;
      stats[24] = -1;
      stats[27] = -1;
      stats[31] = 1;
      stats[33] = 1;
      stats[34] = 0;
      setLevel(1);
      attachments.removeAllElements();
      stats[37] = 0;
      spriteId = 0;
      Item item = Item.create((short)2, Tables.startGear[0][3]);
      this.slots[0] = item;
      item = Item.create((short)2, Tables.startGear[0][5]);
      this.slots[1] = item;
      applyBonuses();
   }

   /**
    * Only weapons 0, 1 and 2 change spriteId; any other value rebuilds the sprite for the weapon
    * already selected. posX and posY are fixed point with 8 fraction bits, so >> 8 gives pixels.
    */
   public final void selectWeapon(int weapon, boolean animate) {
      if(weapon == 0) {
         spriteId = 0;
      } else if(weapon == 1) {
         spriteId = 1;
      } else if(weapon == 2) {
         spriteId = 2;
      }

      this.sprite = new PositionedSprite(ActorTypes.sprites[spriteId], posX >> 8, posY >> 8);
      this.animFrames = this.sprite.data.getFrameStates();
      // State 14 plays the switch animation, and updateCooldown returns to idle when it ends;
      // without animate the hero goes straight to idle.
      if(animate) {
         changeState(14, -1, true);
      } else {
         changeState(0, -1, true);
      }
   }

   /**
    * Assigns references rather than copying, so after this call both heroes read and write the
    * same item tables, slots array and stats array.
    */
   public final void copyFrom(Hero other) {
      this.itemsById = other.itemsById;
      this.inventoryById = other.inventoryById;
      this.slots = other.slots;
      stats = other.stats;
      this.mode = other.mode;
   }

   /**
    * Flag bit 0 is set only in states 0, 1 and 2 while not standing on another actor; every other
    * case clears it (-2 is every bit but bit 0). collideMask is rewritten on each state change.
    */
   public final boolean setState(int newState) {
      super.setState(newState);
      if((newState == 1 || newState == 0 || newState == 2) && this.standingOn == null) {
         flags |= 1;
      } else {
         flags &= -2;
      }

      collideMask = 1293;
      return true;
   }

   /**
    * Sets the state, clears inAir and, when applyAnim is true, plays the first animation listed
    * for that state. State 9 uses column 2, the draw animation that updateAttack expects first.
    * States without a case here (1, 3, 4, 7, 8, 15, 16, 17) keep whatever animation is playing,
    * and callers set one themselves.
    */
   public final boolean changeState(int newState, int frame, boolean applyAnim) {
      this.setState(newState);
      super.inAir = false;
      if(applyAnim) {
         if(frame != -1) {
            this.sprite.setFrame(frame);
         }

         int animId = 0;
         switch(newState) {
         case 0:
            animId = AnimationIds.stateAnims[0][0];
            break;
         case 2:
            animId = AnimationIds.stateAnims[2][0];
            break;
         case 5:
            animId = AnimationIds.stateAnims[5][0];
            break;
         case 6:
            animId = AnimationIds.stateAnims[6][0];
            break;
         case 9:
            animId = AnimationIds.stateAnims[9][2];
            break;
         case 10:
            // a long fall and a short one use the same landing animation
            if(posY - this.jumpBaseY > jumpHeight * 16 << 8) {
               animId = AnimationIds.stateAnims[10][0];
            } else {
               animId = AnimationIds.stateAnims[10][0];
            }
            break;
         case 11:
            animId = AnimationIds.stateAnims[11][0];
            break;
         case 12:
            animId = AnimationIds.stateAnims[12][0];
            break;
         case 13:
            animId = AnimationIds.stateAnims[13][0];
            break;
         case 14:
            animId = AnimationIds.stateAnims[14][0];
            break;
         default:
            return true;
         }

         setAnim(animId);
      }

      return true;
   }

   /**
    * Maps forward/backward to key 8 or 4, mirrored by the flag test: forward gives 8 when the flag
    * is clear and 4 when it is set; backward gives the other.
    */
   public final int getGuardKey(boolean forward) {
      return forward ^ hasFlag(-2147483647)?8:4;
   }

   /**
    * Same mirroring as getGuardKey for the second pair of keys: forward gives 64 with the flag
    * clear and 32 with it set.
    */
   public final int getAltGuardKey(boolean forward) {
      return forward != hasFlag(-2147483647)?64:32;
   }

   /**
    * Only a hit the base class accepts sets hitStatus to 12; a rejected hit leaves it alone.
    */
   public final boolean hit(int amount) {
      if(super.hit(amount)) {
         hitStatus = 12;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Runs every tick with the value of getGroup(); codes 8, 9 and 12 to 15 act on Overlay, and any
    * other code does nothing.
    */
   private void useItemSlot(int code) {
      switch(code) {
      case 8:
         Overlay.setValue(2, 100);
         break;
      case 9:
         Overlay.setVisible(!Overlay.visible);
         break;
      case 12:
         Overlay.showGrid = !Overlay.showGrid;
         break;
      case 13:
         Overlay.showStats = !Overlay.showStats;
         break;
      case 14:
         Overlay.showDebug = !Overlay.showDebug;
         break;
      case 15:
         Overlay.clear();
      }

   }

   /**
    * Per-tick hotkeys and upkeep, then the per-state handler. Hotkeys run before the state
    * handler, so a weapon switch or skill started here is handled by the new state's code in the
    * same tick.
    */
   private void updateBattle() {
      if(summonActive && summonSprite == null) {
         summonSprite = spawnLinked(GameData.battle.findTemplate(16403), true);
         // the summon appears behind the hero
         int spawnX = GameData.battle.posX - GameData.battle.getFacing() * 3840;
         // 3840 is 15 px and 12288 is 48 px in fixed point, so the summon stands 15 px behind and
         // 48 px above the battle actor's position.
         summonSprite = Actor.spawn(GameData.battle.findTemplate(16403), spawnX, GameData.battle.posY - 12288, false);
         summonSprite.setAnim(0);
      }

      this.useItemSlot(this.getGroup());
      if(state != 4 && KeyState.pressed(1024) && MonsterActor.emergencyCount > 0 && stats[0] < stats[1]) {
         --MonsterActor.emergencyCount;
         // A potion restores half of maximum health, up to the maximum. It is offered only below
         // maximum and outside state 4.
         stats[0] = (short)Math.min(stats[0] + stats[1] / 2, stats[1]);
         this.showHealEffect();
      }

      if((KeyState.pressed(2048) || summonRequested) && summonSprite == null) {
         // A new summon needs exactly four fire stones; with fewer the shortage message is shown.
         if(MonsterActor.fireStoneCount == 4 && summonSprite == null) {
            summonSprite = spawnLinked(GameData.battle.findTemplate(16403), true);
            int spawnX = GameData.battle.posX - GameData.battle.getFacing() * 3840;
            summonSprite = Actor.spawn(GameData.battle.findTemplate(16403), spawnX, GameData.battle.posY - 12288, false);
            summonSprite.setAnim(0);
            summonActive = true;
         } else if(summonSprite != null && MonsterActor.fireStoneCount > 0) {
            showMessage(0, "火鸟已被召唤", (byte)0);
         } else {
            showMessage(0, "火鸟石不足", (byte)0);
         }
      }

      // An inactive summon is dismissed once no fire stones remain.
      if(!summonActive && summonSprite != null && MonsterActor.fireStoneCount == 0) {
         summonSprite.setActive(false);
         summonSprite = null;
      }

      // Mana regenerates only in game state 4, outside hero state 4, and below maximum: one point
      // per 40 ticks.
      if(GameData.gameState == 4 && state != 4 && stats[2] < stats[3]) {
         ++healTimer;
         if(healTimer >= 40) {
            healTimer = 0;
            ++stats[2];
         }
      }

      // The skill costs a fifth of maximum mana, integer divided: with max 50 it needs and spends
      // 10. Pressing again while already in state 13 neither restarts it nor charges mana.
      if(state != 4 && KeyState.pressed(512)) {
         if(stats[2] < stats[3] / 5) {
            showMessage(0, "魔能不足", (byte)0);
         } else if(state != 13) {
            this.changeState(13, -1, true);
            stats[2] -= stats[3] / 5;
         }
      }

      // Cycles weapon 0, 1, 2, 0 and is only allowed from idle, walk or attack states.
      if(KeyState.pressed(256) && (state == 0 || state == 2 || state == 9)) {
         ++stats[37];
         if(stats[37] > 2) {
            stats[37] = 0;
         }

         this.selectWeapon(stats[37], true);
      }

      switch(state) {
      case 0:
         this.updateIdle();
         break;
      case 1:
         break;
      case 2:
         this.updateWalk();
         break;
      case 3:
         this.updateSkill();
         break;
      case 4:
         this.updateHalt();
         break;
      case 5:
         this.updateEnd();
         break;
      case 6:
         this.updateMove();
         break;
      case 7:
      case 8:
      case 11:
      case 15:
      default:
         break;
      case 9:
         this.updateAttack();
         break;
      case 10:
         this.updateHurt();
         break;
      case 12:
         hitStatus = 2;
         this.updateRest();
         break;
      case 13:
         hitStatus = 2;
         this.updateSpecial();
         break;
      case 14:
         this.updateCooldown();
         break;
      case 16:
         this.updateRecovery();
         break;
      case 17:
         this.updateMoveInput();
      }

   }

   /**
    * State 16, entered from tryBlock: returns to idle when the animation ends and calls finishShot
    * on its fire frame.
    */
   private void updateRecovery() {
      if(this.sprite.checkFlag(4)) {
         changeState(0, -1, true);
      }

      if(this.isFireFrame()) {
         getPoint(2, Actor.tmpPoint);
         this.finishShot();
      }

   }

   /**
    * attackHit is cleared at the start of each update, so it reports true only for the tick in
    * which the state-4 animation ends.
    */
   private void updateHalt() {
      if(currentAnim == AnimationIds.stateAnims[4][0] && this.sprite.checkFlag(4)) {
         attackHit = true;
      }

   }

   /**
    * State 17 moves freely at 1280, i.e. 5 px per tick, and resets velocity each tick so releasing
    * all keys stops at once. Later checks win: down overrides up and right overrides left.
    */
   private void updateMoveInput() {
      this.tryDodge();
      velX = 0;
      velY = 0;
      if(KeyState.held(1)) {
         velY = -1280;
      }

      if(KeyState.held(2)) {
         velY = 1280;
      }

      if(KeyState.held(4)) {
         velX = -1280;
      }

      if(KeyState.held(8)) {
         velX = 1280;
      }

   }

   /**
    * The forward direction key, pressed or held, puts the hero into state 2.
    */
   private boolean tryJump() {
      if(KeyState.held(this.getGuardKey(true)) || KeyState.pressed(this.getGuardKey(true))) {
         this.changeState(2, -1, true);
         return true;
      } else {
         return false;
      }
   }

   /**
    * The backward direction key, pressed or held, turns the hero round.
    */
   private boolean tryDodge() {
      if(KeyState.held(this.getGuardKey(false)) || KeyState.pressed(this.getGuardKey(false))) {
         this.turnAround();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Key 1 enters state 6 directly. The forward second key also marks a dash. The backward second
    * key turns first, so the dash goes the other way.
    */
   private boolean tryGuard() {
      if(KeyState.pressed(1) || KeyState.held(1)) {
         this.changeState(6, -1, true);
      } else if(KeyState.pressed(this.getAltGuardKey(true)) || KeyState.held(this.getAltGuardKey(true))) {
         this.changeState(6, -1, true);
         dashInProgress = true;
      } else if(KeyState.pressed(this.getAltGuardKey(false)) || KeyState.held(this.getAltGuardKey(false))) {
         this.turnAround();
         dashInProgress = true;
         this.changeState(6, -1, true);
      } else {
         return false;
      }
      return true;
   }

   /**
    * Key 2, pressed or held, enters state 9 with its draw animation.
    */
   private boolean tryAttack() {
      if(KeyState.pressed(2) || KeyState.held(2)) {
         this.changeState(9, -1, true);
         return true;
      } else {
         return false;
      }
   }

   /**
    * While airborne this always switches to state 6 with the fall animation and returns true, so
    * any handler that calls it first stops there until landing. On the ground it only acts in
    * state 9 on tile 17 with key 2 pressed.
    */
   private boolean tryDash() {
      if(this.onGround) {
         // The tile is taken one pixel below the feet: a pixel y of 47 gives (47 + 1) / 16 = row
         // 3.
         int tileX = (posX >> 8) / 16;
         int tileY = ((posY >> 8) + 1) / 16;
         if(state == 9 && Screen.current.tileAt(tileX, tileY) == 17 && KeyState.pressed(2)) {
            this.solid = false;
            // 4096 is 16 px, one tile, so the hero is moved past the tile with solidity turned
            // off.
            posY += 4096;
            super.inAir = true;
            this.setState(6);
            this.setAnim(AnimationIds.stateAnims[6][2]);
            return true;
         } else {
            return false;
         }
      } else {
         super.inAir = true;
         this.setState(6);
         this.setAnim(AnimationIds.stateAnims[6][2]);
         return true;
      }
   }

   /**
    * Redraws the effect at the hero's pixel position, advances it, and drops it once its end flag
    * (4) is set.
    */
   private void drawEffect(Graphics graphics) {
      if(effectSprite != null) {
         effectSprite.setPosition(posX >> 8, posY >> 8);
         effectSprite.direction = 1;
         effectSprite.drawScrolled(graphics, null);
         effectSprite.tick();
         if(effectSprite.checkFlag(4)) {
            effectSprite.release();
            effectSprite = null;
         }
      }

   }

   private boolean checkSpecialA() {
      return false;
   }

   private boolean checkSpecialB() {
      return false;
   }

   /**
    * Checks inputs in a fixed priority order and stops at the first that acts. The direction,
    * attack, guard and walk checks run only while the stand animation is playing, so they cannot
    * cut into another animation.
    */
   private void updateIdle() {
      int standAnim = AnimationIds.stateAnims[0][0];
      if(!this.tryDash()) {
         if(!this.checkSpecialB()) {
            if(!this.tryBlock()) {
               if(!this.tryShoot()) {
                  if(!this.checkSpecialA()) {
                     if(currentAnim == standAnim) {
                        if(!this.tryDodge()) {
                           if(!this.tryAttack()) {
                              if(!this.tryGuard()) {
                                 this.tryJump();
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * A tap of key 8 or 4 enters state 16 with animation 24; updateRecovery takes it from there.
    */
   private boolean tryBlock() {
      if(!KeyState.tapped(8) && !KeyState.tapped(4)) {
         return false;
      } else {
         this.setState(16);
         this.setAnim(24);
         return true;
      }
   }

   /**
    * State 14 ends when its switch animation finishes.
    */
   private void updateCooldown() {
      boolean finished = this.sprite.checkFlag(4);
      if(currentAnim == AnimationIds.stateAnims[14][0] && finished) {
         this.changeState(0, -1, true);
      }

   }

   /**
    * stateTimer counts ticks in the walk start animation. Holding the forward key goes to
    * tryGuard. Releasing it after more than 8 ticks switches to the run animation; releasing it
    * sooner returns to idle.
    */
   private void updateWalk() {
      ++stateTimer;
      int startAnim = AnimationIds.stateAnims[2][0];
      int runAnim = AnimationIds.stateAnims[2][1];
      if(!this.tryDash()) {
         if(!this.checkSpecialB()) {
            if(!this.tryShoot()) {
               if(!this.tryAttack()) {
                  if(!this.checkSpecialA()) {
                     if(currentAnim == startAnim) {
                        if(!KeyState.held(this.getGuardKey(true))) {
                           if(stateTimer > 8) {
                              stateTimer = 0;
                              this.setAnim(runAnim);
                           } else {
                              this.changeState(0, -1, true);
                           }
                        } else {
                           this.tryGuard();
                        }
                     } else if(currentAnim == runAnim) {
                        // During the run animation the backward key turns the hero and ends the
                        // run; otherwise the run ends with its animation.
                        if(!this.tryDodge()) {
                           if(this.sprite.checkFlag(4)) {
                              this.changeState(0, -1, true);
                           }
                        } else {
                           this.changeState(0, -1, true);
                        }
                     }

                  }
               }
            }
         }
      }
   }

   /**
    * Reads input while the aim animation plays. Key 1 starts the recover animation. The fire key
    * starts the shot animation (21) when the selected gun is below its cap. Otherwise it goes to
    * state 3 with animation 18, and the cooldown message is shown only when noCooldown is off.
    * KeyState.reset keeps the same press from being read again this tick.
    */
   private boolean tryFire() {
      if(KeyState.pressed(1)) {
         this.setAnim(AnimationIds.stateAnims[9][1]);
         KeyState.reset();
         return true;
      } else if(KeyState.pressed(16384) || KeyState.held(16384)) {
         if(!Actor.noCooldown && (ammoCounts[0][0] < 50 || stats[37] != 1) && (ammoCounts[1][0] < 60 || stats[37] != 2)) {
            this.setState(9);
            this.setAnim(21);
         } else {
            this.setState(3);
            if(!Actor.noCooldown) {
               showMessage(0, "枪械未冷却", (byte)0);
            }

            this.setAnim(18);
         }

         KeyState.reset();
         return true;
      } else {
         if(currentAnim == 20) {
            if(!this.tryDodge()) {
               this.tryJump();
            }

            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Steps through the state 9 animations. The draw animation leads to aim, aim waits for tryFire,
    * and the hurt and shot animations return to aim. The recover animation ends in idle.
    */
   private void updateAttack() {
      int aimAnim = AnimationIds.stateAnims[9][0];
      int recoverAnim = AnimationIds.stateAnims[9][1];
      int drawAnim = AnimationIds.stateAnims[9][2];
      int hurtAnim = AnimationIds.stateAnims[9][4];
      int shotAnim = AnimationIds.stateAnims[9][5];
      if(!this.tryDash()) {
         if(currentAnim == drawAnim) {
            if(this.sprite.checkFlag(4)) {
               this.setAnim(aimAnim);
            }
         } else if(currentAnim == recoverAnim) {
            if(this.sprite.checkFlag(4)) {
               this.changeState(0, -1, true);
            }
         } else if(currentAnim == aimAnim) {
            if(this.tryFire()) {
               return;
            }
         } else if(currentAnim == hurtAnim) {
            if(this.sprite.checkFlag(4)) {
               this.setAnim(aimAnim);
            }
         } else if(currentAnim == shotAnim) {
            if(this.sprite.checkFlag(4)) {
               this.setAnim(aimAnim);
            }

            // On the fire frame a bullet is spawned with damage stats[4] plus the level entry for
            // the weapon. Weapon 0 has no counter. Weapons 1 and 2 count shots up to 50 and 60,
            // and on reaching the cap store 30 - 3 * level or 60 - 3 * level in column 1; for
            // example, level 2 on weapon 1 stores 24. Any other frame calls finishShot.
            if(this.isFireFrame()) {
               this.getPoint(2, Actor.tmpPoint);
               if(stats[37] == 0) {
                  Effects.spawnBullet(Actor.tmpPoint[0] << 8, Actor.tmpPoint[1] << 8, this.getGroup(), this.getFacing(), stats[4] + Scenes.weaponLevels[0][0]);
               } else if(stats[37] == 1) {
                  Effects.spawnBullet(Actor.tmpPoint[0] << 8, Actor.tmpPoint[1] << 8, this.getGroup(), this.getFacing(), stats[4] + Scenes.weaponLevels[1][0]);
                  if(ammoCounts[0][0] < 50) {
                     ++ammoCounts[0][0];
                  }

                  if(ammoCounts[0][0] == 50) {
                     ammoCounts[0][1] = 30 - Scenes.weaponLevels[2][1] * 3;
                  }
               } else if(stats[37] == 2) {
                  Effects.spawnBullet(Actor.tmpPoint[0] << 8, Actor.tmpPoint[1] << 8, this.getGroup(), this.getFacing(), stats[4] + Scenes.weaponLevels[3][0]);
                  if(ammoCounts[1][0] < 60) {
                     ++ammoCounts[1][0];
                  }

                  if(ammoCounts[1][0] == 60) {
                     ammoCounts[1][1] = 60 - Scenes.weaponLevels[4][1] * 3;
                  }
               }
            } else {
               this.finishShot();
            }
         }

      }
   }

   /**
    * From idle or walk, the fire key enters state 3 and plays animation 16 when the selected gun
    * is below its cap, or animation 18 with the message when it is not. It returns true either
    * way, so lower-priority inputs are skipped that tick.
    */
   private boolean tryShoot() {
      if(KeyState.pressed(16384) || KeyState.held(16384)) {
         this.setState(3);
         if(!Actor.noCooldown && (ammoCounts[0][0] < 50 || stats[37] != 1) && (ammoCounts[1][0] < 60 || stats[37] != 2)) {
            this.setAnim(16);
         } else {
            if(!Actor.noCooldown) {
               showMessage(0, "枪械未冷却", (byte)0);
            }

            this.setAnim(18);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * State 3: when an animation ends, holding key 128 restarts action 16 for continuous fire;
    * otherwise the hero goes idle and the flag mask is cleared. Bullets and counters follow the
    * same rules as updateAttack.
    */
   private void updateSkill() {
      if(!this.tryDash()) {
         if(!this.checkSpecialA()) {
            if(this.sprite.checkFlag(4)) {
               if(KeyState.held(128)) {
                  this.sprite.setAction(16);
               } else {
                  this.changeState(0, -1, true);
                  this.clearFlag(1073807360);
               }
            }

            if(currentAnim == 16) {
               if(this.isFireFrame()) {
                  this.getPoint(2, Actor.tmpPoint);
                  if(stats[37] == 0) {
                     Effects.spawnBullet(Actor.tmpPoint[0] << 8, Actor.tmpPoint[1] << 8, this.getGroup(), this.getFacing(), stats[4] + Scenes.weaponLevels[0][0]);
                  } else if(stats[37] == 1) {
                     Effects.spawnBullet(Actor.tmpPoint[0] << 8, Actor.tmpPoint[1] << 8, this.getGroup(), this.getFacing(), stats[4] + Scenes.weaponLevels[1][0]);
                     if(ammoCounts[0][0] < 50) {
                        ++ammoCounts[0][0];
                     }

                     if(ammoCounts[0][0] == 50) {
                        ammoCounts[0][1] = 30 - Scenes.weaponLevels[2][1] * 3;
                     }
                  } else if(stats[37] == 2) {
                     Effects.spawnBullet(Actor.tmpPoint[0] << 8, Actor.tmpPoint[1] << 8, this.getGroup(), this.getFacing(), stats[4] + Scenes.weaponLevels[3][0]);
                     if(ammoCounts[1][0] < 60) {
                        ++ammoCounts[1][0];
                     }

                     if(ammoCounts[1][0] == 60) {
                        ammoCounts[1][1] = 60 - Scenes.weaponLevels[4][1] * 3;
                     }
                  }
               }
            } else {
               this.finishShot();
            }

         }
      }
   }

   /**
    * State 13, paid for in updateBattle: only weapon 2 fires here, with damage taken from the
    * battle actor's stats[4] times 3/2 plus its level entry; for example, 20 gives 30 plus the
    * level bonus. Other weapons call finishShot on the fire frame.
    */
   private void updateSpecial() {
      if(!this.tryDash()) {
         if(this.sprite.checkFlag(4)) {
            this.changeState(0, -1, true);
            hitStatus = 0;
         }

         if(this.isFireFrame()) {
            this.getPoint(2, Actor.tmpPoint);
            if(stats[37] == 2) {
               int damage = GameData.battle.stats[4] * 3 / 2 + Scenes.weaponLevels[3][0];
               Effects.spawnBullet(Actor.tmpPoint[0] << 8, Actor.tmpPoint[1] << 8, this.getGroup(), this.getFacing(), damage);
            } else {
               this.finishShot();
            }
         }

      }
   }

   /**
    * State 5 returns to idle when its animation ends.
    */
   private void updateEnd() {
      if(this.sprite.checkFlag(4)) {
         this.changeState(0, -1, true);
      }

   }

   /**
    * Handles the pending-damage flag once. At zero health, SmsController decides between
    * selectItem(3) and keeping the hero alive with 1 health. Otherwise the hurt animation is
    * chosen to fit the current state: air (6), aiming (9) or, for other states, a switch to state
    * 5. The flag and skipHurtAnim are then cleared, so the next tick does not handle the same hit
    * again.
    */
   public final void handleDamage() {
      if(this.hasFlag(1074790400)) {
         if(stats[0] <= 0) {
            if(SmsController.validFlags[0]) {
               SmsController.selectItem((byte)3, false);
            } else {
               stats[0] = 1;
            }
         } else if(state == 6) {
            this.setAnim(AnimationIds.stateAnims[6][9]);
         } else if(state == 9) {
            this.setAnim(AnimationIds.stateAnims[9][4]);
         } else {
            this.setState(5);
            if(!skipHurtAnim) {
               this.setAnim(AnimationIds.stateAnims[5][0]);
            }
         }

         this.clearFlag(1074790400);
         skipHurtAnim = false;
      }
   }

   /**
    * Jump height control while rising during the rise or dash-rise animation. The dash rise keeps
    * lifting if the forward second key is held, or if forward and up are both held (&& binds
    * tighter than ||).
    */
   private void updateRun() {
      if(velY > 0) {
         // While falling, accY grows by 256 per tick up to 768.
         accY = accY == 768?768:accY + 256;
      }

      // Within the first 4 * frameFactor ticks of a rise, holding the key keeps lifting. Releasing
      // it adds half of accY, which cuts the jump short.
      if(velY <= 0 && stateTimer < 4 * Drawable.frameFactor()) {
         if(currentAnim == AnimationIds.stateAnims[6][1]) {
            if(KeyState.held(1)) {
               velY -= 256;
            } else {
               velY += accY >> 1;
            }
         } else if(currentAnim == AnimationIds.stateAnims[6][3]) {
            if(KeyState.held(this.getAltGuardKey(true)) || KeyState.held(this.getGuardKey(true)) && KeyState.held(1)) {
               velY -= 256;
            } else {
               velY += accY >> 1;
            }
         }
      }

   }

   /**
    * One air move per jump, guarded by chargeUsed. Key 1 plays the roll; a second-key press while
    * airborne plays the flip with a spark actor, turning afterwards for the backward key.
    * changeState here clears inAir; updateMove's dash branch sets it again for the roll and flip
    * animations.
    */
   private void tryDodgeRoll() {
      if(KeyState.pressed(1) && this.isAttackAllowed() && !chargeUsed) {
         chargeUsed = true;
         this.changeState(6, -1, false);
         this.setAnim(AnimationIds.stateAnims[6][6]);
      } else if(!chargeUsed && super.inAir) {
         if(KeyState.pressed(this.getAltGuardKey(true)) && this.isAttackAllowed()) {
            chargeUsed = true;
            this.changeState(6, -1, false);
            this.setAnim(AnimationIds.stateAnims[6][5]);
            Actor spark = Actor.spawn(findTemplate(16399), posX, posY, true);
            spark.setAnim(9);
         } else if(KeyState.pressed(this.getAltGuardKey(false)) && this.isAttackAllowed()) {
            chargeUsed = true;
            this.changeState(6, -1, false);
            this.setAnim(AnimationIds.stateAnims[6][5]);
            Actor spark = Actor.spawn(findTemplate(16399), posX, posY, true);
            spark.setAnim(9);
            this.turnAround();
         }
      }

   }

   /**
    * True for weapons 0, 1 and 2, the only values the weapon cycle and resetState produce.
    */
   public final boolean isAttackAllowed() {
      return stats[37] == 0 || stats[37] == 1 || stats[37] == 2;
   }

   /**
    * Air shot: the fire key starts animation 19 unless it is already playing and the selected gun
    * is below its cap. It returns true whether or not the shot starts, so roll, steering and jump
    * control are skipped that tick.
    */
   private boolean tryCharge() {
      if(currentAnim != 19 && KeyState.pressed(16384)) {
         this.clearFlag(1077936128);
         if(Actor.noCooldown || ammoCounts[0][0] >= 50 && stats[37] == 1 || ammoCounts[1][0] >= 60 && stats[37] == 2) {
            if(!Actor.noCooldown) {
               showMessage(0, "枪械未冷却", (byte)0);
            }
         } else {
            this.setAnim(19);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Air steering: the backward key turns except during the guard animation, and the forward key
    * sets velX to facing * 2048, i.e. 8 px per tick.
    */
   private void updateGuardDirection() {
      int guardAnim = AnimationIds.stateAnims[3][3];
      if(KeyState.pressed(this.getGuardKey(false)) && currentAnim != guardAnim) {
         this.turnAround();
      }

      if(KeyState.pressed(this.getGuardKey(true)) || KeyState.held(this.getGuardKey(true))) {
         velX = this.getFacing() * 2048;
      }

   }

   /**
    * State 6, the air state. Landing is checked first through updateAirborne. The start animation
    * then leads into a rise, and a rise turns into a fall once velY stops being negative. Air
    * shots, air hurt, and dash-type rises each get their own branch.
    */
   private void updateMove() {
      int startAnim = AnimationIds.stateAnims[6][0];
      int riseAnim = AnimationIds.stateAnims[6][1];
      int fallAnim = AnimationIds.stateAnims[6][2];
      int dashRiseAnim = AnimationIds.stateAnims[6][3];
      int rollAnim = AnimationIds.stateAnims[6][6];
      int dashFallAnim = AnimationIds.stateAnims[6][4];
      int flipAnim = AnimationIds.stateAnims[6][5];
      int hurtAnim = AnimationIds.stateAnims[6][9];
      if(this.updateAirborne()) {
         return;
      }

      if(currentAnim == startAnim && this.sprite.checkFlag(4)) {
         if(dashInProgress) {
            dashInProgress = false;
            this.setAnim(dashRiseAnim);
            return;
         }

         this.setAnim(riseAnim);
         return;
      }

      if(currentAnim == riseAnim) {
         if(currentAnim != startAnim) {
            super.inAir = true;
         }

         if(velY >= 0) {
            this.clearFlag(1077936128);
            this.setAnim(fallAnim);
            return;
         }
      } else if(currentAnim != dashRiseAnim && currentAnim != rollAnim && currentAnim != flipAnim) {
         // Animation 19 is the air shot: all velocity and acceleration are zeroed each tick so the
         // hero hangs in place while firing, with bullets and counters as in updateAttack. When
         // the shot ends, the hero falls.
         if(currentAnim == 19) {
            velY = 0;
            accY = 0;
            velX = 0;
            accX = 0;
            if(this.isFireFrame()) {
               this.getPoint(2, Actor.tmpPoint);
               if(stats[37] == 0) {
                  Effects.spawnBullet(Actor.tmpPoint[0] << 8, Actor.tmpPoint[1] << 8, this.getGroup(), this.getFacing(), stats[4] + Scenes.weaponLevels[0][0]);
               } else if(stats[37] == 1) {
                  Effects.spawnBullet(Actor.tmpPoint[0] << 8, Actor.tmpPoint[1] << 8, this.getGroup(), this.getFacing(), stats[4] + Scenes.weaponLevels[1][0]);
                  if(ammoCounts[0][0] < 50) {
                     ++ammoCounts[0][0];
                  }

                  if(ammoCounts[0][0] == 50) {
                     ammoCounts[0][1] = 30 - Scenes.weaponLevels[2][1] * 3;
                  }
               } else if(stats[37] == 2) {
                  Effects.spawnBullet(Actor.tmpPoint[0] << 8, Actor.tmpPoint[1] << 8, this.getGroup(), this.getFacing(), stats[4] + Scenes.weaponLevels[3][0]);
                  if(ammoCounts[1][0] < 60) {
                     ++ammoCounts[1][0];
                  }

                  if(ammoCounts[1][0] == 60) {
                     ammoCounts[1][1] = 60 - Scenes.weaponLevels[4][1] * 3;
                  }
               }
            } else {
               this.finishShot();
            }

            if(this.sprite.checkFlag(4)) {
               this.clearFlag(1077936128);
               this.setAnim(fallAnim);
               this.endAction();
               return;
            }
         } else if(currentAnim == hurtAnim) {
            this.applyPhysics();
            if(this.sprite.checkFlag(4)) {
               this.tryDash();
            }

            this.finishIfLanded();
         }
      } else {
         // Dash rise, roll and flip: at the top of the arc (velY >= 0) they switch to the dash
         // fall animation.
         if(currentAnim != startAnim) {
            super.inAir = true;
         }

         if(velY >= 0) {
            this.clearFlag(1077936128);
            this.sprite.dropFlag(8);
            this.setAnim(dashFallAnim);
            return;
         }
      }

   }

   /**
    * A landing resets the per-jump flag and inAir. velY is in fixed point, so the threshold 46 *
    * 256 = 11776 means 46 px per tick; a faster landing plays state 10, a slower one goes straight
    * to idle.
    */
   private boolean finishIfLanded() {
      if(this.onGround) {
         chargeUsed = false;
         super.inAir = false;
         if(velY > 46 * 256) {
            changeState(10, -1, true);
         } else {
            changeState(0, -1, true);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Runs only while inAir is set; a landing returns true and ends the tick's air handling. An air
    * shot takes precedence over roll, steering and jump control. Upward speed is zeroed when
    * blocked from above.
    */
   private boolean updateAirborne() {
      if(super.inAir) {
         if(this.finishIfLanded()) {
            return true;
         }

         if(!this.tryCharge()) {
            this.tryDodgeRoll();
            this.updateGuardDirection();
            this.updateRun();
         }

         if(velY <= 0 && blockedAbove) {
            velY = 0;
         }
      }

      return false;
   }

   /**
    * State 10: after the landing animation, the backward key turns the hero, the forward key then
    * starts walking, and otherwise the hero goes idle.
    */
   private void updateHurt() {
      if(this.sprite.checkFlag(4)) {
         this.tryDodge();
         if(!this.tryJump()) {
            this.changeState(0, -1, true);
         }
      }

   }

   private void updateRest() {
      if(this.sprite.checkFlag(4)) {
         this.changeState(0, -1, true);
      }

   }

   /**
    * Walks the actor list through GameData.nextActor until -1, testing only actors of kind 32. The
    * carry speed is added to velX before the test and taken out again after resolveCollision, so
    * the check sees the carried motion.
    */
   public final void collide() {
      for(int index = GameData.firstActor; index != -1; index = GameData.nextActor[index]) {
         Actor other = GameData.actors[index];
         if(other.isKind(32)) {
            if(this.carryVelX != 0) {
               this.velX += this.carryVelX;
            }

            if(other != this && this.selectTarget(other)) {
               this.resolveCollision();
               if(this.carryVelX != 0) {
                  this.velX -= this.carryVelX;
               }
            }
         }
      }

   }

   /**
    * Decides whether a collision should be resolved and tracks what the hero stands on. Kinds 107
    * and 400 are tested with mask 15 and become the support when side bits 12 are hit; kinds 213
    * and 214 use mask 2 and bit 2. While already standing on the actor, the hero detaches and
    * returns false once its point-1 box no longer overlaps the actor's. Every other kind and
    * contact returns true.
    */
   public final boolean selectTarget(Actor other) {
      boolean result = true;
      switch(ActorTypes.kinds[other.typeId]) {
      case 107:
      case 400:
         if(this.standingOn == other && this.standingOn != null) {
            this.standingOn.getPoint(1, Actor.tmpPoint);
            getPoint(1, Actor.tmpPoint2);
            if(this.standingOn == other && !MathUtil.overlaps(Actor.tmpPoint, Actor.tmpPoint2)) {
               contactSide = 0;
               this.standingOn = null;
               result = false;
            }
         } else {
            int side = this.collide(other, 15);
            if((side & 12) != 0) {
               contactSide = side;
               this.standingOn = other;
               result = true;
            }
         }
         break;
      case 213:
      case 214:
         if(this.standingOn == other && this.standingOn != null) {
            this.standingOn.getPoint(1, Actor.tmpPoint);
            getPoint(1, Actor.tmpPoint2);
            if(this.standingOn == other && !MathUtil.overlaps(Actor.tmpPoint, Actor.tmpPoint2)) {
               contactSide = 0;
               this.standingOn = null;
               result = false;
            }
         } else {
            int side = this.collide(other, 2);
            if((side & 2) != 0) {
               contactSide = side;
               this.standingOn = other;
               result = true;
            }
         }
      }

      return result;
   }

   private boolean isBlocked() {
      return false;
   }

   /**
    * attackHit and the paused flag are reset first so they only reflect this tick. handleDamage
    * runs before updateBattle, so a hurt state chosen this tick is what the state handler sees.
    * Game states 2 and 23 return false before physics and the quest check. updateQuest runs even
    * when the base update reports false.
    */
   public final boolean update() {
      attackHit = false;
      Screen.needsRedraw = true;
      MovingEnemy.paused = false;
      if(this.isBlocked()) {
         return true;
      } else {
         if(super.update()) {
            if(killed && state != 4) {
               SmsController.selectItem((byte)3, false);
            }

            // A level-up raises the level by one, resets experience to 0 and refills health and
            // mana to their maximums.
            if(this.checkLevelUp()) {
               this.setLevel(stats[19] + 1);
               stats[35] = 0;
               stats[0] = stats[1];
               stats[2] = stats[3];
            }

            this.handleDamage();
            this.updateBattle();
            if(GameData.gameState == 2 || GameData.gameState == 23) {
               return false;
            }

            super.applyPhysics();
            if(Camera.locked) {
               this.syncWithCamera(Camera.target);
            }
         }

         this.updateQuest();
         return true;
      }
   }

   /**
    * Draws back to front: attachments, shadow, body, the effect sprite, then the fx overlay.
    * Nothing is drawn while the hero has no sprite.
    */
   public final void paint(Graphics graphics) {
      if(this.sprite != null) {
         if(attachments.size() > 0) {
            this.drawAttachments(graphics, (posX >> 8) - Camera.x, this.getScreenY() - Camera.y);
         }

         this.drawShadow(graphics);
         this.sprite.setPosition(posX >> 8, posY >> 8);
         this.sprite.drawScrolled(graphics, this.animFrames);
         this.drawEffect(graphics);
         this.drawFx(graphics);
      }
   }

   /**
    * Creates the fx sprite on first use or when its data is gone, and pauses MovingEnemy while it
    * shows; update clears that pause each tick. When the animation ends, its end flag is dropped
    * so the next showing starts fresh, and showFx is turned off.
    */
   public final void drawFx(Graphics graphics) {
      if(this.showFx) {
         MovingEnemy.paused = true;
         if(this.fxSprite == null || this.fxSprite.data == null) {
            this.fxSprite = new PositionedSprite(ActorTypes.sprites[11], 0, 0, 9);
         }

         getPoint(2, Actor.tmpPoint);
         this.fxSprite.setPosition(Actor.tmpPoint[0], Actor.tmpPoint[1]);
         this.fxSprite.direction = 1;
         this.fxSprite.drawScrolled(graphics, null);
         this.fxSprite.tick();
         if(this.fxSprite.checkFlag(4)) {
            this.fxSprite.dropFlag(4);
            this.showFx = false;
         }
      }

   }

   /**
    * Adds to the battle actor's mode rather than this instance's, and returns true.
    */
   public final boolean addToMode(int amount) {
      GameData.battle.mode += amount;
      return true;
   }

   /**
    * The serial is taken before the counter advances and wraps below Short.MAX_VALUE: a counter of
    * 32767 stamps 0. Hashtable.put replaces any earlier entry with the same id.
    */
   public final boolean addEquipment(Item item) {
      ++item.data[2];
      item.setSerial(itemSerial++ % Short.MAX_VALUE);
      this.itemsById.put(String.valueOf(item.getId()), item);
      System.out.println("增加装备： " + item.getName());
      return true;
   }

   /**
    * Ids at or past the equipment table length name stackable items. For equipment, the count is
    * the number of owned pieces whose name matches a freshly created template, or 0 when no
    * template exists. For stackables, it is the stored quantity.
    */
   public final int countItem(int itemId) {
      boolean stackable = false;
      int count = 0;
      short stored = 0;
      Item item = null;
      // ids past the equipment table are stackable items, keyed with bit 12 set
      if(itemId >= Tables.equipment.length) {
         stackable = true;
         itemId -= Tables.equipment.length;
      }

      // Stackable keys carry bit 12: with 50 equipment entries, id 51 becomes index 1 and key
      // 4097.
      short key = (short)((stackable?1:0) << 12 | itemId);
      String name;
      if(!stackable) {
         item = Item.create((short)0, (short)itemId);
         if(item == null) {
            count = 0;
         } else {
            name = item.getName();
            Enumeration keys = this.itemsById.keys();

            while(keys.hasMoreElements()) {
               Item owned;
               if((owned = (Item)this.itemsById.get(keys.nextElement())).getName().equals(name)) {
                  ++count;
               }
            }
         }

         return count;
      } else {
         item = (Item)this.inventoryById.get(key + "");
         if(item == null) {
            stored = 0;
         } else {
            stored = item.data[2];
         }

         return stored;
      }
   }

   /**
    * A matching stack gains one, capped at 999. An unmatched item is stored under its own id with
    * its count raised by one from whatever it held. The search is a linear scan of every stack.
    * The method returns true on both paths.
    */
   public final boolean addItem(Item item) {
      Enumeration keys = this.inventoryById.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         Item owned;
         if(Item.same(owned = (Item)this.inventoryById.get(key), item)) {
            ++owned.data[2];
            if(owned.data[2] > 999) {
               owned.data[2] = 999;
            }

            return true;
         }
      }

      ++item.data[2];
      this.inventoryById.put(String.valueOf(item.getId()), item);
      System.out.println("增加物品： " + item.getName());
      return true;
   }

   /**
    * itemId is the full table key, including bit 12; the log masks it with 4095 to show only the
    * index. The new count is stored even when it is zero or negative: 3 minus 5 leaves -2, and the
    * entry is removed.
    */
   public final boolean dropItem(int itemId, int amount) {
      Item item;
      if((item = (Item)this.inventoryById.get(String.valueOf(itemId))) == null) {
         System.out.println("丢弃的物品不存在，id =  " + (itemId & 4095));
         return false;
      } else {
         int remaining = item.data[2] - amount;
         if(remaining > 0) {
            item.data[2] = (short)remaining;
            return true;
         } else {
            item.data[2] = (short)remaining;
            this.inventoryById.remove(String.valueOf(itemId));
            return true;
         }
      }
   }

   /**
    * Both buffers start as fresh sprites for the current weapon at the hero's pixel position.
    */
   public final void initSpriteBuffers() {
      spriteBuffers[0] = new PositionedSprite(ActorTypes.sprites[spriteId], posX >> 8, posY >> 8);
      spriteBuffers[1] = new PositionedSprite(ActorTypes.sprites[spriteId], posX >> 8, posY >> 8);
   }

   /**
    * Reuses the older buffer instead of allocating. It copies the current animation, flip,
    * position and direction into it and makes it the newest, so the previous newest becomes slot
    * 0.
    */
   public final void pushSpriteBuffer() {
      this.tempSprite = spriteBuffers[0];
      spriteBuffers[0] = spriteBuffers[1];
      this.tempSprite.setAction(currentAnim);
      this.tempSprite.flip = this.sprite.flip;
      this.tempSprite.setPosition(posX >> 8, posY >> 8);
      this.tempSprite.direction = this.sprite.direction;
      spriteBuffers[1] = this.tempSprite;
   }

   /**
    * Only progress values 1 to 99 are tracked. Holding at least 10 of stack key 4097 raises the
    * value to 99, and falling below 10 at 99 moves it to 98. For example, 12 owned at progress 50
    * gives 99, dropping to 7 gives 98, and getting back to 10 gives 99 again.
    */
   public final void updateQuest() {
      if(Stats.progress[15] > 0 && Stats.progress[15] < 100) {
         short owned = 0;
         Item item;
         if((item = (Item)this.inventoryById.get("4097")) != null) {
            owned = item.getCount();
         }

         if(owned >= 10 && Stats.progress[15] < 99) {
            Stats.progress[15] = 99;
         } else if(owned < 10 && Stats.progress[15] == 99) {
            Stats.progress[15] = 98;
         }

      }
   }

   static {
      int[][] emptyTable = new int[][]{{0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
      summonActive = false;
      tickCount = 0;
      spawnCooldown = 0;
      healTimer = 0;
      // Two guns by two counters, all starting at 0; resetState does not clear them, nor
      // chargeUsed or the summon.
      ammoCounts = new int[2][2];
      pendingDamage = 0;
      flashTimer = 0;
      comboCount = 0;
      summonRequested = false;
      dashInProgress = false;
      effectSprite = null;
      hitCounter = 0;
      alertShown = false;
      lastDirection = 0;
      chargeUsed = false;
      jumpHeight = 7;
      speedTable = new int[][]{{16384, 16384, 16384}, {16384, 16384, 16384}, {16384, 16384, 16384}};
      attackHit = false;
      itemSerial = 0;
      spriteBuffers = new PositionedSprite[2];
   }

   /**
    * Starts with empty item tables, two empty slots and no fx; stats and the sprite come from the
    * base class and init.
    */
   public Hero() {
      this.itemsById = new Hashtable();
      this.inventoryById = new Hashtable();
      this.slots = new Item[2];
      this.jumpBaseY = 0;
      this.showFx = false;
   }
}
