/*
 * A local stand-in for the mCool servers: host catalog.example (and musicphone.emome.net, where the app sends
 * its keyword search), the music app's catalogue. GET /MAS/DoTask?Task=... answers from the Music catalogue:
 * CategoryManagement (the menu), ActivityList, ActivitySongs&id=, SongRank, SongRecommend, SongSearchMenu,
 * SongSearch&category=|theme=, KeywordSearch (keyword in the Keyword header, non-ASCII as \\uXXXX), each list
 * paged by pagesize= and pagecount= (from 1). The ring-back tasks keep a profile per MSISDN in memory:
 * rbtprofile, adduser, and rbtadd / rbtdelete / rbtreplace with List=0..3 (basic, daylight, night, weekend),
 * ProductID= and NewProductID=. /MAS/img/album/*.png is a 192-pixel album picture, other images placeholders.
 */
package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

final class MusicHost extends Host {

    private static final String[] LISTS = {"basic", "daylight", "night", "weekend"};
    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    private final Music music;
    /** The ring-back subscribers: MSISDN -> the product ids of the four lists. */
    private final Map<String, List<List<String>>> profiles = new HashMap<String, List<List<String>>>();

    MusicHost(Music music) {
        this.music = music;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/MAS/img/album/")) {
            album(ex, path);
            return;
        } else if (isImage(path)) {
            image(ex, path);
            return;
        } else if (!"/MAS/DoTask".equals(path)) {
            text(ex, 404, "not found: " + path);
            return;
        }
        Map<String, String> q = Music.query(ex.getRequestURI().getRawQuery());
        String task = String.valueOf(q.get("Task"));
        int size = number(q.get("pagesize"), 20);
        int page = number(q.get("pagecount"), 1);
        String reply;
        if ("CategoryManagement".equals(task)) {
            reply = music.menu();
        } else if ("ActivityList".equals(task)) {
            reply = music.activities();
        } else if ("ActivitySongs".equals(task)) {
            List<String[]> songs = music.activitySongs(q.get("id"));
            reply = songs == null ? null : Music.songList(songs, size, page, false);
        } else if ("SongRank".equals(task) || "SongRecommend".equals(task)) {
            String list = music.settings().getProperty("SongRank".equals(task) ? "rank" : "recommend");
            reply = Music.songList(music.songs(list), size, page, "SongRank".equals(task));
        } else if ("SongSearchMenu".equals(task)) {
            reply = music.searchMenu();
        } else if ("SongSearch".equals(task)) {
            reply = Music.songList(music.search(q.get("category"), q.get("theme"), q.get("keyword")), size, page, false);
        } else if ("KeywordSearch".equals(task)) {
            String keyword = ex.getRequestHeaders().getFirst("Keyword");
            keyword = unescape(keyword != null ? keyword : String.valueOf(q.get("keyword"))).trim();
            System.out.println("[server] keyword " + keyword);
            List<String[]> found = keyword.isEmpty() ? new ArrayList<String[]>() : music.search(null, null, keyword);
            reply = Music.songList(found, size, page, false);
        } else if (task.startsWith("rbt") || "adduser".equals(task)) {
            ringBack(ex, task, q);
            return;
        } else {
            reply = null;
        }
        if (reply == null) {
            text(ex, 404, "no such task or item: " + ex.getRequestURI().getRawQuery());
        } else {
            send(ex, 200, "text/xml; charset=UTF-8", reply.getBytes("UTF-8"));
        }
    }

    /** The ring-back tasks: the profile of an MSISDN, or a change to it answered "OK" (the app reads no answer to a change). */
    private synchronized void ringBack(HttpExchange ex, String task, Map<String, String> q) throws IOException {
        String msisdn = q.get("MSISDN");
        List<List<String>> lists = profiles.get(msisdn);
        if (msisdn == null || msisdn.isEmpty()) {
            text(ex, 400, "MSISDN is needed");
        } else if ("rbtprofile".equals(task)) {
            StringBuilder sb = new StringBuilder("<rbtprofile>\n<status>").append(lists == null ? "N" : "Y").append("</status>\n");
            for (int i = 0; i < LISTS.length; i++) {
                sb.append('<').append(LISTS[i]).append('>');
                for (String[] s : music.songs(lists == null ? "" : String.join(" ", lists.get(i)))) {
                    sb.append(Music.info(s, ""));
                }
                sb.append("</").append(LISTS[i]).append(">\n");
            }
            send(ex, 200, "text/xml; charset=UTF-8", sb.append("</rbtprofile>").toString().getBytes("UTF-8"));
        } else if ("adduser".equals(task)) {
            if (lists == null) {
                lists = new ArrayList<List<String>>();
                for (int i = 0; i < LISTS.length; i++) {
                    lists.add(new ArrayList<String>());
                }
                lists.get(0).addAll(Arrays.asList(music.settings().getProperty("ringback.default", "").trim().split("\\s+")));
                lists.get(0).remove("");
                profiles.put(msisdn, lists);
            }
            System.out.println("[server] ring-back subscriber " + msisdn);
            text(ex, 200, "OK");
        } else {
            String error = change(task, lists, q);
            System.out.println("[server] " + task + " " + msisdn + ": " + (error == null ? "OK " + lists : error));
            text(ex, error == null ? 200 : 400, error == null ? "OK" : error);
        }
    }

    /** Applies rbtadd / rbtdelete / rbtreplace to the lists; the error, or null when done. */
    private String change(String task, List<List<String>> lists, Map<String, String> q) throws IOException {
        int n = number(q.get("List"), -1);
        String id = q.get("ProductID");
        String newId = "rbtreplace".equals(task) ? q.get("NewProductID") : id;
        if (lists == null) {
            return "not a ring-back subscriber";
        } else if (n < 0 || n >= LISTS.length) {
            return "List must be 0 to 3";
        } else if (id == null || music.song(newId) == null) {
            return "no such product: " + newId;
        }
        List<String> list = lists.get(n);
        if ("rbtadd".equals(task)) {
            if (list.size() >= 5) {
                return "the list is full";
            } else if (!list.contains(id)) {
                list.add(id);
            }
        } else if (!list.contains(id)) {
            return id + " is not in the list";
        } else if ("rbtdelete".equals(task)) {
            list.remove(id);
        } else if ("rbtreplace".equals(task) && !list.contains(newId)) {
            list.set(list.indexOf(id), newId);
        } else if ("rbtreplace".equals(task)) {
            return newId + " is in the list already";
        } else {
            return "no such task: " + task;
        }
        return null;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The Keyword header as the app sends it: every character past ASCII as a backslash, 'u' and four hex digits. */
    static String unescape(String s) {
        Matcher m = ESCAPE.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(sb).toString();
    }

    /** An album picture, 192 pixels square (the app scales that size to 135 on a song's page), coloured by its path. */
    private static void album(HttpExchange ex, String path) throws IOException {
        BufferedImage img = new BufferedImage(192, 192, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.setColor(c);
        g.fillRect(0, 0, 192, 192);
        g.setColor(c.darker().darker());
        g.fillOval(24, 24, 144, 144);
        g.setColor(c.brighter());
        g.fillOval(84, 84, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }
}
