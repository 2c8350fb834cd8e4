/*
 * Turns a JSON config string into an initial video bitrate, width and height for a chosen quality
 * level and orientation. The constructor calls SetScreenLive. It asks parse for values and falls
 * back to 2048 * 1000 = 2,048,000 and 720 x 1280 when the config or model is empty or parse fails.
 * It then swaps width and height for HORIZONTAL, and the getters only read what that single pass
 * stored.
 */
package com.quavatro.meelivevideo;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamParamsConfig {
    /**
     * Only ULTRA and HIGH have a matching branch in parse; STANDARD makes parse return false, so
     * it always gets the default 720 x 1280 values.
     */
    public enum LIVE_LEVEL {
        STANDARD,
        HIGH,
        ULTRA,
    }

    public enum ORIENTATION {
        PORTRAIT,   //竖屏
        HORIZONTAL, //横屏
    }

    /**
     * Parsed bitrates are bit_rate * 1024 while the fallback is 2048 * 1000, so a config bit_rate
     * of 2000 gives 2,048,000, the same as the default.
     */
    int mInitVideoBitrate;
    int mVideoWidth;
    int mVideoHeight;
    ORIENTATION mOrientation;
    LIVE_LEVEL mLevel;

    public StreamParamsConfig(LIVE_LEVEL level, String model, String configCfg, ORIENTATION oritaion) {
        SetScreenLive(level, model, configCfg, oritaion);
    }

    private void SetScreenLive(LIVE_LEVEL level, String model, String configCfg, ORIENTATION oritaion) {
        // The || short-circuits, so parse runs only with a non-empty model and config; a false
        // result overwrites anything parse stored before failing, so all three fields come from
        // one source.
        if (TextUtils.isEmpty(configCfg) || TextUtils.isEmpty(model) || !parse(level, model, configCfg)) {
            mInitVideoBitrate = 2048 * 1000;
            mVideoWidth = 720;
            mVideoHeight = 1280;
        }

        // The swap also applies to parsed values, so config sizes are read as portrait: 720 x 1280
        // becomes 1280 x 720.
        if (oritaion == ORIENTATION.HORIZONTAL) {
            int temp = mVideoWidth;
            mVideoWidth = mVideoHeight;
            mVideoHeight = temp;
        }
        mLevel = level;
        mOrientation = oritaion;
    }

    /**
     * Expects dm_error 0 and config.game_video_publish entries holding a type and a config array
     * of bit_rate, width and height objects. It returns true at the first entry whose type equals
     * the level name, ignoring case. A non-zero dm_error yields false, as do no match or a missing
     * key or bad index, which throws JSONException.
     */
    private boolean parse(LIVE_LEVEL level, String model, String configCfg) {
        if (TextUtils.isEmpty(configCfg))
            return false;

        try {
            JSONObject jsonObject1 = new JSONObject(configCfg);

            if (0 == jsonObject1.getInt("dm_error")) {
                JSONObject jsonObject2 = jsonObject1.getJSONObject("config");
                if (null == jsonObject2) {
                    return false;
                }
                JSONArray jsonArray = jsonObject2.getJSONArray("game_video_publish");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (null == jsonObject){
                        continue;
                    }
                    if (level == LIVE_LEVEL.ULTRA) {
                        if (jsonObject.getString("type").compareToIgnoreCase("ultra") == 0) {
                            JSONArray jsonConfigArray = jsonObject.getJSONArray("config");
                            JSONObject config = null;

                            // A model equal to "pz", ignoring case, takes the first config entry
                            // and any other model takes the last; an empty array gives index -1,
                            // which throws and leads to the defaults.
                            if (model.compareToIgnoreCase("pz") == 0) {
                                config = jsonConfigArray.getJSONObject(0);
                            } else {
                                config = jsonConfigArray.getJSONObject(jsonConfigArray.length() - 1);
                            }
                            if (null != config) {
                                mInitVideoBitrate = config.getInt("bit_rate") * 1024;
                                mVideoWidth = config.getInt("width");
                                mVideoHeight = config.getInt("height");
                                return true;
                            }
                        }
                    } else if (level == LIVE_LEVEL.HIGH) {
                        if (jsonObject.getString("type").compareToIgnoreCase("high") == 0) {
                            JSONArray jsonConfigArray = jsonObject.getJSONArray("config");
                            JSONObject config = null;
                            if (model.compareToIgnoreCase("pz") == 0) {
                                config = jsonConfigArray.getJSONObject(0);
                            } else {
                                config = jsonConfigArray.getJSONObject(jsonConfigArray.length() - 1);
                            }
                            if (null != config) {
                                mInitVideoBitrate = config.getInt("bit_rate") * 1024;
                                mVideoWidth = config.getInt("width");
                                mVideoHeight = config.getInt("height");
                                return true;
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    public int getInitVideoBitrate() {
        return mInitVideoBitrate;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Returns the orientation given to the constructor, which may be null; SetScreenLive treats
     * null like PORTRAIT and applies no swap.
     */
    public ORIENTATION getOritaion() {
        return mOrientation;
    }

    public LIVE_LEVEL getLevel() {
        return mLevel;
    }
}
