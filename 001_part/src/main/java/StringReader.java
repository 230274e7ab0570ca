/*
 * Decodes strings from dictionary data on top of BitStringReader, assigning a per-context decoding
 * table to the inherited tree field before each decodeSymbol call. readString starts with table 0,
 * and after each byte switches to table 1 plus that byte's unsigned value. It collects bytes in a
 * shared static buffer until a zero byte, then converts them from UTF-8.
 */
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class StringReader extends BitStringReader {
    private TileData[] tileData;
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public StringReader(DictionaryHeader header, BlockLoader dbr) {
        super(header, dbr);
        this.tileData = header.sections;
    }

    // Reads a zero-terminated UTF-8 string, choosing the decoding table by the previous byte.
    public final String readString() {
        StringReader.buffer.reset();
        int length = 0;
        try {
            super.tree = this.tileData[0];
            byte c;
            while ((c = decodeSymbol()) != 0) {

                length++;
                StringReader.buffer.write(c);

                super.tree = this.tileData[1 + (c & 0xFF)];
            }
            return new String(StringReader.buffer.toByteArray(), 0, length, "UTF-8");
        } catch (DecodeException dee) {
            // If decoding fails partway, the bytes read so far are still returned as a string;
            // null is returned when nothing was read.
            if (StringReader.buffer.size() > 0) {
                try {
                    return new String(StringReader.buffer.toByteArray(), 0, length, "UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            return "UTF-8 encoding not supported";
        }
    }

    // Decodes length bytes starting at offset as UTF-8.
    public final String decode(byte[] data, int offset, int length) throws UnsupportedEncodingException {

        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        return new String(copy, 0, length, "UTF-8");
    }
}
