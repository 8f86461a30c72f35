/*
 * Reads one binary resource, /bin/e.bin, made of five sections in a fixed order, each a short
 * group count followed by groups of fixed-size short records. loadData calls the readers in file
 * order, so each must consume exactly its own section before the next starts. rects and objects
 * hold the first two sections.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceLoader
{
    /**
     * rects[group][i] is a 4-short record.
     */
    public static short[][][] rects;

    /**
     * objects[group][i] is a 14-short record whose element 4 readObjects brings out of the
     * negative range.
     */
    public static short[][][] objects;

    /**
     * Failures are printed and swallowed; a field assigned before the error keeps its new value,
     * later ones stay as they were.
     */
    public static final void loadData()
    {
        DataInputStream in = null;
        try
        {
            InputStream stream = "".getClass().getResourceAsStream("/bin/e.bin");
            in = new DataInputStream(stream);
            rects = readRects(in);
            objects = readObjects(in);
            readBoxes(in);
            readBytes(in);
            readTriples(in);
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads a short group count, then per group a short record count and 4 shorts per record; e.g.
     * one group of 2 records reads 2 + 2 + 16 bytes.
     */
    private static short[][][] readRects(DataInputStream in) throws Exception
    {
        short length = in.readShort();
        short[][][] res = new short[length][][];
        for (int i = 0; i < length; i++)
        {
            short length2 = in.readShort();
            short[][] res2 = new short[length2][];
            for (int j = 0; j < length2; j++)
            {
                short[] arr = new short[4];
                arr[0] = in.readShort();
                arr[1] = in.readShort();
                arr[2] = in.readShort();
                arr[3] = in.readShort();
                res2[j] = arr;
            }
            res[i] = res2;
        }
        return res;
    }

    /**
     * Same group layout as readRects with 14 shorts (28 bytes) per record.
     */
    private static short[][][] readObjects(DataInputStream in) throws Exception
    {
        short length = in.readShort();
        short[][][] res = new short[length][][];
        for (int i = 0; i < length; i++)
        {
            short length2 = in.readShort();
            short[][] res2 = new short[length2][];
            for (int j = 0; j < length2; j++)
            {
                short[] arr = new short[14];
                arr[0] = in.readShort();
                arr[1] = in.readShort();
                arr[2] = in.readShort();
                arr[3] = in.readShort();
                arr[4] = in.readShort();
                // Adds 360 once to a negative element 4, e.g. -90 becomes 270; a value below -360
                // stays negative.
                if (arr[4] < 0)
                {
                    arr[4] += 360;
                }
                arr[5] = in.readShort();
                arr[6] = in.readShort();
                arr[7] = in.readShort();
                arr[8] = in.readShort();
                arr[9] = in.readShort();
                arr[10] = in.readShort();
                arr[11] = in.readShort();
                arr[12] = in.readShort();
                arr[13] = in.readShort();
                res2[j] = arr;
            }
            res[i] = res2;
        }
        return res;
    }

    /**
     * Same group layout with 5 shorts per record.
     */
    private static short[][][] readBoxes(DataInputStream in) throws Exception
    {
        short length = in.readShort();
        short[][][] res = new short[length][][];
        for (int i = 0; i < length; i++)
        {
            short length2 = in.readShort();
            short[][] res2 = new short[length2][];
            for (int j = 0; j < length2; j++)
            {
                short[] arr = new short[5];
                arr[0] = in.readShort();
                arr[1] = in.readShort();
                arr[2] = in.readShort();
                arr[3] = in.readShort();
                arr[4] = in.readShort();
                res2[j] = arr;
            }
            res[i] = res2;
        }
        return res;
    }

    /**
     * Each row's short count is doubled and that many signed bytes follow, each widened to a
     * short; e.g. a count of 3 reads 6 bytes, each in -128 to 127.
     */
    private static short[][] readBytes(DataInputStream in) throws Exception
    {
        short length = in.readShort();
        short res[][] = new short[length][];
        for (int i = 0; i < length; i++)
        {
            int length2 = in.readShort() << 1;
            short arr[] = new short[length2];
            for (int j = 0; j < length2; j++)
            {
                arr[j] = in.readByte();
                res[i] = arr;
            }
        }
        return res;
    }

    /**
     * Same group layout with 3 shorts per record; it is the last section loadData reads.
     */
    private static short[][][] readTriples(DataInputStream in) throws Exception
    {
        short length = in.readShort();
        short[][][] res = new short[length][][];
        for (int i = 0; i < length; i++)
        {
            short length2 = in.readShort();
            short[][] res2 = new short[length2][];
            for (int j = 0; j < length2; j++)
            {
                System.out.println("");
                short[] arr = new short[3];
                arr[0] = in.readShort();
                arr[1] = in.readShort();
                arr[2] = in.readShort();
                res2[j] = arr;
            }
            res[i] = res2;
        }
        return res;
    }
}
