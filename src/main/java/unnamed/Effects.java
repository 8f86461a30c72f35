/*
 * Both methods pass their arguments unchanged to EntitySpawner.spawnAll, so effects and bullets
 * share one path.
 */
package unnamed;

public final class Effects
{
	public static void spawn(int x, int y, int groupId, int facing, int param)
	{
		EntitySpawner.spawnAll(x, y, groupId, facing, param);
	}

	public static void spawnBullet(int x, int y, int groupId, int facing, int param)
	{
		EntitySpawner.spawnAll(x, y, groupId, facing, param);
	}
}
