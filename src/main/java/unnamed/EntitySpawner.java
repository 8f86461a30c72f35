/*
 * Creates sprites from rows of ResourceLoader.objects: spawnAll walks a group list in
 * ResourceLoader.rects, spawnGroup spawns every part of one group, and spawnEntity configures one
 * sprite from its part row, giving it position offset, start velocity, acceleration and flag bits.
 */
package unnamed;

public final class EntitySpawner
{
	private Sprite animator;


	public static final void spawnEntity(int typeId, int partId, int x, int y, int facing, int param)
	{
		EntitySpawner info = new EntitySpawner();
		// Sprite.spawn may return null, in which case nothing is configured.
		info.animator = Sprite.spawn(GameData.battle.getParam(16404), x, y, facing == 1);
		if (info.animator == null)
			return;
		info.animator.state = 4;
		info.animator.setAnimation(ResourceLoader.objects[typeId][partId][2]);
		info.animator.stats[4] = (short)param;
		// Row offsets are shifted left by 8 to match the scale of x and y.
		info.animator.posX = x + (ResourceLoader.objects[typeId][partId][9] << 8);
		info.animator.posY = y + (ResourceLoader.objects[typeId][partId][10] << 8);
		info.animator.nextState = (byte)ResourceLoader.objects[typeId][partId][6];
		info.animator.attackMode = (byte)ResourceLoader.objects[typeId][partId][0];
		info.animator.setFacing(facing);
		// The angle in degrees is rescaled to a 256-step circle, e.g. 90 becomes 64, and the speed
		// is shifted left 8 before taking cosine and sine.
		info.animator.velX = MathUtil.cos(ResourceLoader.objects[typeId][partId][5] << 8, ResourceLoader.objects[typeId][partId][4] * 256 / 360);
		// Multiplying by facing mirrors horizontal motion; facing is expected to be 1 or -1.
		info.animator.velX *= facing;
		info.animator.velY = MathUtil.sin(ResourceLoader.objects[typeId][partId][5] << 8, ResourceLoader.objects[typeId][partId][4] * 256 / 360);
		// Negated, so a positive sine result moves the sprite toward smaller y.
		info.animator.velY *= -1;
		info.animator.accX = ResourceLoader.objects[typeId][partId][7] << 8;
		info.animator.accX *= facing;
		info.animator.accY = ResourceLoader.objects[typeId][partId][8] << 8;
		// Bit 0x20 of row column 11 enables triggering and bit 0x10 marks the sprite blocked.
		info.animator.canTrigger = (ResourceLoader.objects[typeId][partId][11] & 0x20) != 0;
		info.animator.blocked = (ResourceLoader.objects[typeId][partId][11] & 0x10) != 0;
	}

	public static final void spawnGroup(int x, int y, int groupId, int facing, int param)
	{
		int count = ResourceLoader.objects[groupId].length;

		for (int entityId = 0; entityId < count; entityId++)
			spawnEntity(groupId, entityId, x, y, facing, param);
	}

	public static final void spawnAll(int x, int y, int groupId, int facing, int param)
	{
		// A zero facing would zero every horizontal velocity and acceleration in spawnEntity, so
		// it becomes 1.
		if (facing == 0)
			facing = 1;
		int count = ResourceLoader.rects[groupId].length;
		for (int groupIndex = 0; groupIndex < count; groupIndex++)
			spawnGroup(x, y, ResourceLoader.rects[groupId][groupIndex][0], facing, param);
	}
}
