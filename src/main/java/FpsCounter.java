/**
 * Produces an FPS label, recalculated whenever at least one second has passed since the last
 * recalculation; between recalculations the previous value is repeated.
 */
public final class FpsCounter {
    private long fps;
    private long now;
    private long lastTime;
    private long elapsed;
    private long frameCount;

    public final String getFpsLabel() {
        now = System.currentTimeMillis();
        elapsed = now - lastTime;
        frameCount++;
        if (elapsed >= 1000) {
            // Example: 45 frames over 1500 ms gives 45*1000/1500 = 30; lastTime starts at 0, so
            // the first call yields 0.
            fps = frameCount * 1000 / elapsed;
            lastTime = now;
            frameCount = 0;
        }
        return "FPS: " + fps;
    }
}
