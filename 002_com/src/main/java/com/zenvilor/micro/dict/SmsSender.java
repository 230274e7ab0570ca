package com.zenvilor.micro.dict;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.zenvilor.micro.cache.QueueEvent;

// Sends a text message, closes the connection, then posts the result event
class SmsSender implements Runnable {
	private final String address;
	private final String port;
	private final String text;
	private final MainController controller;

	SmsSender(MainController controller, String address, String port, String text) {
		this.controller = controller;
		this.address = address;
		this.port = port;
		this.text = text;
	}

    public void run() {
        String addr = new StringBuffer().append("sms://").append(address).append(":").append(port).toString();
        MessageConnection conn = null;
        Throwable throwable = null;
        
        try {
            Thread.sleep(1000);
            conn = (MessageConnection)Connector.open(addr);
            TextMessage msg = (TextMessage)conn.newMessage("text");
            msg.setAddress(addr);
            msg.setPayloadText(text);
            conn.send(msg);
        } catch (Throwable t) {
            System.out.println("Send caught: ");
            t.printStackTrace();
            throwable = t;
        }
        
        // conn stays null when open failed, so close runs only on a connection that was opened. A
        // close failure is printed and does not replace the send result.
        if (conn != null) {
            try {
            	conn.close();
            } catch (IOException e) {
                System.out.println("Closing connection caught: ");
                e.printStackTrace();
            }
        }
        
        // Posted on every path, whether the send succeeded or failed.
        MainController.postEvent(controller, new QueueEvent(3, throwable, null, null));
    }

}
