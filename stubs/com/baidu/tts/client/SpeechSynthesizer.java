// Stand-in for Baidu TTS's SpeechSynthesizer (com.baidu.tts.client). auth() is the vendor's licence
// check against its server: the stand-in always refuses it (no licence here), so the app's engine
// never initialises. Past that check (initTts), speak / batchSpeak "speak" each text without sound:
// on a background handler, per utterance id in order, the listener gets onSynthesizeStart,
// onSynthesizeDataArrived, onSynthesizeFinish, onSpeechStart, onSpeechProgressChanged (character
// position, every STEP_MS) and onSpeechFinish. pause holds the queue where it is, resume goes on,
// stop drops what is left, release also ends the background thread.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spid";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "HIGH_SPEED_SYNTHESIZE_WIFI";
    static final long STEP_MS = 100;
    static final int CHARS_PER_STEP = 5;
    private static SpeechSynthesizer instance;

    private SpeechSynthesizerListener listener;
    private HandlerThread thread;
    private Handler handler;
    private boolean ready;
    private boolean paused;
    private boolean scheduled;
    private final ArrayDeque<Runnable> steps = new ArrayDeque<>();

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    /** The licence check: always refused. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new TtsError(-1, "licence check refused: no licence for the text-to-speech engine here"));
    }

    public synchronized int initTts(TtsMode mode) {
        if (thread == null) {
            thread = new HandlerThread("tts-stand-in");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        ready = true;
        return 0;
    }

    public int loadModel(String speechModelPath, String textModelPath) {
        return 0;
    }

    public int speak(String text, String utteranceId) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId(utteranceId);
        return batchSpeak(Collections.singletonList(bag));
    }

    public synchronized int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (!ready) return -1;
        for (SpeechSynthesizeBag bag : bags) queue(bag.getUtteranceId(), bag.getText() == null ? "" : bag.getText());
        next(0);
        return 0;
    }

    public synchronized int pause() {
        paused = true;
        unschedule();
        return 0;
    }

    public synchronized int resume() {
        paused = false;
        next(0);
        return 0;
    }

    public synchronized int stop() {
        steps.clear();
        paused = false;
        unschedule();
        return 0;
    }

    public synchronized void release() {
        stop();
        ready = false;
        if (thread != null) thread.quitSafely();
        thread = null;
        handler = null;
    }

    private void queue(final String id, final String text) {
        steps.add(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = listener;
                if (l == null) return;
                l.onSynthesizeStart(id);
                l.onSynthesizeDataArrived(id, new byte[0], text.length());
                l.onSynthesizeFinish(id);
                l.onSpeechStart(id);
            }
        });
        for (int pos = CHARS_PER_STEP; pos < text.length(); pos += CHARS_PER_STEP) {
            final int at = pos;
            steps.add(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onSpeechProgressChanged(id, at);
                }
            });
        }
        steps.add(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = listener;
                if (l == null) return;
                l.onSpeechProgressChanged(id, text.length());
                l.onSpeechFinish(id);
            }
        });
    }

    private void unschedule() {
        if (handler != null) handler.removeCallbacks(runner);
        scheduled = false;
    }

    private void next(long delay) {
        if (handler == null || steps.isEmpty() || scheduled || paused) return;
        scheduled = true;
        handler.postDelayed(runner, delay);
    }

    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            Runnable step;
            synchronized (SpeechSynthesizer.this) {
                scheduled = false;
                if (paused || steps.isEmpty()) return;
                step = steps.poll();
            }
            step.run();
            synchronized (SpeechSynthesizer.this) {
                next(STEP_MS);
            }
        }
    };
}
