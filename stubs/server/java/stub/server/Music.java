/*
 * A local stand-in for the mCool servers: the music app's catalogue, read from data/music at each request
 * (music.properties, songs.txt, groups.txt, activities.txt), and the XML the app parses from it
 * (app.xml.XmlResponseParser): the menu, the activities, song lists and the search menu.
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class Music {

    /** The catalogue's address; the ring-back tasks are appended to the menu's 個人答鈴 url, which ends with "Task=". */
    static final String TASK = "http://catalog.example/MAS/DoTask?xsl=pcIni.xsl&Task=";
    /** The keyword search, on the host the app names in SearchListener; the keyword comes in the Keyword header. */
    static final String KEYWORD_SEARCH = "http://musicphone.emome.net/MAS/DoTask?Task=KeywordSearch&xsl=pcIni.xsl&keyword=";
    static final String PAGE = "&pagesize=20&pagecount=1";
    static final String IMAGES = "http://catalog.example/MAS/img/";

    private final File data;

    Music(File data) {
        this.data = data;
    }

    Properties settings() throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(new String(Files.readAllBytes(new File(data, "music.properties").toPath()), StandardCharsets.UTF_8)));
        return p;
    }

    /** The records of a data file: its lines but blank ones and comments, split at '|'. */
    private List<String[]> records(String name) throws IOException {
        List<String[]> l = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] r = line.split("\\|", -1);
                for (int i = 0; i < r.length; i++) {
                    r[i] = r[i].trim();
                }
                l.add(r);
            }
        }
        return l;
    }

    /** The songs: id, product type, title, singer, album ("-" = none), category, themes. */
    List<String[]> songs() throws IOException {
        return records("songs.txt");
    }

    /** The songs of a space separated list of product ids, in its order; unknown ids are left out. */
    List<String[]> songs(String ids) throws IOException {
        Map<String, String[]> byId = new HashMap<String, String[]>();
        for (String[] s : songs()) {
            byId.put(s[0], s);
        }
        List<String[]> l = new ArrayList<String[]>();
        for (String id : (ids == null ? "" : ids.trim()).split("\\s+")) {
            if (byId.containsKey(id)) {
                l.add(byId.get(id));
            }
        }
        return l;
    }

    String[] song(String id) throws IOException {
        List<String[]> l = songs(id);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The songs of a category and a theme whose title, singer or album holds the keyword; null or "" filters nothing. */
    List<String[]> search(String category, String theme, String keyword) throws IOException {
        List<String[]> l = new ArrayList<String[]>();
        String k = keyword == null ? "" : keyword.toLowerCase();
        for (String[] s : songs()) {
            if ((category == null || category.isEmpty() || category.equals(s[5]))
                    && (theme == null || theme.isEmpty() || (" " + s[6] + " ").contains(" " + theme + " "))
                    && (s[2] + "\n" + s[3] + "\n" + s[4]).toLowerCase().contains(k)) {
                l.add(s);
            }
        }
        return l;
    }

    /** The menu: one Category per part of the app, with its address and the app version. */
    String menu() throws IOException {
        Properties p = settings();
        String[][] parts = {
            {"活動好康", TASK + "ActivityList"},
            {"歌曲排行", TASK + "SongRank" + PAGE},
            {"單曲推薦", TASK + "SongRecommend" + PAGE},
            {"歌曲搜尋", TASK + "SongSearchMenu"},
            {"個人答鈴", TASK},
            {"手機版本", p.getProperty("update.url")},
        };
        StringBuilder sb = new StringBuilder("<music>\n");
        for (String[] part : parts) {
            sb.append("<Category title=\"").append(part[0]).append("\" url=\"").append(XmlRpc.escape(part[1]))
                    .append("\" version=\"").append(XmlRpc.escape(p.getProperty("version"))).append("\"/>\n");
        }
        return sb.append("</music>").toString();
    }

    /** The activities; each url lists the activity's songs. */
    String activities() throws IOException {
        StringBuilder sb = new StringBuilder("<activities>\n");
        for (String[] a : records("activities.txt")) {
            sb.append("<activity name=\"").append(XmlRpc.escape(a[1])).append("\" begin_time=\"").append(a[2])
                    .append("\" end_time=\"").append(a[3]).append("\" img=\"").append(IMAGES).append("activity/").append(a[0])
                    .append(".png\" url=\"").append(XmlRpc.escape(TASK + "ActivitySongs&id=" + a[0] + PAGE))
                    .append("\" content=\"").append(XmlRpc.escape(a[4])).append("\"/>\n");
        }
        return sb.append("</activities>").toString();
    }

    /** The songs of an activity, or null when there is no such activity. */
    List<String[]> activitySongs(String id) throws IOException {
        for (String[] a : records("activities.txt")) {
            if (a[0].equals(id)) {
                return songs(a[5]);
            }
        }
        return null;
    }

    /** The search menu: the categories and themes of groups.txt and the hot keywords, each with its search address. */
    String searchMenu() throws IOException {
        StringBuilder sb = new StringBuilder("<SongSearch>\n");
        String[][] groups = {{"分類搜尋", "category"}, {"發燒主題", "theme"}};
        for (String[] g : groups) {
            sb.append("<node level=\"1\" title=\"").append(g[0]).append("\">\n");
            for (String[] r : records("groups.txt")) {
                if (r[0].equals(g[1])) {
                    sb.append("<node level=\"2\" title=\"").append(XmlRpc.escape(r[2])).append("\" url=\"")
                            .append(XmlRpc.escape(TASK + "SongSearch&" + g[1] + "=" + r[1] + PAGE)).append("\"/>\n");
                }
            }
            sb.append("</node>\n");
        }
        sb.append("<node level=\"1\" title=\"熱門關鍵字\">\n");
        for (String k : settings().getProperty("hot", "").trim().split("\\s+")) {
            sb.append("<node level=\"2\" title=\"").append(XmlRpc.escape(k)).append("\" url=\"")
                    .append(XmlRpc.escape(KEYWORD_SEARCH + PAGE)).append("\"/>\n");
        }
        return sb.append("</node>\n</SongSearch>").toString();
    }

    /** One page of a song list (pages count from 1); a chart gives each song its place as grade. */
    static String songList(List<String[]> songs, int size, int page, boolean chart) {
        StringBuilder sb = new StringBuilder("<songs>\n");
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(songs.size(), page * size); i++) {
            sb.append(info(songs.get(i), chart ? "<grade>" + (i + 1) + "</grade>" : "")).append('\n');
        }
        return sb.append("</songs>").toString();
    }

    /** A song as the app's <info>: <album> before <img_album>, which the app keeps; no album gives the text "null". */
    static String info(String[] s, String more) {
        String album = "-".equals(s[4]) ? "" : s[4];
        return "<info><song>" + XmlRpc.escape(s[2]) + "</song><singer>" + XmlRpc.escape(s[3]) + "</singer><img_artist>"
                + IMAGES + "artist/" + s[0] + ".png</img_artist><album>" + XmlRpc.escape(album) + "</album><img_album>"
                + (album.isEmpty() ? "null" : IMAGES + "album/" + s[0] + ".png") + "</img_album><wav>null</wav><mv>null</mv>"
                + "<sourcetype>" + s[1] + "</sourcetype><productid>" + s[0] + "</productid><cd>" + XmlRpc.escape(album)
                + "</cd>" + more + "</info>";
    }

    /** The parameters of a raw query, decoded; a name without '=' maps to "". */
    static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
