package unnamed;

/**
 * The view's top-left corner in world pixels. It follows the hero; while a boss's health bar is
 * up (locked) it follows only forward, and target, its x, is the edge the hero cannot pass back.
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
		// The x is clamped between 0 and the map width less the view. Since the max is taken last,
		// a map narrower than the view gives 0.
		int follow = Math.max(0, Math.min((hero.posX >> 8) - Screen.width / 2, (screen.columns << 4) - Screen.width));
		// While locked, x never decreases.
		x = locked ? Math.max(x, follow) : follow;
		target = x;
		// The hero is kept about two thirds of the way down the view.
		y = Math.max(0, Math.min((hero.posY >> 8) - Screen.height * 2 / 3, (screen.rows << 4) - Screen.height));
	}
}
