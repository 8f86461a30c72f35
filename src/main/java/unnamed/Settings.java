/*
 * Global options; customFont sends text drawing through FontRenderer.
 */
package unnamed;

public final class Settings
{
	public static boolean customFont;
	public static short selected;
}
