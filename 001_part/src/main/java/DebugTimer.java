/**
 * Logs timing lines: each logLine prepends the text to an in-memory log and prints it with the
 * milliseconds since the previous call and since class load.
 */
public final class DebugTimer {
    public static long lastTime;
    public static long startTime;

    public static StringBuffer log;
    static {
        lastTime = System.currentTimeMillis();
        startTime = lastTime;
        log = new StringBuffer();
    }

    public static void logLine(String text) {
        long now = System.currentTimeMillis();
        log.insert(0, text + "\n");
        System.out.println(
        		text + "  "
        		+ (now - lastTime) + "  "
        		+ (now - startTime));
        lastTime = now;
    }
}
