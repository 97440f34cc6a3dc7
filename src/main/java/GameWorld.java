/*
 * Builds one map's drawable state from the resources under /maps/<name>/: the layout comes from
 * Map.ark and the 32-pixel tileset from Tiles.png, along with the player sprite and an FPS
 * counter. Each render clears a screen-sized off-screen image to blue and draws tiles, player, map
 * size and FPS into it. It then draws that image centred on the target Graphics.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld{
    private Image mapImage;
    private Graphics buffer;
    private FpsCounter fpsCounter;

    public TileMap tileMap;
    public Player player;

    public GameWorld(String map) {
        mapImage = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        buffer = mapImage.getGraphics();

        MapLoader mapData = new MapLoader("/maps/"+map+"/Map.ark");
        Image tileImg = null;
        try {
            tileImg = Image.createImage("/maps/"+map+"/Tiles.png");
        } catch (Exception e) {
        }
        tileMap = new TileMap(mapData.tiles, mapData.rowCount, mapData.columnCount, tileImg, (byte)32, mapData.startX, mapData.startY);
        
        player = new Player();

        // Hud Loader
        new HudLoader(GameScreen.screenWidth,GameScreen.screenHeight);

        fpsCounter = new FpsCounter();
    }

    public final void render(Graphics g) {
        buffer.setColor(0x0000ff);
        buffer.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        tileMap.render(buffer);
        player.render(buffer);

        buffer.setColor(0xffffff);
        buffer.drawString("Размер карты: "+tileMap.getColumnCount()+"x"+tileMap.getRowCount(), 5, 5, 0);
        buffer.drawString(fpsCounter.getFpsLabel(), 5, 25, 0);

        g.drawImage(mapImage, GameScreen.screenWidth/2,GameScreen.screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
    }
}
