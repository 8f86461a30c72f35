/*
 * Loads animation records from a packed binary resource and manages which shared frames stay in
 * memory. loadAnimations reads a table of record offsets, fills only the requested slots through
 * readFrom and skips the rest, then loads only the frames those sets reference. markUsed records
 * referenced frame ids in a bitset of 64-bit words, which both loadAnimations and the static
 * releaseData consult. getFrame reads the static frames array, so setFrames must have assigned it
 * first.
 */
package unnamed;

import java.io.DataInputStream;

public final class AnimationSet
{
	public short frameCount;
	public short[] frameIds;
	/**
	 * Part ids per frame; the row for frame i has its own length read from the stream.
	 */
	public short[][] partIds;
	/**
	 * Frame ids linked from each frame; markUsed marks them as needed alongside frameIds.
	 */
	public short[][] partLinks;
	public short pointCount;
	public int[] pointKeys;
	public short segCount;
	public byte[] segData;
	public byte[] segFlags;
	public short[] segOffsets;
	public short boneCount;
	public int[] boneKeys;
	public short linkCount;
	public byte[] linkA;
	public byte[] linkB;
	public short[] linkOffsets;
	public short tileCount;
	public short[] tileData;
	public short vertCount;
	public short edgeCount;
	public short[] vertData;
	public short[] edgeData;
	public short keyCount;
	public byte[] keyData;
	/**
	 * Starts as a copy of frameIds and is the index getFrame uses into the shared frames array.
	 */
	public short[] frameOrder;
	public short[] frameStates;
	/**
	 * Shared by every instance, so one setFrames call changes where all sets look up frames.
	 */
	public static AnimFrame[] frames;


	public static final void setFrames(AnimFrame[] frameArray)
	{
		frames = frameArray;
	}

	/**
	 * Drops the bulk arrays but keeps the counts, frameIds, partIds, partLinks, frameOrder and
	 * offset tables, so markUsed and getFrame still work afterwards.
	 */
	public final void releaseData()
	{
		pointKeys = null;
		segData = null;
		segFlags = null;
		boneKeys = null;
		linkA = null;
		linkB = null;
		tileData = null;
		vertData = null;
		edgeData = null;
		keyData = null;
	}

	/**
	 * Reads fields strictly in stream order; any change to the order or the element widths
	 * desynchronises every later read and the offset skipping in loadAnimations.
	 */
	public final void readFrom(DataInputStream stream)
			throws Exception
	{
		frameCount = stream.readShort();
		frameIds = new short[frameCount];
		frameOrder = new short[frameCount];
		partIds = new short[frameCount][];
		partLinks = new short[frameCount][];
		for (int index = 0; index < frameCount; index++)
		{
			frameIds[index] = stream.readShort();
			frameOrder[index] = frameIds[index];
		}
		for (int index = 0; index < frameCount; index++)
		{
			short partCount = stream.readShort();
			partIds[index] = new short[partCount];
			for (int current = 0; current < partCount; current++)
				partIds[index][current] = stream.readShort();
		}
		for (int index = 0; index < frameCount; index++)
		{
			// The link count is a single byte, unlike the part count above, which is a short.
			byte linkCount = stream.readByte();
			partLinks[index] = new short[linkCount];
			for (int current = 0; current < linkCount; current++)
				partLinks[index][current] = stream.readShort();
		}
		pointCount = stream.readShort();
		pointKeys = new int[pointCount];
		for (int index = 0; index < pointCount; index++)
			pointKeys[index] = stream.readInt();
		segCount = stream.readShort();
		// Two bytes per segment, e.g. segCount 3 gives 6 bytes, followed by one flag byte per
		// segment.
		segData = new byte[segCount << 1];
		stream.read(segData);
		segFlags = new byte[segCount];
		stream.read(segFlags);
		// One more offset than segments is read.
		segOffsets = new short[segCount + 1];
		for (int index = 0; index < segOffsets.length; index++)
			segOffsets[index] = stream.readShort();
		boneCount = stream.readShort();
		boneKeys = new int[boneCount];
		for (int index = 0; index < boneCount; index++)
			boneKeys[index] = stream.readInt();
		linkCount = stream.readShort();
		linkA = new byte[linkCount];
		stream.read(linkA);
		linkB = new byte[linkCount];
		stream.read(linkB);
		// Like segOffsets, linkCount + 1 entries are read.
		linkOffsets = new short[linkCount + 1];
		for (int index = 0; index < linkOffsets.length; index++)
			linkOffsets[index] = stream.readShort();
		tileCount = stream.readShort();
		tileData = new short[tileCount << 1];
		for (int index = 0; index < tileData.length; index++)
			tileData[index] = stream.readShort();
		vertCount = stream.readShort();
		edgeCount = stream.readShort();
		// Four shorts per vertex and per edge; all vertex shorts come before any edge short in the
		// stream.
		vertData = new short[vertCount << 2];
		edgeData = new short[edgeCount << 2];
		for (int index = 0; index < vertData.length; index++)
			vertData[index] = stream.readShort();
		for (int index = 0; index < edgeData.length; index++)
			edgeData[index] = stream.readShort();
		keyCount = stream.readShort();
		// Five bytes per key, e.g. keyCount 4 reads 20 bytes.
		keyData = new byte[keyCount * 5];
		stream.read(keyData);

		// Only ensures frameStates exists (all zero); the returned copy is discarded.
		getFrameStates();
	}

