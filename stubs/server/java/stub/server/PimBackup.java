/*
 * A local stand-in for the mCool servers: the contact backup's formats. PIM.batchUpload sends an
 * <addressBook dataformat="VCARD/2.1"> of <vcard> CDATA sections; PIM.batchDownload gives them back in
 * <PIM><addressBook>, either as such (VCARD/2.1) or as vcard-temp XML (VCARDXEP/0054) in the element and
 * flag names the portal's VCardCodec reads.
 */
package stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class PimBackup {

    private static final List<String> FLAGS = Arrays.asList(
            "CELL", "HOME", "WORK", "FAX", "PREF", "OTHER", "PAGER", "ASSISTANT", "SMS", "AUTO");
    private static final List<String> TEXTS = Arrays.asList(
            "FN", "NICKNAME", "NOTE", "ORG", "TITLE", "URL", "UID", "REV", "CLASS", "PHOTO");
    private static final String[] NAME = {"FAMILY", "GIVEN", "OTHER", "PREFIX", "SUFFIX"};
    private static final String[] ADDRESS = {"POBOX", "EXTRA", "STREET", "LOCALITY", "REGION", "PCODE", "COUNTRY"};

    /** The vCards of an uploaded address book, or null when it is not one. */
    static List<String> vcards(String addressBook) {
        try {
            Element root = XmlRpc.parseXml(addressBook.getBytes("UTF-8")).getDocumentElement();
            if (!"addressBook".equals(root.getTagName())) {
                return null;
            }
            List<String> cards = new ArrayList<String>();
            NodeList l = root.getElementsByTagName("vcard");
            for (int i = 0; i < l.getLength(); i++) {
                String card = l.item(i).getTextContent().trim();
                if (!card.startsWith("BEGIN:VCARD")) {
                    return null;
                }
                cards.add(card.replace("\r\n", "\n").replace("\n", "\r\n")); // XML turned its CRLF into LF
            }
            return cards;
        } catch (Exception e) {
            return null;
        }
    }

    /** The reply of PIM.batchDownload: the cards from start on, at most count of them, in the format asked. */
    static String download(List<String> cards, String format, int start, int count) {
        boolean xep = "VCARDXEP/0054".equals(format);
        if (!xep && !"VCARD/2.1".equals(format)) {
            throw new XmlRpc.Fault(5, "unsupported data format: " + format);
        }
        StringBuilder sb = new StringBuilder("<PIM><addressBook>");
        for (int i = Math.max(0, start); i < Math.min(cards.size(), start + count); i++) {
            if (xep) {
                sb.append(xep(cards.get(i)));
            } else {
                sb.append("<vcard><![CDATA[").append(cards.get(i).replace("]]>", "]]]]><![CDATA[>")).append("]]></vcard>");
            }
        }
        return sb.append("</addressBook></PIM>").toString();
    }

    /** One vCard 2.1 as a vcard-temp <vCard> element. */
    static String xep(String card) {
        StringBuilder sb = new StringBuilder("<vCard>");
        // unfold: a line that starts with a blank, or follows a quoted-printable soft break, goes on the previous one
        List<String> lines = new ArrayList<String>();
        for (String l : card.replace("\r\n", "\n").replace('\r', '\n').split("\n")) {
            int last = lines.size() - 1;
            if (last >= 0 && (l.startsWith(" ") || l.startsWith("\t"))) {
                lines.set(last, lines.get(last) + l.substring(1));
            } else if (last >= 0 && lines.get(last).endsWith("=") && lines.get(last).toUpperCase().contains("QUOTED-PRINTABLE")) {
                String prev = lines.get(last);
                lines.set(last, prev.substring(0, prev.length() - 1) + l);
            } else {
                lines.add(l);
            }
        }
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 1) {
                continue;
            }
            String[] params = line.substring(0, colon).split(";");
            String name = params[0].toUpperCase();
            String[] values = line.substring(colon + 1).split("(?<!\\\\);", -1);
            StringBuilder flags = new StringBuilder();
            String attrs = "";
            for (int i = 1; i < params.length; i++) {
                String p = params[i].toUpperCase().replaceFirst("^TYPE=", "");
                if (FLAGS.contains(p)) {
                    flags.append('<').append(p).append("/>");
                } else if (p.startsWith("ENCODING=") || p.startsWith("CHARSET=")) {
                    attrs += " " + p.substring(0, p.indexOf('=')) + "=\"" + XmlRpc.escape(params[i].substring(p.indexOf('=') + 1)) + "\"";
                }
            }
            if ("N".equals(name) || "ADR".equals(name)) {
                String[] parts = "N".equals(name) ? NAME : ADDRESS;
                sb.append('<').append(name).append(attrs).append('>').append(flags);
                for (int i = 0; i < parts.length && i < values.length; i++) {
                    if (values[i].length() > 0) {
                        sb.append('<').append(parts[i]).append('>').append(value(values[i])).append("</").append(parts[i]).append('>');
                    }
                }
                sb.append("</").append(name).append('>');
            } else if ("TEL".equals(name) || "EMAIL".equals(name)) {
                String inner = "TEL".equals(name) ? "NUMBER" : "USERID";
                sb.append('<').append(name).append(attrs).append('>').append(flags).append('<').append(inner).append('>')
                        .append(value(line.substring(colon + 1))).append("</").append(inner).append("></").append(name).append('>');
            } else if ("BDAY".equals(name)) {
                String d = line.substring(colon + 1).trim();
                if (d.matches("\\d{8}(T\\d{4,6})?")) {
                    d = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8)
                            + (d.length() > 8 ? "T" + d.substring(9, 11) + ":" + d.substring(11, 13) : "");
                }
                sb.append("<BDAY>").append(XmlRpc.escape(d)).append("</BDAY>");
            } else if (TEXTS.contains(name)) {
                sb.append('<').append(name).append(attrs).append('>').append(flags)
                        .append(value(line.substring(colon + 1))).append("</").append(name).append('>');
            }
        }
        return sb.append("</vCard>").toString();
    }

    /** A value as the phone escaped it (RecordEscaper: `/ `: `n `` `, for \ ; newline ` '), unescaped and made XML text. */
    private static String value(String v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            char n = i + 1 < v.length() ? v.charAt(i + 1) : 0;
            if (c == '`' && "/:n`,".indexOf(n) >= 0 && n != 0) {
                sb.append("\\;\n`'".charAt("/:n`,".indexOf(n)));
                i++;
            } else if (c == '\\' && (n == ';' || n == ',')) {
                sb.append(n);
                i++;
            } else {
                sb.append(c);
            }
        }
        return XmlRpc.escape(sb.toString());
    }
}
