/*
 * A local stand-in for the mCool servers: host 203.0.113.29, PTT RSS (/PttRssWeb/). Its board tree and posts
 * come from data/ptt/boards.txt and data/ptt/posts.txt; bookmarks are kept per SUBNO, in memory.
 * Every answer is KEY=VALUE lines ending in LF (the client keeps a CR in the value), closed by END:
 * SUCCESS=T, then FOLDER=id::name::title::type lines, ENTRY=title ... ENTRY_END blocks or TOTAL and
 * TOTAL_PAGE; a failure is SUCCESS=F with ERR_MSG.
 *   FolderList?SUBNO=&FOLDER_NAME=     the folder's children (RootIndexPTT is the top)
 *   RssContent?SUBNO=&BOARD_ID=        the board's posts, each with PTT's header lines
 *   PTTBookmark?SUBNO=&ACT=LIST|ADD|DEL[&BNAME=]   the subscriber's bookmarks after the act
 *   SearchTitle|SearchText?SUBNO=&WORD=&PAGE=      boards whose title or post titles / post texts hold WORD
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;

final class PttHost extends Host {

    static final String ROOT = "RootIndexPTT";
    /** Boards per page of a search. */
    static final int PER_PAGE = 5;

    private static final class Board {
        final String id;
        final String name;
        final String title;
        final int type;
        final String[] parents;
        final List<Board> children = new ArrayList<Board>();
        final List<String[]> posts = new ArrayList<String[]>();

        Board(String[] f) {
            id = f[0];
            name = f[1];
            type = Integer.parseInt(f[2]);
            title = f[3];
            parents = f.length > 4 ? f[4].trim().split(" +") : new String[0];
        }

        String line() {
            return "FOLDER=" + id + "::" + name + "::" + title + "::" + type + "\n";
        }
    }

    /** A request that cannot be answered: SUCCESS=F, its message the ERR_MSG. */
    private static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    private final Map<String, Board> boards = new TreeMap<String, Board>(String.CASE_INSENSITIVE_ORDER);
    private final List<Board> inOrder = new ArrayList<Board>();
    private final Map<String, List<Board>> bookmarks = new HashMap<String, List<Board>>();

    PttHost(File dir) throws IOException {
        Board root = new Board(new String[] {"0", ROOT, "2", "批踢踢  RSS"});
        boards.put(ROOT, root);
        for (String line : Files.readAllLines(new File(dir, "boards.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (!line.startsWith("#") && f.length >= 4) {
                Board b = new Board(f);
                boards.put(b.name, b);
                inOrder.add(b);
            }
        }
        for (Board b : inOrder) {
            for (String p : b.parents) {
                Board folder = boards.get(p);
                if (folder == null || folder.type != 2) {
                    throw new IOException("boards.txt: " + b.name + " is listed in " + p + ", which is no folder");
                }
                folder.children.add(b);
            }
        }
        String[] post = null;
        for (String line : Files.readAllLines(new File(dir, "posts.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(">>")) {
                String[] f = line.substring(2).split("\t");
                Board b = boards.get(f[0]);
                if (b == null || b.type != 1 || f.length < 4) {
                    throw new IOException("posts.txt: no such board or too few fields: " + line);
                }
                // title, author, time, text
                b.posts.add(post = new String[] {f[3], f[1], f[2], ""});
            } else if (post != null) {
                post[3] = (post[3] + line + "\n").replaceFirst("^\n+", "");
            }
        }
    }

    void handle(HttpExchange ex, String path) throws IOException {
        String act = path.substring(path.lastIndexOf('/') + 1);
        if (!path.equals("/PttRssWeb/" + act)) {
            text(ex, 404, "not found: " + path);
            return;
        }
        StringBuilder out = new StringBuilder();
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String subno = need(q, "SUBNO");
            if ("FolderList".equals(act)) {
                Board folder = boards.get(need(q, "FOLDER_NAME"));
                if (folder == null || folder.type != 2) {
                    throw new Failure("查無此目錄: " + q.get("FOLDER_NAME"));
                }
                for (Board b : folder.children) {
                    out.append(b.line());
                }
            } else if ("RssContent".equals(act)) {
                Board board = null;
                String id = need(q, "BOARD_ID");
                for (Board b : inOrder) {
                    board = b.type == 1 && b.id.equals(id) ? b : board;
                }
                if (board == null) {
                    throw new Failure("查無此看板: " + id);
                }
                for (String[] p : board.posts) {
                    out.append("ENTRY=").append(p[0]).append("\n作者: ").append(p[1]).append(" 看板: ").append(board.name)
                            .append("\n標題: ").append(p[0]).append("\n時間: ").append(p[2]).append("\n\n")
                            .append(p[3].replaceAll("\n+$", "\n")).append("ENTRY_END\n");
                }
            } else if ("PTTBookmark".equals(act)) {
                String what = q.containsKey("ACT") ? q.get("ACT") : "LIST";
                out.append("ACT=").append(what).append('\n');
                for (Board b : bookmark(subno, what.toUpperCase(), q.get("BNAME"))) {
                    out.append(b.line());
                }
            } else if ("SearchTitle".equals(act) || "SearchText".equals(act)) {
                search("SearchText".equals(act), need(q, "WORD"), q.containsKey("PAGE") ? q.get("PAGE") : "1", out);
            } else {
                text(ex, 404, "not found: " + path);
                return;
            }
            out.insert(0, "SUCCESS=T\n");
        } catch (Failure f) {
            System.out.println("[server] PTT " + act + " failed: " + f.getMessage());
            out.setLength(0);
            out.append("SUCCESS=F\nERR_MSG=").append(f.getMessage().replaceAll("[\r\n]", " ")).append('\n');
        }
        send(ex, 200, "text/plain; charset=UTF-8", out.append("END\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The subscriber's bookmarks after the act: LIST, ADD a board by its name, or DEL one. */
    private List<Board> bookmark(String subno, String act, String name) throws Failure {
        synchronized (bookmarks) {
            List<Board> list = bookmarks.get(subno);
            if (list == null) {
                bookmarks.put(subno, list = new ArrayList<Board>());
            }
            if ("ADD".equals(act) || "DEL".equals(act)) {
                Board b = boards.get(name == null ? "" : name);
                if (b == null || b.type != 1) {
                    throw new Failure("查無此看板: " + name);
                } else if ("ADD".equals(act) && list.contains(b)) {
                    throw new Failure("書籤已存在: " + b.name);
                } else if ("DEL".equals(act) && !list.contains(b)) {
                    throw new Failure("書籤中沒有此看板: " + b.name);
                }
                if ("ADD".equals(act)) {
                    list.add(b);
                } else {
                    list.remove(b);
                }
            } else if (!"LIST".equals(act)) {
                throw new Failure("不明的動作: " + act);
            }
            return new ArrayList<Board>(list);
        }
    }

    /** One page of the boards whose title, name or post titles (or whose post texts) hold the word, ignoring case. */
    private void search(boolean inText, String word, String page, StringBuilder out) throws Failure {
        String w = word.trim().toLowerCase();
        List<Board> hits = new ArrayList<Board>();
        for (Board b : inOrder) {
            boolean hit = !inText && (b.title + " " + b.name).toLowerCase().contains(w);
            for (String[] p : b.posts) {
                hit |= (inText ? p[3] : p[0]).toLowerCase().contains(w);
            }
            if (hit && b.type == 1) {
                hits.add(b);
            }
        }
        int pages = (hits.size() + PER_PAGE - 1) / PER_PAGE;
        int p = page.matches("\\d{1,6}") ? Integer.parseInt(page) : 0;
        if (w.isEmpty()) {
            throw new Failure("未輸入搜尋字詞");
        } else if (p < 1 || p > Math.max(pages, 1)) {
            throw new Failure("頁數錯誤: " + page);
        }
        System.out.println("[server] PTT " + (inText ? "text" : "title") + " search \"" + word + "\": " + hits.size() + " boards");
        out.append("TOTAL=").append(hits.size()).append("\nTOTAL_PAGE=").append(pages).append('\n');
        for (Board b : hits.subList((p - 1) * PER_PAGE, Math.min(hits.size(), p * PER_PAGE))) {
            out.append(b.line());
        }
    }

    private static Map<String, String> query(String raw) throws Failure {
        Map<String, String> q = new LinkedHashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                throw new Failure("參數編碼錯誤: " + pair);
            }
        }
        return q;
    }

    private static String need(Map<String, String> q, String key) throws Failure {
        String v = q.get(key);
        if (v == null || v.isEmpty()) {
            throw new Failure("缺少參數 " + key);
        }
        return v;
    }
}
