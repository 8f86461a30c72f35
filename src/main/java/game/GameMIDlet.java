/*
 * MIDlet entry point. The first startApp builds the single GameData canvas, shows it and starts
 * its loop; later calls return at once, and destroyApp stops the loop.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameData;

public class GameMIDlet extends MIDlet
{
	public static GameData instance;
	public static GameMIDlet midlet;

	protected void startApp()
	{
		if (instance != null)
			return;
		midlet = this;
		instance = new GameData();
		Display.getDisplay(this).setCurrent(instance);
		instance.start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		if (instance != null)
			instance.stop();
	}
}
