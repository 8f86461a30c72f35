package unnamed;

/**
 * The view's top-left corner in world pixels. It follows the hero and holds still (locked,
 * target its x) while a boss's health bar is up.
 */
public final class Camera
{
	public static int x;
	public static int y;
	public static boolean locked;
	public static int target;

	public static void update(Actor hero)
	{
		Screen screen = Screen.current;
		locked = Overlay.indicators[14] != 0;
		if (!locked)
			x = Math.max(0, Math.min((hero.posX >> 8) - Screen.width / 2, (screen.columns << 4) - Screen.width));
		target = x;
		y = Math.max(0, Math.min((hero.posY >> 8) - Screen.height * 2 / 3, (screen.rows << 4) - Screen.height));
	}
}
