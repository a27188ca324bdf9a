// Stand-in: the Wireless Messaging API (JSR 120), which MicroEmulator 2.0.4 does not hold and
// Maven Central does not serve. Only what the game calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
