package unnamed;

import java.util.Vector;

/**
 * The goods the hero carries for use on the map, and the bonuses of the worn gear.
 */
public final class Inventory
{
	public static short[] bonusStats = new short[11];
	public static Vector items = new Vector();

	/**
	 * The item is read before it is removed so its id can still be dropped from the battle store.
	 */
	public static void remove(int index)
	{
		Item item = (Item) items.elementAt(index);
		items.removeElementAt(index);
		GameData.battle.dropItem(item.getId(), 1);
	}

	public static void give(Item item)
	{
		items.addElement(item);
		GameData.battle.addItem(item);
	}

	/**
	 * Sums the bonuses of the worn gear into bonusStats 4..8 and its gold gain % into 10.
	 */
	public static void sumGear(Item[] slots)
	{
		for (int k = 4; k <= 10; k++)
			bonusStats[k] = 0;
		// Fields 3..7 of each item's data add to stats 4..8, and field 8 adds to stat 10. An empty
		// slot adds nothing.
		for (int i = 0; i < slots.length; i++)
			for (int k = 0; slots[i] != null && k < 6; k++)
				bonusStats[k < 5 ? 4 + k : 10] += slots[i].data[3 + k];
	}
}
