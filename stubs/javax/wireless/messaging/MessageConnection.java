// Stand-in: the Wireless Messaging API (JSR 120), which MicroEmulator 2.0.4 does not hold and
// Maven Central does not serve. Only what the game calls.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
