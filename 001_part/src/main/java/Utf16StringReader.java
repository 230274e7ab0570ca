/*
 * Reads UTF-16LE strings: each character's first byte is decoded with section 0's tree, and its
 * second byte with the section picked by that first byte. A zero pair ends the string. Raw keys
 * are decoded as UTF-16LE as well. A DecodeException makes readString return null. The static
 * output buffer is shared by all instances and reset on each call.
 */
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class Utf16StringReader extends BitStringReader {
	private TileData[] charTables;
	private static ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public Utf16StringReader(DictionaryHeader header, BlockLoader table) {
		super(header, table);
		this.charTables = header.sections;
	}

	private byte[] readCharPair() throws DecodeException {
		byte[] bytes = new byte[] {0, 0};
		this.tree = charTables[0];
		bytes[0] = this.decodeSymbol();
		// Section 1 + b serves first byte b, so sections must hold 257 trees to cover every byte
		// value.
		this.tree = charTables[1 + (bytes[0] & 0xFF)];
		bytes[1] = this.decodeSymbol();

		return bytes;
	}

	public final String readString() {
		buffer.reset();

		try {
			byte[] bytes;
			while (((bytes = this.readCharPair())[0] & 0xFF) >= 0) {
				buffer.write(bytes, 0, 2);
				if (bytes[0] == 0 && bytes[1] == 0) {
					break;
				}
			}

			return new String(buffer.toByteArray(), "UTF-16LE");
		} catch (DecodeException decodeError) {
			return null;
		} catch (UnsupportedEncodingException encodingError) {
			return null;
		}
	}

	public final String decode(byte[] bytes, int offset, int length)
			throws UnsupportedEncodingException {
		return new String(bytes, offset, length, "UTF-16LE");
	}
}
