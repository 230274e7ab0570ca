/*
 * A local stand-in for the mCool servers: host rpc.example, the coupon app's RMI endpoint POST /service.srv
 * (the J2ME Polish RMI protocol). A call is int 102, boolean, the method name, long,
 * then the arguments as one Object[] in the app's own encoding (unnamed.Serializer); the reply is int 0 and one
 * value, 1 and a checked exception (NotLoggedInException, ProtocolException), or 2 and a message. Every call but
 * getMscoImage starts with the portal's account, device id, token and session: an account the portal registered
 * gets a session cookie, any other NotLoggedInException. Values are the app's own classes (unnamed.Coupon, ...),
 * filled through their own readFrom. Areas, brands, shops, coupons, events, tickers and the first chat messages
 * come from stubs/server/data/coupon; favourites, used coupons, statistics, chat, problem reports and rebate
 * requests are kept in memory. Pictures and the ad banner are placeholder PNGs.
 */
package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

import unnamed.ActivatableItem;
import unnamed.Attachment;
import unnamed.Banner;
import unnamed.BrandOrdAdConsView;
import unnamed.ClientContext;
import unnamed.Coupon;
import unnamed.DetailedStore;
import unnamed.ItemHolder;
import unnamed.KeyedRecord;
import unnamed.Message3;
import unnamed.NotLoggedInException;
import unnamed.ObjectList;
import unnamed.Persistable;
import unnamed.ProtocolException;
import unnamed.Reference;
import unnamed.Reminder;
import unnamed.Schedule;
import unnamed.Serializer;
import unnamed.ShopResponse;
import unnamed.TickerItem;
import unnamed.TickerResponse;
import unnamed.TimedPair;
import unnamed.Visit;
import unnamed.VponResponse;

final class CouponHost extends Host {

    /** The root of the area trees: all of Taiwan. */
    static final String ROOT = "886001000000000000000000";
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The ticker pages, in the order of TickerResponse's lists. */
    private static final List<String> PAGES = Arrays.asList("main", "mdm", "category", "brands", "areas", "coll");
    /** What each list of the uploaded statistics (SlotSet) holds. */
    private static final String[] STATISTICS = {"brand.view", "event.view", "coupon.use", "coupon.view", "brand.rating",
        "ticker.view", "shop.dial", "ad.view"};

    private final MCoolServer server;
    private final Properties config = new Properties();
    /** The server's start: data times count from it (today's midnight for days, the start itself for minutes). */
    private final Date loaded = new Date();
    private final long today;
    private final Map<String, String[]> areas, brands, shops, coupons, events, tickers;
    private final Random random = new Random();

    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> used = new HashMap<String, Set<String>>();
    private final Map<String, Integer> statistics = new TreeMap<String, Integer>();
    private final List<String> ratings = new ArrayList<String>();
    private final List<String> reports = new ArrayList<String>();
    private final List<String> rebates = new ArrayList<String>();
    private final List<Message3> chat = new ArrayList<Message3>();
    private int nextBanner;

