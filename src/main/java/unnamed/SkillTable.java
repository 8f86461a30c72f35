package unnamed;

/**
 * Per stage, the map cells {x, y, x, y, ...} of the strongholds taken there.
 */
public final class SkillTable
{
	public static int[][] strongholds = new int[16][];

	public static void recordKill(int cellX, int cellY)
	{
		// Each kill replaces the array with a copy two longer. A holder of the old array keeps the
		// old cells.
		int[] old = strongholds[GameData.stage];
		int length = old == null ? 0 : old.length;
		int[] cells = new int[length + 2];
		if (old != null)
			System.arraycopy(old, 0, cells, 0, length);
		cells[length] = cellX;
		cells[length + 1] = cellY;
		strongholds[GameData.stage] = cells;
	}
}
