/*
 * A local stand-in for the mCool servers: what they keep. Accounts with their password, home-profile version
 * and subscriptions, the contact backup of each, the sign-ins and the tracked actions. Held in memory and,
 * when a state file is given, saved to it (a properties file) after each change and read back at start.
 */
package stub.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class Accounts {

    static final class User {
        final String name;
        String password;
        int profileVersion = 1;
        String selection;
        /** The committed contact backup: vCard 2.1 texts; pimVersion -1 = no backup yet. */
        List<String> vcards = new ArrayList<String>();
        int pimVersion = -1;
        long pimDate;
        /** Contacts received by PIM.batchUpload, waiting for PIM.batchUploadCommit. */
        List<String> pending;

        User(String name) {
            this.name = name;
        }
    }

    private final File file;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> signIns = new LinkedHashMap<String, String>();
    private final List<String> tracked = new ArrayList<String>();

    Accounts(File file) throws IOException {
        this.file = file;
        if (file != null && file.isFile()) {
            load();
        }
    }

    synchronized User get(String name) {
        return name == null ? null : users.get(name);
    }

    synchronized User create(String name, String password, String selection) {
        User u = new User(name);
        u.password = password;
        u.selection = selection;
        users.put(name, u);
        return u;
    }

    synchronized void signIn(String subno, String info) {
        signIns.put(String.valueOf(subno), info);
        save();
    }

    synchronized void track(String line) {
        tracked.add(line);
        save();
    }

    synchronized List<String> tracked() {
        return new ArrayList<String>(tracked);
    }

    /** Writes the state file, if there is one. */
    synchronized void save() {
        if (file == null) {
            return;
        }
        Properties p = new Properties();
        int i = 0;
        for (User u : users.values()) {
            String k = "user." + i++ + ".";
            p.setProperty(k + "name", u.name);
            p.setProperty(k + "password", u.password == null ? "" : u.password);
            p.setProperty(k + "profile", String.valueOf(u.profileVersion));
            p.setProperty(k + "selection", u.selection == null ? "" : u.selection);
            p.setProperty(k + "pim.version", String.valueOf(u.pimVersion));
            p.setProperty(k + "pim.date", String.valueOf(u.pimDate));
            p.setProperty(k + "pim.count", String.valueOf(u.vcards.size()));
            for (int j = 0; j < u.vcards.size(); j++) {
                p.setProperty(k + "pim." + j, u.vcards.get(j));
            }
        }
        i = 0;
        for (Map.Entry<String, String> e : signIns.entrySet()) {
            p.setProperty("signin." + i + ".subno", e.getKey());
            p.setProperty("signin." + i++ + ".info", e.getValue() == null ? "" : e.getValue());
        }
        for (i = 0; i < tracked.size(); i++) {
            p.setProperty("tracked." + i, tracked.get(i));
        }
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                p.store(out, "mCool stand-in server state");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void load() throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        for (int i = 0; p.getProperty("user." + i + ".name") != null; i++) {
            String k = "user." + i + ".";
            User u = create(p.getProperty(k + "name"), p.getProperty(k + "password"), p.getProperty(k + "selection"));
            u.profileVersion = Integer.parseInt(p.getProperty(k + "profile"));
            u.pimVersion = Integer.parseInt(p.getProperty(k + "pim.version"));
            u.pimDate = Long.parseLong(p.getProperty(k + "pim.date"));
            int n = Integer.parseInt(p.getProperty(k + "pim.count"));
            for (int j = 0; j < n; j++) {
                u.vcards.add(p.getProperty(k + "pim." + j));
            }
        }
        for (int i = 0; p.getProperty("signin." + i + ".subno") != null; i++) {
            signIns.put(p.getProperty("signin." + i + ".subno"), p.getProperty("signin." + i + ".info"));
        }
        for (int i = 0; p.getProperty("tracked." + i) != null; i++) {
            tracked.add(p.getProperty("tracked." + i));
        }
    }
}