    CouponHost(MCoolServer server, File data) throws IOException {
        this.server = server;
        Reader in = new InputStreamReader(new FileInputStream(new File(data, "coupon.properties")), StandardCharsets.UTF_8);
        try {
            config.load(in);
        } finally {
            in.close();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(loaded);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTimeInMillis();
        areas = table(data, "areas.txt", 5);
        brands = table(data, "brands.txt", 6);
        shops = table(data, "shops.txt", 6);
        coupons = table(data, "coupons.txt", 11);
        events = table(data, "events.txt", 7);
        tickers = table(data, "tickers.txt", 4);
        for (String[] m : table(data, "chat.txt", 2).values()) {
            chat.add(make(new Message3(), m[1], new Date(loaded.getTime() - Long.parseLong(m[0]) * 60000)));
        }
    }

    /** The lines of a tab separated data file by their first column, without comments and blank lines. */
    private static Map<String, String[]> table(File data, String name, int columns) throws IOException {
        Map<String, String[]> rows = new LinkedHashMap<String, String[]>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] row = line.split("\t");
            if (row.length != columns) {
                throw new IOException(name + ": " + columns + " columns expected: " + line);
            }
            rows.put(row[0], row);
        }
        return rows;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        if (!"/service.srv".equals(path) || !"POST".equals(ex.getRequestMethod())) {
            text(ex, 404, "not found: " + path);
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body(ex)));
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(reply);
        String method = "?";
        try {
            if (in.readInt() != 102) {
                throw new IllegalArgumentException("not J2ME Polish RMI version 102");
            }
            in.readBoolean();
            method = in.readUTF();
            in.readLong();
            Object[] args = (Object[]) Serializer.readObject(in);
            System.out.println("[server] " + method + Arrays.toString(args));
            Object value = invoke(ex, method, args);
            out.writeInt(0);
            Serializer.writeObject(value, out);
        } catch (NotLoggedInException | ProtocolException e) {
            System.out.println("[server] " + method + " -> " + e.getClass().getSimpleName()
                    + (e instanceof ProtocolException ? " " + ((ProtocolException) e).getCode() + " " + e.getMessage() : ""));
            reply.reset();
            out.writeInt(1);
            Serializer.writeObject(e, out);
        } catch (Exception e) {
            e.printStackTrace();
            reply.reset();
            out.writeInt(2);
            out.writeUTF(e.toString());
        }
        send(ex, 200, "application/octet-stream", reply.toByteArray());
    }

    private Object invoke(HttpExchange ex, String method, Object[] a) throws Exception {
        if ("getMscoImage".equals(method)) {
            return picture(str(a, 0));
        }
        String account = login(ex, str(a, 0));
        switch (method) {
            case "mcool2MscoLutRequest": // session, since, "zh", "TW"
                return lut(false, (Date) a[4]);
            case "mcool2MscoMemLutRequest": // session, "citibank", since, "zh", "TW"
                partner(str(a, 4));
                return lut(true, (Date) a[5]);
            case "mcool2MscoMdmRequest": // session, statistics, area, null, "zh", "TW"
                record(account, (Persistable) a[4]);
                return events(str(a, 5));
            case "mcool2MscoCollRequest": // session, statistics, "zh", "TW"
                record(account, (Persistable) a[4]);
                return favourites(account);
            case "mcool2MscoVponRequest": // session, statistics, area, category, "zh", "TW"
                record(account, (Persistable) a[4]);
                return coupons(account, str(a, 5), str(a, 6));
            case "mcool2MscoMemVponRequest": // session, statistics, "citibank", area, category, "zh", "TW"
                partner(str(a, 5));
                record(account, (Persistable) a[4]);
                return coupons(account, str(a, 6), str(a, 7));
            case "mcool2MscoTickerRequest": // session, area, "zh", "TW"
                return tickers(str(a, 4));
            case "mcool2MscoMadRequest": // session, area, "zh", "TW"
                return banner(str(a, 4));
            case "mcool2MscoChatMsgRequest": // session, message or null, time of the last message had, "zh", "TW"
                return chat((Message3) a[4], (Date) a[5]);
            case "mcool2MscoIssueReportRequest": // session, coupon id, reason, "zh", "TW"
                return report(account, str(a, 4), str(a, 5));
            case "mcool2MscoShopRequestByBrand": // session, "citibank", null, area, "zh", "TW"
                partner(str(a, 4));
                return make(new ShopResponse(), list(shops(str(a, 4), str(a, 6))));
            case "mcool2MscoCitibankRedemptionRequest": // session, auth code, amount, mobile, "zh", "TW"
                return rebate(account, str(a, 4), str(a, 5), str(a, 6));
            default:
                throw new IllegalArgumentException("no such method: " + method);
        }
    }

    /** The account of the call: the session of its cookie, or a new session for an account the portal registered. */
    private String login(HttpExchange ex, String account) throws NotLoggedInException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        synchronized (this) {
            if (account != null && cookie != null && account.equals(sessions.get(cookie))) {
                return account;
            }
        }
        if (account == null || server.accounts.get(account) == null) {
            throw new NotLoggedInException();
        }
        String session = "JSESSIONID=" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        synchronized (this) {
            sessions.put(session, account);
        }
        ex.getResponseHeaders().add("Set-Cookie", session + "; Path=/");
        return account;
    }

    private static void partner(String partner) throws ProtocolException {
        if (!"citibank".equals(partner)) {
            throw new ProtocolException("E404", "unknown partner: " + partner);
        }
    }

    /** The area tree (the partner bank's: only the areas marked bank), or only the date when nothing changed since. */
    private Reminder lut(boolean bank, Date since) throws IOException {
        List<Object> list = new ArrayList<Object>();
        for (String[] r : areas.values()) {
            if (!bank || "1".equals(r[3])) {
                String parent = areas.containsKey(r[1]) ? areas.get(r[1])[4] : "";
                list.add(make(new ClientContext(), r[0], r[0], r[4], r[0], r[1], null, 0, null,
                        parent + r[4], null, Boolean.valueOf("1".equals(r[2]))));
            }
        }
        boolean changed = since == null || since.before(loaded);
        return make(new Reminder(), loaded, changed ? list(list) : null);
    }

    /** Whether an area is the other one or lies below it. */
    private boolean within(String area, String other) {
        for (String a = area; a != null; a = areas.containsKey(a) ? areas.get(a)[1] : null) {
            if (a.equals(other)) {
                return true;
            }
        }
        return false;
    }

    /** The running events of an area's branch of the tree: those of the area, above and below it; then those of all Taiwan. */
    private TimedPair events(String area) throws IOException {
        List<Object> local = new ArrayList<Object>();
        List<Object> all = new ArrayList<Object>();
        long now = System.currentTimeMillis();
        for (String[] e : events.values()) {
            Date from = new Date(today + Long.parseLong(e[3]) * DAY);
            Date to = new Date(today + (Long.parseLong(e[4]) + 1) * DAY - 1);
            if (from.getTime() > now || to.getTime() < now || !(within(e[1], area) || within(area, e[1]))) {
                continue;
            }
            (ROOT.equals(e[1]) ? all : local).add(make(new Visit(), e[0], e[0], e[5], e[1], e[1], e[6], 0, null,
                    e[5], e[6], Boolean.FALSE, e[1], from, to, Integer.valueOf(e[2])));
        }
        return make(new TimedPair(), new Date(), list(local), list(all));
    }

    /** The brands of a category with shops in the area, those shops, the brands' coupons there and which shop takes which. */
    private VponResponse coupons(String account, String area, String category) throws IOException {
        List<Object> brandList = new ArrayList<Object>();
        List<Object> shopList = new ArrayList<Object>();
        List<Object> couponList = new ArrayList<Object>();
        List<Object> references = new ArrayList<Object>();
        for (String[] b : brands.values()) {
            if (!b[1].equals(category)) {
                continue;
            }
            List<KeyedRecord> brandShops = shops(b[0], area);
            if (brandShops.isEmpty()) {
                continue;
            }
            brandList.add(brand(b));
            shopList.addAll(brandShops);
            for (String[] c : coupons.values()) {
                if (!c[1].equals(b[0]) || !usable(account, c)) {
                    continue;
                }
                List<String> takers = new ArrayList<String>();
                for (KeyedRecord s : brandShops) {
                    if ("*".equals(c[6]) || Arrays.asList(c[6].split(",")).contains(s.getKey())) {
                        takers.add(s.getKey());
                        references.add(make(new Reference(), s.getKey(), c[0]));
                    }
                }
                if (!takers.isEmpty()) {
                    couponList.add(coupon(c));
                }
            }
        }
        return make(new VponResponse(), new Date(), list(brandList), list(shopList), list(couponList), list(references));
    }

    /** A coupon can be had while it runs, and a coupon used once only until this account used it. */
    private synchronized boolean usable(String account, String[] c) {
        boolean gone = !"reusable".equals(c[2]) && used.containsKey(account) && used.get(account).contains(c[0]);
        return !gone && today + (Long.parseLong(c[3]) + 1) * DAY > System.currentTimeMillis();
    }

    /** The shops of a brand in an area (null = everywhere). */
    private List<KeyedRecord> shops(String brand, String area) throws IOException {
        List<KeyedRecord> list = new ArrayList<KeyedRecord>();
        for (String[] s : shops.values()) {
            if (s[1].equals(brand) && (area == null || within(s[2], area))) {
                list.add(make(new KeyedRecord(), s[0], s[4], s[3], s[5], s[2], s[1], 0));
            }
        }
        return list;
    }

    private BrandOrdAdConsView brand(String[] b) throws IOException {
        String ad = "-".equals(b[3]) ? null : b[3];
        return make(new BrandOrdAdConsView(), b[0], b[0], b[4], b[1], b[1], b[5], Integer.valueOf(b[2]), ad,
                b[4], null, null, null, 0, b[5], 0, 0);
    }

    private Coupon coupon(String[] c) throws IOException {
        List<Object> pictures = new ArrayList<Object>();
        if (!"-".equals(c[7])) {
            String[] names = c[7].split(",");
            for (int i = 0; i < names.length; i++) {
                String code = c[0] + "/" + (i + 1) + ".png";
                pictures.add(make(new Attachment(), names[i], code, png(code, 160, 120).length));
            }
        }
        Date valid = new Date(today + Long.parseLong(c[3]) * DAY);
        Object[] fields = {c[0], c[0], c[8], brands.get(c[1])[1], c[1], c[9], 0, null, c[8], c[9], Boolean.TRUE,
            c[1], c[9], c[10], valid, c[4], list(pictures)};
        if ("code2".equals(c[2])) {
            return make(new DetailedStore(), append(fields, c[5]));
        } else if ("reusable".equals(c[2])) {
            return make(new ActivatableItem(), append(fields, Boolean.FALSE, Boolean.FALSE));
        }
        return make(new Coupon(), fields);
    }

    /** The favourites of the account (the web site's choice, at first the data's), with their brands. */
    private Schedule favourites(String account) throws IOException {
        List<Object> list = new ArrayList<Object>();
        List<Object> brandList = new ArrayList<Object>();
        Set<String> brandIds = new LinkedHashSet<String>();
        for (String id : favouritesOf(account)) {
            String[] c = coupons.get(id);
            if (c != null && usable(account, c)) {
                list.add(coupon(c));
                if (brandIds.add(c[1])) {
                    brandList.add(brand(brands.get(c[1])));
                }
            }
        }
        return make(new Schedule(), new Date(), list(list), list(brandList));
    }

    private synchronized List<String> favouritesOf(String account) {
        if (!favourites.containsKey(account)) {
            favourites.put(account, new LinkedHashSet<String>(Arrays.asList(config.getProperty("favourites", "").trim().split("\\s+"))));
        }
        return new ArrayList<String>(favourites.get(account));
    }

    /** Keeps the uploaded statistics (SlotSet): counts per kind and key, the ratings, and the coupons used. */
    private void record(String account, Persistable slots) throws IOException {
        if (slots == null) {
            return;
        }
        List<Object> lists = fields(slots);
        synchronized (this) {
            for (int i = 0; i < STATISTICS.length; i++) {
                ObjectList list = (ObjectList) lists.get(i);
                for (int j = 0; list != null && j < list.size(); j++) {
                    List<Object> f = fields((Persistable) list.get(j));
                    String key = STATISTICS[i] + " " + f.get(0);
                    int n = f.get(1) instanceof Integer ? (Integer) f.get(1) : 1; // ConsCount: key, count
                    statistics.put(key, (statistics.containsKey(key) ? statistics.get(key) : 0) + n);
                    if ("coupon.use".equals(STATISTICS[i])) {
                        favouritesOf(account);
                        favourites.get(account).remove(f.get(0));
                        if (!used.containsKey(account)) {
                            used.put(account, new LinkedHashSet<String>());
                        }
                        used.get(account).add((String) f.get(0));
                    } else if ("brand.rating".equals(STATISTICS[i])) {
                        ratings.add(account + " " + f);
                    }
                }
            }
            System.out.println("[server] coupon statistics " + statistics + ", ratings " + ratings);
        }
    }

    /** The ticker lines of each page for the area: those of the area and the areas above it. */
    private TickerResponse tickers(String area) throws IOException {
        List<List<Object>> pages = new ArrayList<List<Object>>();
        for (int i = 0; i < PAGES.size(); i++) {
            pages.add(new ArrayList<Object>());
        }
        for (String[] t : tickers.values()) {
            if (area == null || within(area, t[2])) {
                pages.get(PAGES.indexOf(t[1])).add(make(new TickerItem(), t[0], t[3]));
            }
        }
        return make(new TickerResponse(), new Date(), list(pages.get(0)), list(pages.get(1)), list(pages.get(2)),
                list(pages.get(3)), list(pages.get(4)), list(pages.get(5)));
    }

    /** The ad of the loading page: the paid brands with a shop in the area take turns; null when there is none. */
    private Banner banner(String area) throws IOException {
        List<String[]> paid = new ArrayList<String[]>();
        for (String[] b : brands.values()) {
            if (!"-".equals(b[3]) && !shops(b[0], area).isEmpty()) {
                paid.add(b);
            }
        }
        if (paid.isEmpty()) {
            return null;
        }
        String[] b;
        synchronized (this) {
            b = paid.get(nextBanner++ % paid.size());
        }
        byte[] png = png(b[0], Integer.parseInt(config.getProperty("banner.width")), Integer.parseInt(config.getProperty("banner.height")));
        return make(new Banner(), b[0], b[0], b[4], area, b[1], b[5], 0, b[3], b[3], "image/png", b[0] + ".png", png);
    }

    /** Posts a message (server time) and answers those after the time given, oldest first: the app shows the last first. */
    private synchronized ItemHolder chat(Message3 message, Date since) throws IOException {
        if (message != null && message.getName() != null && message.getName().trim().length() > 0) {
            chat.add(make(new Message3(), message.getName().trim(), new Date()));
        }
        int keep = Integer.parseInt(config.getProperty("chat.keep", "25"));
        while (chat.size() > keep) {
            chat.remove(0);
        }
        List<Object> list = new ArrayList<Object>();
        for (Message3 m : chat) {
            if (since == null || m.getDate().after(since)) {
                list.add(m);
            }
        }
        return make(new ItemHolder(), list(list));
    }

    private synchronized Object report(String account, String coupon, String reason) throws ProtocolException {
        if (!coupons.containsKey(coupon)) {
            throw new ProtocolException("E404", "no such coupon: " + coupon);
        }
        if (reason == null || reason.trim().length() == 0) {
            throw new ProtocolException("E400", "問題說明空白");
        }
        reports.add(account + " " + coupon + " " + reason.trim());
        System.out.println("[server] problem report " + reports.get(reports.size() - 1));
        return null;
    }

    /** A card-points rebate request: auth code 4 digits or an alphanumeric and 5 digits, an amount above 0, a mobile 09 + 8 digits. */
    private synchronized Object rebate(String account, String auth, String amount, String mobile) throws ProtocolException {
        if (auth == null || !auth.matches("\\d{4}|[0-9A-Za-z]\\d{5}")) {
            throw new ProtocolException("E400", "授權碼格式錯誤");
        }
        if (amount == null || !amount.matches("\\d+(\\.\\d*)?|\\.\\d+") || Double.parseDouble(amount) <= 0) {
            throw new ProtocolException("E400", "交易金額格式錯誤");
        }
        if (mobile == null || !mobile.matches("09\\d{8}")) {
            throw new ProtocolException("E400", "手機號碼錯誤");
        }
        rebates.add(account + " " + auth + " " + amount + " " + mobile);
        System.out.println("[server] rebate request " + rebates.get(rebates.size() - 1));
        return null;
    }

    /** A coupon's picture (COUPON/N.png for its N-th picture) as a placeholder PNG. */
    private byte[] picture(String code) throws IOException, ProtocolException {
        String[] c = code == null ? null : coupons.get(code.replaceFirst("/.*", ""));
        int n = c == null || "-".equals(c[7]) ? 0 : c[7].split(",").length;
        if (n == 0 || !code.matches("[^/]+/[1-" + Math.min(n, 9) + "]\\.png")) {
            throw new ProtocolException("E404", "no such picture: " + code);
        }
        return png(code, 160, 120);
    }

    private static byte[] png(String seed, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(Color.HSBtoRGB((seed.hashCode() & 0xff) / 255f, 0.5f, 0.95f));
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.darker());
        g.drawRect(0, 0, w - 1, h - 1);
        g.fillOval(w / 2 - h / 4, h / 4, h / 2, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One of the app's records, its fields given in the order its readFrom reads them. */
    static <T extends Persistable> T make(T record, Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object f : fields) {
            Serializer.writeObject(f, out);
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        record.readFrom(in);
        if (in.available() != 0) {
            throw new IllegalStateException(record.getClass().getName() + " reads fewer fields than given");
        }
        return record;
    }

    /** The fields of one of the app's records, as its writeTo writes them. */
    static List<Object> fields(Persistable record) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        record.writeTo(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        List<Object> fields = new ArrayList<Object>();
        while (in.available() > 0) {
            fields.add(Serializer.readObject(in));
        }
        return fields;
    }

    /** The app's list of the values, null for none (the app tells an empty list by null). */
    private static ObjectList list(List<?> values) {
        if (values.isEmpty()) {
            return null;
        }
        ObjectList list = new ObjectList(values.size());
        for (Object v : values) {
            list.add(v);
        }
        return list;
    }

    private static Object[] append(Object[] fields, Object... more) {
        Object[] all = Arrays.copyOf(fields, fields.length + more.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return all;
    }

    private static String str(Object[] a, int i) {
        return i < a.length && a[i] != null ? String.valueOf(a[i]) : null;
    }
}
