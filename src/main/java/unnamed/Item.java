package unnamed;

/**
 * An item: type 0 equipment, 1 goods that stack, 2 worn gear. data holds {type, id, count,
 * bonuses to stats 4..8, gold gain %}.
 */
public final class Item
{
	public short[] data = new short[9];
	private int serial;

	public static Item create(short type, short id)
	{
		boolean gear = type == 0 || type == 2;
		// The id is checked against the table for its kind. Types 0 and 2 use the equipment table
		// and any other type uses the goods names. An out-of-range id gives null.
		if (id < 0 || id >= (gear ? Tables.equipment.length : Tables.goodsNames.length))
			return null;
		Item item = new Item();
		item.data[0] = type;
		item.data[1] = id;
		// Only gear copies its six bonus values into data 3..8. Goods keep zeros there.
		if (gear)
			System.arraycopy(Tables.equipment[id], 0, item.data, 3, 6);
		return item;
	}

	public static Item fromId(int id)
	{
		// The low 12 bits are the id and the bits above are the type, e.g. 0x1001 is type 1, id 1.
		return create((short) (id >> 12), (short) (id & 4095));
	}

	public static boolean same(Item a, Item b)
	{
		// This compares type and id only. Count and serial are ignored.
		return a.data[0] == b.data[0] && a.data[1] == b.data[1];
	}

	public void setSerial(int value)
	{
		serial = value;
	}

	/**
	 * Goods and worn gear are keyed (type << 12) | id; each piece of equipment by its serial.
	 */
	public int getId()
	{
		// Equipment is keyed by serial with 0x8000 set, e.g. serial 3 gives 0x8003.
		return data[0] == 0 ? 0x8000 | serial : data[0] << 12 | data[1];
	}

	public short getCount()
	{
		return data[2];
	}

	public String getName()
	{
		return data[0] == 1 ? Tables.goodsNames[data[1]] : Tables.equipmentNames[data[1]];
	}

	public String getField(int index)
	{
		return getName();
	}
}
