/* A stand-in for the LWUIT toolkit, written from its callers: ResourceLoader is the toolkit's Resources,
 * reading a resource bundle (.res) in the toolkit's layout as far as the callers need it: images,
 * localisation bundles, a theme subset and data. Big-endian, strings as readUTF:
 *   short count, then per entry: byte kind, UTF id, payload:
 *   0xFF header   short size, short major, short minor, short metaCount, UTF x metaCount
 *   0xF3/0xFD image  without header: int len + PNG/JPEG bytes;
 *                 with one: byte type, 0xF1/0xF2 int len + bytes, 0xF3 byte palette size (0 = 256),
 *                 int x palette, short w, short h, byte x w*h (palette indexes)
 *   0xF9 L10N     short keys, short languages, UTF x keys, per language UTF name + UTF x keys
 *   0xF2/0xF7 theme  short count, per property UTF key and a value typed by the key's ending:
 *                 Color int, ransparency byte, adding/argin 4 bytes (top, bottom, left, right),
 *                 ont bool (true: UTF font id, taken as the default font; false: byte face, style, size),
 *                 bgImage UTF image id, scaledImage bool, order byte (0 = empty border)
 *   0xFA data     int len + bytes
 * Reading stops (keeping what it has) at a kind or a theme value it does not know. */
package com.ui.kit.resources;

import com.ui.kit.OffscreenCanvas;
import com.ui.kit.UiFont;
import com.ui.kit.theme.UiBorder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class ResourceLoader {
    private final Hashtable images = new Hashtable();
    private final Hashtable l10n = new Hashtable();
    private final Hashtable themes = new Hashtable();

    private ResourceLoader() {
    }

    public static ResourceLoader open(String path) throws IOException {
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no resource " + path);
        }
        ResourceLoader r = new ResourceLoader();
        try {
            r.read(new DataInputStream(in));
        } finally {
            in.close();
        }
        return r;
    }

    private void read(DataInputStream in) throws IOException {
        int count = in.readShort();
        boolean header = false;
        for (int i = 0; i < count; i++) {
            int kind = in.readUnsignedByte();
            String id = in.readUTF();
            if (kind == 0xFF) {
                in.readShort();
                in.readShort();
                in.readShort();
                for (int m = in.readShort(); m > 0; m--) {
                    in.readUTF();
                }
                header = true;
            } else if (kind == 0xF3 || kind == 0xFD) {
                OffscreenCanvas img = readImage(in, header);
                if (img == null) {
                    return;
                }
                images.put(id, img);
            } else if (kind == 0xF9) {
                readL10N(in, id);
            } else if (kind == 0xF2 || kind == 0xF7) {
                Hashtable theme = new Hashtable();
                themes.put(id, theme);
                if (!readTheme(in, theme)) {
                    return;
                }
            } else if (kind == 0xFA) {
                in.skipBytes(in.readInt());
            } else {
                System.out.println("ResourceLoader: stops at kind " + kind + " (" + id + ")");
                return;
            }
        }
    }

    private static OffscreenCanvas readImage(DataInputStream in, boolean header) throws IOException {
        int type = header ? in.readUnsignedByte() : 0xF1;
        if (type == 0xF1 || type == 0xF2) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return OffscreenCanvas.createImage(new ByteArrayInputStream(data));
        }
        if (type == 0xF3) {
            int size = in.readUnsignedByte();
            int[] palette = new int[size == 0 ? 256 : size];
            for (int i = 0; i < palette.length; i++) {
                palette[i] = in.readInt();
            }
            int w = in.readShort();
            int h = in.readShort();
            int[] rgb = new int[w * h];
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = palette[in.readUnsignedByte() % palette.length];
            }
            return OffscreenCanvas.createImage(rgb, w, h);
        }
        System.out.println("ResourceLoader: stops at image type " + type);
        return null;
    }

    private void readL10N(DataInputStream in, String id) throws IOException {
        String[] keys = new String[in.readShort()];
        int langs = in.readShort();
        for (int k = 0; k < keys.length; k++) {
            keys[k] = in.readUTF();
        }
        Hashtable bundles = new Hashtable();
        for (int l = 0; l < langs; l++) {
            String lang = in.readUTF();
            Hashtable values = new Hashtable();
            for (int k = 0; k < keys.length; k++) {
                values.put(keys[k], in.readUTF());
            }
            bundles.put(lang, values);
        }
        l10n.put(id, bundles);
    }

    private static boolean readTheme(DataInputStream in, Hashtable theme) throws IOException {
        for (int n = in.readShort(); n > 0; n--) {
            String key = in.readUTF();
            Object v;
            if (key.endsWith("Color")) {
                v = new Integer(in.readInt());
            } else if (key.endsWith("ransparency")) {
                v = new Integer(in.readUnsignedByte());
            } else if (key.endsWith("adding") || key.endsWith("argin")) {
                v = new int[] {in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte()};
            } else if (key.endsWith("ont")) {
                if (in.readBoolean()) {
                    in.readUTF();
                    v = UiFont.getDefaultFont();
                } else {
                    v = UiFont.createSystemFont(in.readByte(), in.readByte(), in.readByte());
                }
            } else if (key.endsWith("bgImage")) {
                v = in.readUTF();
            } else if (key.endsWith("scaledImage")) {
                v = new Boolean(in.readBoolean());
            } else if (key.endsWith("order") && in.readByte() == 0) {
                v = UiBorder.getEmpty();
            } else {
                System.out.println("ResourceLoader: stops at theme key " + key);
                return false;
            }
            theme.put(key, v);
        }
        return true;
    }

    public OffscreenCanvas getImage(String id) {
        return (OffscreenCanvas) images.get(id);
    }

    /** The bundle of one language (locale) of the localisation id. */
    public Hashtable getLocalization(String id, String locale) {
        Hashtable bundles = (Hashtable) l10n.get(id);
        return bundles == null ? null : (Hashtable) bundles.get(locale);
    }

    /** The theme's properties, with background image ids turned into the images. */
    public Hashtable getTheme(String id) {
        Hashtable theme = (Hashtable) themes.get(id);
        Hashtable out = new Hashtable();
        if (theme != null) {
            for (Enumeration e = theme.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                Object v = theme.get(key);
                if (key.endsWith("bgImage")) {
                    v = images.get(v);
                }
                if (v != null) {
                    out.put(key, v);
                }
            }
        }
        return out;
    }
}
