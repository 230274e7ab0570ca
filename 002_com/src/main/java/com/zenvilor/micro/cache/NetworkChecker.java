/*
 * Probes network reachability with an HTTP request: only a 200 response gives true, and any other
 * code or any exception while opening, reading the code or closing prints a trace and gives false.
 */
package com.zenvilor.micro.cache;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class NetworkChecker {

	public static boolean isNetworkAvailable() {
		try {
			HttpConnection connection = null;
			InputStream in = null;
			try {
				try {
					connection = (HttpConnection) Connector.open("http://portal.example/app/checknetwork.jsp");
					int code = connection.getResponseCode();
					if (code == 200) 
						return true;
					throw new IOException("HTTP response code: " + code);
				} finally {
					if (in != null)
						in.close();
					if (connection != null)
						connection.close();
				}	
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} catch (Throwable t) {
			// Only throwables that are not Exceptions, such as errors, reach here; they are passed
			// on unchecked.
			throw rethrow(t);
		}
	}
	
	/* rethrows checked exceptions without declaring them */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
