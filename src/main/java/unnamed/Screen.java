package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The level of a stage, read from /bin/m{stage}.bin: short columns, short rows, a tile kind byte
 * per cell row by row (1 solid, 17 a ledge that can be dropped through), the hero's start x, y,
 * the layout rectangles {x, y, w, h}, then the placed actors {short type, short x, short y, byte
 * flip, short layout, short count, count parameter shorts}; positions in pixels.
 */
public final class Screen
{
	public static final int width = 320;
	public static final int height = 240;
	public static boolean needsRedraw;
	public static Screen current;

	public int columns;
	public int rows;
	public byte[] tiles;
	public int startX;
	public int startY;
	public short[][] layouts;

	public int tileAt(int tx, int ty)
	{
		// Beyond the side columns counts as solid, so the level edges act as walls. Above or below
		// the rows counts as empty.
		if (tx < 0 || tx >= columns)
			return 1;
		if (ty < 0 || ty >= rows)
			return 0;
		return tiles[ty * columns + tx];
	}

	/**
	 * Reads the level and places its actors into the (cleared) actor list.
	 */
	public static Screen load(int stage) throws Exception
	{
		// The file is m followed by the stage in decimal, e.g. /bin/m3.bin.
		DataInputStream in = new DataInputStream("".getClass().getResourceAsStream("/bin/m" + stage + ".bin"));
		Screen screen = new Screen();
		screen.columns = in.readShort();
		screen.rows = in.readShort();
		// Tiles are stored row by row, with cell tx, ty at ty * columns + tx.
		screen.tiles = new byte[screen.columns * screen.rows];
		in.readFully(screen.tiles);
		screen.startX = in.readShort();
		screen.startY = in.readShort();
		screen.layouts = new short[in.readShort()][4];
		for (int i = 0; i < screen.layouts.length; i++)
			for (int j = 0; j < 4; j++)
				screen.layouts[i][j] = in.readShort();
		// current is set before the actors are read, so lookups through Screen.current during
		// their creation see this level.
		current = screen;
		for (int count = in.readShort(); count > 0; count--)
		{
			int type = in.readShort();
			// Pixel coordinates are shifted into the 8-fraction-bit positions actors use.
			int x = in.readShort() << 8;
			int y = in.readShort() << 8;
			boolean flip = in.readByte() != 0;
			int layout = in.readShort();
			short[] row = new short[in.readShort()];
			for (int i = 0; i < row.length; i++)
				row[i] = in.readShort();
			Sprite actor = Actor.create(type, x, y, flip, row);
			// Sprite.layout turns this index into a box. An index out of range gives a far-off
			// box.
			actor.boxIndex = layout;
		}
		in.close();
		return screen;
	}

	public void paint(Graphics graphics)
	{
		graphics.setColor(0x1C2840);
		graphics.fillRect(0, 0, width, height);
		// Tiles are 16 pixels. The range covers the partly shown edge tiles, e.g. Camera.x = 8
		// draws columns 0..20.
		for (int ty = Camera.y >> 4; ty <= (Camera.y + height) >> 4; ty++)
			for (int tx = Camera.x >> 4; tx <= (Camera.x + width) >> 4; tx++)
			{
				int kind = tileAt(tx, ty);
				int x = (tx << 4) - Camera.x;
				int y = (ty << 4) - Camera.y;
				if (kind == 1)
				{
					graphics.setColor(0x6B4A2B);
					graphics.fillRect(x, y, 16, 16);
					graphics.setColor(0x8C6A44);
					graphics.drawRect(x, y, 15, 15);
				}
				else if (kind == 17)
				{
					graphics.setColor(0xA08050);
					// A ledge is drawn as a 4-pixel strip along the top of its cell.
					graphics.fillRect(x, y, 16, 4);
				}
			}
	}
}
