/*
 * Runs the game. start loads resources and starts a thread that, every TICK milliseconds, calls
 * tick and then repaints; tick dispatches on gameState to the menu, play and panel handlers. Play
 * updates the actor list, hero, camera and overlay, and changes stage through enterStage, which
 * swaps animation sets, clears the actor list and loads the level. paint draws menu screens alone,
 * or the world and overlay with a panel on top. Key events arrive on the system event thread and
 * only feed KeyState, which tick reads on the loop thread.
 */
package unnamed;

import game.GameMIDlet;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas, loop and shared state. States: 2 main menu, 4 play, 5 in-game menu, 8
 * confirm, 9 help, 21 settings, 23 game over, 24 purchase, 26 map, 30 save, 32 event.
 */
public final class GameData extends Canvas implements Runnable
{
	/**
	 * Marks an unused slot in nextActor, while -1 ends the list.
	 */
	public static final int FREE = -2;
	/**
	 * Milliseconds per tick. With integer division, 1000 / TICK is 16 ticks for each call to
	 * everySecond, about 960 ms.
	 */
	public static final int TICK = 60;
	public static final String ANIMATIONS = "/bin/a.bin";

	/**
	 * Refers to the object SaveStore.hero held when this class was initialized, so saving and
	 * loading work on the live hero.
	 */
	public static Hero battle = SaveStore.hero;
	/**
	 * actors holds the objects, and the list order runs from firstActor through nextActor.
	 */
	public static Sprite[] actors = new Sprite[96];
	public static int[] nextActor = new int[96];
	public static int firstActor = -1;
	public static int gameState;
	public static int returnScene;
	public static int stage = 1;
	public static int levelId;
	public static int progress;
	public static boolean paused;
	public static boolean triggered;
	public static boolean[] choices;
	public static boolean loopEnabled;
	public static boolean debugMode;
	public static Hashtable dataTable = new Hashtable();
	/** The animation sets each stage uses. */
	public static int[][] stageSetIds = {
		{},
		{ 0, 1, 2, 5, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40 },
		{ 0, 1, 2, 5, 10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 24, 25, 31, 37, 38, 39 },
		{ 0, 1, 2, 5, 10, 11, 12, 13, 14, 15, 16, 17, 30, 33 } };
	public static int setCount = 41;
	public static String[] labels = { "新游戏", "继续游戏", "", "退出游戏" };
	public static String[] wrappedText;
	public static String confirmMessage = "";
	public static String[] menuItems = { "保存游戏", "返回游戏", "游戏帮助", "游戏设置", "返回主菜单" };
	public static Image digitImage;
	public static Graphics graphics;
	/**
	 * The stage whose animation sets are loaded, -1 before the first.
	 */
	private static int loadedList = -1;
	/**
	 * Main menu cursor; setScene resets it to 0.
	 */
	private static int row;
	/**
	 * Counts play ticks for everySecond.
	 */
	private static int ticks;
	private static String notice;
	private boolean running;

	public GameData()
	{
		setFullScreenMode(true);
		// Every slot starts free.
		for (int i = 0; i < nextActor.length; i++)
			nextActor[i] = FREE;
	}

	/**
	 * Loads every resource, then shows the main menu and starts the loop.
	 */
	public void start()
	{
		new MapLoader();
		ResourceLoader.loadData();
		FontRenderer.loadFont();
		// Runs after loadFont, since refresh reads the renderer's character height.
		FontConfig.refresh();
		new SmsController();
		try
		{
			digitImage = Image.createImage("/img/digits.png");
			Scenes.progressImageA = Image.createImage("/img/barA.png");
			Scenes.progressImageB = Image.createImage("/img/barB.png");
		}
		catch (Exception e)
		{
			// A failed image load is only printed, and the images stay null.
			e.printStackTrace();
		}
		// The state is set before the thread starts, so the first tick runs the main menu.
		setScene(2);
		running = true;
		new Thread(this).start();
	}

	public void stop()
	{
		running = false;
	}

