package unnamed;

/**
 * The hint bubble over play; the purchase screen hides it.
 */
public final class Tips
{
	public static boolean visible;

	/**
	 * Only clears the flag; nothing here sets it back.
	 */
	public static void hide()
	{
		visible = false;
	}
}
