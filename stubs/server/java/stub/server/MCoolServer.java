/*
 * A local stand-in for the mCool servers. One HTTP server on the JDK, reached as the emulator's HTTP proxy
 * (java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT ...): the MIDlets keep their URLs, requests arrive
 * with absolute URIs (GET http://auth.example/membersvc/AuthCS?...) and go to the Host registered for
 * their host name. Its answers come from the files in stubs/server/data; accounts, subscriptions,
 * contact backups and tracked actions are kept in memory and, when a state file is given, in that file.
 *
 *   java -cp target/test-classes stub.server.MCoolServer [port [state file]]
 */
package stub.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class MCoolServer {

    public static final int DEFAULT_PORT = 8642;

    private final HttpServer http;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final Map<String, Host> hosts = new HashMap<String, Host>();
    final Properties config = new Properties();
    final Accounts accounts;
    final Portal portal;
    final Lexicon lexicon;
    private volatile String subno;

    private MCoolServer(int port, File data, File state) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(new File(data, "server.properties")), StandardCharsets.UTF_8);
        try {
            config.load(in);
        } finally {
            in.close();
        }
        subno = config.getProperty("subno");
        accounts = new Accounts(state);
        portal = new Portal(data);
        lexicon = new Lexicon(new File(data, "lexicon.txt"));

        // The hosts, one handler each. The PTT, music and coupon hosts are added here.
        hosts.put("auth.example", new AuthHost(this));
        hosts.put("service.example", new ServiceHost(this));
        hosts.put("apc.tracker-host.example", new TrackerHost(this));
        hosts.put("portal.example", new PortalHost());
        hosts.put("203.0.113.29", new PttHost(new File(data, "ptt")));
        hosts.put("rpc.example", new CouponHost(this, new File(data, "coupon")));
        hosts.put("guide.example", new GuideHost(this));
        hosts.put("catalog.example", new MusicHost(new Music(new File(data, "music"))));
        hosts.put("musicphone.emome.net", hosts.get("catalog.example"));
        hosts.put("music.emome.net", new OrderHost(new Music(new File(data, "music"))));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                dispatch(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                Host.text(ex, 500, t.toString());
            } finally {
                ex.close();
            }
        });
        http.setExecutor(workers);
        http.start();
    }

    /** Starts a server on the port (0 = a free one) with the shipped data and no state file. */
    public static MCoolServer start(int port) throws IOException {
        return start(port, dataDir(), null);
    }

    /** Starts a server with the data folder given; state == null keeps accounts in memory only. */
    public static MCoolServer start(int port, File data, File state) throws IOException {
        return new MCoolServer(port, data, state);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File state = new File(args.length > 1 ? args[1] : "target/server-state.properties");
        MCoolServer server = start(port, dataDir(), state);
        System.out.println("mCool stand-in server on 127.0.0.1:" + server.port() + " (data " + dataDir()
                + ", state " + state + "); run the emulator with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + server.port());
    }

    /** The shipped data: -Dmcool.server.data=DIR, else stubs/server/data under the working folder. */
    static File dataDir() {
        return new File(System.getProperty("mcool.server.data", "stubs/server/data"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** The subscriber number the operator gateway (AuthCS) reports for the handset. */
    public String subno() {
        return subno;
    }

    public void setSubno(String subno) {
        this.subno = subno;
    }

    /** The tracked actions received so far, one "carrier project user action date" line each. */
    public List<String> tracked() {
        return accounts.tracked();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        }
        host = host.toLowerCase();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        System.out.println("[server] " + ex.getRequestMethod() + " " + host + path);
        Host handler = hosts.get(host);
        if (handler != null) {
            handler.handle(ex, path);
        } else if (Host.isImage(path)) {
            Host.image(ex, path);
        } else {
            Host.text(ex, 404, "no such host: " + host);
        }
    }
}
