/*
 * Shows a bottom popup where the streamer picks a beauty level (none or one of four presets) and
 * fine-tunes whitening, skin smoothing and, on supporting devices, eye and face sliders, pushing
 * every change to the VideoManager as it happens. The level field indexes the four-entry preset
 * lists. Choosing a level writes the presets into the seek bars, and each bar's change listener
 * turns its progress into beauty parameters. showAtLocation loads saved values into the controls
 * after the popup appears, and onDismiss writes them back before calling any listener set from
 * outside.
 */
package com.quavatro.cyvozo.business.room.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.common.internal.ImmutableList;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.BooleanHolder;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.meelivevideo.VideoManager;

import de.greenrobot.event.EventBus;

public class BeautySettingPopup extends PopupWindow implements PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "b";
    private Context context;
    private RadioButton rbLevelNone, rbLevelLow, rbLevelMid, rbLevelHigh, rbLevelMax;
    private SeekBar whiteSeekBar, skinSeekBar, eyeSeekBar, faceSeekBar;
    private View contentView;
    private LinearLayout titleLayout, stTitleLayout;
    private VideoManager videoManager;
    /**
     * Selected level: -1 means beauty off, and 0 to 3 index the preset lists below. The seek bar
     * listeners read it, so it must be updated before the bars are moved.
     */
    private int level = -1;
    /**
     * Caller's dismiss listener. The popup stays registered as the real PopupWindow listener so it
     * can save settings before calling this one.
     */
    private OnDismissListener dismissListener;
    private TextView restoreButton;
    /**
     * Decides whether the eye and face listeners are attached and whether setStBeauty reaches the
     * VideoManager.
     */
    private boolean supportsSt;

    /**
     * Stores the listener instead of registering it, so onDismiss can persist settings first and
     * then call it.
     */
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    public BeautySettingPopup(Context context, VideoManager videoManager) {
        super(context);
        this.setAnimationStyle(R.style.dialog_animation);
        this.supportsSt = VideoManager.isSupportSTBeautyForLiving(context);
        this.context = context;
        this.videoManager = videoManager;
        // Runs last because inflation uses the context field assigned just above.
        this.initViews();
    }

    /**
     * 美白效果及参数
     */
    public static final ImmutableList<Integer> whiteValues = ImmutableList.of(20, 52, 64, 100);
    /**
     * Preset progress for the whitening bar at each level, sent as the third beauty parameter. Its
     * last entry, 86, is also the bar's maximum.
     */
    public static final ImmutableList<Integer> whiteMaxValues = ImmutableList.of(10, 46, 74, 86);

    /**
     * 磨皮效果及参数
     */
    public static final ImmutableList<Integer> sharpenValues = ImmutableList.of(16, 16, 23, 40);
    /**
     * Preset progress for the skin bar at each level, also the first beauty parameter. Its last
     * entry, 66, is that bar's maximum.
     */
    public static final ImmutableList<Integer> skinValues = ImmutableList.of(40, 50, 60, 66);

    /**
     * 大眼
     */
    public static final ImmutableList<Integer> eyeValues = ImmutableList.of(4, 5, 8, 9);

    /**
     * 瘦脸
     */
    public static final ImmutableList<Integer> faceValues = ImmutableList.of(18, 27, 31, 53);


    /**
     * Inflates the layout, wires the radio group, seek bars and buttons, and sizes the popup to
     * full width and content height.
     */
    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pre_live_beauty_setting, null);
        // Measuring with unspecified specs yields a height before the popup is shown, which
        // getContentHeight returns.
        contentView.measure(0, 0);
        setContentView(contentView);
        RadioGroup rgBeauty = contentView.findViewById(R.id.rg_beauty);
        rgBeauty.setOnCheckedChangeListener(this);
        rbLevelNone = contentView.findViewById(R.id.rb_beauty_0);
        rbLevelLow = contentView.findViewById(R.id.rb_beauty_1);
        rbLevelMid = contentView.findViewById(R.id.rb_beauty_2);
        rbLevelHigh = contentView.findViewById(R.id.rb_beauty_3);
        rbLevelMax = contentView.findViewById(R.id.rb_beauty_4);
        setClippingEnabled(true);
        setFocusable(true);
        // Registered on the superclass directly because this class's setOnDismissListener override
        // only stores a delegate.
        super.setOnDismissListener(this);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        whiteSeekBar = contentView.findViewById(R.id.seekbar_white_beauty);
        skinSeekBar = contentView.findViewById(R.id.seekbar_skin_beauty);
        eyeSeekBar = contentView.findViewById(R.id.seekbar_eye_beauty);
        faceSeekBar = contentView.findViewById(R.id.seekbar_face_beauty);
        // Bar maxima come from the largest presets: whitening 86, skin 66 and face 53. The eye bar
        // is fixed at 15.
        whiteSeekBar.setMax(whiteMaxValues.get(whiteMaxValues.size() - 1));
        skinSeekBar.setMax(skinValues.get(skinValues.size() - 1));
        eyeSeekBar.setMax(15);
        faceSeekBar.setMax(faceValues.get(faceValues.size() - 1));
        titleLayout = contentView.findViewById(R.id.ll_title);
        stTitleLayout = contentView.findViewById(R.id.ll_title_st);
        // Tapping the top spacer closes the popup.
        contentView.findViewById(R.id.ll_topspace).setOnClickListener(this::onCloseClick);
        restoreButton = contentView.findViewById(R.id.tv_beauty_restore);
        restoreButton.setOnClickListener(this::onRestoreClick);
        // Restore stays hidden until a bar moves away from the current level's preset.
        restoreButton.setVisibility(View.INVISIBLE);
        stTitleLayout.setVisibility(supportsSt ? View.VISIBLE : View.GONE);
        whiteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyWhite(progress);
                // Shown once the value differs from the level's preset, e.g. level 1 with progress
                // 50 against preset 46. With level -1 it never shows from here.
                if (level > -1 && progress != whiteMaxValues.get(level)) {
                    restoreButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        skinSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same restore rule as the whitening bar, compared against skinValues.
                applySkin(progress);
                if (level > -1 && progress != skinValues.get(level)) {
                    restoreButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Only supported devices get eye and face listeners. Elsewhere selectLevel still moves
        // those bars, but nothing is applied.
        if (supportsSt) {
            final SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // One listener serves both bars, so any move re-sends eye and face together.
                    BeautySettingPopup.this.applyStParams();
                    // Only user drags reveal restore here, whereas the whitening and skin bars
                    // also react to changes made in code.
                    if (fromUser) {
                        BeautySettingPopup.this.restoreButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            };
            eyeSeekBar.setOnSeekBarChangeListener(listener);
            faceSeekBar.setOnSeekBarChangeListener(listener);
        }
    }

    private void onCloseClick(View v) {
        BeautySettingPopup.this.dismiss();
    }

    /**
     * Reapplies the current level's presets, undoing manual adjustments and hiding the restore
     * button again.
     */
    private void onRestoreClick(View v) {
        this.selectLevel(this.level);
    }

    /**
     * Sends the level's skin, whitening and sharpen presets with the bar's progress as the third
     * parameter, then turns beauty on. For example, level 2 with progress 70 gives (60, 64, 70,
     * 23).
     */
    private void applyWhite(int progress) {
        if (this.level > -1) {
            BeautySettingPopup.this.setBeautyParam(
                    skinValues.get(this.level),
                    whiteValues.get(this.level),
                    progress,
                    sharpenValues.get(this.level));
            videoManager.enableBeauty(true);
        } else {
            // With no level, the progress is the only non-zero parameter.
            BeautySettingPopup.this.setBeautyParam(0, 0, progress, 0);
        }
    }

    /**
     * Mirrors applyWhite, but the progress becomes the first parameter and the third uses the
     * level's whitening preset. For example, level 0 with progress 45 gives (45, 20, 10, 16).
     */
    private void applySkin(int progress) {
        if (this.level > -1) {
            BeautySettingPopup.this.setBeautyParam(
                    progress,
                    whiteValues.get(this.level),
                    whiteMaxValues.get(this.level),
                    sharpenValues.get(this.level));
            videoManager.enableBeauty(true);
        } else {
            BeautySettingPopup.this.setBeautyParam(0, 0, progress, 0);
        }
    }

    /**
     * Converts bar progress to fractions, e.g. eye 8 and face 31 become 0.08 and 0.31.
     */
    private void applyStParams() {
        BeautySettingPopup.this.setStBeauty(eyeSeekBar.getProgress() * 1f / 100,
                faceSeekBar.getProgress() * 1f / 100);
    }

    /**
     * Reads the saved level, using 2 when no level was ever stored, then passes saved values to
     * restoreUi, falling back to the level's presets for any value that is missing.
     */
    private void loadSettings() {
        this.level =
                PreferenceManager.getInstance().getKeys().contains("beauty_effect_level") ?
                        PreferenceManager.getInstance().getInt("beauty_effect_level", -1)
                        : 2;
        // Bails out if the radio buttons were not found in the layout.
        if(rbLevelNone == null || rbLevelLow == null || rbLevelMid == null || rbLevelHigh == null){
            return;
        }
        // Each missing saved value falls back to the level's preset, or to zero with no level. For
        // example, level 3 with no stored whitening value gives 86.
        this.restoreUi(level,
                PreferenceManager.getInstance().getInt("beauty_effect_white", this.level > -1 ? whiteMaxValues.get(this.level) : 0),
                PreferenceManager.getInstance().getInt("beautiful_effect_skin", this.level > -1 ? skinValues.get(this.level) : 0),
                PreferenceStore.of("beauty_live_big_eye_v", this.level > -1 ? eyeValues.get(this.level) : 0).get(),
                PreferenceStore.of("beauty_live_shrink_face_v", this.level > -1 ? faceValues.get(this.level) : 0).get()
        );
    }

    /**
     * Maps the five radio buttons to levels -1 through 3, and ignores any other id.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_beauty_0) {
            BeautySettingPopup.this.selectLevel(-1);
        } else if (i == R.id.rb_beauty_1) {
            BeautySettingPopup.this.selectLevel(0);
        } else if (i == R.id.rb_beauty_2) {
            BeautySettingPopup.this.selectLevel(1);
        } else if (i == R.id.rb_beauty_3) {
            BeautySettingPopup.this.selectLevel(2);
        } else if (i == R.id.rb_beauty_4) {
            BeautySettingPopup.this.selectLevel(3);
        }
    }

    /**
     * Height measured during initViews, so it is usable before the popup is laid out on screen.
     */
    public int getContentHeight() {
        return contentView.getMeasuredHeight();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Loading after showing makes each opening reflect the latest saved values.
        loadSettings();
    }

    /**
     * Saves the level and all four bar values so the next loadSettings restores them, then calls
     * the caller's listener last.
     */
    @Override
    public void onDismiss() {
        EventBus.getDefault().post(new BooleanHolder(false));
        PreferenceManager.getInstance().putInt("beauty_effect_level", this.level);
        PreferenceManager.getInstance().putInt("beauty_effect_white", whiteSeekBar.getProgress());
        PreferenceManager.getInstance().putInt("beautiful_effect_skin", skinSeekBar.getProgress());
        PreferenceManager.getInstance().apply();
        PreferenceStore.of("beauty_live_big_eye_v", 0).set(this.eyeSeekBar.getProgress());
        PreferenceStore.of("beauty_live_shrink_face_v", 0).set(this.faceSeekBar.getProgress());
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }


    /**
     * Checks the radio button for the level first. That can fire onCheckedChanged and selectLevel,
     * which reset every bar to presets, so the saved values are written afterwards and win. With
     * no level, whitening and skin are left as they are.
     */
    private void restoreUi(int level, int white, int skin, int eye, int face) {
        switch (level) {
            case 0:
                this.rbLevelLow.setChecked(true);
                this.whiteSeekBar.setProgress(white);
                this.skinSeekBar.setProgress(skin);
                break;
            case 1:
                this.rbLevelMid.setChecked(true);
                this.whiteSeekBar.setProgress(white);
                this.skinSeekBar.setProgress(skin);
                break;
            case 2:
                this.rbLevelHigh.setChecked(true);
                this.whiteSeekBar.setProgress(white);
                this.skinSeekBar.setProgress(skin);
                break;
            case 3:
                this.rbLevelMax.setChecked(true);
                this.whiteSeekBar.setProgress(white);
                this.skinSeekBar.setProgress(skin);
                break;
            default:
                this.rbLevelNone.setChecked(true);
                break;
        }
        // Eye and face are restored only on supported devices.
        if (supportsSt) {
            eyeSeekBar.setProgress(eye);
            faceSeekBar.setProgress(face);
        }
    }

    /**
     * Stores the level, then moves the bars. Each setProgress fires that bar's listener, which
     * pushes parameters using the new level.
     */
    private void selectLevel(int level) {
        this.level = level;
        // Without a VideoManager, only the level is recorded and the UI stays untouched.
        if (this.videoManager == null) {
            return;
        }
        titleLayout.setVisibility(View.VISIBLE);
        // Hidden because the bars are about to match the presets again.
        restoreButton.setVisibility(View.INVISIBLE);
        if (level > -1) {
            if (supportsSt) {
                stTitleLayout.setVisibility(View.VISIBLE);
            }
            whiteSeekBar.setProgress(whiteMaxValues.get(level));
            skinSeekBar.setProgress(skinValues.get(level));
            eyeSeekBar.setProgress(eyeValues.get(level));
            faceSeekBar.setProgress(faceValues.get(level));
        } else {
            // Zeroing the bars runs their listeners with level -1, and then beauty and the eye and
            // face effects are switched off explicitly.
            whiteSeekBar.setProgress(0);
            skinSeekBar.setProgress(0);
            eyeSeekBar.setProgress(0);
            faceSeekBar.setProgress(0);
            titleLayout.setVisibility(View.INVISIBLE);
            stTitleLayout.setVisibility(View.GONE);
            this.videoManager.enableBeauty(false);
            BeautySettingPopup.this.setStBeauty(0, 0);
        }
    }

    private void setBeautyParam(int skinLevel,
                                int whiteningLevel,
                                int whiteMaxLevel,
                                int centerRange) {
        this.videoManager.setBeautyParam(
                skinLevel,
                whiteningLevel,
                whiteMaxLevel,
                centerRange
        );
    }

    /**
     * Does nothing on devices without support. The third VideoManager argument is always 0 here.
     */
    private void setStBeauty(float eyeSize, float faceSlim) {
        if (supportsSt) {
            this.videoManager.setSTBeauty(
                    eyeSize,
                    faceSlim,
                    0
            );
        }
    }
}
