package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawable sprite anchored to a position.
 */
public final class PositionedSprite extends Drawable
{

    /** @brief X position */
    public int x;
    /** @brief Y position */
    public int y;

    public PositionedSprite(AnimationSet spriteBank)
    {
        super(spriteBank);
    }

    /**
     * @brief Constructs a sprite anchored to a position.
     * @param spriteBank Bank owning the sprite motion/animation data
     * @param x X position
     * @param y Y position
     */
    public PositionedSprite(AnimationSet spriteBank, int x, int y)
    {
        super(spriteBank);
        this.x = x;
        this.y = y;
    }

    /**
     * @brief Constructs a sprite anchored to a position with an initial
     *        motion.
     * @param spriteBank Bank owning the sprite motion/animation data
     * @param x X position
     * @param y Y position
     * @param motion Initial motion id
     */
    public PositionedSprite(AnimationSet spriteBank, int x, int y, int motion)
    {
        super(spriteBank);
        this.x = x;
        this.y = y;
        setMotion(motion);
    }

    /**
     * @brief Sets the position directly without touching the current
     *        animation state.
     * @param x New X position
     * @param y New Y position
     */
    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * @brief Draws the sprite at its position minus the camera offset.
     * @param graphics Destination graphics context
     * @param cameraOffset Short array forwarded to the frame drawing routine
     */
    public final void drawScrolled(Graphics graphics, short[] cameraOffset)
    {
        boolean flip = (direction == -1);
        drawFrame(graphics, action, frame, x - Camera.x, y - Camera.y, flip, cameraOffset);
    }

    /**
     * @brief Draws the sprite at its position without camera offset.
     * @param graphics Destination graphics context
     */
    public final void draw(Graphics graphics)
    {
        boolean flip = (direction == -1);
        drawFrame(graphics, action, frame, x, y, flip, null);
    }
}