	public void run()
	{
		while (running)
		{
			long begin = System.currentTimeMillis();
			try
			{
				tick();
				repaint();
				serviceRepaints();
				// Sleeps the rest of the tick, but at least 10 ms: a 45 ms tick sleeps 15 ms and a
				// 70 ms tick sleeps 10 ms.
				Thread.sleep(Math.max(10, TICK - (System.currentTimeMillis() - begin)));
			}
			catch (Exception e)
			{
				// Exceptions from a tick are printed and the loop goes on with the next tick.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Switches state; the in-game menu opens on its first page, and state 30 saves the game.
	 */
	public static void setScene(int scene)
	{
		// returnScene remembers the state being left.
		returnScene = gameState;
		gameState = scene;
		row = 0;
		if (scene == 5)
			Scenes.openScene(0);
		else if (scene == 30)
			notice = SaveStore.saveSlot("EE_GAME", 1) ? "保存成功" : "保存失败";
	}

	public static void setFlag(boolean value)
	{
	}

	public static void triggerKey(int scene)
	{
		setScene(scene);
	}

	protected void keyPressed(int keyCode)
	{
		// The purchase screen takes raw key codes; every other state takes KeyState bits.
		if (gameState == 24)
			SmsController.onKey(keyCode);
		else
			KeyState.keyDown(KeyState.bitsFor(keyCode, gameAction(keyCode)));
	}

	protected void keyReleased(int keyCode)
	{
		KeyState.keyUp(KeyState.bitsFor(keyCode, gameAction(keyCode)));
	}

	private int gameAction(int keyCode)
	{
		try
		{
			// getGameAction throws for codes that are not valid keys, and these become 0.
			return getGameAction(keyCode);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	// ---- game flow

	/**
	 * Loads the stage's animation sets, releasing those it no longer lists, and its level.
	 */
	public static void enterStage(int number, boolean keepPosition) throws Exception
	{
		stage = number;
		int[] wanted = AnimationSet.stageSets(number);
		// Sets in both the old and the wanted list stay loaded; only those that are no longer
		// wanted are released. When loadedSets returns null, nothing is released.
		int[] old = AnimationSet.loadedSets(loadedList);
		if (old != null)
		{
			int count = 0;
			int[] dropped = new int[old.length];
			for (int i = 0; i < old.length; i++)
			{
				boolean kept = false;
				for (int j = 0; j < wanted.length; j++)
					kept |= wanted[j] == old[i];
				if (!kept)
					dropped[count++] = old[i];
			}
			int[] released = new int[count];
			System.arraycopy(dropped, 0, released, 0, count);
			AnimationSet.releaseData(released, ActorTypes.sprites, ActorTypes.frameSet);
		}
		AnimationSet.loadAnimations(ANIMATIONS, wanted, ActorTypes.sprites, ActorTypes.frameSet);
		AnimationSet.setFrames(ActorTypes.frameSet);
		loadedList = number;
		// The actor list is emptied before the level loads.
		for (int i = 0; i < actors.length; i++)
		{
			actors[i] = null;
			nextActor[i] = FREE;
		}
		firstActor = -1;
		Hero.summonSprite = null;
		MonsterActor.cleared = false;
		Overlay.indicators[14] = 0;
		Screen screen = Screen.load(number);
		// Continuing a save keeps the loaded position instead of the level start.
		if (!keepPosition)
		{
			battle.posX = screen.startX << 8;
			battle.posY = screen.startY << 8;
		}
		battle.init();
		// For example, a progress value of 2 with a base of 15 gives 35.
		Scenes.attackPowerA = (short) (Scenes.levelProgress[0][0] * 10 + Scenes.attackBaseA);
		Camera.update(battle);
		// Updates whatever actors the list holds once the level is loaded, before play begins.
		for (int i = firstActor; i != -1; i = nextActor[i])
			if (actors[i] != null)
				actors[i].update();
		setScene(4);
		// Past stage 1, with trialFlag set and doneFlags[0] clear, opens purchase item 0.
		if (number > 1 && SmsController.trialFlag && !SmsController.doneFlags[0])
			SmsController.selectItem((byte) 0, true);
	}

	private static void resetProgress()
	{
		// Replaces progress arrays with new zeroed ones, except that Stats.progress[15] starts at
		// 1.
		for (int i = 0; i < MonsterActor.eventDone.length; i++)
			MonsterActor.eventDone[i] = false;
		MonsterActor.pickupState = new int[4];
		MonsterActor.fireStoneCount = MonsterActor.emergencyCount = MonsterActor.menuSize = 0;
		Hero.comboCount = battle.mode = 0;
		Hero.summonRequested = Hero.summonActive = false;
		Hero.ammoCounts = new int[2][2];
		Scenes.weaponLevels = new short[5][2];
		Scenes.updateWeaponValues();
		Scenes.weaponCharge = new int[5];
		Scenes.levelProgress = new short[2][2];
		Stats.progress = new short[16];
		Stats.progress[15] = 1;
		Stats.extraAttrs = new short[16];
		SkillTable.strongholds = new int[16][];
		Inventory.items.removeAllElements();
	}

	public static void newGame() throws Exception
	{
		SaveStore.deleteGame();
		resetProgress();
		battle.resetState();
		Inventory.sumGear(battle.slots);
		// The second pass counts the bonuses of the gear that the first one put on.
		battle.resetState();
		// Health and mana start full once the maxima include gear.
		battle.stats[0] = battle.stats[1];
		battle.stats[2] = battle.stats[3];
		battle.setFacing(1);
		enterStage(1, false);
	}

	public static boolean continueGame() throws Exception
	{
		// The hero is reset to defaults by copying a fresh one before loading. On a failed load
		// the method returns false with the hero reset and no stage entered.
		Hero fresh = new Hero();
		fresh.resetState();
		battle.copyFrom(fresh);
		if (!SaveStore.loadSlot("EE_GAME", 1))
			return false;
		Inventory.sumGear(battle.slots);
		// Enters whatever stage number stage holds after the load.
		enterStage(stage, true);
		return true;
	}

	// ---- the loop

	public static void tick() throws Exception
	{
		// Runs first so that pressed reflects this tick's keys.
		KeyState.update();
		switch (gameState)
		{
			case 2:
				updateMainMenu();
				break;
			case 4:
				updatePlay();
				break;
			case 5:
				Scenes.applyCurrentScene();
				break;
			case 8:
				// Confirming goes to the main menu; cancelling goes back to the in-game menu.
				if (KeyState.pressed(0x5000))
					setScene(2);
				else if (KeyState.pressed(0x2000))
					setScene(5);
				break;
			case 26:
				MapScreen.update();
				break;
			case 30:
				if (KeyState.pressed(0x7000))
					setScene(5);
				break;
			case 21:
				// The font setting flips and both the font and the line height reload at once.
				if (KeyState.pressed(0x5000))
				{
					Settings.customFont = !Settings.customFont;
					FontRenderer.loadFont();
					FontConfig.refresh();
				}
				else if (KeyState.pressed(0x2000))
					setScene(5);
				break;
			case 32:
				if (KeyState.pressed(0x5000))
				{
					// Yes keeps triggered as it is and sets choices with entry 3 true, while no
					// clears triggered; both return to play.
					choices = new boolean[4];
					choices[3] = true;
					setScene(4);
				}
				else if (KeyState.pressed(0x2000))
				{
					triggered = false;
					setScene(4);
				}
				break;
			case 9:
			case 23:
				if (KeyState.pressed(0x7000))
					setScene(gameState == 9 ? 5 : 2);
				break;
		}
	}

	private static void updateMainMenu() throws Exception
	{
		int count = labels.length;
		// The cursor wraps and skips hidden labels. With four labels, row 1 moving down skips the
		// empty label 2 and lands on 3. The loops end because label 0 is never empty.
		if (KeyState.pressed(1))
			do
				row = (row + count - 1) % count;
			while (!shown(row));
		if (KeyState.pressed(2))
			do
				row = (row + 1) % count;
			while (!shown(row));
		// If the current row has become hidden, the cursor goes back to 0.
		if (!shown(row))
			row = 0;
		if (KeyState.pressed(0x5000))
		{
			if (row == 0)
				newGame();
			else if (row == 1)
				continueGame();
			else if (row == 3 && GameMIDlet.midlet != null)
				GameMIDlet.midlet.notifyDestroyed();
		}
	}

	private static boolean shown(int index)
	{
		// Continue is shown only while a save exists.
		return labels[index].length() > 0 && (index != 1 || SaveStore.hasSave());
	}

	private static void updatePlay() throws Exception
	{
		// Slots whose actor is null are marked free before the walk.
		for (int i = 0; i < actors.length; i++)
			if (actors[i] == null)
				nextActor[i] = FREE;
		for (int i = firstActor; i != -1; i = nextActor[i])
			if (actors[i] != null)
				actors[i].update();
		battle.update();
		Camera.update(battle);
		Overlay.update(TICK);
		if (++ticks % (1000 / TICK) == 0)
			everySecond();
		if (MonsterActor.selectConfirmed)
			takeChoice();
		// A state change made by the updates above ends this tick's play handling.
		if (gameState != 4)
			return;
		// Checked in order: a pending stage change, which only happens while choices is null and
		// saves after entering, then game over, then death, then the menu key.
		if (triggered && choices == null)
		{
			triggered = false;
			enterStage(levelId, false);
			SaveStore.saveSlot("EE_GAME", 1);
		}
		else if (Hero.attackHit)
			setScene(23);
		else if ((battle.stats[0] <= 0 || battle.killed) && battle.state != 4)
		{
			battle.setState(4);
			battle.setAnim(AnimationIds.stateAnims[4][0]);
		}
		else if (KeyState.pressed(0x1000))
			setScene(5);
	}

	/**
	 * Cools the guns down and times the firebird, which stays 30 seconds plus 10 a summon level
	 * and takes the fire stones with it, unless bought for good.
	 */
	private static void everySecond()
	{
		// ammoCounts[k][1] counts seconds down; when it reaches 0, ammoCounts[k][0] is zeroed.
		for (int k = 0; k < 2; k++)
			if (Hero.ammoCounts[k][1] > 0 && --Hero.ammoCounts[k][1] == 0)
				Hero.ammoCounts[k][0] = 0;
		// The limit is levelProgress[1][0] * 10 + 30 seconds; a level of 2 gives 50.
		if (Hero.summonActive && !Hero.summonRequested && ++Hero.spawnCooldown >= Scenes.levelProgress[1][0] * 10 + 30)
		{
			Hero.summonActive = false;
			Hero.spawnCooldown = 0;
			MonsterActor.fireStoneCount = 0;
		}
	}

	/**
	 * The in-world menu's choice: marks that pick taken and hands over the goods it names.
	 */
	private static void takeChoice()
	{
		MonsterActor.selectConfirmed = false;
		int choice = MonsterActor.menuCursor;
		// Choices above 3 share the last pickup slot.
		MonsterActor.pickupState[Math.min(choice, 3)] = 1;
		Item item = Item.create((short) 1, (short) choice);
		if (item != null)
		{
			Inventory.give(item);
			battle.showMessage(0, item.getName(), (byte) 0);
		}
		// Every listed actor whose kind is 109 returns to state 0.
		for (int i = firstActor; i != -1; i = nextActor[i])
			if (actors[i] != null && ActorTypes.kinds[actors[i].typeId] == 109)
				actors[i].setState(0);
	}

	// ---- drawing

	public static void drawBackground(Graphics g, int layer)
	{
		if (Screen.current == null)
		{
			g.setColor(0);
			g.fillRect(0, 0, Screen.width, Screen.height);
			return;
		}
		int x = Camera.x;
		// The shake is added only while drawing and undone after, so game logic always sees the
		// unshaken camera.
		Camera.x += Overlay.shakeOffset();
		Screen.current.paint(g);
		AnimationSet.setFrames(ActorTypes.frameSet);
		for (int i = firstActor; i != -1; i = nextActor[i])
			if (actors[i] != null)
				actors[i].paint(g);
		battle.paint(g);
		Camera.x = x;
	}

	public static void drawFrame(Graphics g)
	{
		Overlay.paint(g, battle);
	}

	private static void panel(Graphics g, String title, String text)
	{
		// A fixed 260 by 120 box at (30, 60). Text wraps at 240 pixels, with lines spaced
		// lineHeight + 2 apart.
		Overlay.drawFrame(g, 30, 60, 260, 120, 0xC0000000, 0);
		MathUtil.drawText(g, title, Screen.width / 2, 70, Graphics.HCENTER | Graphics.TOP, 0xFFCC00, -1);
		String[] lines = MathUtil.wrapText(text, FontConfig.font, 240);
		for (int i = 0; i < lines.length; i++)
			MathUtil.drawText(g, lines[i], Screen.width / 2, 95 + i * (FontConfig.lineHeight + 2), Graphics.HCENTER | Graphics.TOP, 0xFFFFFF, -1);
	}

	protected void paint(Graphics g)
	{
		graphics = g;
		g.setClip(0, 0, Screen.width, Screen.height);
		// Full-screen states draw and return; the others draw the world and overlay, then their
		// panel on top.
		switch (gameState)
		{
			case 2:
				g.setColor(0x101828);
				g.fillRect(0, 0, Screen.width, Screen.height);
				MathUtil.drawOutlinedString(g, "主菜单", Screen.width / 2, 40, Graphics.HCENTER | Graphics.TOP, 0xFFCC00, 0x802000);
				for (int i = 0, y = 110; i < labels.length; i++)
					if (shown(i))
					{
						MathUtil.drawText(g, labels[i], Screen.width / 2, y, Graphics.HCENTER | Graphics.TOP, i == row ? 0xFFFF00 : 0xFFFFFF, 0);
						// y advances only for shown labels, so hidden entries leave no gap.
						y += 24;
					}
				return;
			case 5:
				Scenes.paint(g);
				return;
			case 24:
				SmsController.paint(g, Screen.width, Screen.height);
				return;
			case 26:
				MapScreen.paint(g);
				return;
		}
		drawBackground(g, 0);
		// Popups advance only during play, so they freeze under panels.
		if (gameState == 4)
			ScorePopup.updateAll(g);
		drawFrame(g);
		switch (gameState)
		{
			case 8:
				panel(g, "确认", confirmMessage + "|5键:是  右软键:否");
				break;
			case 9:
				panel(g, "游戏帮助", "方向键移动,上键跳,下键瞄准,5键射击,7键换枪,9键特殊射击,*键急救包,#键召唤火鸟,左软键菜单");
				break;
			case 21:
				panel(g, "游戏设置", "自定义字体:" + (Settings.customFont ? "开" : "关") + "|5键切换  右软键返回");
				break;
			case 23:
				panel(g, "游戏结束", "按5键返回主菜单");
				break;
			case 30:
				panel(g, "保存游戏", notice);
				break;
			case 32:
				panel(g, "传送", "是否前往第" + levelId + "关?|5键:是  右软键:否");
				break;
		}
	}
}
