package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays the actions of an AnimationSet. An action a is the run of five-byte keys from
 * linkOffsets[a] to linkOffsets[a + 1] in keyData, looping when linkA[a] is not 0. A key is
 * {segment, ticks, dx, dy, bits}: bits 1 and 2 set the actor's x and y speed to dx and dy pixels
 * per tick, 4 turns gravity on, 8 stops vertical motion and 16 marks the hit or fire frame. A
 * segment s draws picture frameIds[segData[2s]] with transform segData[2s + 1] at the offset of
 * edgeData quad s; its boxes, body first, are the vertData quads from segOffsets[s] to
 * segOffsets[s + 1]. tileData pairs {action, group} name the effect an action's hit frame spawns.
 */
public abstract class Drawable
{
	public static final int ENDED = 4;
	public static final int LOOPING = 8;

	public AnimationSet data;
	public int action = -1;
	public int frame;
	public int direction = 1;
	public boolean flip;
	public int flags;
	public int animX;
	public int animY;
	public int[] axis = new int[2];
	public boolean keyEntered;
	private int ticks;

	public Drawable(AnimationSet data)
	{
		this.data = data;
	}

	/**
	 * Ticks an animation frame of the original art lasted; key lengths are already in ticks.
	 */
	public static int frameFactor()
	{
		// This is a constant 2.
		return 2;
	}

	private int keyStart(int a)
	{
		// A bad action or missing data gives -1, so keyCount reads 0.
		if (data == null || data.keyData == null || a < 0 || a >= data.linkCount)
			return -1;
		return data.linkOffsets[a];
	}

	public final int keyCount(int a)
	{
		int start = keyStart(a);
		// linkOffsets needs linkCount + 1 entries.
		return start < 0 ? 0 : data.linkOffsets[a + 1] - start;
	}

	/**
	 * Returns byte k of the key now playing, or 0 when there is none.
	 */
	public final int key(int k)
	{
		if (frame >= keyCount(action))
			return 0;
		int value = data.keyData[(keyStart(action) + frame) * 5 + k];
		// Bytes 0 and 1 are unsigned, up to 255. Bytes 2 to 4 stay signed so dx and dy can be
		// negative.
		return k < 2 ? value & 0xFF : value;
	}

	public final void setAction(int a)
	{
		action = a;
		// Looping is decided afresh on each setAction.
		flags &= ~(ENDED | LOOPING);
		if (keyStart(a) >= 0 && data.linkA[a] != 0)
			flags |= LOOPING;
		setFrame(0);
	}

	public final void setMotion(int a)
	{
		setAction(a);
	}

	public final void setAnimation(int a)
	{
		setAction(a);
	}

	public final void setFrame(int f)
	{
		frame = f;
		ticks = 0;
		keyEntered = true;
		// An empty action counts as ended at once.
		if (keyCount(action) == 0)
			flags |= ENDED;
		int seg = key(0);
		// axis takes the offset of the segment's first box, the body.
		if (data != null && data.segOffsets != null && seg < data.segCount && data.segOffsets[seg] < data.segOffsets[seg + 1])
		{
			axis[0] = data.vertData[data.segOffsets[seg] * 4];
			axis[1] = data.vertData[data.segOffsets[seg] * 4 + 1];
		}
	}

	public final void update()
	{
		keyEntered = false;
		int count = keyCount(action);
		// A key length of 0 counts as 1. A key of 3 ticks advances on its third update.
		if (count == 0 || ++ticks < Math.max(1, key(1)))
			return;
		if (frame + 1 < count)
			setFrame(frame + 1);
		else if (has(LOOPING))
			setFrame(0);
		else
		{
			// The last key stays on screen without being re-entered, so its motion bits do not
			// apply again.
			ticks = 0;
			flags |= ENDED;
		}
	}

	public final void tick()
	{
		update();
	}

	public final void nextFrame()
	{
		update();
	}

	public final void advance()
	{
		update();
	}

	public final boolean has(int flag)
	{
		return (flags & flag) != 0;
	}

	public final boolean checkFlag(int flag)
	{
		return has(flag);
	}

	public final boolean hasFlag(int flag)
	{
		return has(flag);
	}

	public final boolean isDone(int flag)
	{
		return has(flag);
	}

	public final void set(int flag)
	{
		flags |= flag;
	}

	public final void clear(int flag)
	{
		flags &= ~flag;
	}

	public final void dropFlag(int flag)
	{
		clear(flag);
	}

	public final void consume(int flag)
	{
		clear(flag);
	}

	public final void release()
	{
		data = null;
	}

	/**
	 * The effect group of the action now playing, 0 when it has none.
	 */
	public final int hitEffect()
	{
		for (int i = 0; data != null && data.tileData != null && i < data.tileData.length; i += 2)
			if (data.tileData[i] == action)
				return data.tileData[i + 1];
		return 0;
	}

	/**
	 * Fills out with box type (1 body, 2 hit or fire point) of the current frame as {left, top,
	 * right, bottom} around the anchor x, y, mirrored when dir is -1; a missing box is the point
	 * x, y.
	 */
	public final void getBox(int type, int[] out, int x, int y, int dir)
	{
		out[0] = out[2] = x;
		out[1] = out[3] = y;
		int seg = key(0);
		if (data == null || data.vertData == null || keyCount(action) == 0 || seg >= data.segCount)
			return;
		// type 1 is the segment's first box and type 2 the next. A segment with fewer boxes gives
		// the point.
		int index = data.segOffsets[seg] + type - 1;
		if (index >= data.segOffsets[seg + 1])
			return;
		int left = data.vertData[index * 4];
		int width = data.vertData[index * 4 + 2];
		if (dir == -1)
			left = -left - width;
		out[0] = x + left;
		out[1] = y + data.vertData[index * 4 + 1];
		out[2] = out[0] + width;
		out[3] = out[1] + data.vertData[index * 4 + 3];
	}

	public final void drawFrame(Graphics graphics, int a, int f, int x, int y, boolean mirror, short[] states)
	{
		if (data == null || data.segData == null || f >= keyCount(a))
			return;
		// The segment is read from a and f rather than the playing key, so any frame can be drawn.
		int seg = data.keyData[(keyStart(a) + f) * 5] & 0xFF;
		if (seg >= data.segCount)
			return;
		AnimFrame picture = data.getFrame(data.frameIds[data.segData[seg * 2]]);
		if (picture == null || picture.image == null)
			return;
		int left = data.edgeData[seg * 4];
		if (mirror)
			left = -left - picture.image.getWidth();
		// When mirrored, the segment's own transform is replaced by 4.
		picture.draw(graphics, x + left, y + data.edgeData[seg * 4 + 1], mirror ? 4 : data.segData[seg * 2 + 1]);
	}
}