	/**
	 * Linear search for frameId, then maps the position through frameOrder; with frameIds {7, 3},
	 * id 3 is found at position 1 and frames[frameOrder[1]], i.e. frames[3], is returned.
	 */
	public final AnimFrame getFrame(int frameId)
	{
		int index;
		for (index = 0; (index < frameCount && frameIds[index] != frameId); index++);
		return frames[frameOrder[index]];
	}

	/**
	 * Allocates a zeroed frameStates on first use and hands back a copy, so callers editing the
	 * result leave the stored array unchanged.
	 */
	public final short[] getFrameStates()
	{
		if (frameStates == null)
			frameStates = new short[frameCount];
		short[] states = new short[frameCount];
		System.arraycopy(frameStates, 0, states, 0, frameCount);
		return states;
	}

	/**
	 * An id n sets bit n % 64 of word n / 64, e.g. id 70 sets bit 6 of word 1; bits must be large
	 * enough for the largest frame or link id.
	 */
	public final void markUsed(long[] bits)
	{
		for (int index = 0; (index < frameIds.length); index++)
		{
			bits[(frameIds[index] / 64)] |= (1L << (frameIds[index] % 64));
			for (int current = 0; (current < partLinks[index].length); current++)
				bits[(partLinks[index][current] / 64)] |= (1L << (partLinks[index][current] % 64));
		}
	}

	/**
	 * Returns the distinct entries of stageSetIds[index] in ascending order. Duplicates collapse,
	 * for example {5, 2, 5} gives {2, 5}.
	 */
	public static final int[] stageSets(int index)
	{
		// Two passes over 0..setCount-1, one to count set bits and one to fill, so the result
		// array has the exact size.
		long[] bitset = new long[GameData.setCount / 64 + 1];
		for (int current = GameData.stageSetIds[index].length - 1; current >= 0; current--)
			bitset[(GameData.stageSetIds[index][current] / 64)] |= 1L << (GameData.stageSetIds[index][current] % 64);
		int count = 0;
		for (int current = 0; (current < GameData.setCount); current++)
			if ((bitset[(current / 64)] & 1L << (current % 64)) != 0L)
				++count;
		int[] list = new int[count];
		int current = 0;
		for (int position = 0; (position < GameData.setCount); position++)
			if ((bitset[(position / 64)] & 1L << (position % 64)) != 0L)
				list[(current++)] = position;
		return list;
	}

	/**
	 * Same result as stageSets, except that -1 returns null. Entries of setCount or more
	 * are set in the bitset but never collected.
	 */
	public static final int[] loadedSets(int index)
	{
		if (index == -1)
			return null;
		long[] bitset = new long[GameData.setCount / 64 + 1];
		for (int current = GameData.stageSetIds[index].length - 1; current >= 0; current--)
			bitset[(GameData.stageSetIds[index][current] / 64)] |= 1L << (GameData.stageSetIds[index][current] % 64);
		// Collects into a setCount-sized scratch array, then copies just the filled prefix into
		// the result.
		int[] list = new int[GameData.setCount];
		int count = 0;
		for (int current = 0; (current < GameData.setCount); current++)
		{
			int wordIndex = current / 64;
			int bitIndex = current % 64;

			if ((bitset[wordIndex] & 1L << bitIndex) != 0L)
				list[(count++)] = current;
		}
		int[] result = new int[count];
		System.arraycopy(list, 0, result, 0, count);
		return result;
	}

