/*
 * A local stand-in for the mCool servers: the online dictionary behind XLex.search and XLex.lookup,
 * an English -> Chinese word list read from data/lexicon.txt (word, part of speech, senses, phrase).
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Lexicon {

    /** headword (sorted without case) -> its lines: {pos, senses, phrase}. */
    private final Map<String, List<String[]>> words = new TreeMap<String, List<String[]>>(String.CASE_INSENSITIVE_ORDER);

    Lexicon(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 3) {
                continue;
            }
            List<String[]> l = words.get(f[0]);
            if (l == null) {
                words.put(f[0], l = new ArrayList<String[]>());
            }
            l.add(new String[] {f[1], f[2], f.length > 3 ? f[3] : ""});
        }
    }

    /**
     * One page of the headwords that start with the keyword (all of them for an empty keyword; for a
     * Chinese keyword, those whose senses hold it). page is 0-based and kept within the pages there are; a fault when none.
     */
    String search(String keyword, int perPage, int page) {
        String k = clean(keyword).toLowerCase();
        List<String> found = new ArrayList<String>();
        for (Map.Entry<String, List<String[]>> e : words.entrySet()) {
            boolean hit = e.getKey().toLowerCase().startsWith(k);
            for (String[] l : e.getValue()) {
                hit |= k.length() > 0 && k.charAt(0) > 0x7f && l[1].contains(k);
            }
            if (hit) {
                found.add(e.getKey());
            }
        }
        if (found.isEmpty()) {
            throw new XmlRpc.Fault(7, "no word matches " + keyword);
        }
        perPage = perPage > 0 ? perPage : 5;
        int pages = (found.size() + perPage - 1) / perPage;
        page = Math.max(0, Math.min(page, pages - 1));
        StringBuilder sb = new StringBuilder("<headwords page=\"").append(page).append("\" pages=\"").append(pages)
                .append("\" perpage=\"").append(perPage).append("\" total=\"").append(found.size()).append("\">");
        for (int i = page * perPage; i < Math.min(found.size(), (page + 1) * perPage); i++) {
            sb.append("<hw>").append(XmlRpc.escape(found.get(i))).append("</hw>");
        }
        return sb.append("</headwords>").toString();
    }

    /**
     * The entries for a word or a selected text: the text itself, else its base form (plural, past, -ing),
     * else each of its words (a fault when none). ignoreCase also finds "Apple" for "apple".
     */
    String lookup(String keyword, boolean ignoreCase) {
        String text = clean(keyword.replace('_', ' '));
        List<String> hits = new ArrayList<String>();
        if (!find(text, ignoreCase, hits)) {
            for (String w : text.split("[^A-Za-z'-]+")) {
                find(w, ignoreCase, hits);
            }
        }
        if (hits.isEmpty()) {
            throw new XmlRpc.Fault(7, "no word matches " + keyword);
        }
        StringBuilder sb = new StringBuilder("<dict>");
        for (String w : hits) {
            sb.append("<entry><hwd>").append(XmlRpc.escape(w)).append("</hwd>");
            for (String[] l : words.get(w)) {
                sb.append("<posentry><pos>").append(XmlRpc.escape(l[0])).append("</pos>");
                String[] senses = l[1].split(";");
                for (int i = 0; i < senses.length; i++) {
                    sb.append("<sense><expl>").append(XmlRpc.escape(senses[i].trim())).append("</expl>");
                    if (i == 0 && l[2].length() > 0) {
                        sb.append("<phrase>").append(XmlRpc.escape(l[2])).append("</phrase>");
                    }
                    sb.append("</sense>");
                }
                sb.append("</posentry>");
            }
            sb.append("</entry>");
        }
        return sb.append("</dict>").toString();
    }

    private boolean find(String w, boolean ignoreCase, List<String> hits) {
        String ies = cut(w, "ies");
        String ing = cut(w, "ing");
        String[] forms = {w, ies.isEmpty() ? "" : ies + "y", cut(w, "es"), cut(w, "s"), cut(w, "ed"), cut(w, "d"),
            ing, ing.isEmpty() ? "" : ing + "e", single(ing), single(cut(w, "ed"))};
        for (String f : forms) {
            if (f.isEmpty()) {
                continue;
            }
            String key = null;
            for (String h : words.keySet()) {
                if (h.equals(f) || ignoreCase && h.equalsIgnoreCase(f)) {
                    key = h;
                    break;
                }
            }
            if (key != null) {
                if (!hits.contains(key)) {
                    hits.add(key);
                }
                return true;
            }
        }
        return false;
    }

    /** The word without the ending, or "" when it has not that ending. */
    private static String cut(String w, String end) {
        return w.length() > end.length() + 1 && w.endsWith(end) ? w.substring(0, w.length() - end.length()) : "";
    }

    /** "runn" -> "run": the stem of a doubled consonant. */
    private static String single(String w) {
        int n = w.length();
        return n > 2 && w.charAt(n - 1) == w.charAt(n - 2) ? w.substring(0, n - 1) : "";
    }

    /** The text without the punctuation and spaces around it. */
    private static String clean(String s) {
        return s == null ? "" : s.replaceAll("^[\\s\\p{Punct}]+|[\\s\\p{Punct}]+$", "");
    }
}
