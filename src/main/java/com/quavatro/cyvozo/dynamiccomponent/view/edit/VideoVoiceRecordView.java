/*
 * Records voice-over segments on top of a video preview, one WAV file per press of the record
 * button, until their total length reaches the video's length. Press and release of the record
 * button drive startRecording and stopRecording. These start and stop the audio recorder, seek the
 * editor's preview to the end of the kept audio, append a TimedLabel to the voices list and
 * advance recordedDuration, while the recorder's spectrum callbacks feed the wave view. A two-tap
 * delete removes the newest segment and rolls the wave and recordedDuration back. A non-swipeable
 * two-page pager holds the record controls and a voice-effect picker whose choice sets the effect
 * for later recordings; showing the view opens the recorder and hiding it closes it.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.view.CustomViewPager;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.entity.TimedLabel;
import com.quavatro.cyvozo.dynamiccomponent.utils.ViewPagerSpeedFixed;
import com.quavatro.cyvozo.dynamiccomponent.view.record.RecordVoiceWaveView;
import com.quavatro.cyvozo.dynamiccomponent.view.record.VideoVoiceRecordButton;
import com.quavatro.meelivevideo.RecordAudioManager;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Acts as its own click, page, voice-type, record-button and spectrum listener; the pager adapter
 * hands these roles to the buttons it creates.
 */
public class VideoVoiceRecordView extends CustomBaseViewLinear implements View.OnClickListener, ViewPager.OnPageChangeListener, VoiceTypeListener, VideoVoiceRecordButton.RecordListener, RecordAudioManager.SpectrumListenr {
    private TextView timeText;
    private TextView tipText;
    private RecordCallback recordCallback;
    private VoicePagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private RecordVoiceWaveView waveView;
    /**
     * Durations are in milliseconds. recordedDuration is the summed length of kept segments, which
     * is also the offset where the next segment starts; recordStartTime is the wall-clock start of
     * the segment in progress.
     */
    private long videoDuration = 0;
    private long recordedDuration = 0;
    private long recordStartTime = 0;
    /**
     * Segments in recording order; delete only ever removes the last one. getVoices returns this
     * same list, so callers see later additions and removals.
     */
    private LinkedList<TimedLabel> voices = new LinkedList<>();
    private RecordAudioManager audioManager = null;
    /**
     * True from a successful startRecording until the next stopRecording; it gates wave updates
     * and makes a second stop do nothing.
     */
    private boolean recording = false;
    /**
     * Set by the first delete tap so the second tap actually deletes; cancelDelete clears it.
     */
    private boolean pendingDelete = false;
    private String currentFilePath = null;
    private VoiceType selectedVoice = null;
    /**
     * Tracks whether openAudioRecorder has run since the last close, so repeated VISIBLE calls
     * open the recorder only once.
     */
    private boolean recorderOpen = false;

    /**
     * Supplies the editor whose preview follows the recording, and is told when recording is
     * finished, either by the complete button or by filling the video length.
     */
    public interface RecordCallback {
        FastVideoEditor getVideoEditor();

        void onClickVoiceRecordComplete();
    }

    public VideoVoiceRecordView(Context context) {
        super(context);
    }

