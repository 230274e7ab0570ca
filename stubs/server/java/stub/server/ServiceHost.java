/*
 * A local stand-in for the mCool servers: host service.example. The XML-RPC endpoint /mcool2/xmlrpc
 * (XLive.*, RSS.getChannel, XLex.*, PIM.*) and the update check /apc/servlet/CheckUpdate.
 * Most methods answer an XML document inside a string; users are named by their account and
 * authenticated by the password they registered with.
 */
package stub.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;

final class ServiceHost extends Host {

    private final MCoolServer server;

    ServiceHost(MCoolServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        if ("/mcool2/xmlrpc".equals(path) && "POST".equals(ex.getRequestMethod())) {
            byte[] reply;
            try {
                XmlRpc.Call call = XmlRpc.parse(body(ex));
                String params = Arrays.toString(call.params);
                System.out.println("[server] " + call.method + (params.length() > 200 ? params.substring(0, 200) + "...]" : params));
                reply = XmlRpc.response(invoke(call.method, call.params));
            } catch (XmlRpc.Fault f) {
                System.out.println("[server] fault " + f.code + ": " + f.getMessage());
                reply = XmlRpc.fault(f.code, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = XmlRpc.fault(-32603, e.toString());
            }
            send(ex, 200, "text/xml; charset=UTF-8", reply);
        } else if ("/apc/servlet/CheckUpdate".equals(path)) {
            checkUpdate(ex);
        } else {
            text(ex, 404, "not found: " + path);
        }
    }

    /** The newest version (server.properties update.version) is offered by its URL to an older client, else "OK". */
    private void checkUpdate(HttpExchange ex) throws IOException {
        String version = ex.getRequestHeaders().getFirst("X-Version");
        String pid = ex.getRequestHeaders().getFirst("X-PID");
        String language = ex.getRequestHeaders().getFirst("X-Language");
        if (version == null || pid == null || language == null) {
            text(ex, 400, "X-Version, X-PID and X-Language are needed");
            return;
        }
        String newest = server.config.getProperty("update.version");
        String result = compare(version, newest) < 0 ? server.config.getProperty("update.url") : "OK";
        System.out.println("[server] CheckUpdate " + version + " (" + pid + ", " + language + ") -> " + result);
        ex.getResponseHeaders().set("ZenviLor_Result", result);
        text(ex, 200, result);
    }

    /** Compares dotted versions number by number: 2.0.9 < 2.0.10. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object invoke(String method, Object[] p) throws IOException {
        Accounts accounts = server.accounts;
        switch (method) {
            case "XLive.signIn": // subno, deviceId, info
                if (blank(str(p, 0))) {
                    throw new XmlRpc.Fault(3, "no subscriber number");
                }
                accounts.signIn(str(p, 0), str(p, 2));
                return String.valueOf(System.currentTimeMillis());
            case "XLive.checkUser": // name
                return auth(blank(str(p, 0)) ? 11 : accounts.get(str(p, 0)) != null ? 12 : 10);
            case "XLive.registerUser": // name, password
                return auth(register(str(p, 0), str(p, 1)));
            case "XLive.requestPassword": { // name, token, deviceId
                Accounts.User u = accounts.get(str(p, 0));
                if (u == null) {
                    throw new XmlRpc.Fault(1, "unknown user: " + str(p, 0));
                }
                System.out.println("[server] password of " + u.name + " sent to the handset");
                return "OK";
            }
            case "XLive.getProfile": { // name, password, token, deviceId, version, detailed
                Accounts.User u = user(p);
                synchronized (accounts) {
                    return server.portal.profile(integer(p, 4) == u.profileVersion ? -1 : u.profileVersion, u.selection);
                }
            }
            case "XLive.getServiceDirectory": { // name, password, token, deviceId, version
                Accounts.User u = user(p);
                int version = Integer.parseInt(server.config.getProperty("directory.version"));
                return server.portal.directory(integer(p, 4) == version ? -1 : version, u.selection);
            }
            case "XLive.setServiceSubscription": { // name, password, token, deviceId, selection, autoSubscribe
                Accounts.User u = user(p);
                synchronized (accounts) {
                    u.selection = server.portal.selection(str(p, 4));
                    u.profileVersion++;
                    accounts.save();
                    return server.portal.profile(u.profileVersion, u.selection);
                }
            }
            case "RSS.getChannel": { // session, deviceId, url, forceUpdate, account, token
                String rss = server.portal.feed(str(p, 2));
                if (rss == null) {
                    throw new XmlRpc.Fault(4, "no such feed: " + str(p, 2));
                }
                return rss;
            }
            case "XLex.search": // name, deviceId, keyword, platform, count, page
                return server.lexicon.search(str(p, 2), integer(p, 4), integer(p, 5));
            case "XLex.lookup": // name, password, deviceId, keyword, platform, type, indexed, isSource, ignoreCase
                return server.lexicon.lookup(blank(str(p, 3)) ? "" : str(p, 3), bool(p, 8));
            case "PIM.getVersion": { // name, password
                Accounts.User u = user(p);
                synchronized (accounts) {
                    return "<PIM version=\"" + u.pimVersion + "\" date=\"" + u.pimDate + "\"/>";
                }
            }
            case "PIM.batchUploadStart": // name, password, deviceId
                synchronized (accounts) {
                    user(p).pending = new ArrayList<String>();
                }
                return Integer.valueOf(blockSize());
            case "PIM.batchUpload": { // name, password, deviceId, data
                Accounts.User u = user(p);
                List<String> cards = PimBackup.vcards(blank(str(p, 3)) ? "" : str(p, 3));
                synchronized (accounts) {
                    if (u.pending == null || cards == null) {
                        return Boolean.FALSE;
                    }
                    u.pending.addAll(cards);
                    return Boolean.TRUE;
                }
            }
            case "PIM.batchUploadCommit": { // name, password, deviceId, token
                Accounts.User u = user(p);
                synchronized (accounts) {
                    if (u.pending == null) {
                        throw new XmlRpc.Fault(6, "no upload started");
                    }
                    u.vcards = u.pending;
                    u.pending = null;
                    u.pimVersion = Math.max(u.pimVersion, 0) + 1;
                    u.pimDate = System.currentTimeMillis();
                    accounts.save();
                    return Integer.valueOf(u.pimVersion);
                }
            }
            case "PIM.batchDownloadStart": { // name, password, deviceId
                Accounts.User u = user(p);
                synchronized (accounts) {
                    return u.vcards.size() + "," + blockSize();
                }
            }
            case "PIM.batchDownload": { // name, password, count, token, deviceId, dataformat, startIndex, sizePerCall
                Accounts.User u = user(p);
                synchronized (accounts) {
                    return PimBackup.download(u.vcards, str(p, 5), integer(p, 6), integer(p, 7));
                }
            }
            default:
                throw new XmlRpc.Fault(-32601, "no such method: " + method);
        }
    }

    /** 10 registered (or the same account again with its password), 11 refused, 12 taken: its password is needed. */
    private int register(String name, String password) throws IOException {
        if (blank(name) || blank(password)) {
            return 11;
        }
        synchronized (server.accounts) {
            Accounts.User u = server.accounts.get(name);
            if (u != null) {
                return password.equals(u.password) ? 10 : 12;
            }
            server.accounts.create(name, password, server.portal.selection(server.config.getProperty("subscriptions.default")));
            server.accounts.save();
            return 10;
        }
    }

    private static String auth(int type) {
        return "<auth><type>" + type + "</type></auth>";
    }

    /**
     * The user named by the first parameter, checked against the second: the client sends
     * URL-encode(session + password), so the decoded text must end with the password it registered.
     */
    private Accounts.User user(Object[] p) {
        Accounts.User u = server.accounts.get(str(p, 0));
        if (u == null) {
            throw new XmlRpc.Fault(1, "unknown user: " + str(p, 0));
        }
        String sent = str(p, 1);
        try {
            sent = sent == null ? "" : URLDecoder.decode(sent, "UTF-8");
        } catch (Exception e) {
            // keep it as sent
        }
        if (!sent.endsWith(u.password)) {
            throw new XmlRpc.Fault(2, "wrong password for " + u.name);
        }
        return u;
    }

    private int blockSize() {
        return Integer.parseInt(server.config.getProperty("pim.blocksize", "5"));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static String str(Object[] p, int i) {
        return i < p.length && p[i] != null ? String.valueOf(p[i]) : null;
    }

    private static int integer(Object[] p, int i) {
        if (i >= p.length || p[i] == null) {
            throw new XmlRpc.Fault(-32602, "parameter " + (i + 1) + " is missing");
        }
        return p[i] instanceof Integer ? ((Integer) p[i]).intValue() : Integer.parseInt(String.valueOf(p[i]).trim());
    }

    private static boolean bool(Object[] p, int i) {
        return i < p.length && (Boolean.TRUE.equals(p[i]) || "1".equals(p[i]) || "true".equals(p[i]));
    }
}
