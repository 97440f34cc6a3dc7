/*
 * Loads three HUD images from /images/HUD at construction without keeping them, silently ignoring
 * any load failure.
 */
import javax.microedition.lcdui.Image;

public final class HudLoader {
    public HudLoader(int screenWidth, int screenHeight) {
        try {
            Image.createImage("/images/HUD/exp_start.png");
            Image.createImage("/images/HUD/exp.png");
            Image.createImage("/images/HUD/exp_end.png");
        } catch (Exception e) {
        }
    }
}
