// Stand-in for the JPush SDK's cn.jpush.android.api.CustomMessage: a custom (pass-through) message,
// its text and its extra JSON.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
