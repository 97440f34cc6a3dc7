/*
 * MIDlet entry point that stores itself and its Display, and shows a fresh GameScreen on each
 * startApp, so a resume restarts from map 01.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    public static Main instance;
    public Display display;

    public Main() {
        instance = this;
        display = Display.getDisplay(this);
    }

    public void startApp() {
        display.setCurrent(new GameScreen());
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
