package unnamed;

/**
 * Task progress by task id (0 not started, 1..98 under way, 99 done but not handed in, 100 and
 * up handed in) and the tallies kept with the save (9: strongholds taken).
 */
public final class Stats
{
	public static short[] progress = new short[16];
	public static short[] extraAttrs = new short[16];

	public static int[] activeTaskIds()
	{
		int count = 0;
		for (int i = 0; i < progress.length; i++)
			if (progress[i] > 0 && progress[i] < 100)
				count++;
		int[] ids = new int[count];
		count = 0;
		for (int i = 0; i < progress.length; i++)
			if (progress[i] > 0 && progress[i] < 100)
				ids[count++] = i;
		return ids;
	}
}
