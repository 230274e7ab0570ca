/*
 * Holds the subscriber number that every PTT request URL carries; the PTT launcher sets it, and a
 * fixed default applies until then.
 */
package com.zenvilor.micro.ptt;

public class SubnoConfig {
	private static String subno = "PTT-SUBNO";
	public static int statusCodeA = -6;
	public static int statusCodeB = -7;
	public static void setSubno(String subno) {
		SubnoConfig.subno = subno;
	}

	public static String getSubno() {
		return subno;
	}
}
