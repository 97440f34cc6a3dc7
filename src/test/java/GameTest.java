/*
 * Runs the game MIDlet in a headless emulator and checks map loading, scrolling by keys and drags,
 * map switching, shutdown, and how road and water tiles are chosen from their neighbours. Setup
 * waits for the game screen, then parks the emulator's event thread on a latch, so only frames
 * painted by the test advance the game; teardown opens that latch. Private state (world, tile
 * layer, map name) is read by reflection. Each paint call on an off-screen image counts as one
 * game frame.
 */
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

import static org.junit.Assert.*;

public class GameTest {
    /**
     * Opened only in resume; until then the runnable queued in setup keeps the event dispatcher
     * blocked.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private GameScreen screen;
    private Image frame;

    @Before
    public void start() throws Exception {
        Headless.main(new String[]{"--usesystemclassloader", "Main"});
        // Polls at most 100 times, 20 ms apart, so about two seconds; if the game screen never
        // appears, the later cast to GameScreen throws.
        for (int i = 0; i < 100 && !(Main.instance.display.getCurrent() instanceof GameScreen); i++) {
            Thread.sleep(20);
        }
        // the emulator's event thread paints too: hold it, so that only the test's frames count
        final CountDownLatch held = new CountDownLatch(1);
        EventDispatcher events = (EventDispatcher) field(Main.instance.display, Display.class, "eventDispatcher");
        // The queued runnable first signals held and then blocks, so once held.await returns the
        // dispatcher is stuck inside it and cannot paint alongside the test.
        events.put(new Runnable() {
            public void run() {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }
        });
        held.await();
        screen = (GameScreen) Main.instance.display.getCurrent();
        frame = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        // Draws one frame so the map and player are in the image before any test reads pixels.
        paint(1);
    }

    @After
    public void resume() {
        release.countDown();
    }

    private void paint(int frames) {
        for (int i = 0; i < frames; i++) {
            screen.paint(frame.getGraphics());
        }
    }

    /**
     * Looks the field up on the given declaring class, which lets callers reach fields inherited
     * from a superclass, such as MIDlet's destroyed flag.
     */
    private static Object field(Object owner, Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private TileMap tileMap() throws Exception {
        return ((GameWorld) field(screen, GameScreen.class, "world")).tileMap;
    }

    private TiledLayer layer(TileMap map) throws Exception {
        return (TiledLayer) field(map, TileMap.class, "tileLayer");
    }

    /**
     * The key stays down for the given number of frames and is released only after them.
     */
    private void hold(int gameAction, int frames) {
        screen.keyPressed(screen.getKeyCode(gameAction));
        paint(frames);
        screen.keyReleased(screen.getKeyCode(gameAction));
    }

    @Test
    public void startPaintsMap01FromItsFileWithThePlayerAtTheCentre() throws Exception {
        // Header bytes 1 and 2 give the start tile column and row, 3 the row count and 4 the
        // column count; at 32 pixels per tile a start column of 3 puts the layer at x = -96.
        InputStream in = getClass().getResourceAsStream("/maps/01/Map.ark");
        byte[] header = new byte[5];
        in.read(header);
        in.close();
        assertEquals("01", field(screen, GameScreen.class, "mapName"));
        assertEquals(header[4], tileMap().getColumnCount());
        assertEquals(header[3], tileMap().getRowCount());
        assertEquals(-header[1] * 32, layer(tileMap()).getX());
        assertEquals(-header[2] * 32, layer(tileMap()).getY());
        int[] pixel = new int[1];
        frame.getRGB(pixel, 0, 1, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 1, 1);
        // Alpha is masked off so only the player's red colour at the screen centre is compared.
        assertEquals(0xd02020, pixel[0] & 0xffffff);
    }

    @Test
    public void arrowKeysScrollTheMapAndStopAtItsEdges() throws Exception {
        TiledLayer layer = layer(tileMap());
        int x = layer.getX();
        // Scrolling moves one pixel per frame while the key is held and stops once it is released.
        hold(Canvas.RIGHT, 5);
        assertEquals(x - 5, layer.getX());
        paint(5);
        assertEquals(x - 5, layer.getX());
        hold(Canvas.RIGHT, 2000);
        // 2000 frames is enough to hit each edge; the layer is clamped so its right edge lines up
        // with the screen's.
        assertEquals(GameScreen.screenWidth - 32 * layer.getColumns(), layer.getX());
        hold(Canvas.LEFT, 2000);
        assertEquals(0, layer.getX());
        hold(Canvas.DOWN, 2000);
        assertEquals(GameScreen.screenHeight - 32 * layer.getRows(), layer.getY());
        hold(Canvas.UP, 2000);
        assertEquals(0, layer.getY());
    }

    @Test
    public void aDragOfMoreThan20PixelsScrollsAndReleaseStops() throws Exception {
        TiledLayer layer = layer(tileMap());
        int x = layer.getX();
        int y = layer.getY();
        // The first drag sets the anchor; (120, 80) is exactly 20 pixels off on each axis, which
        // is not yet enough to scroll.
        screen.pointerDragged(100, 100);
        screen.pointerDragged(120, 80);
        paint(3);
        assertEquals(x, layer.getX());
        assertEquals(y, layer.getY());
        // At 21 pixels right and up the layer moves one pixel per frame, left and down, so three
        // frames give x - 3 and y + 3.
        screen.pointerDragged(121, 79);
        paint(3);
        assertEquals(x - 3, layer.getX());
        assertEquals(y + 3, layer.getY());
        screen.pointerReleased(121, 79);
        paint(3);
        assertEquals(x - 3, layer.getX());
        assertEquals(y + 3, layer.getY());
    }

    @Test
    public void keyZeroSwitchesToTheNextOfFourMaps() throws Exception {
        // Three presses step through maps 02, 03 and 04, and the fourth wraps back to 01.
        String[] names = {"02", "03", "04", "01"};
        int[] columns = {20, 12, 24, 16};
        for (int i = 0; i < names.length; i++) {
            screen.keyPressed(Canvas.KEY_NUM0);
            screen.keyReleased(Canvas.KEY_NUM0);
            paint(1);
            assertEquals(names[i], field(screen, GameScreen.class, "mapName"));
            assertEquals(columns[i], tileMap().getColumnCount());
        }
    }

    @Test
    public void destroyAppEndsTheMidlet() throws Exception {
        Main.instance.destroyApp(true);
        assertEquals(Boolean.TRUE, field(Main.instance, MIDlet.class, "destroyed"));
    }

    @Test
    public void roadTilesFollowTheirNeighbours() throws Exception {
        // Cells holding 2 are road and 0 are empty; the row and column counts asserted below match
        // these arguments.
        byte[][] map = {
            {2, 2, 2, 0, 0},
            {2, 0, 2, 0, 0},
            {2, 2, 2, 2, 2},
            {0, 0, 2, 0, 0}};
        TiledLayer layer = layer(new TileMap(map, (byte) 4, (byte) 5, Image.createImage(256, 192), (byte) 32, (byte) 0, (byte) 0));
        assertEquals(5, layer.getColumns());
        assertEquals(4, layer.getRows());
        // getCell takes column then row: the top-left corner links right and down (19), (1, 0) is
        // a straight piece (16), (2, 2) is a four-way crossing (18), (4, 2) is a dead end (13),
        // and the empty cell stays 0.
        assertEquals(19, layer.getCell(0, 0));
        assertEquals(16, layer.getCell(1, 0));
        assertEquals(21, layer.getCell(2, 0));
        assertEquals(17, layer.getCell(0, 1));
        assertEquals(20, layer.getCell(0, 2));
        assertEquals(18, layer.getCell(2, 2));
        assertEquals(13, layer.getCell(4, 2));
        assertEquals(15, layer.getCell(2, 3));
        assertEquals(0, layer.getCell(3, 0));
    }

    @Test
    public void waterTilesHaveEdgesCornersAndAnInside() throws Exception {
        byte[][] map = {
            {3, 3, 3, 3},
            {3, 3, 3, 3},
            {3, 3, 3, 3}};
        TiledLayer layer = layer(new TileMap(map, (byte) 3, (byte) 4, Image.createImage(256, 192), (byte) 32, (byte) 0, (byte) 0));
        int[][] expected = {
            {28, 37, 37, 30},
            {39, 0, 0, 40},
            {29, 38, 38, 31}};
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 4; x++) {
                // The two inner cells may take any of four inside variants, so only the range 32
                // to 35 is checked.
                if (y == 1 && (x == 1 || x == 2)) {
                    assertTrue(layer.getCell(x, y) >= 32 && layer.getCell(x, y) <= 35);
                } else {
                    assertEquals(expected[y][x], layer.getCell(x, y));
                }
            }
        }
    }
}
