/*
 * Shows the stage map. Update leaves it on the back or fire key. Paint draws every non-empty tile
 * as a scaled square, a red mark for each recorded stronghold cell pair and a green dot at the
 * hero, under a title.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * State 26: the stage drawn small, the cells where strongholds fell marked, and the hero.
 */
public final class MapScreen
{
	public static boolean openedFromMenu;

	public static void update()
	{
		if (KeyState.pressed(0x2000 | 0x4000))
			GameData.setScene(openedFromMenu ? 5 : 4);
	}

	public static void paint(Graphics graphics)
	{
		Screen screen = Screen.current;
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, Screen.width, Screen.height);
		// The largest whole tile size that fits the map in 280 by 180 pixels, at least 1: a map of
		// 40 by 30 tiles gives min(7, 6) = 6.
		int scale = Math.max(1, Math.min(280 / screen.columns, 180 / screen.rows));
		int left = (Screen.width - screen.columns * scale) / 2;
		int top = 40;
		for (int ty = 0; ty < screen.rows; ty++)
			for (int tx = 0; tx < screen.columns; tx++)
				if (screen.tileAt(tx, ty) != 0)
				{
					graphics.setColor(0x8C6A44);
					graphics.fillRect(left + tx * scale, top + ty * scale, scale, scale);
				}
		int[] cells = SkillTable.strongholds[GameData.stage];
		graphics.setColor(0xFF3030);
		for (int i = 0; cells != null && i + 1 < cells.length; i += 2)
			graphics.fillRect(left + cells[i] * 240 / 16 * scale, top + cells[i + 1] * 320 / 16 * scale, 15 * scale, 4 * scale);
		graphics.setColor(0x40FF40);
		// Positions are kept in 1/256 pixels, so shifting by 12 gives the 16-pixel tile the hero
		// stands on.
		graphics.fillRect(left + (GameData.battle.posX >> 12) * scale, top + (GameData.battle.posY >> 12) * scale - 2, 3, 3);
		TextPainter.drawString(graphics, "地图据点", Screen.width / 2, 10, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
	}
}
