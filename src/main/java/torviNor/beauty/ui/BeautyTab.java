/*
 * Drives the beauty panel: four preset radio levels, sliders for whitening and smoothing, and,
 * when the device supports ST beauty, sliders for eye enlarging and face thinning. Choosing a
 * level copies that level's preset entries into the sliders. Each slider change is pushed to
 * VideoManager: as one combined four-value call while Zego is sending, or otherwise as separate
 * parameters scaled by 1/100. The shared BeautyParams from getConfig holds the level and the
 * slider values, and applyConfig copies the sliders into it before beautyHost saves it. The
 * userChanging flag keeps the radio changes made while restoring saved values out of the click
 * events that trackBeautyClick reports through the tab host's callback.
 */
package torviNor.beauty.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import torviNor.beauty.BeautyController;
import torviNor.beauty.a.SelectCallback;
import torviNor.beauty.b.BaseBeautyParams;
import torviNor.beauty.b.BeautyParams;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBeautyClick;

import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyTab extends BaseTab
        implements RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Preset tables are indexed by level 0 to 3, and all six hold four entries, so config.level
     * must stay in that range wherever it is used as an index. The last entry of WHITE_LEVELS,
     * SKIN_LEVELS and FACE_LEVELS also becomes the matching slider's maximum, so level 3 puts
     * those sliders at their ends.
     */
    public static final int[] WHITE_LEVELS = {10, 46, 74, 86};
    public static final int[] SKIN_LEVELS = {40, 50, 60, 66};
    /**
     * Used only on the Zego path, as the ruddy value (MIX_LEVELS) and the sharpen value
     * (INTENSITY_LEVELS) for the current level; for example, level 2 sends ruddy 64 and sharpen
     * 23.
     */
    public static final int[] MIX_LEVELS = {20, 52, 64, 100};
    public static final int[] INTENSITY_LEVELS = {16, 16, 23, 40};

    /**
     * Eye and face presets per level, so level 2 gives eye 8 and face 31; the eye slider's maximum
     * is fixed at 15 rather than taken from this table.
     */
    final int[] EYE_LEVELS = {4, 5, 8, 9};
    final int [] FACE_LEVELS = {18, 27, 31, 53};
    private ViewGroup skinContainer;
    /**
     * Set once in initView; it gates the visibility of the eye and face sliders, their listeners,
     * and the forwarding done in setSTBeauty.
     */
    private boolean stSupported = false;

    private RadioButton radioNone;
    private RadioButton radioLevel1;
    private RadioButton radioLevel2;
    private RadioButton radioLevel3;
    private RadioButton radioLevel4;

    private ViewGroup whiteContainer;
    private SeekBar whiteSeekBar;
    private SeekBar skinSeekBar;
    private SeekBar eyeSeekBar;
    private SeekBar faceSeekBar;

    /**
     * Stays true until the first pause call, which then restores the stored or default level
     * instead of resending the slider values.
     */
    private boolean firstShow = true;
    /**
     * Stays false until applyDefaultLevel finishes, so the radio changes made while restoring
     * saved values are not reported by trackBeautyClick.
     */
    private boolean userChanging = false;

    /**
     * Passes 1 and the tab title to BaseTab, then builds the views; the index argument is not used
     * here.
     */
    protected BeautyTab(Context context, BeautyTabHost tabHost, BeautyController beautyHost,
                        VideoManager videoManager, int index) {
        super(context, tabHost, beautyHost, videoManager, 1, "美颜");
        initView();
    }

    /**
     * Before inflating, sets beauty mode 1 and sends 0 to beauty params 2 and 1, then finds the
     * views, caps each slider and attaches the listeners.
     */
    private void initView() {

        if (videoManager != null) {
            BeautyParams config = getConfig();
            videoManager.setBeautyMode(1);

            int beautify = config.white > -1 ? config.white : (config.level > -1 ? WHITE_LEVELS[config.level] : 0);
            int smooth = config.skin > -1 ? config.skin : (config.level > -1 ? SKIN_LEVELS[config.level] : 0);
            int whiting = 0;

            videoManager.setParamBeauty(2, whiting);
            videoManager.setParamBeauty(1, whiting);
        }

        View view = LayoutInflater.from(context)
                .inflate(R.layout.mv_lib_layout_beauty_window_beauty, this, true);
        RadioGroup radioGroup = view.findViewById(R.id.bw_beauty_radio_group);
        radioNone = view.findViewById(R.id.bw_beauty_radio_0);
        radioLevel1 = view.findViewById(R.id.bw_beauty_radio_1);
        radioLevel2 = view.findViewById(R.id.bw_beauty_radio_2);
        radioLevel3 = view.findViewById(R.id.bw_beauty_radio_3);
        radioLevel4 = view.findViewById(R.id.bw_beauty_radio_4);

        whiteContainer = view.findViewById(R.id.bw_beauty_seek_container_1);
        whiteSeekBar = view.findViewById(R.id.bw_beauty_seekbar_white);
        skinSeekBar = view.findViewById(R.id.bw_beauty_seekbar_skin);

        skinContainer = view.findViewById(R.id.bw_beauty_seek_container_2);
        eyeSeekBar = view.findViewById(R.id.bw_beauty_seekbar_eye);
        faceSeekBar = view.findViewById(R.id.bw_beauty_seekbar_face);

        whiteSeekBar.setMax(WHITE_LEVELS[WHITE_LEVELS.length - 1]);
        skinSeekBar.setMax(SKIN_LEVELS[SKIN_LEVELS.length - 1]);
        eyeSeekBar.setMax(15);              // 大眼 最大值15
        faceSeekBar.setMax(FACE_LEVELS[FACE_LEVELS.length - 1]);

        radioGroup.setOnCheckedChangeListener(this);
        whiteSeekBar.setOnSeekBarChangeListener(this);
        skinSeekBar.setOnSeekBarChangeListener(this);

        // Checked with the application context; when it is false, the eye and face container is
        // hidden and those sliders get no listener, so they never drive applyFaceReshape.
        stSupported = VideoManager.isSupportSTBeautyForLiving(context.getApplicationContext());
        if (stSupported) {
            skinContainer.setVisibility(VISIBLE);
            eyeSeekBar.setOnSeekBarChangeListener(this);
            faceSeekBar.setOnSeekBarChangeListener(this);
        } else {
            skinContainer.setVisibility(GONE);
        }


    }

    /**
     * Restores the saved selection into the UI. A level of -2 or below counts as unset and becomes
     * 2, while -1 (no beauty) is kept. Each slider takes its saved value when that value is 0 or
     * more, otherwise the level preset, otherwise 0. Example: level 2 with white -1 and skin 55
     * gives white 74 and skin 55.
     */
    private void applyDefaultLevel() {
        BeautyParams config = getConfig();

        // 设置默认级别
        config.level = config.level > -2 ? config.level : 2;

        // 初始化滚动条的值
        if (radioNone != null && radioLevel1 != null
                && radioLevel2 != null && radioLevel3 != null && radioLevel4 != null) {

            int beautyff = config.white > -1 ? config.white : (config.level > -1 ? WHITE_LEVELS[config.level] : 0);
            int bilateral = config.skin > -1 ? config.skin : (config.level > -1 ? SKIN_LEVELS[config.level] : 0);
            int eyes = config.eye > -1 ? config.eye : (config.level > -1 ? EYE_LEVELS[config.level] : 0);
            int faces = config.shrinkFace > -1 ? config.shrinkFace : (config.level > -1 ? FACE_LEVELS[config.level] : 0);
            applyLevel(config.level, beautyff, bilateral, eyes, faces);
        }

        // Tracking is enabled only now, so the radio change that applyLevel just triggered is not
        // reported.
        userChanging = true;
    }

    /**
     * Each call first sets beauty mode 1, zeroes beauty params 2 and 1, and then sets mode 0. The
     * first call restores the saved level through applyDefaultLevel. Later calls resend the
     * current white and skin slider values, and the face reshape values when ST is supported, so
     * the engine matches what the sliders show.
     */
    @Override
    public void pause() {
        super.pause();
        if (videoManager != null) {
            BeautyParams config = getConfig();
            videoManager.setBeautyMode(1);

            int beautify = config.white > -1 ? config.white : (config.level > -1 ? WHITE_LEVELS[config.level] : 0);
            int smooth = config.skin > -1 ? config.skin : (config.level > -1 ? SKIN_LEVELS[config.level] : 0);
            int whiting = 0;

            videoManager.setParamBeauty(2, whiting);
            videoManager.setParamBeauty(1, whiting);
        }
        if (videoManager != null){
            videoManager.setBeautyMode(0);
        }
        if (firstShow) {
            applyDefaultLevel();
            firstShow = false;
        } else {
            applyWhite(whiteSeekBar.getProgress());
            applySkin(skinSeekBar.getProgress());
            if (stSupported) {
                applyFaceReshape();
            }
        }
    }

    /**
     * Saves the current slider values into the config when the tab is hidden.
     */
    @Override
    public void onHide() {
        super.onHide();
        applyConfig();
    }

    // 注意 外面禁止使用
    private void applyLevel(int level, int w, int b, int e, int shrf) {
        // The radio is checked first; when that changes the selection, onCheckedChanged runs
        // setBeautyLevel, which loads the presets into the sliders, and the setProgress calls that
        // follow overwrite them with the passed values. Levels 0 to 3 map to radioLevel1 to
        // radioLevel4. Any other level checks radioNone and leaves the white and skin sliders as
        // setBeautyLevel(-1) zeroed them.
        switch (level) {
            case 0:
                radioLevel1.setChecked(true);
                whiteSeekBar.setProgress(w);
                skinSeekBar.setProgress(b);
                break;
            case 1:
                radioLevel2.setChecked(true);
                whiteSeekBar.setProgress(w);
                skinSeekBar.setProgress(b);
                break;
            case 2:
                radioLevel3.setChecked(true);
                whiteSeekBar.setProgress(w);
                skinSeekBar.setProgress(b);
                break;
            case 3:
                radioLevel4.setChecked(true);

                whiteSeekBar.setProgress(w);
                skinSeekBar.setProgress(b);
                break;
            default:
                radioNone.setChecked(true);
                break;
        }
        // Eye and face values are applied for every level, including none, but only with ST
        // support.
        if (stSupported) {
            eyeSeekBar.setProgress(e);
            faceSeekBar.setProgress(shrf);
        }
    }

    /**
     * Maps the checked radio to a level, -1 for none and 0 to 3 for the four levels, then records
     * a level_choose event. userChanging is saved, cleared around setBeautyLevel and restored
     * afterwards, so whether the event is tracked depends on its state before this callback.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean tUserChanging = userChanging;
        userChanging = false;
        if (checkedId == radioNone.getId()) {
            setBeautyLevel(-1);
        } else if (checkedId == radioLevel1.getId()) {
            setBeautyLevel(0);
        } else if (checkedId == radioLevel2.getId()) {
            setBeautyLevel(1);
        } else if (checkedId == radioLevel3.getId()) {
            setBeautyLevel(2);
        } else if (checkedId == radioLevel4.getId()) {
            setBeautyLevel(3);
        }

        if (tUserChanging) {
            userChanging = true;
        }

        trackBeautyClick("level_choose");

    }

    /**
     * Stores the level first, because applyWhite and applySkin, reached through the slider changes
     * here, read config.level. For 0 to 3 the sliders jump to the presets; level 0 gives white 10,
     * skin 40, eye 4 and face 18. For -1 all sliders go to 0 and both containers are hidden.
     * Without a VideoManager only the level is stored.
     */
    private void setBeautyLevel(int level) {
        getConfig().level = level;

        if (videoManager == null) {
            return;
        }

        if (level > -1) {
            whiteContainer.setVisibility(VISIBLE);
            if (stSupported) {
                skinContainer.setVisibility(VISIBLE);
            }
            whiteSeekBar.setProgress(WHITE_LEVELS[level]);
            skinSeekBar.setProgress(SKIN_LEVELS[level]);
            eyeSeekBar.setProgress(EYE_LEVELS[level]);
            faceSeekBar.setProgress(FACE_LEVELS[level]);
        } else {
            whiteSeekBar.setProgress(0);
            skinSeekBar.setProgress(0);
            eyeSeekBar.setProgress(0);
            faceSeekBar.setProgress(0);
            whiteContainer.setVisibility(GONE);
            skinContainer.setVisibility(GONE);
            // Face reshape params 1 and 0 are cleared directly, because the zeroed sliders reach
            // applyFaceReshape only when they have listeners and their value actually changes.
            videoManager.setParamFaceReshape(1, 0);
            videoManager.setParamFaceReshape(0, 0);
        }

        applyConfig();
    }


    /**
     * Fires for user drags and for setProgress calls alike, so preset and restore changes also
     * reach the engine; a change to either the eye or the face slider resends both values.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar == whiteSeekBar) {
            applyWhite(progress);
        } else if (seekBar == skinSeekBar) {
            applySkin(progress);
        } else if (seekBar == eyeSeekBar){
            applyFaceReshape();
        } else if (seekBar == faceSeekBar){
            applyFaceReshape();
        }
    }

    /**
     * Reports only when the inherited paused flag and userChanging are both true. The payload is
     * {"beauty":{"level":level+1,"select":...,"para":[four name/value pairs]}}, so no beauty
     * reports level 0 and level 2 reports 3. The values are the current slider positions. A
     * JSONException is only printed, which can leave a partial object.
     */
    private void trackBeautyClick(String select) {
        if (!paused || !userChanging) {
            return;
        }
        TrackBeautyClick clickEvent = new TrackBeautyClick();
        clickEvent.live_id = liveId;
        clickEvent.type = "beauty";
        clickEvent.living = living ? "living" : "pre";
        JSONObject object = new JSONObject();
        try {
            JSONObject children = new JSONObject();
            children.put("level", getConfig().level + 1);
            children.put("select", select);
            JSONArray array = new JSONArray();
            JSONObject element = new JSONObject();
            element.put("name", "白皙");
            element.put("value", this.whiteSeekBar.getProgress());
            array.put(element);
            JSONObject element1 = new JSONObject();
            element1.put("name", "磨皮");
            element1.put("value", this.skinSeekBar.getProgress());
            array.put(element1);
            JSONObject element2 = new JSONObject();
            element2.put("name", "大眼");
            element2.put("value", this.eyeSeekBar.getProgress());
            array.put(element2);
            JSONObject element3 = new JSONObject();
            element3.put("name", "瘦脸");
            element3.put("value", this.faceSeekBar.getProgress());
            array.put(element3);

            children.put("para", array);
            object.put("beauty", children);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        clickEvent.para = object.toString();
        SelectCallback callback = tabHost.getSelectCallback();
        if (callback != null)
            callback.onResult(clickEvent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Tracks one event per finished drag, named after the slider, then saves all slider values
     * whether or not tracking is enabled.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (seekBar == whiteSeekBar) {
            trackBeautyClick("白皙");
        } else if (seekBar == skinSeekBar) {
            trackBeautyClick("磨皮");
        } else if (seekBar == eyeSeekBar){
            trackBeautyClick("大眼");
        } else if (seekBar == faceSeekBar){
            trackBeautyClick("瘦脸");
        }
        applyConfig();
    }

    /**
     * With Zego sending, all four params go in one call: smooth from the skin slider, preset ruddy
     * and sharpen for the level, plus the slider as whitening. Otherwise param 2 gets
     * progress / 100, so 74 becomes 0.74.
     */
    private void applyWhite(int progress) {
        if (videoManager == null) {
            return;
        }
        BeautyParams config = getConfig();
        boolean zegoSending = videoManager.isZegoSending();
        if (config.level > -1) {
            // Example on this path: level 1 with skin slider 50 and progress 70 sends (50, 52, 70,
            // 16).
            if (zegoSending) {
                float smooth = skinSeekBar.getProgress();
                float ruddy = MIX_LEVELS[config.level];
                float sharpen = INTENSITY_LEVELS[config.level];
                setBeautyParams((int) smooth,
                        (int) ruddy, progress, (int) sharpen);
            } else {
                videoManager.setParamBeauty(2, (float) progress / 100);
            }
            // Beauty is enabled only while a level is chosen; with no level, this method sends
            // values but never enables beauty.
            videoManager.enableBeauty(true);
        } else {
            if (zegoSending) {
                setBeautyParams(0, 0, progress, 0);
            } else
                videoManager.setParamBeauty(2, 0);
        }

    }

    /**
     * Zego path: the slider is the smoothing value, whitening comes from the white slider and the
     * rest come from level presets. Otherwise param 1 gets progress / 100, so 60 becomes 0.6.
     */
    private void applySkin(int progress) {
        if (videoManager == null) {
            return;
        }
        BeautyParams config = getConfig();
        boolean zegoSending = videoManager.isZegoSending();
        if (config.level > -1) {
            // Example: level 3 with white slider 86 and progress 66 sends (66, 100, 86, 40).
            if (zegoSending) {
                float ruddy = MIX_LEVELS[config.level];
                float bilateralFiltering = whiteSeekBar.getProgress();
                float sharpen = INTENSITY_LEVELS[config.level];
                setBeautyParams(progress,
                        (int) ruddy, (int) bilateralFiltering, (int) sharpen);
            } else {
                videoManager.setParamBeauty(1, (float) progress / 100);
            }
            videoManager.enableBeauty(true);
        } else {
            if (zegoSending) {
                setBeautyParams(0, 0, progress, 0);
            } else
                videoManager.setParamBeauty(1, 0);
        }
    }

    /**
     * Both sliders are read each time, so a change to either one resends the pair. While Zego is
     * sending, the values go through setSTBeauty, which drops them without ST support, with 0 as
     * the third value. Otherwise, eye goes to reshape param 1 and face to param 0; for example,
     * eye 8 and face 31 become 0.08 and 0.31.
     */
    private void applyFaceReshape(){
        if (videoManager == null) {
            return;
        }
        if (videoManager.isZegoSending()){
            setSTBeauty((float)eyeSeekBar.getProgress() / 100, (float)faceSeekBar.getProgress() / 100);
        } else {
            videoManager.setParamFaceReshape(1, eyeSeekBar.getProgress() / 100f);
            videoManager.setParamFaceReshape(0, faceSeekBar.getProgress() / 100f);              // 瘦脸
        }
    }

    private void setBeautyParams(int smooting, int ruddying, int whitening, int sharpening) {
                videoManager.setBeautyParam(smooting, ruddying, whitening, sharpening);
    }

    private void setSTBeauty(float eye, float shrinkFace){
        if (stSupported)
            videoManager.setSTBeauty(eye, shrinkFace, 0.f);
    }

    /**
     * Casts the inherited config, which createConfig takes from beautyHost's beauty config.
     */
    @Override
    public BeautyParams getConfig() {
        return (BeautyParams) super.getConfig();
    }

    /**
     * Returns null when there is no beautyHost.
     */
    @Override
    public BaseBeautyParams createConfig() {
        return beautyHost == null ? null : beautyHost.getBeautyConfig();
    }

    /**
     * Copies all four slider positions into the shared config, including eye and face even when
     * they are hidden, then has beautyHost save it; the level was already stored by
     * setBeautyLevel.
     */
    @Override
    protected void applyConfig() {
        BeautyParams config = getConfig();

        config.white = whiteSeekBar.getProgress();
        config.skin = skinSeekBar.getProgress();
        config.eye = eyeSeekBar.getProgress();
        config.shrinkFace = faceSeekBar.getProgress();

        beautyHost.saveConfig(config);
    }
}
