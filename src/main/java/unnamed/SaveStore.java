/*
 * Saves and restores game state in MIDP record stores, one store per slot-type name, where each
 * save slot is the record whose id is the slot number. saveSlot serializes the state with
 * serializeSlot and stores it with writeRecord; loadSlot fetches the bytes with readRecord and
 * restores them with deserializeSlot. Only the game store carries data: the three other types
 * write an empty record and read nothing. The game record is a flat sequence without field tags,
 * so writer and reader must keep the same field order, widths and array sizes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

/**
* 本地数据存储
*/

//==============| 数据存储与装载 |==============//
public final class SaveStore
{
	//游戏存档DB名称
	private static final String	           DB_NAME_GAME	             = "EE_GAME";
	/**
	 * Store names passed as slotType; any other name makes serializeSlot return null.
	 */
	private static final String	           DB_NAME_CONFIG	         = "EE_CONFIG";
	private static final String	           DB_NAME_CLEAR_GAME	     = "EE_CLEARGAME";
	private static final String	           DB_NAME_JOIN	             = "EE_JOIN";

	/**
	 * Copies of the first 16 bytes of the last game save for slots 1 and 2.
	 */
	public static byte                   slotBuffers[][] = new byte[2][16];

	//游戏中包含的数据类
	public static Hero hero = new Hero();

	static
	{
		new Sprite();
	}

	//判断游戏中是否含有对应RMS
	public static final boolean hasSave()
	{
		// Opens without creating, so a missing store throws and falls through to false; true only
		// when the game store holds at least one record.
		try
		{
			RecordStore store = RecordStore.openRecordStore(DB_NAME_GAME, false);

			if (!(store == null || store.getNumRecords() <= 0))
			{
				store.closeRecordStore();
				store = null;
				return true;
			}
			store.closeRecordStore();
			store = null;
		}
		catch (Exception e)
		{
		}
		return false;
	}
	
	/**
	 * Writes into dos and returns what bos then holds; the field order here is the contract
	 * deserializeSlot reads back.
	 */
	private static byte[] serializeSlot(String slotType, int slotIndex, ByteArrayOutputStream bos, DataOutputStream dos) throws Exception
	{
		if (slotType.equals(DB_NAME_GAME))
		{
			System.out.println("-------write DB_NAME_GAME--------");
			dos.writeInt(GameData.progress);
			Enumeration keys = GameData.dataTable.keys();

			// Entry count as a short, then per entry a UTF key and its short array through
			// MathUtil.writeShorts, in the table's enumeration order.
			dos.writeShort(GameData.dataTable.size());
			String key = null;
			short[] values = null;
            
			while (keys.hasMoreElements())
			{
				key = (String) keys.nextElement();
				values = (short[]) GameData.dataTable.get(key);
				dos.writeUTF(key);
				MathUtil.writeShorts(values, dos);
			}
			MathUtil.writeShorts(GameData.battle.stats, dos);
			MathUtil.writeShorts(Stats.extraAttrs, dos);
			
			// Writes the task count, then a short only for non-null tasks, so loading lines up
			// only if ItemTable.tasks has the same nulls then.
			dos.writeInt(ItemTable.tasks.length);
			for (int i = 0; i < ItemTable.tasks.length; i++)
			{
		        if (ItemTable.tasks[i] != null)
		        {
		            dos.writeShort(Stats.progress[i]);
		        }
			}
			
			dos.writeInt(GameData.battle.posX);
			dos.writeInt(GameData.battle.posY);
			// stats[13] and stats[9] are written again after the whole array; on load these copies
			// overwrite the values read with the array.
			dos.writeShort(GameData.battle.stats[13]);
			dos.writeShort(GameData.battle.stats[9]);
			dos.writeInt(MonsterActor.fireStoneCount);
			dos.writeInt(MonsterActor.emergencyCount);
			// Fixed-size blocks without length prefixes follow: 2×2 ints, 5×2 shorts, 5 ints and
			// later 2×2 shorts, so the arrays need these sizes on both sides.
			for (int i = 0; i < 2; i++)
			{
			    for (int j = 0; j < 2; j++)
			    {
			        dos.writeInt(Hero.ammoCounts[i][j]);
			    }
			}
			
			for (int i = 0; i < 5; i++)
			{
			    for (int j = 0; j < 2; j++)
			    {
			        dos.writeShort(Scenes.weaponLevels[i][j]);
			    }
			}
			
			for (int i = 0; i < 5; i++)
            {
                dos.writeInt(Scenes.weaponCharge[i]);
            }
			
			
			dos.writeInt(Hero.comboCount);
			dos.writeBoolean(Hero.summonActive);
			dos.writeInt(Hero.spawnCooldown);
			dos.writeShort(Settings.selected);
			
			
			for (int i = 0; i < 2; i++)
			{
			    for (int j = 0; j < 2; j++)
			    {
			        dos.writeShort(Scenes.levelProgress[i][j]);
			    }
			}
			dos.writeBoolean(Hero.summonRequested);
			// One short id per slot, again without a count; the reader reads hero.slots.length
			// ids.
			for (int i = 0; i < GameData.battle.slots.length; i++)
			{
			    dos.writeShort(GameData.battle.slots[i].getId());
			}
			dos.writeInt(Hero.lastDirection);
			dos.writeInt(GameData.battle.state);
			
			// Row count, then per row -1 for a null row or its length followed by that many ints.
			dos.writeInt(SkillTable.strongholds.length);
			for (int i = 0; i < SkillTable.strongholds.length; i++)
			{
				if (SkillTable.strongholds[i] == null)
				{
					dos.writeInt(-1);
				}
				else
				{
					dos.writeInt(SkillTable.strongholds[i].length);
					for (int j = 0; j < SkillTable.strongholds[i].length; j++)
					{
						dos.writeInt(SkillTable.strongholds[i][j]);
					}
				}
			}
            // One boolean per event flag with no count, so eventDone must have the same length
            // when loading.
            for (int i = 0; i < MonsterActor.eventDone.length; i++)
            {
            	dos.writeBoolean(MonsterActor.eventDone[i]);
            }
			
			dos.writeInt(GameData.stage);
			for (int i = 0; i < 4; i++)
			{
				dos.writeInt(MonsterActor.pickupState[i]);
			}
			dos.writeInt(MonsterActor.menuSize);
			System.out.println("-------write rms end--------");

			// slotIndex must be 1 or 2 here, since it selects slotBuffers[slotIndex - 1].
			final byte[] data = bos.toByteArray();
			System.arraycopy(data, 0, SaveStore.slotBuffers[slotIndex - 1], 0, SaveStore.slotBuffers[slotIndex - 1].length);
			return data;
		}
		else if (slotType.equals(DB_NAME_CONFIG))
		{
			// The config, clear and join stores get an empty record.
			return bos.toByteArray();
		}
		else if (slotType.equals(DB_NAME_CLEAR_GAME))
		{
			return bos.toByteArray();
		}
		else if (slotType.equals(DB_NAME_JOIN))
		{
			return bos.toByteArray();
		}

		return null;
	}
	
