/*
 * Wraps a sprite cut into 32x32 frames from /Player.png and switches its frame sequence according
 * to a direction string.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Player {
    private Sprite sprite;

    /**
     * Sprite numbers frames left to right, top to bottom, so these four sequences cover frames 0
     * to 15 of the sheet.
     */
    private int[] downFrames = {0, 1, 2, 3};
    private int[] upFrames = {4, 5, 6, 7};
    private int[] rightFrames = {8, 9, 10, 11};
    private int[] leftFrames = {12, 13, 14, 15};

    public Player() {
        int[] idleFrames = {16, 17, 18, 19};
        Image image = null;
        try {
            image = Image.createImage("/Player.png");
        } catch (Exception e) {
        }
        // The image width and height must be whole multiples of 32 for Sprite to accept it.
        sprite = new Sprite(image, 32, 32);
        // Offsetting by half a frame puts the sprite's centre on the screen centre.
        sprite.move((GameScreen.screenWidth/2)-16, (GameScreen.screenHeight/2)-16);
    }

    public final void render(Graphics g) {
        sprite.paint(g);
    }

    /**
     * Only the exact strings LEFT, RIGHT, UP and DOWN change the sequence, and any other string
     * leaves it as is. setFrameSequence also resets to the sequence's first frame, and nothing
     * here advances frames.
     */
    public final void setDirection(String direction) {
        if (direction.equals("LEFT")) {
            sprite.setFrameSequence(leftFrames);
        }
        if (direction.equals("RIGHT")) {
            sprite.setFrameSequence(rightFrames);
        }
        if (direction.equals("UP")) {
            sprite.setFrameSequence(upFrames);
        }
        if (direction.equals("DOWN")) {
            sprite.setFrameSequence(downFrames);
        }
        if (direction.equals("UNMOVE")) {
            // idle state leaves the current frame sequence unchanged
        }
    }
}
