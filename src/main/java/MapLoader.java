/*
 * Reads a map resource as signed bytes in this order: one skipped header byte, start x, start y,
 * row count, column count, then rowCount*columnCount tile codes row by row.
 */
import java.io.DataInputStream;

public final class MapLoader {
    public byte[][] tiles;
    public byte startX;
    public byte startY;
    public byte rowCount;
    public byte columnCount;

    public MapLoader(String path) {
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
            // leading header byte is skipped
            stream.readByte();
            startX = stream.readByte();
            startY = stream.readByte();
            rowCount = stream.readByte();
            columnCount = stream.readByte();
            tiles = new byte[rowCount][columnCount];
            for (int y = 0; y < rowCount; y++) {
                for (int x = 0; x < columnCount; x++) {
                    tiles[y][x] = stream.readByte();
                }
            }
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
