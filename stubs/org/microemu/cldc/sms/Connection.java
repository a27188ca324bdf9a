// Stand-in: the billing side of the "sms:" connection, which MicroEmulator finds for
// Connector.open("sms://..."). There is no operator here, so every purchase answers unpaid:
// send throws an IOException. Only a test's own call may set paid to make it accept.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    public static boolean paid = false;

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            // The text is dropped here; a real TextMessage keeps it for getPayloadText.
            public void setPayloadText(String data) {
            }
        };
    }

    public void send(Message msg) throws IOException {
        try {
            Thread.sleep(1000); // the operator's answer takes a moment, as a real message does
        } catch (InterruptedException e) {
            throw new IOException("interrupted");
        }
        if (!paid) {
            throw new IOException("payment refused");
        }
    }

    public void close() {
    }
}
