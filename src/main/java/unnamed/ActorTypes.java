package unnamed;

/**
 * Per actor type: its kind, attributes (1 monster hit by the hero's shots, 4 a MovingEnemy, 32 a
 * body that blocks or carries the hero), animation set, armour and default parameter row.
 */
public final class ActorTypes
{
	public static final short[] kinds = { 0, 1000, 4, 211, 502, 7, 100, 101, 105, 106, 504, 505, 506, 507, 999, 4, 2, 3, 7, 7, 8, 9, 107, 108, 109, 121, 126, 204, 300, 400, 213, 214, 501, 503 };
	/**
	 * Indexed by type, like kinds, spriteIds, armour and params.
	 */
	public static final short[] attrs = { 0, 0, 0, 0, 0, 0, 5, 5, 5, 37, 5, 5, 5, 5, 5, 4, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0, 0, 32, 32, 32, 0, 1 };
	public static final short[] spriteIds = { 0, 11, 12, 13, 14, 15, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 13, 30, 15, 16, 17, 31, 32, 31, 33, 34, 34, 35, 36, 37, 38, 38, 39, 40 };
	public static final short[] armour = new short[kinds.length];
	public static final short[][] params = new short[kinds.length][];
	/**
	 * 41 slots, matching GameData.setCount and the highest spriteId, 40.
	 */
	public static AnimationSet[] sprites = new AnimationSet[41];
	public static AnimFrame[] frameSet = new AnimFrame[128];

	static
	{
		// Every type gets a row, empty by default, so getParam never sees null and reads -1 from
		// it.
		for (int i = 0; i < params.length; i++)
			params[i] = new short[0];
		params[0] = new short[] { 1, 3, 5, -1, 4, 2 };
		params[2] = new short[] { 0 };
		params[5] = new short[] { 1 };
		params[18] = new short[] { 1 };
		params[19] = new short[] { 2 };
		armour[33] = 10000;
	}
}
