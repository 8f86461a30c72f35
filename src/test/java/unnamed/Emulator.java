package unnamed;

import java.io.File;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator's headless phone: the game starts as a MIDlet, and the
 * test class is loaded by the MIDlet's class loader so that it works on the running game.
 */
public class Emulator extends BlockJUnit4ClassRunner
{
	/**
	 * One emulator and one class loader serve every test class in the JVM.
	 */
	private static ClassLoader loader;

	public Emulator(Class<?> test) throws Exception
	{
		super(load(test));
	}

	private static synchronized Class<?> load(Class<?> test) throws Exception
	{
		// synchronized plus this check start Headless only once.
		if (loader == null)
		{
			Headless.main(new String[] { "--quiet", "--resizableDevice", "320", "240", "--appclasspath", "target/classes" + File.pathSeparator + "target/test-classes", "game.GameMIDlet" });
			loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
			// These JUnit classes and this runner are left out of the MIDlet loader's class
			// preprocessing, so the outer runner still recognises them on the reloaded test class.
			String[] shared = { "org.junit.Test", "org.junit.Test$None", "org.junit.Before", "org.junit.After", "org.junit.Assert", "org.junit.runner.RunWith", "org.junit.FixMethodOrder", "org.junit.runners.MethodSorters", Emulator.class.getName() };
			for (int i = 0; i < shared.length; i++)
				((MIDletClassLoader) loader).disableClassPreporcessing(shared[i]);
		}
		// The test class is loaded by the game's loader, so its static references reach the
		// running game's statics.
		return loader.loadClass(test.getName());
	}
}
