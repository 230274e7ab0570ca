/*
 * Worker that performs one HTTP request for HttpQuery and publishes the parsed response through
 * its static setters. Only an HTTP 200 reply is parsed. Any other code raises an exception that
 * ends in an error dialog, leaving the result null.
 */
package com.zenvilor.micro.ptt;

import com.zenvilor.micro.ptt.widget.ConfirmDialog;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class HttpQueryThread implements Runnable {
	private final String url;

	HttpQueryThread(String url) {
		this.url = url;
	}

	public void run() {
		System.out.println("Http query thread start !!!");
		HttpConnection conn = null;
		DataInputStream in = null;
		HttpQuery.setQueryResult(null);
		try {
			try {
				conn = (HttpConnection) Connector.open(url);
				if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
					in = new DataInputStream(conn.openInputStream());
					HttpQuery.setQueryResult(PttResponse.parse(in, "UTF-8"));
				} else {
					throw new Exception("Open HTTP error !!!  " + conn.getResponseCode());
				}
			} finally {
				if (in != null) {
					in.close();
				}
				if (conn != null) {
					conn.close();
				}
				// Clearing the flag here releases the waiting loop in runQuery even when the
				// request throws.
				HttpQuery.setLoading(false);
				if(HttpQuery.getLoadingScreen() !=null) {
					HttpQuery.getLoadingScreen().dispose();
				}
			}
		} catch (Exception e) {
			// The error dialog comes after cleanup, so the loading dialog has already been
			// disposed.
			ConfirmDialog.showFor("網路連線失敗", "請稍後再試", 3, 5000);
			e.printStackTrace();
		}
		System.out.println("Http query thread End !!!  isReading = " + HttpQuery.isReading());
	}
}
