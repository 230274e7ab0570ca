// Stand-in of the phone's SMS sending (JSR-120 sms://), in place of MicroEmulator's empty class of this name: a
// client connection whose send() writes the message, address and text, as one line in the emulator's log. The
// stand-in network has no premium service numbers: a message to a short code (fewer than 8 digits) fails.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;
import org.microemu.log.Logger;

public class Connection implements MessageConnection, ClosedConnection {
	private String url;

	public javax.microedition.io.Connection open(String name) throws IOException {
		url = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, url);
	}

	public Message newMessage(String type, String address) {
		Text message = new Text();
		message.address = address;
		return message;
	}

	public int numberOfSegments(Message message) {
		String text = String.valueOf(((TextMessage) message).getPayloadText());
		int size = text.matches("\\p{ASCII}*") ? 160 : 70; // 7-bit characters, else UCS-2
		return Math.max(1, (text.length() + size - 1) / size);
	}

	public Message receive() throws IOException {
		throw new IOException("a client connection receives nothing");
	}

	public void send(Message message) throws IOException {
		String number = message.getAddress().substring("sms://".length()).replaceFirst(":.*", "");
		if (!number.matches("\\+?\\d{8,}")) {
			throw new IOException("no such number: " + number);
		}
		String text = String.valueOf(((TextMessage) message).getPayloadText());
		Logger.info("SMS to " + number + ": " + text.replace('\n', ' '));
	}

	public void setMessageListener(MessageListener listener) throws IOException {
		throw new IOException("a client connection receives nothing");
	}

	public void close() {
	}

	static class Text implements TextMessage {
		String address;
		String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
