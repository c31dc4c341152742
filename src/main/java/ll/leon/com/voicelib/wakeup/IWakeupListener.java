/*
 * Receives wake-up events: a matched word with its result, a stop, an error, and audio byte
 * ranges.
 */
package ll.leon.com.voicelib.wakeup;

public interface IWakeupListener {
    void onSuccess(String wakeupWord, WakeUpResult result);

    void onStop();

    void onError(int errorCode, String errorMessge, WakeUpResult result);

    void onASrAudio(byte[] data, int offset, int length);
}
