/* Stand-in for JSR-238 (javax.microedition.global.ResourceManager), which no library on the build path serves:
   only the string look-up the portal uses. The strings of a base name come from a UTF-8 text resource shipped
   with the application, /global/<locale>/<base>.txt or else /global/<base>.txt: one "id=text" a line,
   "\n" in a text stands for a line break, lines starting with # are comments. Like a phone's own API it sits
   outside the suite (on the emulator's class path), so it reads the suite's jar through the running MIDlet. */
package javax.microedition.global;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.microemu.MIDletBridge;

public class ResourceManager {
    private final Hashtable strings = new Hashtable();

    private ResourceManager() {
    }

    public static ResourceManager getManager(String baseName, String locale) {
        ResourceManager manager = new ResourceManager();
        // Tries the exact locale, then the neutral file; JSR-238 also tries parent locales such as
        // en for en-US.
        if (!manager.load("/global/" + locale + "/" + baseName + ".txt") && !manager.load("/global/" + baseName + ".txt"))
            throw new RuntimeException("no resources for " + baseName);
        return manager;
    }

    /** Only the locale-neutral resources ("") are shipped. */
    public static String[] getSupportedLocales(String baseName) {
        InputStream in = open("/global/" + baseName + ".txt");
        if (in == null)
            return new String[0];
        try {
            in.close();
        } catch (IOException e) {
        }
        return new String[] { "" };
    }

    private static InputStream open(String path) {
        return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(path);
    }

    public String getString(int id) {
        String text = (String) strings.get(new Integer(id));
        // A missing id throws a plain RuntimeException; JSR-238 throws ResourceException.
        if (text == null)
            throw new RuntimeException("resource " + id + " not found");
        return text;
    }

    private boolean load(String path) {
        InputStream in = open(path);
        if (in == null)
            return false;
        String content;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            for (int n; (n = in.read(buf)) != -1;)
                out.write(buf, 0, n);
            content = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        for (int start = 0, end; start < content.length(); start = end + 1) {
            end = content.indexOf('\n', start);
            if (end == -1)
                end = content.length();
            String line = content.substring(start, end).trim();
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq <= 0)
                continue;
            StringBuffer text = new StringBuffer(line.substring(eq + 1));
            for (int i = 0; i < text.length() - 1; i++)
                if (text.charAt(i) == '\\' && text.charAt(i + 1) == 'n') {
                    text.deleteCharAt(i + 1);
                    text.setCharAt(i, '\n');
                }
            strings.put(Integer.valueOf(line.substring(0, eq).trim()), text.toString());
        }
        return true;
    }
}
