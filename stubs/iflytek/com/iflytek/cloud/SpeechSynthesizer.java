/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve.
 * The cloud voices are not rebuilt: the text is spoken by the system's TextToSpeech engine at the
 * synthesizer's speed, pitch and volume (0..100, 50 = normal); the listener gets begin, progress and
 * the end (a SpeechError when the system has no engine). Only the members the app calls.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** Codes of this stand-in: the engine did not start, or there is nothing to say. */
    public static final int ERROR_ENGINE_INIT_FAIL = 21001;
    public static final int ERROR_EMPTY_UTTERANCE = 10118;

    private static SpeechSynthesizer synthesizer;

    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    private int engineStatus = -1;
    private boolean speaking;
    private SynthesizerListener listener;
    private int utterance;

    private SpeechSynthesizer(Context context, InitListener initListener) {
        tts = new TextToSpeech(context.getApplicationContext() != null ? context.getApplicationContext() : context, status -> {
            engineStatus = status == TextToSpeech.SUCCESS ? 0 : ERROR_ENGINE_INIT_FAIL;
            if (initListener != null) {
                initListener.onInit(engineStatus);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onSpeakBegin();
                    }
                });
            }

            @Override
            public void onDone(String id) {
                finish(id, null);
            }

            @Override
            public void onError(String id) {
                finish(id, new SpeechError(ERROR_ENGINE_INIT_FAIL, "speech engine error"));
            }
        });
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer(context, initListener);
        }
        return synthesizer;
    }

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    /** "params" with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (tts == null || engineStatus != 0) {
            return ERROR_ENGINE_INIT_FAIL;
        }
        if (text == null || text.isEmpty()) {
            return ERROR_EMPTY_UTTERANCE;
        }
        this.listener = listener;
        tts.setSpeechRate(scale("speed"));
        tts.setPitch(scale("pitch"));
        Bundle args = new Bundle();
        args.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, scale("volume") / 2f));
        String id = "xf-" + (++utterance);
        speaking = true;
        int code = tts.speak(text, TextToSpeech.QUEUE_FLUSH, args, id);
        if (code != TextToSpeech.SUCCESS) {
            speaking = false;
            return ERROR_ENGINE_INIT_FAIL;
        }
        return 0;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        if (tts != null) {
            tts.stop();
        }
        speaking = false;
    }

    public boolean destroy() {
        stopSpeaking();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        synchronized (SpeechSynthesizer.class) {
            synthesizer = null;
        }
        return true;
    }

    /** 0..100 with 50 as normal, to the engine's factor with 1.0 as normal. */
    private float scale(String key) {
        int value = 50;
        try {
            value = Integer.parseInt(params.get(key));
        } catch (RuntimeException ignored) {
        }
        return Math.max(1, Math.min(100, value)) / 50f;
    }

    private void finish(String id, SpeechError error) {
        main.post(() -> {
            if (!("xf-" + utterance).equals(id)) {
                return;
            }
            speaking = false;
            if (listener != null) {
                listener.onSpeakProgress(100, 0, 0);
                listener.onCompleted(error);
            }
        });
    }
}