	/**
	 * Marks the frames of every listed, loaded set and drops that set's data, then calls release
	 * on each marked frame; a frame also used by an unlisted set is released too, since only the
	 * listed sets are consulted.
	 */
	public static final void releaseData(int[] animationIds, AnimationSet[] sets, AnimFrame[] frameArray)
	{
		long[] bitset = new long[frameArray.length / 64 + 1];
		for (int current = 0; current < animationIds.length; current++)
		{
			if (sets[animationIds[current]] != null)
			{
				sets[animationIds[current]].markUsed(bitset);
				sets[animationIds[current]].releaseData();
				System.out.println("DEBUG >>　\release m_animations[" + current + "]");
			}
		}
		for (int current = 0; current < frameArray.length; current++)
			if ((bitset[current / 64] & 1L << current % 64) != 0L)
				frameArray[current].release();
	}

	/**
	 * Stream layout: animation count, frame count, animCount + 1 record offsets, the records,
	 * frameCount + 1 frame offsets, then the frames; a record or frame is skipped by the
	 * difference of neighbouring offsets.
	 */
	public static final AnimationSet[] loadAnimations(String resourcePath, int[] animationIds, AnimationSet[] sets, AnimFrame[] frameArray)
	{
		DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(resourcePath));
		try
		{
			long[] bitset = new long[frameArray.length / 64 + 1];
			int animCount = stream.readShort();
			int frameCount = stream.readShort();
			int[] positions = new int[animCount + 1];
			for (int current = 0; current < positions.length; current++)
				positions[current] = stream.readInt();

			// Sorts the caller's array in place so the single forward walk over slots meets
			// requested ids in ascending order.
			sortInts(animationIds);

			int currentAnim = 0;
			for (int current = 0; current < sets.length; current++)
			{
				if (animationIds.length > 0 && current == animationIds[currentAnim])
				{
					sets[current] = new AnimationSet();
					sets[current].readFrom(stream);

					System.out.println("LoadAni >>>>>>>>>>>>> anim[" + current + "]");

					++currentAnim;

					// Clamping keeps currentAnim a valid index after the last id is read; e.g. ids
					// {2, 5} read slot 2, move to index 1, read slot 5, and stay at 1 while later
					// slots are skipped.
					if (currentAnim >= animationIds.length - 1)
						currentAnim = animationIds.length - 1;
				}
				else
				{
					// Slots at or past animCount have no record in the stream and are not skipped.
					if (current < animCount)
						stream.skip(positions[(current + 1)] - positions[current]);
				}
			}
			int[] framePositions = new int[frameCount + 1];
			for (int current = 0; current < framePositions.length; current++)
				framePositions[current] = stream.readInt();
			// Frames are selected only after all requested sets are read, since the bitset comes
			// from their frameIds and partLinks.
			for (int current = 0; current < animationIds.length; current++)
			{
				sets[animationIds[current]].markUsed(bitset);
				for (int index = 0; (index < sets[animationIds[current]].frameIds.length); ++index)
					System.out.print("anim[" + animationIds[current] + "]" + sets[animationIds[current]].frameIds[index] + "\n");
			}
			// Marked frames are parsed in index order and unmarked ones are skipped by their
			// offset span, keeping the stream aligned with framePositions.
			for (int index = 0; index < frameArray.length && index < framePositions.length - 1; index++)
			{
				if ((bitset[(index / 64)] & 1L << (index % 64)) != 0L)
				{
					frameArray[index] = AnimFrame.read(stream);
					if (GameData.debugMode)
						frameArray[index].setEnabled(true);
				}
				else
					stream.skip(framePositions[(index + 1)] - framePositions[index]);
			}
			stream.close();
		}
		catch (Exception ex)
		{
			// On any read failure the trace is printed and sets is returned with whatever slots
			// were already filled.
			ex.printStackTrace();
		}
		return sets;
	}

	/**
	 * Bubble sort: each outer pass carries the smallest remaining value down to index - 1; {3, 1,
	 * 2} becomes {1, 3, 2} after the first pass and {1, 2, 3} after the second.
	 */
	public static final void sortInts(int[] values)
	{
		for (int index = 1; index < values.length; index++)
			for (int current = values.length - 1; (current >= index); --current)
				if (values[current] < values[(current - 1)])
				{
					int temp = values[(current - 1)];
					values[(current - 1)] = values[current];
					values[current] = temp;
				}
	}
}