	/**
	 * Reads fields in the order serializeSlot wrote them, replacing live values one by one; a
	 * stream that ends early throws EOFException partway, leaving the fields read before it
	 * already replaced.
	 */
	private static boolean deserializeSlot(String slotType, int slotIndex, DataInputStream dis) throws Exception
	{
		if (slotType.equals(DB_NAME_GAME))
		{
			System.out.println("-------read DB_NAME_GAME--------");
			GameData.progress = dis.readInt();
			
			// Cleared first so keys absent from the save do not survive from the running session.
			GameData.dataTable.clear();
			short dataLength = dis.readShort();
			for (int i = 0; i < dataLength; i++)
			{
			    GameData.dataTable.put(dis.readUTF(), MathUtil.readShorts(dis));
			}
			
			GameData.battle.stats = MathUtil.readShorts(dis);
			Stats.extraAttrs = MathUtil.readShorts(dis);

			// The saved count drives the loop, so tasks needs at least that many entries; each
			// non-null task takes one short, matching the writer.
			int count = dis.readInt();
			for (int i = 0; i < count; i++)
			{
				if (ItemTable.tasks[i] != null)
				{
					Stats.progress[i] = dis.readShort();
				}
			}
			
			// Position and state are read into hero, while the writer takes them from
			// GameData.battle, which is this same hero.
			hero.posX = dis.readInt();
			hero.posY = dis.readInt();
			GameData.battle.stats[13] = dis.readShort();
			GameData.battle.stats[9] = dis.readShort();
			
			MonsterActor.fireStoneCount = dis.readInt();
			MonsterActor.emergencyCount = dis.readInt();
			
			for (int i = 0; i < 2; i++)
            {
                for (int j = 0; j < 2; j++)
                {
                    Hero.ammoCounts[i][j] = dis.readInt();
                }
            }
			
			for (int i = 0; i < 5; i++)
            {
                for (int j = 0; j < 2; j++)
                {
                    Scenes.weaponLevels[i][j] = dis.readShort();
                }
            }
			
			for (int i = 0; i < 5; i++)
            {
                Scenes.weaponCharge[i] = dis.readInt();
            }
			
			Hero.comboCount = dis.readInt();
			Hero.summonActive = dis.readBoolean();
			Hero.spawnCooldown = dis.readInt();
			Settings.selected = dis.readShort();
			
			for (int i = 0; i < 2; i++)
            {
                for (int j = 0; j < 2; j++)
                {
                    Scenes.levelProgress[i][j] = dis.readShort();
                }
            }
            Hero.summonRequested = dis.readBoolean();
			for (int i = 0; i < hero.slots.length; i++)
			{
			    // Rebuilds each slot from its saved id with Item.fromId.
			    hero.slots[i] = Item.fromId(dis.readShort());
			}
			Hero.lastDirection = dis.readInt();
			hero.state = dis.readInt();
			
			// Each stage's row is an int length followed by its values; -1 stands for a null row. k
			// must not be larger than SkillTable.strongholds.length.
			int k = dis.readInt();
			for (int i = 0; i < k; i++)
			{
				SkillTable.strongholds[i] = null;
				int num = dis.readInt();

				if (num != -1)
				{
					SkillTable.strongholds[i] = new int[num];
					for (int j = 0; j < num; j++)
					{
						SkillTable.strongholds[i][j] = dis.readInt();
					}
				}
			}
			
			for (int i = 0; i < MonsterActor.eventDone.length; i++)
			{
			    MonsterActor.eventDone[i] = dis.readBoolean();
			}
			
			
			GameData.stage = dis.readInt();
			for (int i = 0; i < 4; i++)
			{
				MonsterActor.pickupState[i] = dis.readInt();
			}
			MonsterActor.menuSize = dis.readInt();
			System.out.println("-------read rms end--------");
		}
		else if (slotType.equals(DB_NAME_CONFIG))
		{
		}
		else if (slotType.equals(DB_NAME_CLEAR_GAME))
		{
		}
		else if (slotType.equals(DB_NAME_JOIN))
		{
		}
		// True whenever nothing throws; the config, clear and join types read nothing.
		return true;
	}
	
