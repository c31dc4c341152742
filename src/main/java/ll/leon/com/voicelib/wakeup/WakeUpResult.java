package ll.leon.com.voicelib.wakeup;

/**
 * The result of a voice wake-up, handed to {@link IWakeupListener}.
 */
public class WakeUpResult {
}
