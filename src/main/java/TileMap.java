/*
 * Converts map tile codes into a TiledLayer and picks each cell's tileset index from its code.
 * Code 1 gets a random variant, while codes 2 and 3 depend on which of the four neighbours share
 * the same code. Any other code gets the empty cell 0. The layer is then offset so the start cell
 * sits at the top-left, and scroll moves it one pixel per call, stopping where a map edge meets
 * the matching screen edge.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileMap {
    private TiledLayer tileLayer;
    private Random random = new Random();

    public TileMap(byte[][] map, byte rowCount, byte columnCount, Image image, byte cellSize, byte startX, byte startY) {
        // TiledLayer takes columns before rows, the reverse of the map's [row][column] indexing.
        tileLayer = new TiledLayer(columnCount, rowCount, image, cellSize, cellSize);
        for (int y = 0; y < rowCount; y++) {
            for (int x = 0; x < columnCount; x++) {
                int tileType = map[y][x];
                int tileIndex = 0;
                boolean left = false;
                boolean right = false;
                boolean up = false;
                boolean down = false;
                switch (tileType) {
                    case 1: {
                        // A roll of 0 to 7 (80%) gives tile 1 to 6, and 8 or 9 (20%) gives 6 to 9,
                        // so tile 6 appears in both ranges; the generator is unseeded, so each
                        // build differs.
                        int roll = random.nextInt(10);
                        if (roll >= 0 && roll < 8) {
                            tileIndex = random.nextInt(6) + 1;
                        } else {
                            tileIndex = random.nextInt(4) + 6;
                        }
                    }
                    break;
                    case 2: {
                        tileIndex = 11;
                        // Neighbours outside the map count as different, so border cells are
                        // shaped as edges.
                        up = (y > 0 && map[y - 1][x] == 2);
                        left = (x > 0 && map[y][x - 1] == 2);
                        right = (x < columnCount - 1 && map[y][x + 1] == 2);
                        down = (y < rowCount - 1 && map[y + 1][x] == 2);
                        // Later checks override earlier ones, so the last match wins. For example,
                        // left, right and down without up passes 14 and 16 and ends at 23, while a
                        // cell with no matching neighbours stays 11.
                        if (!left && right) {
                            tileIndex = 12;
                        }
                        if (left && !right) {
                            tileIndex = 13;
                        }
                        if (!up && down) {
                            tileIndex = 14;
                        }
                        if (up && !down) {
                            tileIndex = 15;
                        }
                        if (left && right) {
                            tileIndex = 16;
                        }
                        if (up && down) {
                            tileIndex = 17;
                        }
                        if (left && right && up && down) {
                            tileIndex = 18;
                        }
                        if (!left && right && !up && down) {
                            tileIndex = 19;
                        }
                        if (!left && right && up && !down) {
                            tileIndex = 20;
                        }
                        if (left && !right && !up && down) {
                            tileIndex = 21;
                        }
                        if (left && !right && up && !down) {
                            tileIndex = 22;
                        }
                        if (left && right && !up && down) {
                            tileIndex = 23;
                        }
                        if (left && right && up && !down) {
                            tileIndex = 24;
                        }
                        if (left && !right && up && down) {
                            tileIndex = 25;
                        }
                        if (!left && right && up && down) {
                            tileIndex = 26;
                        }
                    }
                    break;
                    case 3: {
                        tileIndex = 27;
                        // Same neighbour test as code 2, but compared against code 3.
                        up = (y > 0 && map[y - 1][x] == 3);
                        left = (x > 0 && map[y][x - 1] == 3);
                        right = (x < columnCount - 1 && map[y][x + 1] == 3);
                        down = (y < rowCount - 1 && map[y + 1][x] == 3);
                        // Each check below fixes all four neighbours, so at most one matches and
                        // the order does not matter; no matching neighbours keeps 27.
                        if (!left && right && !up && down) {
                            tileIndex = 28;
                        }
                        if (!left && right && up && !down) {
                            tileIndex = 29;
                        }
                        if (left && !right && !up && down) {
                            tileIndex = 30;
                        }
                        if (left && !right && up && !down) {
                            tileIndex = 31;
                        }
                        if (left && right && up && down) {
                            // A fully surrounded cell picks one of 32 to 35 at random.
                            tileIndex = 32 + random.nextInt(4);
                        }
                        if (left && right && !up && down) {
                            tileIndex = 37;
                        }
                        if (left && right && up && !down) {
                            tileIndex = 38;
                        }
                        if (!left && right && up && down) {
                            tileIndex = 39;
                        }
                        if (left && !right && up && down) {
                            tileIndex = 40;
                        }
                        if (!left && right && !up && !down) {
                            tileIndex = 41;
                        }
                        if (left && !right && !up && !down) {
                            tileIndex = 42;
                        }
                        if (!up && down && !left && !right) {
                            tileIndex = 43;
                        }
                        if (up && !down && !left && !right) {
                            tileIndex = 44;
                        }
                        if (left && right && !up && !down) {
                            tileIndex = 45;
                        }
                        if (up && down && !left && !right) {
                            tileIndex = 46;
                        }
                    }
                    break;
                    default:
                        tileIndex = 0;
                        break;
                }

                // Index 0 leaves the cell empty; a positive index above the number of tiles in the
                // image makes setCell throw.
                tileLayer.setCell(x, y, tileIndex);
            }
        }

        // Example: startX 5 with cellSize 32 moves the layer to x = -160, so column 5 starts at
        // the screen's left edge.
        tileLayer.move(-startX * cellSize, -startY * cellSize);
    }

    public final void render(Graphics g) {
        tileLayer.paint(g);
    }

    public final void scroll(String direction) {
        // Left and up scrolling stop at 0, where the map's left or top edge meets the screen's.
        if (direction.equals("LEFT") && tileLayer.getX() < 0) {
            tileLayer.move(1, 0);
        }
        // Right limit: 40 columns of 32 px on a 240-px screen stop at x = -1280 + 240 = -1040,
        // where the map's right edge meets the screen's.
        if (direction.equals("RIGHT") && tileLayer.getX() > -(tileLayer.getCellWidth() * tileLayer.getColumns()) + GameScreen.screenWidth) {
            tileLayer.move(-1, 0);
        }
        if (direction.equals("UP") && tileLayer.getY() < 0) {
            tileLayer.move(0, 1);
        }
        // The lower limit works the same way, using rows, cell height and screen height.
        if (direction.equals("DOWN") && tileLayer.getY() > -(tileLayer.getCellHeight() * tileLayer.getRows()) + GameScreen.screenHeight) {
            tileLayer.move(0, -1);
        }
    }

    public final int getColumnCount() {
        return tileLayer.getColumns();
    }

    public final int getRowCount() {
        return tileLayer.getRows();
    }
}
