package ll.leon.com.voicelib.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Speech to text over the system SpeechRecognizer. Reports to the Handler given to init, by what:
 * 2 nothing recognized (arg1 = error code), 3 ready for speech, 4 speech began,
 * 5 partial text (obj), 6 recognition ended with arg2 = 1 and the text in obj.
 */
public class VoiceRecognizeHelper implements RecognitionListener {
    private static VoiceRecognizeHelper sInstance;
    private final SpeechRecognizer recognizer;
    private final Handler handler;

    private VoiceRecognizeHelper(Context context, Handler handler) {
        this.handler = handler;
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(this);
    }

    /** Call on the main thread; a later init replaces the earlier helper. */
    public static void init(Context context, Handler handler) {
        if (sInstance != null) sInstance.onDestroy();
        sInstance = new VoiceRecognizeHelper(context, handler);
    }

    public static VoiceRecognizeHelper getInstance() {
        return sInstance;
    }

    /** true starts listening, false stops and lets the result come. */
    public void voice(boolean start) {
        if (start) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN")
                    .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            recognizer.startListening(intent);
        } else {
            recognizer.stopListening();
        }
    }

    public void cancel() {
        recognizer.cancel();
    }

    public void onDestroy() {
        recognizer.destroy();
        if (sInstance == this) sInstance = null;
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    private static String firstText(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }

    @Override public void onReadyForSpeech(Bundle params) { send(3, 0, 0, null); }

    @Override public void onBeginningOfSpeech() { send(4, 0, 0, ""); }

    @Override public void onPartialResults(Bundle partialResults) { send(5, 0, 0, firstText(partialResults)); }

    @Override public void onResults(Bundle results) { send(6, 0, 1, firstText(results)); }

    @Override public void onError(int error) { send(2, error, 0, null); }

    @Override public void onRmsChanged(float rmsdB) { }

    @Override public void onBufferReceived(byte[] buffer) { }

    @Override public void onEndOfSpeech() { }

    @Override public void onEvent(int eventType, Bundle params) { }
}
