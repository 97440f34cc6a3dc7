/*
 * Full-screen canvas that drives the game, where key and pointer events only set direction flags
 * and paint does the per-frame work. When the loading flag is set, paint builds a GameWorld for
 * the current map name. It then renders the world, scrolls the map and turns the player for each
 * set flag, and requests another repaint. Key 0 changes the map name and sets loading, so the next
 * paint replaces the world.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas {
    private boolean loading;
    private boolean moveLeft, moveRight, moveUp, moveDown, noInput;
    private int pointerX, pointerY;
    private boolean pointerHeld;
    private GameWorld world;

    /**
     * Filled in by the constructor and read statically by GameWorld, Player and TileMap, so a
     * GameScreen must exist before any world is built.
     */
    public static int screenWidth;
    public static int screenHeight;

    private String mapName;

    public GameScreen() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        loading = true;
        moveLeft = moveRight = moveUp = moveDown = false;
        noInput = true;
        pointerHeld = false;
        mapName = "01";
    }

    protected final void paint(Graphics g) {
        if (loading) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xcccccc);
            g.drawString("Loading...", 10, screenHeight - 10, Graphics.BASELINE | Graphics.LEFT);
            repaint();
            world = new GameWorld(mapName);
            loading = false;
        }

        world.render(g);

        // Flags are independent, so two held directions scroll on both axes in one frame; the last
        // matching call, in the order left, right, up, down, sets the sprite sequence.
        if (moveLeft) {
            world.tileMap.scroll("LEFT");
            world.player.setDirection("LEFT");
        }
        if (moveRight) {
            world.tileMap.scroll("RIGHT");
            world.player.setDirection("RIGHT");
        }
        if (moveUp) {
            world.tileMap.scroll("UP");
            world.player.setDirection("UP");
        }
        if (moveDown) {
            world.tileMap.scroll("DOWN");
            world.player.setDirection("DOWN");
        }
        if (noInput) {
            world.player.setDirection("UNMOVE");
        }

        // Repainting from within paint keeps frames coming, so a held direction scrolls one pixel
        // per frame.
        repaint();
    }

    protected final void keyPressed(int keyCode) {
        int key = getGameAction(keyCode);
        noInput = false;
        if (key == Canvas.LEFT) {
            moveLeft = true;
        }
        if (key == Canvas.RIGHT) {
            moveRight = true;
        }
        if (key == Canvas.UP) {
            moveUp = true;
        }
        if (key == Canvas.DOWN) {
            moveDown = true;
        }
        // Compares the raw key code rather than the game action; 01 goes to 02, then 03, 04 and
        // back to 01.
        if (keyCode == Canvas.KEY_NUM0) {
            if (mapName.equals("01")) {
                loadMap("02");
                return;
            }
            if (mapName.equals("02")) {
                loadMap("03");
                return;
            }
            if (mapName.equals("03")) {
                loadMap("04");
                return;
            }
            if (mapName.equals("04")) {
                loadMap("01");
            }
        }
    }

    protected final void keyRepeated(int keyCode) {
        int key = getGameAction(keyCode);
        noInput = false;
        if (key == Canvas.LEFT) {
            moveLeft = true;
        }
        if (key == Canvas.RIGHT) {
            moveRight = true;
        }
        if (key == Canvas.UP) {
            moveUp = true;
        }
        if (key == Canvas.DOWN) {
            moveDown = true;
        }
    }

    protected final void keyReleased(int keyCode) {
        int key = getGameAction(keyCode);
        // Any release sets noInput but clears only that key's flag, so another key still held
        // keeps scrolling.
        noInput = true;
        if (key == Canvas.LEFT) {
            moveLeft = false;
        }
        if (key == Canvas.RIGHT) {
            moveRight = false;
        }
        if (key == Canvas.UP) {
            moveUp = false;
        }
        if (key == Canvas.DOWN) {
            moveDown = false;
        }
    }

    protected final void pointerDragged(int x, int y) {
        // The first drag event after a release fixes the anchor, and each later event sets a flag
        // once it is more than 20 px from it; for example, anchor (100,100) to (125,90) sets only
        // moveRight.
        if(!pointerHeld){
            this.pointerX = x;
            this.pointerY = y;
            pointerHeld = true;
        }
        this.noInput = false;
        if(x-this.pointerX>20){
            moveRight = true;
    }
        if(x-this.pointerX<-20){
            moveLeft = true;
    }
        if(y-this.pointerY>20){
            moveDown = true;
    }
        if(y-this.pointerY<-20){
            moveUp = true;
    }
    }

    /**
     * Clears every direction flag, including any set by keys still held.
     */
    protected final void pointerReleased(int x, int y) {
        pointerHeld = false;
        noInput = true;
        moveLeft = false;
        moveRight = false;
        moveUp = false;
        moveDown = false;
    }

    private void loadMap(String map) {
        mapName = map;
        loading = true;
    }
}
