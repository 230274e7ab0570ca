/*
 * Reads strings one after another from a Huffman-coded table and returns null once count entries
 * have been read. Every stride-th entry starts at a bit offset looked up in the table. When the
 * header has keys, that entry begins with a zero-terminated byte string, which is read raw instead
 * of through the decoder.
 */
import java.io.UnsupportedEncodingException;

public class BitStringReader extends HuffmanReader {
	public int startIndex;
	public int stride;
	private int index;
	private BlockLoader table;
	private int count;
	private boolean hasTerminator;

	public BitStringReader(DictionaryHeader header, BlockLoader table) {
		super(table.data, table.dataStart * 8, table.length);
		this.startIndex = header.sizeShift;
		this.stride = header.sizeUnit;
		this.table = table;
		this.index = 0;
		this.count = table.flags;
		this.hasTerminator = header.keys != null;
		this.tree = header.sections[0];
	}

	public final String readNext() throws UnsupportedEncodingException {
		if (this.index == this.count) {
			return null;
		}

		String key = null;
		// An entry on a group boundary re-seeks. E.g. with stride 4 and startIndex 2, index 8
		// seeks group 8>>2 = 2, and seekTo sets index back to 2<<2 = 8.
		if (this.index % this.stride == 0) {
			this.seekTo(this.index >> this.startIndex);
			if (this.hasTerminator) {
				int k = 0;
				int index = this.bitPos >> 3;
				while (this.data[index + k] != (byte) 0) {
					k++;
				}
				key = this.decode(this.data, index, k);
				// Steps past the string bytes and the zero terminator, so decoding resumes on the
				// next byte boundary.
				this.bitPos = this.bitPos + (8 * (k + 1));
			}
		}
		this.index++;
		if (key == null) {
			return this.readString();
		}
		return key;
	}

	public final void skip() throws UnsupportedEncodingException {
		this.readNext();
	}

	public final void seekTo(int index) {
		this.index = index << this.startIndex;
		this.bitPos = this.table.getBitOffset(index);
	}

	public String decode(byte[] bytes, int offset, int length) throws UnsupportedEncodingException {
		return new String(bytes, offset, length, "ISO-8859-1");
	}
}