    public VideoVoiceRecordView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_video_voice_record_layout;
    }

    /**
     * Page 0 holds the record controls and page 1 the effect picker. Paging is disabled, so only
     * the type and back buttons switch pages, with the scroll speed set to 300 through
     * ViewPagerSpeedFixed. The recorder is created here but opened only in setVisibility.
     */
    @Override
    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        this.tipText = (TextView) findViewById(R.id.voice_panel_text);
        this.timeText = (TextView) findViewById(R.id.time_end_txt);
        this.waveView = (RecordVoiceWaveView) findViewById(R.id.music_wave);
        this.viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        VoicePagerAdapter voicePagerAdapter = new VoicePagerAdapter(getContext(), this, this, this);
        this.pagerAdapter = voicePagerAdapter;
        this.viewPager.setAdapter(voicePagerAdapter);
        this.viewPager.setPagingEnabled(false);
        this.viewPager.setOnPageChangeListener(this);
        ViewPagerSpeedFixed.setScrollSpeed(getContext(), this.viewPager, 300);
        this.audioManager = new RecordAudioManager();
        this.audioManager.setSpectrumLister(this);
    }

    /**
     * Routes taps from both pager pages by view id; btn_music, btn_close, the record button and
     * any other id fall to default and do nothing here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                RecordCallback recordCallback = this.recordCallback;
                if (recordCallback != null) {
                    recordCallback.onClickVoiceRecordComplete();
                    return;
                }
                return;
            case R.id.btn_music:
            default:
                return;
            case R.id.btn_record_del:
                // Passes the flag as it stood before toggleDelete flips it. Arming (false) shows
                // short_video_delete_2, and confirming (true) shows short_video_delete_1, the same
                // icon cancelDelete restores.
                this.pagerAdapter.setDeleteIcon(this.pendingDelete);
                toggleDelete();
                return;
            case R.id.btn_record_type:
                // Page 1 is the voice-effect picker; the back button returns to page 0.
                this.viewPager.setCurrentItem(1, true);
                return;
            case R.id.btn_record_type_back:
                this.viewPager.setCurrentItem(0, true);
                return;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.tipText.setText(position == 0 ? R.string.click_to_record : R.string.click_to_choose_voice_effect);
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Disarms a pending delete without removing anything; returns true only if one was armed, so
     * the caller can tell whether the call did anything.
     */
    public boolean cancelDelete() {
        if (this.pendingDelete) {
            this.pagerAdapter.setDeleteIcon(true);
            this.waveView.setRecording(false);
            this.pendingDelete = false;
            return true;
        }
        return false;
    }

    /**
     * Caps both the wave view and recording at the video length. The label truncates to whole
     * seconds, so 15999 shows as 15s.
     */
    public void setVideoDuration(long j) {
        this.videoDuration = j;
        this.waveView.setMaxVoiceTime(j);
        this.timeText.setText(String.format(Locale.US, "%ds", Long.valueOf(j / 1000)));
    }

    public void setCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public List<TimedLabel> getVoices() {
        return this.voices;
    }

    /**
     * Returns startRecording's result, which is false when the kept segments already fill the
     * video length.
     */
    @Override
    public boolean onRecordStart() {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("VideoVoiceRecordView", "onVoiceRecordStart: ");
        }
        return startRecording();
    }

    @Override
    public void onRecordStop() {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("VideoVoiceRecordView", "onVoiceRecordStop: ");
        }
        stopRecording();
    }

    /**
     * Spectrum callback: i is the level, and j is only logged. The bar height is i times 4, capped
     * at 100, so level 10 gives 40 and level 30 gives 100. It is drawn at recordedDuration plus
     * the time since this segment began, e.g. 4000 + 2500 = 6500 ms.
     */
    @Override
    public void AudioPower(int i, long j) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("VideoVoiceRecordView", "AudioPower: " + i + " time=" + j);
        }
        if (this.recording) {
            long currentTimeMillis = (System.currentTimeMillis() - this.recordStartTime) + this.recordedDuration;
            this.waveView.updateBar(Math.min(100, i * 4), currentTimeMillis);
            if (currentTimeMillis >= this.videoDuration) {
                // the recording has reached the video length: finish the button on the main thread
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        // Dims the effect button to half alpha; toggleDelete restores it after a
                        // segment is removed.
                        VideoVoiceRecordView.this.pagerAdapter.setTypeAlpha(false);
                        VideoVoiceRecordView.this.pagerAdapter.resetRecordButton();
                    }
                });
            }
        }
    }

    /**
     * Files are named by position, voice_N.wav with N the current segment count (after two kept
     * segments, voice_2.wav), so a name freed by delete is reused. Any leftover file at that path
     * is removed before the full check.
     */
    private boolean startRecording() {
        String voiceDir = StoragePaths.getVoiceDir();
        StringBuilder sb = new StringBuilder();
        sb.append(voiceDir);
        sb.append("voice_");
        sb.append(this.voices.size());
        sb.append(".wav");
        String sb2 = sb.toString();
        DirUtils.deleteRecursive(new File(sb2));
        // Refuses with a toast once the kept segments cover the video length, leaving recording
        // false.
        if (this.recordedDuration >= this.videoDuration) {
            ToastUtils.show("录满了，删除一段再录");
            return false;
        }
        this.recording = true;
        this.currentFilePath = sb2;
        this.audioManager.startAudioRecorder(sb2, 20);
        RecordAudioManager recordAudioManager = this.audioManager;
        VoiceType voiceType = this.selectedVoice;
        // The effect code comes from the last voice type picked, or 0 if none was picked.
        recordAudioManager.setVoiceEnvironment(voiceType != null ? voiceType.effectType : 0, StoragePaths.getVoiceEnvironmentPath());
        // The start time is taken after the recorder starts. The preview then seeks to the end of
        // the kept audio, with the millisecond offset scaled by 1000, so 4000 becomes 4000000.
        this.recordStartTime = System.currentTimeMillis();
        RecordCallback recordCallback = this.recordCallback;
        if (recordCallback != null) {
            recordCallback.getVideoEditor().seekAndPlay(this.recordedDuration * 1000, true);
            return true;
        }
        return true;
    }

    /**
     * Closes the segment. The wave marks the point delete rolls back to, and the TimedLabel holds
     * the path, the start offset and the elapsed time. recordedDuration grows by the elapsed time,
     * so a start of 4000 and 2500 ms elapsed gives 6500. Timing is read before the recorder is
     * stopped.
     */
    private void stopRecording() {
        if (!this.recording) {
            return;
        }
        this.recording = false;
        this.waveView.markCurrent();
        this.voices.add(new TimedLabel(this.currentFilePath, this.recordedDuration, System.currentTimeMillis() - this.recordStartTime));
        this.recordedDuration += System.currentTimeMillis() - this.recordStartTime;
        this.audioManager.stopAudioRecorder();
        this.pagerAdapter.setDeleteVisible(true);
        RecordCallback recordCallback = this.recordCallback;
        // Without a callback, neither the preview stop nor the auto-complete on a full video
        // happens.
        if (recordCallback != null) {
            recordCallback.getVideoEditor().stop();
            // Reaching the video length finishes the whole recording, just as a tap on the
            // complete button would.
            if (this.recordedDuration >= this.videoDuration) {
                this.recordCallback.onClickVoiceRecordComplete();
            }
        }
    }

    // The first tap arms deletion, the second removes the last recorded segment.
    private void toggleDelete() {
        if (!this.pendingDelete) {
            this.pendingDelete = true;
            this.waveView.setRecording(true);
            return;
        }
        this.pendingDelete = false;
        // pollLast returns null on an empty list, so a confirmed delete with no segments only
        // disarms.
        TimedLabel pollLast = this.voices.pollLast();
        // Hides the delete button once no segments remain.
        this.pagerAdapter.setDeleteVisible(this.voices.size() > 0);
        if (pollLast != null) {
            this.waveView.setRecording(false);
            this.waveView.rollbackToLastMark();
            // Takes the removed label's endTime off the total and deletes its WAV file, freeing
            // that file name for the next recording.
            this.recordedDuration -= pollLast.endTime;
            DirUtils.deleteRecursive(new File(pollLast.name));
            // Restores full alpha to the effect button, which AudioPower dimmed when the video
            // length was filled.
            this.pagerAdapter.setTypeAlpha(true);
            RecordCallback recordCallback = this.recordCallback;
            if (recordCallback != null) {
                // Moves the preview back to the new end of the kept audio, passing false where
                // startRecording passes true.
                recordCallback.getVideoEditor().seekAndPlay(this.recordedDuration * 1000, false);
            }
        }
    }

    /**
     * Shows a one-time hint at the effect button. It is skipped once the preference flag is set,
     * when the context is not an Activity, or before the record page exists; the flag is set only
     * after the popup shows, so an early return leaves the hint for a later call.
     */
    public void showGuideTip() {
        if (!PreferenceStore.of("has_guide_video_voice_effect", false).get() && (getContext() instanceof Activity)) {
            Rect rect = new Rect();
            View typeButton = this.pagerAdapter.getTypeButton();
            if (typeButton == null) {
                return;
            }
            typeButton.getGlobalVisibleRect(rect);
            String tip = AppContext.getString(R.string.click_to_select_voice_effect);
            new Paint().setTextSize(typeButton.getContext().getResources().getDimension(R.dimen.dimens_sp_14));
            PopupTip popupTip = PopupTip.create((Activity) getContext(), 1500, R.layout.component_popup_tip_one_line, true, PopupTip.DEFAULT_STYLE);
            popupTip.setText(tip);
            popupTip.showTimed(typeButton, tip, 1500, 0);
            PreferenceStore.of("has_guide_video_voice_effect", false).set(true);
        }
    }

    /**
     * The first VISIBLE since the last close opens the recorder. Every other value, INVISIBLE or
     * GONE, closes it, even if it is already closed.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (!this.recorderOpen) {
                this.recorderOpen = true;
                this.audioManager.openAudioRecorder();
                return;
            }
            return;
        }
        this.recorderOpen = false;
        this.audioManager.closeAudioRecorder();
    }

    /**
     * Returns to the record page, stores the type for the next startRecording and shows the type's
     * icon on the effect button.
     */
    @Override
    public void onVoiceTypeSelected(View view, VoiceType voiceType) {
        this.viewPager.setCurrentItem(0, true);
        this.selectedVoice = voiceType;
        this.pagerAdapter.updateTypeIcon(voiceType);
    }

    /**
     * Effect-picker page: a horizontal list of voice types plus a back button.
     */
    static class VoiceTypePage {
        private VoiceTypeAdapter adapter;
        private VoiceTypeListener listener;
        private RecyclerView recyclerView;
        private View view;

        VoiceTypePage(Context context) {
            this.view = View.inflate(context, R.layout.component_video_voice_type_page_layout, null);
            this.recyclerView = (RecyclerView) this.view.findViewById(R.id.recycle_view);
        }

        /**
         * setListener must run before this, because the adapter takes the listener at this point;
         * instantiateItem calls them in that order.
         */
        public VoiceTypePage bindVoiceTypes(List<VoiceType> list) {
            LinearLayoutManager safeLinearLayoutManager = new SafeLinearLayoutManager(this.recyclerView.getContext());
            safeLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.recyclerView.setLayoutManager(safeLinearLayoutManager);
            this.adapter = new VoiceTypeAdapter();
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setListener(this.listener);
            this.adapter.setVoiceTypes(list);
            return this;
        }

        public VoiceTypePage setListener(VoiceTypeListener voiceTypeListener) {
            this.listener = voiceTypeListener;
            return this;
        }

        public VoiceTypePage setBackClickListener(View.OnClickListener onClickListener) {
            this.view.findViewById(R.id.btn_record_type_back).setOnClickListener(onClickListener);
            return this;
        }

        public View getView() {
            return this.view;
        }
    }

    /**
     * Keeps its own copy of the types, cleared and refilled on each setVoiceTypes call.
     */
    static class VoiceTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private VoiceTypeListener listener;
        private final List<VoiceType> voiceTypes = new ArrayList<>();

        public void setVoiceTypes(List<VoiceType> list) {
            this.voiceTypes.clear();
            this.voiceTypes.addAll(list);
        }

        public void setListener(VoiceTypeListener voiceTypeListener) {
            this.listener = voiceTypeListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return VoiceTypeViewHolder.create(viewGroup.getContext());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((VoiceTypeViewHolder) viewHolder).bind(this.voiceTypes.get(i), this.listener);
        }

        @Override
        public int getItemCount() {
            return this.voiceTypes.size();
        }
    }

    static class VoiceTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public static VoiceTypeViewHolder create(Context context) {
            return new VoiceTypeViewHolder(View.inflate(context, R.layout.component_video_voice_record_type_item_layout, null));
        }

        VoiceTypeViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.voice_type_icon);
            this.nameView = (TextView) view.findViewById(R.id.voice_type_text);
        }

        /**
         * Each bind replaces the click listener, so a recycled row reports the type it now shows.
         */
        public void bind(final VoiceType voiceType, final VoiceTypeListener voiceTypeListener) {
            this.iconView.setImageResource(voiceType.iconRes);
            this.nameView.setText(voiceType.name);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voiceTypeListener.onVoiceTypeSelected(VoiceTypeViewHolder.this.itemView, voiceType);
                }
            });
        }
    }

    /**
     * Record-controls page. The record button reports press and release through the RecordListener
     * and starts out selected; the delete, record, type, close and complete buttons share one
     * click listener.
     */
    static class RecordPage {
        private ImageView deleteButton;
        private VideoVoiceRecordButton recordButton;
        private ImageView typeButton;
        private View view;

        RecordPage(Context context, VideoVoiceRecordButton.RecordListener recordListener) {
            this.view = View.inflate(context, R.layout.component_video_voice_record_page_layout, null);
            this.deleteButton = (ImageView) this.view.findViewById(R.id.btn_record_del);
            this.recordButton = (VideoVoiceRecordButton) this.view.findViewById(R.id.btn_record_record);
            this.typeButton = (ImageView) this.view.findViewById(R.id.btn_record_type);
            this.recordButton.setSelected(true);
            this.recordButton.setRecordListener(recordListener);
        }

        public RecordPage bindClickListeners(View.OnClickListener onClickListener) {
            this.deleteButton.setOnClickListener(onClickListener);
            this.recordButton.setOnClickListener(onClickListener);
            this.typeButton.setOnClickListener(onClickListener);
            this.view.findViewById(R.id.btn_close).setOnClickListener(onClickListener);
            this.view.findViewById(R.id.btn_complete).setOnClickListener(onClickListener);
            return this;
        }

        public View getView() {
            return this.view;
        }
    }

    /**
     * Fixed two-page adapter. Pages are built lazily in instantiateItem, so each helper checks
     * recordPage for null and does nothing, or returns null, before page 0 exists. Each page view
     * is also its own key for isViewFromObject.
     */
    static class VoicePagerAdapter extends PagerAdapter {
        private Context context;
        private View.OnClickListener clickListener;
        private RecordPage recordPage;
        private VideoVoiceRecordButton.RecordListener recordListener;
        private VoiceTypePage voiceTypePage;
        private VoiceTypeListener voiceTypeListener;

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public VoicePagerAdapter(Context context, View.OnClickListener onClickListener, VoiceTypeListener voiceTypeListener, VideoVoiceRecordButton.RecordListener recordListener) {
            this.context = context;
            this.clickListener = onClickListener;
            this.voiceTypeListener = voiceTypeListener;
            this.recordListener = recordListener;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // Each call builds a fresh page and replaces the stored reference, so the helpers act
            // on the latest record page.
            if (position == 0) {
                this.recordPage = new RecordPage(this.context, this.recordListener).bindClickListeners(this.clickListener);
                View view = this.recordPage.getView();
                viewGroup.addView(view);
                return view;
            } else if (position != 1) {
                // Only positions 0 and 1 are ever requested, because getCount is 2.
                return super.instantiateItem(viewGroup, position);
            } else {
                this.voiceTypePage = new VoiceTypePage(this.context).setListener(this.voiceTypeListener).setBackClickListener(this.clickListener).bindVoiceTypes(buildVoiceTypes());
                View view = this.voiceTypePage.getView();
                viewGroup.addView(view);
                return view;
            }
        }

        public void updateTypeIcon(VoiceType voiceType) {
            RecordPage recordPage = this.recordPage;
            if (recordPage != null) {
                recordPage.typeButton.setImageResource(voiceType.iconRes);
            }
        }

        /**
         * Four effects with codes 0, 1, 4 and 2, in display order, and only the first is marked
         * selected. The list is rebuilt each time page 1 is instantiated.
         */
        public List<VoiceType> buildVoiceTypes() {
            List<VoiceType> arrayList = new ArrayList<>();
            arrayList.add(new VoiceType("原声", 0, R.drawable.voice_type_default, true));
            arrayList.add(new VoiceType("脱口秀", 1, R.drawable.voice_type_liuxing, false));
            arrayList.add(new VoiceType("空灵演唱", 4, R.drawable.voice_type_kongling, false));
            arrayList.add(new VoiceType("自由弹唱", 2, R.drawable.voice_type_liuxing, false));
            return arrayList;
        }

        public void setDeleteVisible(boolean visible) {
            RecordPage recordPage = this.recordPage;
            if (recordPage != null) {
                recordPage.deleteButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        public void setDeleteIcon(boolean pendingDelete) {
            RecordPage recordPage = this.recordPage;
            if (recordPage != null) {
                recordPage.deleteButton.setImageResource(pendingDelete ? R.drawable.short_video_delete_1 : R.drawable.short_video_delete_2);
            }
        }

        /**
         * Full alpha when true, half when false.
         */
        public void setTypeAlpha(boolean fullAlpha) {
            RecordPage recordPage = this.recordPage;
            if (recordPage != null) {
                recordPage.typeButton.setAlpha(fullAlpha ? 1.0f : 0.5f);
            }
        }

        public void resetRecordButton() {
            RecordPage recordPage = this.recordPage;
            if (recordPage != null) {
                recordPage.recordButton.forceFinish();
            }
        }

        public ImageView getTypeButton() {
            RecordPage recordPage = this.recordPage;
            if (recordPage != null) {
                return recordPage.typeButton;
            }
            return null;
        }
    }

    /**
     * effectType is the code passed to setVoiceEnvironment; iconRes is the drawable shown in the
     * list row and on the effect button; selected is the initial flag set in buildVoiceTypes.
     */
    public static class VoiceType {
        public String name;
        public int effectType;
        public int iconRes;
        public boolean selected;

        public VoiceType(String name, int effectType, int iconRes, boolean selected) {
            this.name = name;
            this.effectType = effectType;
            this.iconRes = iconRes;
            this.selected = selected;
        }
    }
}