    //保存对应类的信息
	public static final boolean saveSlot(String slotType, int slotIndex)
	{
		// An unknown slotType makes serializeSlot return null, so writeRecord fails on
		// allData.length, prints the error and returns false.
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			byte allData[] = serializeSlot(slotType, slotIndex, bos, dos);
			boolean written = writeRecord(slotType, slotIndex, allData);
			bos.close();
			return written;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 写入RMS
	 * @param slotType 类型索引
	 * @param slotIndex 存档索引
	 * @param allData 存档数据
	 */
	public static final boolean writeRecord(String slotType, int slotIndex, byte[] allData)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(slotType, true);

			if (store != null)
			{
				// Record ids start at 1 and only grow by adding, so one-byte placeholders are
				// added until slotIndex exists; e.g. an empty store and slotIndex 2 get records 1
				// and 2, then record 2 is replaced.
				while (store.getNumRecords() < slotIndex)
				{
					store.addRecord(new byte[]
					{ 0 }, 0, 1);
				}
				
				store.setRecord(slotIndex, allData, 0, allData.length);
				store.closeRecordStore();

				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	//载入游戏,传入游戏类型和存档号索引
	public static final boolean loadSlot(String slotType, int slotIndex)
	{
		try
		{
            //告诉rms中读取的存档类型和存档的索引号

			byte record[] = readRecord(slotType, slotIndex);
			// null means the store has fewer records than slotIndex or reading failed; a one-byte
			// placeholder does come back, and its first readInt in deserializeSlot throws, ending
			// in false.
			if (record == null)
			{
				return false;
			}
			//数据流
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
            //读取游戏的内容,传入游戏类型和存档号索引和数据流
			deserializeSlot(slotType, slotIndex, dis);

			dis.close();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 读取RMS
	 * @param slotType 类型索引
	 * @param slotIndex 存档索引
	 */
	public static final byte[] readRecord(String slotType, int slotIndex)
	{
		try
		{
			// This opens with create=true, so checking for a save creates an empty store.
			RecordStore store = RecordStore.openRecordStore(slotType, true);
			// Any slot number up to the record count is returned as stored, placeholders included.
			if (store == null || store.getNumRecords() < slotIndex)
			{
				if (store != null) store.closeRecordStore();
				return null;
			}

			byte record[] = store.getRecord(slotIndex);
			store.closeRecordStore();
			store = null;
			
			return record;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This only deletes the game store; any failure is ignored.
	 */
	public static final void deleteGame()
	{
		try
		{
			deleteStore(DB_NAME_GAME);
		}
		catch (Exception e)
		{
		    
		}
	}

	public static final void deleteStore(String slotType)
	{
		try
		{
			// Removes the whole store with every slot in it; a missing store or one still open
			// throws, which is only printed.
			RecordStore.deleteRecordStore(slotType);
		}
		catch (Exception e)
		{
			System.out.println(">>deleteRMS()-> 删除记录集出错 或 没有找到记录dbName=" + slotType);
		}
	}
}
