/*
 * A local stand-in for the mCool servers: the portal's content, read from the data folder at each request.
 * home.xml is the home channel; its marker comment "subscriptions" becomes one feed item per outline the
 * user subscribed to in directory.xml (the service directory, OPML); feeds/NAME.xml is the channel of the
 * feed URL whose last path segment is NAME.xml.
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Portal {

    private static final Pattern OUTLINE = Pattern.compile("<outline\\s[^>]*\\bid=\"([^\"]+)\"[^>]*>");
    private static final Pattern FEED = Pattern.compile("/([A-Za-z0-9_-]+\\.xml)$");

    private final File data;

    Portal(File data) {
        this.data = data;
    }

    /** A data file without what precedes its root element (declaration, comments): the client's parser wants the root first. */
    private String read(String name, String root) throws IOException {
        String s = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        return s.substring(s.indexOf("<" + root)).trim();
    }

    private static String stamp(String rss) {
        return rss.contains(" updated=\"") ? rss : rss.replaceFirst("<rss", "<rss updated=\"" + System.currentTimeMillis() + "\"");
    }

    /** The outlines of the directory that have an id: id -> the outline's attributes. */
    Map<String, Map<String, String>> outlines() throws IOException {
        Map<String, Map<String, String>> m = new LinkedHashMap<String, Map<String, String>>();
        Matcher o = OUTLINE.matcher(read("directory.xml", "opml"));
        while (o.find()) {
            Map<String, String> attrs = new LinkedHashMap<String, String>();
            Matcher a = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(o.group());
            while (a.find()) {
                attrs.put(a.group(1), a.group(2));
            }
            m.put(o.group(1), attrs);
        }
        return m;
    }

    /** The ids of the selection that the directory has, in the directory's order, space separated. */
    String selection(String wanted) throws IOException {
        List<String> ids = new ArrayList<String>();
        List<String> asked = Arrays.asList((wanted == null ? "" : wanted.trim()).split("\\s+"));
        for (String id : outlines().keySet()) {
            if (asked.contains(id)) {
                ids.add(id);
            }
        }
        return String.join(" ", ids);
    }

    /** The home profile of a user: the home channel with the user's subscribed feeds; version -1 leaves it out. */
    String profile(int version, String selection) throws IOException {
        if (version == -1) {
            return "<profile version=\"-1\"/>"; // the client's copy is current
        }
        StringBuilder feeds = new StringBuilder();
        Map<String, Map<String, String>> outlines = outlines();
        for (String id : selection(selection).split(" ")) {
            Map<String, String> o = outlines.get(id);
            if (o != null) {
                feeds.append("<item type=\"feed\"><title>").append(o.get("text")).append("</title><link>")
                        .append(o.get("xmlUrl")).append("</link><description>").append(o.get("text"))
                        .append("</description><iconSmall>http://portal.example/img/feed-").append(id)
                        .append(".png</iconSmall><ACTID>").append(id.matches("\\d{1,6}") ? 200 + Integer.parseInt(id) : 200)
                        .append("</ACTID></item>\n");
            }
        }
        String home = stamp(read("home.xml", "rss")).replace("<!--subscriptions-->", feeds.toString().trim());
        return "<profile version=\"" + version + "\">\n" + home + "\n</profile>";
    }

    /** The service directory with the user's selection; version -1 (the client has this one) leaves the OPML out. */
    String directory(int version, String selection) throws IOException {
        StringBuilder sb = new StringBuilder("<directory version=\"").append(version).append("\"><selection>")
                .append(selection(selection)).append("</selection>");
        if (version != -1) {
            sb.append(read("directory.xml", "opml"));
        }
        return sb.append("</directory>").toString();
    }

    /** The channel of a feed URL, or null when the data has none. */
    String feed(String url) throws IOException {
        Matcher m = FEED.matcher(url == null ? "" : url.trim());
        if (!m.find() || !new File(data, "feeds/" + m.group(1)).isFile()) {
            return null;
        }
        return stamp(read("feeds/" + m.group(1), "rss"));
    }
}
