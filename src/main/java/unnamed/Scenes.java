/*
 * Runs a six-page in-game menu. Scene 0 is a start menu that opens the pages: 1 character status,
 * 2 weapon upgrade, 3 fire bird upgrade, 4 task list and 5 system menu. openScene keeps a history
 * stack and calls switchScene, which resets the shared cursor, popup and hold counter before
 * running that page's init. Each tick, applyCurrentScene sends input to the handler for
 * currentScene, and paint draws the scene on top of the stack. The upgrade pages spend one
 * Hero.comboCount per tick while confirm is held, and level up when a charge counter reaches
 * 20*(level+1). All layout comes from MapLoader cell groups numbered like the scenes and shifted
 * by MapLoader.offsetX/offsetY.
 */
package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Scenes
{
	// ===== 基础状态 =====
	public static int currentScene;      // 当前场景ID
	/**
	 * openScene pushes a scene only when it is not already on the stack, so entries are never
	 * duplicated.
	 */
	private static int[] sceneHistory = new int[15]; // 场景历史栈
	/**
	 * -1 means empty; paint indexes the stack directly, so openScene must run before the first
	 * paint.
	 */
	private static int historyTop = -1;              // 历史栈顶（初始为-1）
	
	public static PositionedSprite panel;
	public static GameData screen;
		/**
		 * Set from screen.menuItems.length when scene 5 opens; the up/down wrap in handleMenuInput
		 * depends on it.
		 */
		private static int menuCount = 0;
	/**
	 * Counts consecutive ticks with confirm held. Once it passes 5 it is clamped to 5, so every
	 * later held tick spends one unit.
	 */
	private static int holdTicks = 0;
	/**
	 * 1 while a popup is up; handlers for pages 2 and 3 then only watch the back key.
	 */
	private static byte messageShown = 0;
 	/**
 	 * Row 0 is attack, row 1 is summon; progress resets to 0 when it reaches 20*(level+1).
 	 */
 	public static short[][] levelProgress = new short[2][2]; // 火鸟[等级, 升级进度]
	/**
	 * attackPowerA and attackPowerB are recomputed on every paint of page 3 as level*10 plus the
	 * matching base.
	 */
	public static short attackPowerA = 0, attackBaseA = 35, attackPowerB = 0; // 火鸟状态
		/**
		 * Column 1 is the level; column 0 is rebuilt from it by updateWeaponValues, and for
		 * weapons 2 and 4 it is a cooldown that falls as the level rises.
		 */
		public static short[][] weaponLevels = new short[5][2]; // 武器[数值, 等级]
	public static int[] weaponCharge = new int[5];     // 武器升级进度
	
	// ===== 基础配置 =====
	public static final short[] baseAttack = {50, 30, 80};  // 基础攻击力
	/**
	 * Index 0 serves weapon 0, index 1 serves weapon 1 and index 2 serves weapon 3; for example,
	 * weapon 0 at level 2 gives 2*15+50=80.
	 */
	public static final short[] attackGrowth = {15, 10, 20}; // 升级加成
	
	// ===== UI状态 =====
	private static int lastMenu = 0;
	public static String statusMessage = ""; // 弹出提示信息
	/**
	 * Ranges 0..5 and wraps at both ends; cell (0,9) is moved to Y selectionBase+selectedRow to
	 * mark it.
	 */
	public static int selectedRow = 0;       // 主菜单选中项
	public static int cursor = 0;            // 通用光标位置
	/**
	 * Cell (0,9)'s Y minus selectedRow at initMenu, so adding the row back gives the marker
	 * position again.
	 */
	public static short selectionBase = 0;
	private static String[] menuLabels = {"查看人物状态", "查看武器能力", "查看火鸟能力", 
		"查看任务内容", "查看地图据点", "查看系统菜单"};

	
	/**
	 * Bars are drawn as a left crop of these images, so the visible width shows the progress.
	 */
	public static Image progressImageA = null;
	public static Image progressImageB = null;
 
	/**
	 * switchScene nulls this so that the inits for scenes 1 and 3 build a new sprite for their
	 * page.
	 */
	private static PositionedSprite sceneSprite = null; 
	// ===== 布局数据 =====
	
 
	private static final short[][][] CELL_BOUNDS = 
	{
		{
			{32, 210, 52, 236, 0}, {62, 216, 82, 236, 1},   {92, 216, 112, 236, 2},
			{122, 216, 142, 236, 3}, {152, 216, 172, 236, 4}, {182, 216, 202, 236, 5},
			{80, 301, 160, 240, 6},
			{200, 301, 240, 320, 7}
		},
		{
			{30, 245, 60, 265, 0},   {180, 245, 210, 265,  1}
		}
	};
	
	public static short attackBaseB = 0;// 火鸟状态
	 public static String[][] listItems; // 任务列表[名称, 描述]
	/**
	 * scrollIndex is the first task shown in the four-row window; cursorRow (0..3) is relative to
	 * it.
	 */
	public static int scrollIndex;
	public static int cursorRow;

	
	// ===== 当前场景 =====
	public static final void applyCurrentScene()
	{
		// paint draws the stack top, and openScene keeps that equal to currentScene.
		updateScene(currentScene); // 使用当前场景ID而非栈顶
	}
	
	// ===== 渲染 =====
	public static final void paint(Graphics graphics)
	{
		GameData.drawBackground(graphics, 0);
		AnimationSet.setFrames(ActorTypes.frameSet);	
		GameData.drawFrame(graphics);
		// The clip and font are set after the shared frame is drawn, so each scene paints inside
		// 320x240.
		graphics.setClip(0, 0, 320, 240);
		graphics.setFont(FontConfig.font);
 		paintScene(graphics, sceneHistory[historyTop]); // 按场景绘制
	}
	
	// ===== 场景导航 =====
	public static final void openScene(int scene)
	{
		screen = GameMIDlet.instance;
		boolean found = false; // 在历史栈中寻找目标场景
		// When the scene is found, the stack is cut back to it; for example, with stack [0,2],
		// openScene(0) leaves [0] with historyTop 0.
		for (int i = 0; i <= historyTop; i++)
			if (sceneHistory[i] == scene)
			{
				found = true;
				historyTop = i; // 回到目标场景
				currentScene = sceneHistory[historyTop];
				if (historyTop > 0) {}
				break;
			}
		// For example, with stack [0], openScene(3) gives [0,3] with historyTop 1.
		if (!found) // 打开新场景: 压入历史栈
		{
			currentScene = scene;
			historyTop++;
			sceneHistory[historyTop] = currentScene;
		}
		// Runs in both branches, so going back to a page also resets its cursor and popup.
		switchScene(currentScene);
	}
	
	// ===== 初始化 =====
	private static void switchScene(int scene)
	{
		sceneSprite = null;
		cursor = 0;
		messageShown = 0;
		holdTicks = 0;
		switch(scene)
		{
		case 0: initMenu(); break;
		case 1: initStartSprite(); break;
		case 2: initInfo(); break;
		case 3: initUpgrade(); break;
		case 4: initList(); break;
		case 5: initItemList(); break;
		}
	}
	
	private static void initUpgrade() // 火鸟升级页
	{
		if (sceneSprite == null)
		{
			sceneSprite = new PositionedSprite(ActorTypes.sprites[10]);
			AnimationSet.setFrames(ActorTypes.frameSet);	
			short[] cell = MapLoader.getCellBounds(3, 11);
			// Centres the sprite at x 160, with y equal to the cell top plus height minus 7.
			sceneSprite.setPosition(160, (int) cell[1] + cell[3] + 23 - 30);
		}
		sceneSprite.setAnimation(0);
		// The attack and summon bases are reset each time the page opens, before paintSummonBars
		// uses them.
		attackBaseA = 35;
		attackBaseB = 30;
		TextRenderer.reset();
	}
	
	private static void initItemList() // 系统菜单
	{
		menuCount = screen.menuItems.length;
	}
	
	private static void initInfo() // 武器升级页
	{
 
		TextRenderer.reset();
	}

	private static void updateScene(int scene)
	{
		switch(scene)
		{
		// The handler names do not match the pages; for example, scene 3, the fire bird upgrade
		// page, is handled by handleBattleInput.
		case 0: handleStartInput(); break;
		case 1: handleSelectInput(); break;
		case 2: handleWeaponInput(); break;
		case 3: handleBattleInput(); break;
		case 4: handleListInput(); break;
		case 5: handleMenuInput(); break;
		}
	}
	
	// ===== 输入处理 =====
	private static void handleMenuInput()
	{
		if (KeyState.isPressed(2)) // 向下选择
			cursor = (cursor == menuCount - 1) ? 0 : cursor + 1;
		else if (KeyState.isPressed(1)) // 向上选择
			cursor = (cursor == 0) ? menuCount - 1 : cursor - 1;
	
		// Restores the marker Y before openScene(0) trims the stack back to the start menu.
		if (KeyState.isPressed(8192)) // 返回
		{
			MapLoader.setCellY(0, 9, (short)(selectionBase + selectedRow)); // 恢复选中行Y坐标
			openScene(0);
			return;
		}
		// Only cursors 0 to 4 do anything; cursor 4 sets the confirm text before GameData scene 8
		// is shown.
		if (KeyState.isPressed(20480)) // 确认: 执行对应功能
		{
			switch(cursor)
			{
				case 0: GameData.setScene(30); break;
				case 1: GameData.setScene(4); break;
				case 2: GameData.setScene(9); break;
				case 3: GameData.setScene(21); break;
				case 4: GameData.confirmMessage = "是否返回主菜单?";
				GameData.setScene(8); break;
			}
		}
	}
	
	private static void handleBattleInput()
	{
		// While the popup is up, only the back key works; closing a shortage message also calls
		// SmsController.selectItem with 2.
		if (messageShown == 1) // 正在显示提示消息
		{
			if (KeyState.isPressed(8192)) // 确认提示消息
			{
				messageShown = 0;
				if (statusMessage.endsWith("魔源不足"))
				{
					AnimationSet.setFrames(ActorTypes.frameSet);	
					SmsController.selectItem((byte)2, false);
				}
			}
			return;
		}
		if (KeyState.isPressed(2)) cursor = (cursor == 1) ? 0 : cursor + 1;
		else if (KeyState.isPressed(1)) cursor = (cursor == 0) ? 1 : cursor - 1;
		
		if (KeyState.isPressed(8192)) // 返回
		{
			MapLoader.setCellY(0, 9, (short)(selectionBase + selectedRow)); // 恢复选中行Y坐标
			openScene(0);
			return;
		}
		
		// The first 5 held ticks spend nothing. From then on each tick spends one unit; at level
		// 0, 20 units raise the level to 1, and the next level needs 40.
		if (KeyState.isHeld(20480) && cursor == 0)
		{
			holdTicks++;
			if (holdTicks > 5)
			{
				holdTicks = 5;
				if (Hero.comboCount <= 0)
				{
					setMessage("魔源不足");
					messageShown = 1;
					return;
				}
				levelProgress[0][1]++;
				Hero.comboCount--;
				if (levelProgress[0][1] >= 20 * (levelProgress[0][0] + 1))
				{
					levelProgress[0][0]++;
					levelProgress[0][1] = 0;
					setMessage("火鸟攻击等级已升至" + levelProgress[0][0] + "级");
					messageShown = 1;
					return;
				}
			}
		}
		else if (KeyState.isHeld(20480) && cursor == 1)
		{
			holdTicks++;
			if (holdTicks > 5)
			{
				holdTicks = 5;
				// The summon row refuses further upgrades once Hero.summonRequested is set, before
				// checking the balance.
				if (Hero.summonRequested) { setMessage("火鸟已购买！"); messageShown = 1; return; }
				if (Hero.comboCount <= 0) { setMessage("魔源不足"); messageShown = 1; return; }
				levelProgress[1][1]++;
				Hero.comboCount--;
				if (levelProgress[1][1] >= 20 * (levelProgress[1][0] + 1))
				{
					levelProgress[1][0]++;
					levelProgress[1][1] = 0;
					setMessage("火鸟召唤等级已升至" + levelProgress[1][0] + "级");
					messageShown = 1;
					return;
				}
			}
		}
		else holdTicks = 0;
	}
	
	private static void handleWeaponInput() // 武器升级
	{
		if (messageShown == 1)
		{
			if (KeyState.isPressed(8192)) // 关闭提示消息
			{
				messageShown = 0;
				if (statusMessage.endsWith("魔源不足"))
				{
					AnimationSet.setFrames(ActorTypes.frameSet);	
					SmsController.selectItem((byte)2, false);
				}
			}
			return;
		}
		if (KeyState.isPressed(2)) cursor = (cursor == 4) ? 0 : cursor + 1; // 5个武器
		else if (KeyState.isPressed(1)) cursor = (cursor == 0) ? 4 : cursor - 1;
		
		if (KeyState.isPressed(8192))
		{
			MapLoader.setCellY(0, 9, (short)(selectionBase + selectedRow));
			openScene(0);
			return;
		}
		
		if (KeyState.isHeld(20480)) // 长按升级
		{
			holdTicks++; // 长按累计
			if (holdTicks > 5)
			{
				holdTicks = 5;
				// Only the entry equal to cursor is acted on, so at most one weapon changes per
				// tick.
				for (int i = 0; i < 5; i++)
				{
					if (i == cursor && Hero.comboCount > 0)
					{
						// A cooldown value of 0 means the weapon is maxed: 30-3*level reaches 0 at
						// level 10, and 60-3*level at level 20.
						if ((i == 2 && weaponLevels[2][0] == 0) || (i == 4 && weaponLevels[4][0] == 0))
						{
							setMessage("此武器已无需冷却"); messageShown = 1; return;
						}
						weaponCharge[i]++;
						Hero.comboCount--;
						if (weaponCharge[i] >= 20 * (weaponLevels[i][1] + 1))
						{
							weaponLevels[i][1]++;
							weaponCharge[i] = 0;
							if (i == 2 || i == 4) // 武器2和4升级冷却, 其余升级攻击
								setMessage("此武器冷却等级已升至" + weaponLevels[i][1] + "级");
							else
								setMessage("此武器攻击等级已升至" + weaponLevels[i][1] + "级");
							messageShown = 1;
						}
					}
					else if (i == cursor) { setMessage("魔源不足"); messageShown = 1; }
				}
				return;
			}
		}
		else holdTicks = 0;
	}
	
	// ===== 渲染 =====
	private static void paintScene(Graphics graphics, int scene)
	{
		switch(scene)
		{
		case 0: paintStartMenu(graphics); break; // 初始菜单
		case 1: paintWeaponInfo(graphics); break; // 人物状态
		case 2: paintWeaponPanel(graphics); break; // 武器面板
		case 3: paintSummonBars(graphics); break; // 火鸟属性条
		case 4: paintList(graphics); break; // 任务列表
		case 5: paintItemList(graphics); break; // 系统菜单
		}
	}
	
	private static void paintSummonBars(Graphics graphics) // 火鸟升级页
	{
		paintSlots(graphics, 3, -1, -1);
		// The highlight for the two rows uses cells 14 and 15.
		MapLoader.drawEffect(graphics, 3, 14 + cursor, MapLoader.typeNone, MapLoader.typeSecond);
		AnimationSet.setFrames(ActorTypes.frameSet);	
		sceneSprite.draw(graphics);
		sceneSprite.nextFrame();
		// For example, level 2 with base 35 gives 55.
		attackPowerA = (short)(levelProgress[0][0] * 10 + attackBaseA); // 攻击力增量：每级10
		drawNumber(graphics, attackPowerA, 3, 12);
		short[] coupleBar = MapLoader.getCellBounds(3, 8);
		
		// Bar width is progress*imageWidth/(20*(level+1)); progress 10 at level 0 on a 100-pixel
		// image draws 50 pixels, inset 1 pixel into cell (3,8).
		graphics.drawRegion(progressImageA, 0, 0, levelProgress[0][1] * progressImageA.getWidth() / (20 * (levelProgress[0][0] + 1)), progressImageA.getHeight(), 0, coupleBar[0] - MapLoader.offsetX + 1, coupleBar[1] - MapLoader.offsetY + 1, 0);
		attackPowerB = (short)(levelProgress[1][0] * 10 + attackBaseB);
		drawNumber(graphics, attackPowerB, 3, 13);
		
		short[] soloBar = MapLoader.getCellBounds(3, 10);
		graphics.drawRegion(progressImageB, 0, 0, levelProgress[1][1] * progressImageB.getWidth() / (20 * (levelProgress[1][0] + 1)), progressImageB.getHeight(), 0, soloBar[0] - MapLoader.offsetX + 1, soloBar[1] - MapLoader.offsetY + 1, 0);
		
		if (messageShown == 1) paintMessage(graphics);
		paintDescription(graphics, 3);
	}
	
	private static void paintItemList(Graphics graphics) // 系统菜单
	{
		paintSlots(graphics, 5, -1, -1);
		short[] selected = null;
		// Cursor 0 maps to cell 7, and cursor n>0 maps to cell 2+n.
		if (cursor == 0) selected = MapLoader.getCellBounds(5, 7); // 选中框位置
		else selected = MapLoader.getCellBounds(5, 3 + cursor - 1);
		
		graphics.setColor(0x03ACFF);
		graphics.drawRect(selected[0] - MapLoader.offsetX, selected[1] - MapLoader.offsetY, selected[2], selected[3]);
		
		// Empty entries are not drawn, and later entries move up by the number skipped; with items
		// A, empty, C, item C at i=2 lands in cell 3+2-1-1=3.
		int skipped = 0; // 已跳过的空项数
		for (int i = 0; i < screen.menuItems.length; i++)
		{
			if ("".equals(screen.menuItems[i])) skipped++; // 空项不显示
			else
			{
				// Entry 0 is drawn in red in its own cell 7.
				if (i == 0) MapLoader.drawText(graphics, screen.menuItems[i], 5, 7, 17, 0xFF0000, -1, 3);
				else MapLoader.drawText(graphics, screen.menuItems[i], 5, 3 + i - skipped - 1, 17, 0x03ACFF, -1, 3);
			}
		}
	}

	
	/**
	 * For example, weapon 4 at level 5 gets a cooldown of 60-15=45, and weapon 3 at level 1 gets
	 * an attack of 20+80=100.
	 */
	static void updateWeaponValues()
	{
		weaponLevels[0][0] = (short)(weaponLevels[0][1] * attackGrowth[0] + baseAttack[0]);
		weaponLevels[1][0] = (short)(weaponLevels[1][1] * attackGrowth[1] + baseAttack[1]);
		weaponLevels[3][0] = (short)(weaponLevels[3][1] * attackGrowth[2] + baseAttack[2]);
		weaponLevels[2][0] = (short)(30 - weaponLevels[2][1] * 3);
		weaponLevels[4][0] = (short)(60 - weaponLevels[4][1] * 3);
	}

	private static void paintWeaponPanel(Graphics graphics) // 武器升级
	{
		paintSlots(graphics, 2, -1, -1);
		MapLoader.drawEffect(graphics, 2, 39 + cursor, MapLoader.typeNone, MapLoader.typeSecond);
		
		// Runs on every paint, so a level change shows at once.
		updateWeaponValues();
		// Non-zero Hero.ammoCounts entries are overwritten with the new cooldowns of weapons 2 and
		// 4.
		if (Hero.ammoCounts[0][1] != 0) Hero.ammoCounts[0][1] = weaponLevels[2][0];
		if (Hero.ammoCounts[1][1] != 0) Hero.ammoCounts[1][1] = weaponLevels[4][0];
		drawNumber(graphics, weaponLevels[0][0], 2, 28);
		drawNumber(graphics, weaponLevels[1][0], 2, 30);
		drawNumber(graphics, weaponLevels[3][0], 2, 32);
		// Cell 29 always shows 0.
		drawNumber(graphics, (short)0, 2, 29);
		drawNumber(graphics, weaponLevels[2][0], 2, 31);
		drawNumber(graphics, weaponLevels[4][0], 2, 33);
 
		for (int i = 0; i < 5; i++) 
		{
			short[] bar = MapLoader.getCellBounds(2, 23 + i); // 武器进度条
			// Here the width scales by the cell width bar[2], not the image width; the cooldown
			// weapons 2 and 4 use image B.
			if (i == 2 || i == 4)
				 graphics.drawRegion(progressImageB, 0, 0, weaponCharge[i] * bar[2] / (20 * (weaponLevels[i][1] + 1)), progressImageB.getHeight(), 0, bar[0] - MapLoader.offsetX + 1, bar[1] - MapLoader.offsetY + 1, 0);
			else graphics.drawRegion(progressImageA, 0, 0, weaponCharge[i] * bar[2] / (20 * (weaponLevels[i][1] + 1)), progressImageA.getHeight(), 0, bar[0] - MapLoader.offsetX + 1, bar[1] - MapLoader.offsetY + 1, 0);
		} 
		if (messageShown == 1) paintMessage(graphics);
		paintDescription(graphics, 2);
	}
	
	private static void drawNumber(Graphics graphics, short value, int i, int c) // 用数字图片绘制数值
	{
		short[] bounds = MapLoader.getCellBounds(i, c);
		// The start x is the cell centre plus 3, or plus 6 when the value is 10 or more. Digits
		// are then drawn right to left, 6 pixels apart: for 47, the 7 is drawn at x and the 4 at
		// x-6.
		int tens = value / 10 == 0 ? 0 : 1;
        int x = bounds[0] + bounds[2] / 2 - MapLoader.offsetX + tens * 3 + 3;
        int y = bounds[1] - MapLoader.offsetY + 1;
		// Each digit is a 5x7 slice of digitImage at x=digit*5. Zero needs its own draw because
		// the loop never runs for it, and negative values draw nothing.
		if (value == 0) graphics.drawRegion(screen.digitImage, 0, 0, 5, 7, 0, x, y, Graphics.TOP | Graphics.HCENTER);
        while ((value) > 0) // 从个位开始向左逐位绘制
        {
			int number = value % 10;
			graphics.drawRegion(screen.digitImage, number * 5, 0, 5, 7, 0, x, y, Graphics.TOP | Graphics.HCENTER);
			x -= 6; value /= 10;
		}
	}
 
	public static final void paintDescription(Graphics graphics, int page)
	{
		MathUtil.fillTranslucentRect(graphics, 0, 2, 320, FontConfig.lineHeight + 5, 0x80000000);

		MathUtil.drawOutlinedString(graphics, "魔源数目：" + Hero.comboCount, 160, 2, Graphics.TOP | Graphics.HCENTER, 0x75ffcb, 0x501B00);
		graphics.setColor(0x03ACFF);
		graphics.drawLine(0, 216, 320, 216);
		// 180+36 equals 216, so this line is lineHeight+5 below the one at 216 and closes the
		// footer band.
		graphics.drawLine(0, 180 + FontConfig.lineHeight + 5 + 36, 320, 180 + FontConfig.lineHeight + 5 + 36);
		MathUtil.fillTranslucentRect(graphics, 0, 216, 320, FontConfig.lineHeight + 5, 0x80000000);

		Rect memoRect = new Rect(0, 218, 320, FontConfig.lineHeight);
		// Resetting TextRenderer when the cursor moves restarts the footer text for the new row.
		if (lastMenu != cursor) TextRenderer.reset();
		lastMenu = cursor;
		int dy = 0;
		if (page == 2)
		{
			if (cursor == 2 || cursor == 4)
			{
				// A cooldown of 0 means the maxed-out message replaces the upgrade hint.
				if ((weaponLevels[2][0] == 0 && cursor == 2) || (weaponLevels[4][0] == 0 && cursor == 4))
				{
					TextRenderer.drawText(graphics, "冷却等级已升至满级，无需冷却！", memoRect, 0x75ffcb, -1);
					return;
				}
				TextRenderer.drawText(graphics, 
				"长按5键升级，冷却每升一级武器冷却时间减少3秒；   当前等级:" + weaponLevels[cursor][1] + "级；升至下一等级需要" + (weaponLevels[cursor][1] + 1) * 20 + "个魔源", memoRect, 0x75ffcb, -1);
				return;
			}

			// Cursor 0 or 1 uses its own growth and cursor 3 uses index 2, the same as in
			// updateWeaponValues; the cost (level+1)*20 is the handler's threshold.
			if (cursor < 2) dy = attackGrowth[cursor];
			else dy = attackGrowth[2];
			TextRenderer.drawText(graphics, 
			 "长按5键升级，攻击每升一级武器攻击力增加" + dy + "；   当前等级：" + weaponLevels[cursor][1] + "级；升至下一等级需要" + (weaponLevels[cursor][1] + 1) * 20 + "个魔源", memoRect, 0x75ffcb, -1);
		}
		else if (page == 3)
		{
			if (cursor == 0)
			{
				TextRenderer.drawText(graphics, 
			 "长按5键升级，攻击每升一级宠物攻击力增加10；   当前等级:" + levelProgress[cursor][0] + "级；升至下一等级需要" + (levelProgress[cursor][0] + 1) * 20 + "个魔源", memoRect, 0x75ffcb, -1);
				return;
			}
			TextRenderer.drawText(graphics, 
			 "长按5键升级，时长每升一级宠物被召唤时长增加10秒；   当前等级:" + levelProgress[cursor][0] + "级；升至下一等级需要" + (levelProgress[cursor][0] + 1) * 20 + "个魔源", memoRect, 0x75ffcb, -1);
				return;	
		}
	}
	
	/**
	 * -1 skips nothing, since cell indices start at 0.
	 */
	public static final void paintSlots(Graphics graphics, int group, int skipFirst, int skipSecond)
	{
		for (int index = 0; index < MapLoader.cellData[group].length; index++)
		{
			if (index == skipFirst || index == skipSecond) continue;
			MapLoader.drawCell(graphics, group, index);
		} 
	}
	
	// ===== 提示信息 =====
	private static void setMessage(String message)
	{
		statusMessage = message;
	}
	
	private static void paintMessage(Graphics graphics)
	{
		paintSlots(graphics, 6, -1, -1);
		MapLoader.drawText(graphics, statusMessage, 6, 2, 17, 0x03ACFF, -1, 2);
	}
	
	private static void initMenu()
	{
		// Subtracting the current row keeps selectionBase+selectedRow equal to the stored marker
		// Y.
		selectionBase = MapLoader.getCellY(0, 9);
		if (selectedRow > 0) selectionBase -= selectedRow;
	}
	
	private static void handleStartInput()
	{
		// Keys 4 and 8 step the row back or forward, wrapping between 0 and 5.
		if (KeyState.isPressed(4))
		{
			if (selectedRow > 0) selectedRow--;
			else selectedRow = 5;
			MapLoader.setCellY(0, 9, (short)(selectionBase + selectedRow));
		}
		if (KeyState.isPressed(8))
		{
			if (selectedRow < 5) selectedRow++;
			else selectedRow = 0;
			MapLoader.setCellY(0, 9, (short)(selectionBase + selectedRow));
		}
		
		if (KeyState.isPressed(8192))
		{
			// The back key leaves the menu for GameData scene 4 and keeps the marker where it is.
			GameData.setScene(4);
			MapLoader.setCellY(0, 9, (short)(selectionBase + selectedRow));
			return;
		}
		
		if (KeyState.isPressed(20480))
		{
			// Rows 0 to 3 open scenes 1 to 4, and row 5 opens scene 5. Row 4 sets
			// MapScreen.openedFromMenu and switches to GameData scene 26.
			if (selectedRow < 4) openScene(0 + selectedRow + 1); 
			else if (selectedRow > 4) openScene(0 + selectedRow);
			else
			{
				MapScreen.openedFromMenu = true;
				GameData.setScene(26);
			}
		}
	}
	
	private static void paintStartMenu(Graphics graphics)
	{
		MathUtil.fillTranslucentRect(graphics, 0, 0, 320, 240, 0x80000000);
		MapLoader.drawEffect(graphics, 0, 1 + selectedRow, MapLoader.typeNone, MapLoader.typeSecond);
	
		// The selected slot is left out here because drawEffect already drew it highlighted; cell
		// 9 is drawn last, on top.
		paintSlots(graphics, 0, 1 + selectedRow, -1);
		MapLoader.drawCell(graphics, 0, 9);
		MapLoader.drawText(graphics, menuLabels[selectedRow], 0, 15, 17, 0x03ACFF, -1, 15);
	}

	private static void initStartSprite() // 人物状态页
	{
		if (sceneSprite == null)
		{
			sceneSprite = new PositionedSprite(ActorTypes.sprites[0]);
			AnimationSet.setFrames(ActorTypes.frameSet);	
			short[] cell = MapLoader.getCellBounds(0, 3);
			// x is the cell's right edge plus 30, and y is its bottom minus 19.
			sceneSprite.setPosition((int)cell[0] + cell[2] - 15 + 45, (int)cell[1] + cell[3] + 23 - 42);
		}
		sceneSprite.setAnimation(33);
	}
	
	private static void handleSelectInput() 
	{
		if (KeyState.isPressed(8192))
		{
			MapLoader.setCellY(0, 9, (short)(selectionBase + selectedRow)); 
			openScene(0);
		}
	}

	private static void paintWeaponInfo(Graphics graphics)
	{
		paintSlots(graphics, 1, -1, -1);
		AnimationSet.setFrames(ActorTypes.frameSet);	
		sceneSprite.draw(graphics);
		sceneSprite.nextFrame();
		// The stats entries are shown out of index order; for example, stats[19] goes to cell 22
		// and stats[11] to cell 23.
		drawNumber(graphics, GameData.battle.stats[0], 1, 18);
		drawNumber(graphics, GameData.battle.stats[1], 1, 20);
		drawNumber(graphics, GameData.battle.stats[35], 1, 21);
		drawNumber(graphics, GameData.battle.stats[11], 1, 23);
		drawNumber(graphics, GameData.battle.stats[19], 1, 22);
		MapLoader.drawText(graphics, "激光枪", 1, 25, 17, 0x03ACFF, -1, 25);
		MapLoader.drawText(graphics, "散弹枪", 1, 26, 17, 0x03ACFF, -1, 26);
		MapLoader.drawText(graphics, "火箭枪", 1, 27, 17, 0x03ACFF, -1, 27);
	}
	
	private static void initList()
	{
		int[] ids = Stats.activeTaskIds();
		listItems = new String[ids.length][2];
		for (int i = 0; i < ids.length; i++)
		{
			listItems[i][0] = ItemTable.tasks[ids[i]].title;
			// A task whose Stats.progress is 99 gets one suffix, and any other task gets the
			// other.
			if (Stats.progress[ids[i]] == 99) listItems[i][0] += "(未提交)";
			else listItems[i][0] += "(未完成)";
			listItems[i][1] = ItemTable.tasks[ids[i]].description;
		}
		scrollIndex = 0;
		cursorRow = 0;
		MapLoader.scrollKey = -1;
		MapLoader.setScrollKey(0);
		
		TextRenderer.reset();
	}
	
	private static void handleListInput()
	{
		if (KeyState.isPressed(1))
		{
			if (cursorRow > 0) cursorRow--;
			else if (scrollIndex > 0) scrollIndex--;
		}
		if (KeyState.isPressed(2))
		{
			// With 6 tasks, cursorRow goes up to 3, then scrollIndex goes to 2, which puts task 5
			// on the last row. The check on cursorRow+scrollIndex stops the cursor at the last
			// task when there are fewer than 4.
			if (cursorRow < 3 && cursorRow + scrollIndex < listItems.length - 1) cursorRow++;
			else if (scrollIndex + 4 < listItems.length) scrollIndex++;
		}
		// Set every tick to the absolute index of the highlighted task.
		MapLoader.setScrollKey(cursorRow + scrollIndex);
		
		if (KeyState.isPressed(8192))
		{
			MapLoader.setCellY(0, 9, (short)(selectionBase + selectedRow));
			openScene(0);
		}
	}
	
	private static void paintList(Graphics graphics)
	{
		paintSlots(graphics, 4, -1, -1);
		int displayCount = Math.min(4, listItems.length);
		for (int i = 0; i < displayCount; i++)
		{
			short[] cell = MapLoader.getCellBounds(4, 3);
			// Rows are stacked under cell (4,3), each one cell height lower.
			Rect bounds = new Rect(cell[0] - MapLoader.offsetX, cell[1] - MapLoader.offsetY + i * cell[3], cell[2], cell[3]);
			MapLoader.drawScrollText(graphics, listItems[scrollIndex + i][0], bounds, 0x03ACFF, -1, i + scrollIndex);
		} 
		// With no tasks this is false, so no description is drawn.
		if (cursorRow + scrollIndex < listItems.length)
			MapLoader.drawText(graphics, listItems[cursorRow + scrollIndex][1], 4, 4, 17, 0x03ACFF, -1, cursorRow + scrollIndex);
	}
}
