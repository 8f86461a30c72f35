/*
 * Loads a UI layout from a binary resource and draws its cells: labels, wrapped or vertically
 * scrolling text, and animated effects centred in each cell's rectangle. The constructor reads the
 * layout with loadMap and then builds the sprites with initSprites, and every draw method
 * afterwards looks cells up by group index and cell id in cellData. All state is static and shared
 * by every caller: positions go through offsetX/offsetY, the chosen animation through curEffect,
 * and the two text scrolls through scrollIndex/scrollKey and scrollOffset/lastKey/lastTime. Effect
 * drawing hands frames to AnimationSet.setFrames before a sprite is updated and drawn.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class MapLoader
{
    
    /**
     * Selectors for drawEffect: typeNone and typeFirst choose which cell element supplies the
     * animation id, typeSecond and typeThird choose which sprite draws it.
     */
    public static byte      typeNone   = 0; //none
    public static byte      typeFirst  = 1; //定点
    public static byte      typeSecond = 1; //角色定点
    public static byte      typeThird  = 2; //持续绑定
    
	//动画数据
	public static AnimationSet[] sprites       = new AnimationSet[20]; //动画图片集
	/**
	 * The frames array is filled next to sprites by AnimationSet.loadAnimations, and each draw hands
	 * it back through AnimationSet.setFrames before updating a sprite.
	 */
	public static AnimFrame[]  frames        = new AnimFrame[20]; //动画帧数据

	
	//文字滚动
	public static int  scrollIndex  = 0;
	/**
	 * scrollIndex is the vertical position for drawText's scrolling case and scrollKey the last
	 * length argument it saw; a new length restarts the scroll at 0.
	 */
	public static int  scrollKey    = 0;
	
	/**
	 * Key of the item whose text drawScrollText may scroll; setScrollKey changes it and resets
	 * scrollOffset, the horizontal pixel shift.
	 */
	public static int lastKey;
	public static int scrollOffset;
	
	/**
	 * Time of the last key change; horizontal scrolling starts only once scrollDelay milliseconds
	 * (1500) have passed since then.
	 */
	public static long        lastTime;
	public static long        scrollDelay = 1500L;
	
	
	//角色精灵
	private static PositionedSprite       playerA;
	private static AnimationSet       spriteBank;
	//动画id
	public static short   effectId;
	/**
	 * Animation id chosen by the latest playEffect or drawEffect call; a negative id means the
	 * cell has no effect.
	 */
	public static short   curEffect;
	
	/**
	 * Sprite drawEffect uses for position typeThird; playerC serves typeSecond, and playerA serves
	 * playEffect and drawPlayer.
	 */
	private static PositionedSprite       playerB;
	
	
	private static PositionedSprite       playerC;
	
	/**
	 * Subtracted from every cell coordinate before drawing; the constructor's -72 and -16 shift
	 * everything right by 72 and down by 16 pixels.
	 */
	public static int	   offsetX;
	public static int	   offsetY;
	/**
	 * Cell records as [group][cell][18 shorts] from readCells: element 2 gates drawCell, 3 is the
	 * animation id, 9 to 12 are the rectangle x, y, width, height, 14 the text draw type and 16
	 * the alternate animation id.
	 */
	public static short[][][] cellData;
	/**
	 * Parallel arrays from readNames: names[i] is the string stored right after the short list
	 * cellValues[i].
	 */
	public static String[]	names;
	public static short[][] cellValues;
	
	
	public MapLoader()
	{
		// The layout has to be loaded before any draw call uses cellData.
		loadMap("/bin/o.bin");
		initSprites();
		offsetX = -72;
		offsetY = -16;
	}

    //加载地图数据
	public static final void loadMap(String string)
	{
		DataInputStream in = null;
		try
		{
		    // Resolves the absolute resource path through the String class; a missing resource
		    // makes the first read fail, which the catch only prints.
		    InputStream resourceAsStream = "".getClass().getResourceAsStream(string);
			in = new DataInputStream(resourceAsStream);
			// Both sections come from one stream, so the names section must be consumed before the
			// cells section.
			readNames(in);
			readCells(in);
			in.close();
		}
		catch (Exception e)
		{
			// Failures are only printed; fields assigned before the error keep what was read.
			e.printStackTrace();
		}
	}

	private static void readNames(DataInputStream in) throws IOException
	{
	    // Layout: a short entry count, then per entry a short count, that many shorts and a
	    // modified-UTF string.
	    short length = in.readShort();
	    names = new String[length];
		cellValues = new short[length][];
		
		for (int i = 0; i < length; i++)
		{
			short length2 = in.readShort();
			cellValues[i] = new short[length2];
			
			for (int j = 0; j < length2; j++)
			{
			    cellValues[i][j] = in.readShort();
			}
			
			names[i] = in.readUTF();
		}
	}

	private static void readCells(DataInputStream in) throws IOException
	{
	    // Each group is a short cell count followed by that many records of 18 shorts (36 bytes);
	    // e.g. 2 groups of 3 cells read 2 × (2 + 3 × 36) = 220 bytes after the leading count.
	    short length = in.readShort();
	    cellData = new short[length][][];
		
		for (int i = 0; i < length; i++)
		{
			short length2 = in.readShort();
			cellData[i] = new short[length2][];
			
			for (int j = 0; j < length2; j++)
			{
				cellData[i][j] = new short[18];
				for (int k = 0; k < 18; k++)
				{
					cellData[i][j][k] = in.readShort();
				}
			}
		}
	}
	
	public static final void initSprites()
	{
		// Later calls do nothing once sprites[0] is filled.
		if (sprites[0] == null)
		{
			//初始化动画图片集
			spriteBank = new AnimationSet();
			AnimationSet.loadAnimations("/bin/p.bin", new int[]{0}, sprites, frames);
			
			
			//主要动画显示人物动画
			playerA = new PositionedSprite(sprites[0], 0, 0, 0);
			// All three positioned sprites draw from sprites[0], so it must be loaded first.
			playerC = new PositionedSprite(sprites[0], 0, 0, 0);
			playerB = new PositionedSprite(sprites[0], 0, 0, 0);
		}
	}
	
	//获取单元格x坐标
	public static final short getCellX(int index, int id)
	{

		// Element 2; drawCell skips the animation when it is negative.
		return cellData[index][id][2];
	}

	//获取单元格y坐标
	public static final short getCellY(int index, int id)
	{

		// Element 3, which playEffect and drawEffect (source typeFirst) use as the animation id.
		return cellData[index][id][3];
	}

	//设置单元格y坐标
	public static final void setCellY(int index, int id, short val)
	{

       cellData[index][id][3] = val;
	}
	
	//获取单元格矩形数据
	public static final short[] getCellBounds(int index, int id)
	{	
		short res[] = new short[4];
		// Copies elements 9 to 12 (x, y, width, height) into a new array, so callers cannot change
		// cellData through it.
		System.arraycopy(cellData[index][id], 9, res, 0, 4);
		return res;
	}
	
	//获取单元格绘制类型
	public static final int getCellType(int index, int id)
	{

		// Element 14; drawText treats 0 as wrapped text, 1 as vertical scrolling and any other
		// value as a single label.
		return cellData[index][id][14];
	}
	
	//获取单元格启动点
	public static final short getCellFlag(int index, int id)
	{

		// Element 16, drawEffect's animation id when the source type is typeNone.
		return cellData[index][id][16];
	}
	
	//绘制单元格
	public static final void drawCell(Graphics g, int index, int id)
	{
		// An id of -1 marks a cell removed from the layout; nothing is drawn.
		if (id == -1)
		{
		    System.out.println("ui数据已经被逻辑删除");
		    return;
		}
        else
        {
              //执行动画逻辑
                if (getCellX(index, id) >= 0)
                {
                    // playEffect only places playerA and selects its action, and drawPlayer then
                    // advances and paints it; with a negative id playEffect returns early but
                    // drawPlayer still draws playerA where it last was.
                    playEffect(index, id); //主动画运行一次
                    //渲染动画
                    drawPlayer(g);
                }
        }
    }
	
	/**
	 * Draws a cell's effect with playerC or playerB rather than playerA, so it can run beside the
	 * cell's main animation.
	 */
	public static final void drawEffect(Graphics g, int index, int id, byte sourceType, byte position)
    {
        if (sourceType == typeNone)
        {
            curEffect = getCellFlag(index, id);
        }
        else if (sourceType == typeFirst)
        {
            curEffect = getCellY(index, id);
        }    
        else
        {
            // Any other source type leaves curEffect at its previous value.
            System.out.println("UI动画类型没有确定！！！！！");
        }
        if (curEffect < 0)
        {
            System.out.println("按钮选中的显示效果为空！！！！！！");
            return;
        }
        else
        {
            short[] bounds = getCellBounds(index, id);
            // Centre of the cell in screen space; e.g. bounds 100, 50, 40, 20 with offsets -72,
            // -16 give 100 + 20 + 72 = 192 and 50 + 10 + 16 = 76.
            int midx = (bounds[0] + bounds[2] / 2) - offsetX;
            int midy = (bounds[1] + bounds[3] / 2) - offsetY;
            
            // A position other than typeSecond or typeThird draws nothing.
            if (position == typeSecond)
            {
                playerC.x = midx;
                playerC.y = midy;
    
                // setAction is called only when the id changes, so repeated calls for the same
                // cell leave the sprite's action untouched.
                if (playerC.action != curEffect)
                {
                    playerC.setAction(curEffect);
                }
                //执行动画接口
                AnimationSet.setFrames(frames);
                playerC.update();
                playerC.draw(g);
            }
            else if (position == typeThird)
            {
                playerB.x = midx;
                playerB.y = midy;
    
                if (playerB.action != curEffect)
                {
                    playerB.setAction(curEffect);
                }
                //执行动画接口
                AnimationSet.setFrames(frames);
                playerB.update();
                playerB.draw(g);
            }
        }
    }
	
	//动画选择
	public static final void playEffect(int index, int id)
	{
	    
	    
	    // Only element 3 is used here, unlike drawEffect, which can also take element 16.
	    curEffect = MapLoader.getCellY(index,  id);
	    
	    
	    if (curEffect < 0)
		{
			System.out.println("动画ID不存在");
			return;
		}
		else
		{
			short[] bounds = getCellBounds(index, id);
			int midx = (bounds[0] + bounds[2] / 2) - offsetX;
			int midy = (bounds[1] + bounds[3] / 2) - offsetY;
			playerA.x = midx;
			playerA.y = midy;
			if (playerA.action != curEffect)
			{
				playerA.setAction(curEffect);
			}
			// Hands the shared frame table to AnimationSet before drawPlayer updates the sprite.
			AnimationSet.setFrames(frames);
			
		}
	}
	
	//渲染动画
	public static final void drawPlayer(Graphics g)
	{
	    // Relies on playEffect having set playerA's position and action for the current cell.
	    playerA.update();
		playerA.draw(g);
	}
	
    
    //绘制标签
	public static final void drawLabel(Graphics g, String str, int index, int id, int anchor, int col, int shadowCol)
	{
		short[] bounds = getCellBounds(index, id);
		int x;int y;

			// 17 is Graphics.HCENTER | Graphics.TOP: the text is centred on the cell and placed 1
			// pixel below its top; any other anchor starts 2 pixels in from the left and 3 pixels
			// above the top.
			if (anchor == 17) 
			{
				x = (bounds[0] + (bounds[2] / 2)) - offsetX;
				y = (bounds[1] + 1) - offsetY;
				
			} 
			else 
			{
				x = (bounds[0] + 2) - offsetX;
				y = (bounds[1] - 3) - offsetY;
			}
		
			// A negative shadow colour turns the outline off; otherwise shadowCol is drawn at the
			// four one-pixel offsets first so the final draw in col sits on top.
			if (shadowCol >= 0) {
			    TextPainter.drawString(g, str, x + 1, y, anchor, shadowCol);
			    TextPainter.drawString(g, str, x - 1, y, anchor, shadowCol);
			    TextPainter.drawString(g, str, x, y + 1, anchor, shadowCol);
			    TextPainter.drawString(g, str, x, y - 1, anchor, shadowCol);
			}
			TextPainter.drawString(g, str, x, y, anchor, col);
		
	}

	//绘制文本或标签
	public static final void drawText(Graphics g, String str, int index, int id, int anchor, int col, int shadowColorTheme, int length)
	{
		if (str.length() == 0)
		{
			return;
		}
		short[] bounds = getCellBounds(index, id);
		int drawType = getCellType(index, id);
		int i;
		switch (drawType) 
		{
			default:
				drawLabel(g, str, index, id, anchor, col, shadowColorTheme);
				return;
			case 0:
			    TextRenderer.drawWrapped(g, str, new Rect((bounds[0] - offsetX), (bounds[1] - offsetY), bounds[2], bounds[3]), col, shadowColorTheme);
				return;
			case 1:
				// A different length argument counts as new text and restarts the scroll from 0.
				if (scrollKey != length) 
				{
					scrollIndex = 0;
					scrollKey = length;
					i = 0;
				}
				i = MapLoader.scrollIndex;
				int drawnHeight = TextRenderer.drawScrolled(g, str, i, (bounds[0] - offsetX), (bounds[1] - offsetY), bounds[2], bounds[3], anchor, col, shadowColorTheme);
				// While the returned height exceeds the box height bounds[3], each call moves the
				// text up one pixel.
				if (drawnHeight > bounds[3])
				{
					scrollIndex = i - 1;
				}
			
				// After scrolling past its own height the text restarts at bounds[3], below the
				// box; e.g. height 60 in a box of 40 goes 0, -1, …, -61, and since 61 > 60 it
				// jumps to 40.
				if (-scrollIndex > drawnHeight)
				{
					scrollIndex = bounds[3];	
				}
				return;			
		}
	}
	
	
	 //文字滚动
	 public static final void drawScrollText(Graphics g, String text, Rect bounds, int col, int shadowCol, int key)
	    {
		    if (text != null &&  text != "") 
		    {
    	        int offset;
    	        // Scrolling needs the same key as the last setScrollKey call, scrollDelay elapsed
    	        // since it, and an estimated width (character count times one wide glyph's width)
    	        // larger than the box; e.g. 12 characters at 12 pixels give 144 > 100.
    	        boolean startScroll = key == lastKey 
    						&& (System.currentTimeMillis() - lastTime >= scrollDelay
    							&& text.length() * g.getFont().stringWidth("宽") > bounds.width);
    	        offset = (startScroll  ?  scrollOffset : 0);
    
    	        // Clips 3 pixels short of the right edge, so scrolled text is cut before the
    	        // border.
    	        g.setClip(bounds.x, bounds.y, bounds.width - 3, bounds.height);
    	        if (shadowCol >= 0) {
    	            TextPainter.drawString(g, text, bounds.x - offset + 1, bounds.y, Graphics.TOP | Graphics.LEFT, shadowCol);
    	            TextPainter.drawString(g, text, bounds.x - offset - 1, bounds.y, Graphics.TOP | Graphics.LEFT, shadowCol);
    	            TextPainter.drawString(g, text, bounds.x - offset, bounds.y + 1, Graphics.TOP | Graphics.LEFT, shadowCol);
    	            TextPainter.drawString(g, text, bounds.x - offset, bounds.y - 1, Graphics.TOP | Graphics.LEFT, shadowCol);
    	        }
    	        TextPainter.drawString(g, text, bounds.x - offset, bounds.y, Graphics.TOP | Graphics.LEFT, col);
    	        // Each scrolling call moves the text 3 pixels left; once the offset passes the
    	        // real text width it becomes -width so the text re-enters from the right, e.g.
    	        // width 100 and text 250 wide go 3, 6, …, 252, then -100.
    	        if (startScroll && (scrollOffset += 3) > g.getFont().stringWidth(text))
    	            scrollOffset = (short)-bounds.width;
		    }
	    }
	    
    	 /**
    	  * Call when the focused item changes; the same key keeps the current scroll, a new key
    	  * restarts it at 0 and restarts the delay.
    	  */
    	 public static final void setScrollKey(int key)
         {
        	 if (lastKey != key)
	         {
	             scrollOffset = 0;
	             lastTime = System.currentTimeMillis();
	             lastKey = key;
	         }
         }
}
