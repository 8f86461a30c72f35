package unnamed;

/**
 * Growth curves {a, b, c, d} giving (a p^3 + b p^2 + c p + d) / 100 for a power or level p, per
 * row: 0 health, 1 experience to the next level, 3 mana, 4 attack, 5 defence. Row 0 is the
 * hero's, the others are named by an enemy's parameter 0x401D.
 */
public final class Tables
{
	/**
	 * Growth is indexed [table][row]. For example the hero's health at level 5 is (2000 * 5 +
	 * 8000) / 100 = 180.
	 */
	public static final int[][][] growth = {
		{ { 0, 0, 2000, 8000 }, { 0, 5000, 0, 5000 }, { 0, 0, 0, 0 }, { 0, 0, 500, 4500 }, { 0, 0, 500, 1500 }, { 0, 0, 100, 0 } },
		{ { 0, 0, 2000, 4000 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 300, 500 }, { 0, 0, 100, 0 } } };

	/** Equipment: a name, the bonuses to stats 4..8 and the gold gain %. */
	public static final String[] equipmentNames = { "初级护甲", "初级护符" };
	/**
	 * Rows match equipmentNames by index. Their six values are copied into Item.data 3..8.
	 */
	public static final short[][] equipment = { { 0, 5, 0, 0, 0, 0 }, { 5, 0, 0, 0, 0, 20 } };
	public static final String[] goodsNames = { "恶魔钥匙", "魔晶", "急救药" };
	public static final short[][] startGear = { { 0, 0, 0, 0, 0, 1 } };
}
