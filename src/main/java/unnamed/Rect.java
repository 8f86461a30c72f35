/*
 * Holds an area's x, y, width and height as shorts, narrowing the constructor's int arguments by
 * casting.
 */
package unnamed;

/*
 * 矩形区域对象
 */
public final class Rect
{
	public short	x;

	public short	y;

	public short	width;

	public short	height;

	public Rect(int x, int y, int width, int height)
	{
		this.x = (short) x;
		this.y = (short) y;
		this.width = (short) width;
		this.height = (short) height;
	}
}
