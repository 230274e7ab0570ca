/*
 * Parses the line-based reply of the PTT service into one response object. Each line is a
 * KEY=value pair for action, success, error message, totals, folders or entries. Parsing stops at
 * an END line or the end of the stream. A failure on one line, such as a number that does not
 * parse, is printed and that line skipped, so the rest of the reply is still read.
 */
package com.zenvilor.micro.ptt;

import com.zenvilor.micro.ptt.board.PostInfo;
import com.zenvilor.micro.ptt.index.Board;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class PttResponse {
	/**
	 * Shared placeholder that keeps folders and entries from ever being null; a fresh vector
	 * replaces it when the first item arrives, so the shared one stays empty.
	 */
	private static final Vector EMPTY = new Vector();

	String action = null;

	boolean success = false;

	String errorMessage = "";
	int total = 0;
	int totalPage = 0;
	Vector folders = EMPTY;

	Vector entries = EMPTY;

	private PttResponse() {

	}

	public boolean isSuccess() {
		return success;
	}

	public Vector getFolders() {
		return folders;
	}

	public Vector getEntries() {
		return entries;
	}

	static ByteArrayOutputStream buffer = null;

	public static PttResponse parse(DataInputStream in, String encode) throws IOException {
		PttResponse resp = new PttResponse();
		Board folder = null;
		String line = null;
		while ((line = readLine(in, encode)) != null) {
			try {
				if ("END".equals(line.trim())) {
					break;
				}
				if (line.startsWith("ACT=")) {
					resp.action = line.substring("ACT=".length());
				} else if (line.startsWith("SUCCESS=")) {
					// Compared after upper-casing, so both "T" and "t" count as success; any other
					// value is false.
					resp.success = "T".equals(line.substring("SUCCESS=".length()).toUpperCase());
				} else if (line.startsWith("ERR_MSG=")) {
					resp.errorMessage = line.substring("ERR_MSG=".length());
				} else if (line.startsWith("TOTAL=")) {
					resp.total = Integer.parseInt(line.substring("TOTAL=".length()));
				} else if (line.startsWith("TOTAL_PAGE=")) {
					resp.totalPage = Integer.parseInt(line.substring("TOTAL_PAGE=".length()));
				} else if (line.startsWith("FOLDER=")) {
					// FOLDER=id::name::title::type
					String folderStr = line.substring("FOLDER=".length());
					// A trailing separator is added so the loop below also emits the last field:
					// "7::a::b::2" becomes "7::a::b::2::" and yields id 7, name a, title b, type
					// 2.
					if (!folderStr.endsWith("::")) {
						folderStr = folderStr + "::";
					}
					int sepPos;
					int i = 0;
					folder = new Board();
					while ((sepPos = folderStr.indexOf("::")) >= 0) {
						String value = folderStr.substring(0, sepPos);
						// Fields past the fourth are consumed and ignored.
						switch (i) {
							case 0: {
								folder.setBoardId(value);
								break;
							}
							case 1: {
								folder.setBoardName(value);
								break;
							}
							case 2: {
								folder.setBoardTitle(value);
								break;
							}
							case 3: {
								// A non-numeric type throws here, and that folder is not added.
								folder.setType(Integer.parseInt(value));
								break;
							}
						}
						folderStr = folderStr.substring(sepPos + 2);
						i++;
					}
					if (resp.folders == EMPTY)
						resp.folders = new Vector();
					// Type 0 becomes 1 with the name copied into the title, so "7::a::b::0" yields
					// title a, type 1.
					if (folder.getType() == 0) {
						folder.setBoardTitle(folder.getBoardName());
						folder.setType(1);
					}
					resp.folders.addElement(folder);
				} else if (line.startsWith("ENTRY=")) {
					String entryId = line.substring("ENTRY=".length());
					StringBuffer sb = new StringBuffer();
					String line2 = null;
					String title = null;
					String time = null;
					// Entry lines run until an ENTRY_END line or the end of the stream. The first
					// line with each of the two prefixes is kept as title and time, and every
					// line, those included, goes into the content.
					while ((line2 = readLine(in, encode)) != null && !line2.equals("ENTRY_END")) {
						if (title == null && line2.startsWith("作者: ")) {
							title = line2;
						} else if (time == null && line2.startsWith("時間: ")) {
							time = line2;
						}
						sb.append(line2).append("\n");
					}
					if (resp.entries == EMPTY) {
						resp.entries = new Vector();
					}
					String content = sb.toString();
					System.out.println("Content : " + content);
					// Blank entries are dropped, though the entries vector is still created.
					if (content.trim().length() > 0) {
						PostInfo entry = new PostInfo(entryId, content, title, time) ;
						resp.entries.addElement(entry);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resp;
	}
	/**
	 * Reads bytes up to a newline and decodes them only once the line is complete, so multi-byte
	 * characters are not split. A final line without a newline is still returned; null means end
	 * of stream with nothing read. A carriage return before the newline stays in the line.
	 */
	private static String readLine(DataInputStream in, String encode) throws IOException {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			int c = 0;
			while ((c = in.read()) != '\n' && c != -1) {
				out.write(c);
			}
			// End of stream with nothing left to read
			if (c == -1 && out.size() == 0) {
				return null;
			}
			out.flush();
			return new String(out.toByteArray(), encode);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	public String toString() {
		return new StringBuffer().append("ACT=[").append(action).append("] isSuccess=[").append(success).append("]").toString();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getTotal() {
		return total;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
