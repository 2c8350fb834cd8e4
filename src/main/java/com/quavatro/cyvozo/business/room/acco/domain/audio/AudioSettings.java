/*
 * Holds the accompaniment mix settings: music gain, voice gain, tone and voice environment preset.
 * Each change is pushed to the VideoManager when there is one, and all four values are stored
 * together as one JSON object through PreferenceManager. The constructor loads the stored values
 * and applies them at once, so the engine starts with the saved state. Each setter updates its
 * field, forwards the value to the engine and then rewrites the whole JSON object.
 */
package com.quavatro.cyvozo.business.room.acco.domain.audio;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.meelivevideo.VideoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioSettings {

    /**
     * These defaults are repeated in the fallbacks of loadSettings and must match them.
     */
    private int musicGain = 50;
    private int voiceGain = 50;
    private int toneGain = 4;
    private int environment = 0;

    /**
     * May be null; the settings are then only kept and stored, not applied.
     */
    private VideoManager videoManager;


    public AudioSettings(VideoManager manager) {
        this.videoManager = manager;
        loadSettings();
    }

    public int getMusicGain() {
        return musicGain;
    }

    public void setMusicGain(int gain) {
        this.musicGain = gain;
        if (videoManager != null) {
            videoManager.setMusicGain(gain);
        }
        saveSettings();
    }

    public int getVoiceGain() {
        return voiceGain;
    }

    public void setVoiceGain(int gain) {
        this.voiceGain = gain;
        if (videoManager != null) {
            videoManager.setVoiceGain(gain);
        }
        saveSettings();
    }

    public int getToneGain() {
        return toneGain;
    }

    public void setToneGain(int gain) {
        this.toneGain = gain;
        if (videoManager != null) {
            videoManager.setMusicTone(gain);
        }
        saveSettings();
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int env) {
        if (videoManager != null) {
            // The preset reaches the engine here as an effect parameter string, while loadSettings
            // applies it with setVoiceEnvironment.
            videoManager.setAudioEffectParams(buildEffectParams(env));
        }
        this.environment = env;
        saveSettings();
    }

    private String buildEffectParams(int effect) {
        String effectParams = null;
        // The voice directory is appended to every preset; for example, effect 2 gives
        // "denoise=true&reverb=1&reverbvalue=50&MicBass=1&bright=45&pcmpath=" followed by that
        // directory.
        String pcmpath = StoragePaths.getVoiceDir();
        // the presets differ only in the reverb type; unknown presets give null
        switch (effect) {
            case 0:
                effectParams = "denoise=true&reverb=6&reverbvalue=50&MicBass=1&bright=45&pcmpath=" + pcmpath;
                break;
            case 1:
                effectParams = "denoise=true&reverb=0&reverbvalue=50&MicBass=1&bright=45&pcmpath=" + pcmpath;
                break;
            case 2:
                effectParams = "denoise=true&reverb=1&reverbvalue=50&MicBass=1&bright=45&pcmpath=" + pcmpath;
                break;
            case 3:
                effectParams = "denoise=true&reverb=3&reverbvalue=50&MicBass=1&bright=45&pcmpath=" + pcmpath;
                break;
            case 4:
                effectParams = "denoise=true&reverb=5&reverbvalue=50&MicBass=1&bright=45&pcmpath=" + pcmpath;
                break;
        }
        return effectParams;
    }

    /**
     * An empty or missing stored string resets all four values to their defaults. A JSON parse
     * error is only logged and leaves the current field values. A key missing from valid JSON
     * falls back on its own default through optInt. In every case the resulting four values are
     * then sent to the engine.
     */
    public void loadSettings() {
        String data = PreferenceManager.getInstance().getString("", "");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                musicGain = json.optInt("music_gain", 50);
                voiceGain = json.optInt("voice_gain", 50);
                toneGain = json.optInt("tone_gain", 4);
                environment = json.optInt("env", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            musicGain = 50;
            voiceGain = 50;
            environment = 0;
            toneGain = 4;
        }

        if (videoManager != null) {
            videoManager.setMusicGain(musicGain);
            videoManager.setVoiceGain(voiceGain);
            videoManager.setMusicTone(toneGain);
            videoManager.setVoiceEnvironment(environment);
        }

    }

    public void saveSettings() {
        // A failed put is only logged; the JSON built so far is still written and committed.
        JSONObject json = new JSONObject();
        try {
            json.put("music_gain", musicGain);
            json.put("voice_gain", voiceGain);
            json.put("tone_gain", toneGain);
            json.put("env", environment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        PreferenceManager.getInstance().putString("", json.toString());
        PreferenceManager.getInstance().commit();
    }

    public void clearSettings() {
        // The next loadSettings sees an empty value and takes its default branch. The fields and
        // engine settings in memory stay as they are.
        PreferenceManager.getInstance().putString("", "");
        PreferenceManager.getInstance().commit();
    }

}
