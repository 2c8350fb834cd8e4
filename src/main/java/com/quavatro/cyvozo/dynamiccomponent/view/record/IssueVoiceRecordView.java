/*
 * Records a voice-over for a video. A two-page pager switches between a record page and a
 * horizontal list of voice effects, and a wave view shows live power and elapsed time. Starting a
 * take runs RecordAudioManager with the chosen effect; stopping it appends a TimedLabel to voices,
 * adds its length to recordedDuration and rebuilds the editor's audio timeline from every clip
 * file. setCallback must run before any recording, playback or timeline call, because it supplies
 * the FastVideoEditor those paths use. Deleting takes two taps: the first arms it and the second
 * removes the newest clip.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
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
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.view.CustomViewPager;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.activity.IssueActivity;
import com.quavatro.cyvozo.dynamiccomponent.entity.TimedLabel;
import com.quavatro.cyvozo.dynamiccomponent.utils.ViewPagerSpeedFixed;
import com.quavatro.meelivevideo.RecordAudioManager;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;
import com.meicam.sdk.NvsLiveWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Acts as its own click, page, record-button, effect-choice and spectrum listener, so every nested
 * page reports back into this one object's state.
 */
public class IssueVoiceRecordView extends CustomBaseViewLinear implements
		View.OnClickListener,
		ViewPager.OnPageChangeListener,
		VideoVoiceRecordButton.RecordListener,
		IssueVoiceCallback,
		RecordAudioManager.SpectrumListenr {
	/**
	 * Fixed output files in the voice directory; deleteTempFiles removes both of them along with
	 * every recorded clip.
	 */
	public static final String outputVideoPath = StoragePaths.getVoiceDir() + "output.mp4";
	public static final String outputAudioPath = StoragePaths.getVoiceDir() + "output.mp3";

	private CustomViewPager viewPager;
	private TextView timeEndText;
	private TextView voicePanelText;
	private RecordVoiceWaveView waveView;

	/**
	 * Clips in recording order; the tail is what a confirmed delete removes, and the list size
	 * gives the next clip's file index.
	 */
	private LinkedList<TimedLabel> voices = new LinkedList<>();
	/**
	 * True between a successful startRecording and the matching stopRecording; AudioPower ignores
	 * samples while it is false.
	 */
	private boolean recording;
	/**
	 * Set true by pausePlayback and flipped by the listen button; while it is true, the next
	 * listen tap calls playAudio and clears it.
	 */
	private boolean playing;
	/**
	 * Set by the first delete tap; a second tap removes the newest clip, while a new recording or
	 * cancelDelete only clears it.
	 */
	private boolean deletePending;
	private long recordStartTime;
	/**
	 * Sum of kept clip lengths in milliseconds, checked against videoDuration to refuse new takes
	 * and against 3000 to show the complete button.
	 */
	private long recordedDuration;
	private long videoDuration;
	private String currentVoicePath;
	private VoiceType currentVoiceType;
	private RecordAudioManager recordAudioManager;
	private LinearLayout listenRecordRootView;
	private ImageView listenRecordImg;
	private TextView listenRecordText;
	private NvsLiveWindow surfaceView;
	private IssuePagerAdapter pagerAdapter;
	private RecordCallback callback;
	private FastVideoEditor fastVideoEditor;

	/**
	 * Forwards editor progress: the stamp divided by 1000 goes to the wave view, so 2,500,000
	 * becomes 2500, and the raw stamp goes to the callback.
	 */
	FastVideoEditor.PlayBackListener playBackListener = new FastVideoEditor.PlayBackListener() {
		@Override
		public void onPlayBackProcess(long stamp) {
			waveView.setCurrentTime(stamp / 1000l);
			if (callback != null) {
				callback.onPlayBackProcess(stamp);
			}
		}

		@Override
		public void onPlayBackFinished() {
			if (callback != null) {
				callback.onPlayBackFinished();
			}
		}
	};

	/**
	 * Takes the FastVideoEditor from the callback and attaches playBackListener to it; a null
	 * callback throws here, and playback or timeline calls need this to have run.
	 */
	public void setCallback(RecordCallback callback) {
		this.callback = callback;
		fastVideoEditor = this.callback.getFastVideoEditor();
		fastVideoEditor.setPlayBackListener(playBackListener);
	}

	/**
	 * Sets the limit in milliseconds and shows it in whole seconds; integer division shows 60000
	 * as "60s" and 59999 as "59s".
	 */
	public void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
		waveView.setMaxVoiceTime(videoDuration);
		timeEndText.setText(String.format(Locale.US, "%ds", videoDuration / 1000l));
	}

	/**
	 * Shows a timed tip over the effect button until the stored flag is set; it returns early
	 * without setting the flag when the context is not an Activity or the record page is not
	 * built, so a later call can still show it.
	 */
	public void showVoiceEffectGuide() {
		// 引导
		boolean hasGuide = PreferenceStore.of("has_guide_issue_video_voice_effect", false).get();
		if (!hasGuide) {
			if (!(getContext() instanceof Activity)) {
				return;
			}

			Rect location = new Rect();
			if (pagerAdapter == null) {
				return;
			}

			View view = pagerAdapter.getTypeButton();
			if (view == null) {
				return;
			}
			view.getGlobalVisibleRect(location);
			String popupTip = AppContext.getString(R.string.click_to_select_voice_effect);
			new Paint().setTextSize(view.getContext().getResources().getDimension(R.dimen.dimens_sp_14));
			PopupTip.create((Activity) getContext(), 1500, R.layout.component_popup_tip_one_line, true, PopupTip.DEFAULT_STYLE)
					.showTimed(view, popupTip, 1500, 28);
			// The flag is written only after the tip is shown, and that is what stops later calls
			// from showing it again.
			PreferenceStore.of("has_guide_issue_video_voice_effect", false).set(true);
		}
	}

	public IssueVoiceRecordView(Context context) {
		super(context);
	}

	public IssueVoiceRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.component_issue_voice_record_layout;
	}

	/**
	 * Uses this view as every pager listener and disables swiping, so only the buttons change
	 * pages. It also applies a 60-second default limit, which touches no editor and is safe before
	 * setCallback.
	 */
	@Override
	protected void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		voicePanelText = (TextView) findViewById(R.id.voice_panel_text);
		timeEndText = (TextView) findViewById(R.id.time_end_txt);
		waveView = (RecordVoiceWaveView) findViewById(R.id.music_wave);
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter = new IssuePagerAdapter(getContext(), this, this, this));
		viewPager.setPagingEnabled(false);
		viewPager.setOnPageChangeListener(this);
		ViewPagerSpeedFixed.setScrollSpeed(getContext(), viewPager, 300);
		setVideoDuration(60 * 1000l);
		listenRecordRootView = (LinearLayout) findViewById(R.id.listen_record_root_view);
		listenRecordImg = (ImageView) findViewById(R.id.listen_record_img);
		listenRecordText = (TextView) findViewById(R.id.listen_record_text);
		listenRecordRootView.setOnClickListener(this);
		surfaceView = (NvsLiveWindow) findViewById(R.id.video_surfaceView2);

		// Matches the first entry of getVoiceTypes, type 0, so the default effect applies until
		// the user picks another.
		currentVoiceType = new VoiceType("原声", 0, R.drawable.voice_type_default, true);
		recordAudioManager = new RecordAudioManager();
		recordAudioManager.setSpectrumLister(this);
	}

	/**
	 * Consumes every touch that reaches this view, so taps on empty space do not fall through to
	 * views underneath.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			if (callback != null) {
				// 停止在播
				pausePlayback();
				callback.onClickVoiceRecordClose();
			}
		} else if (id == R.id.btn_complete) {
			if (callback != null) {
				resetRecordPage();
				pausePlayback();
				cancelDelete();
				callback.onClickVoiceRecordComplete();
			}
		} else if (id == R.id.btn_record_type) {
			viewPager.setCurrentItem(1, true);
		} else if (id == R.id.btn_record_type_back) {
			viewPager.setCurrentItem(0, true);
		} else if (id == R.id.btn_record_del) {
			pagerAdapter.setDeleteIcon(deletePending);
			listenRecordRootView.setVisibility(deletePending ? View.VISIBLE : View.GONE);
			deleteLastVoice();
		} else if (id == R.id.listen_record_root_view) {
			if (playing) {
				pagerAdapter.setPlaybackState(true, currentVoiceType);
				listenRecordImg.setImageResource(R.drawable.record_view_play_img);
				listenRecordText.setText(R.string.issue_record_view_pause);
				playing = false;
				fastVideoEditor.playAudio();
			} else {
				pagerAdapter.setPlaybackState(false, currentVoiceType);
				listenRecordImg.setImageResource(R.drawable.record_view_pause_img);
				listenRecordText.setText(R.string.issue_record_view_play);
				playing = true;
				fastVideoEditor.pauseAudio();
			}
		}
	}

	/**
	 * Returns true only when an armed delete was disarmed; no clip is removed either way.
	 */
	public boolean cancelDelete() {
		if (deletePending) {
			clearDeletePending();
			return true;
		}
		return false;
	}

	/**
	 * Restores the normal delete icon and the wave view's normal state while keeping every clip.
	 */
	private void clearDeletePending() {
		pagerAdapter.setDeleteIcon(true);
		waveView.setRecording(false);
		deletePending = false;
	}

	/**
	 * Returns the live list rather than a copy, so callers that clear it, as resetAll and
	 * deleteTempFiles do, change this view's state.
	 */
	public List<TimedLabel> getVoices() {
		return voices;
	}

	/**
	 * Returns false without recording once the kept clips fill videoDuration; onRecordStart passes
	 * this result back to the record button.
	 */
	private boolean startRecording() {
		// Index is the kept-clip count, so with two clips the new file is voice_2.wav; after a
		// delete the index is reused, which is why any old file at that path is removed first.
		String path = StoragePaths.getRecordDir() + "voice_" + voices.size() + ".wav";
		DirUtils.deleteRecursive(new File(path));

		if (recordedDuration >= videoDuration) {
			ToastUtils.show("录满了，删除一段再录");
			return false;
		}

		// False gives the in-recording state: stop icon, with delete, effect and listen controls
		// hidden for the length of the take.
		setRecordingUi(false);

		clearDeletePending();

		recording = true;
		currentVoicePath = path;
		recordAudioManager.startAudioRecorder(path, 20);
		recordAudioManager.setVoiceEnvironment(currentVoiceType.type, StoragePaths.getVoiceDir());
		// Start time is taken after the recorder calls; both AudioPower and stopRecording measure
		// elapsed time from it.
		recordStartTime = System.currentTimeMillis();

		return true;
	}

	private void stopRecording() {
		// Guarded so a stop without a successful start adds no clip.
		if (!recording) {
			return;
		}

		setRecordingUi(true);

		recording = false;
		// Marks the wave at the end of this take; deleteLastVoice calls rollbackToLastMark when it
		// removes a clip.
		waveView.markCurrent();
		// The label is built from the total before this take and the take's length; with 4000 ms
		// kept and a 2500 ms take it gets 4000 and 2500, and the total becomes 6500.
		voices.add(new TimedLabel(currentVoicePath,
				recordedDuration,
				(System.currentTimeMillis() - recordStartTime),
				currentVoiceType.name));
		recordedDuration += (System.currentTimeMillis() - recordStartTime);
		if (recordAudioManager != null) {
			recordAudioManager.stopAudioRecorder();
		}

		pagerAdapter.setDeleteVisible(true);
		// Listen and complete appear only once at least 3000 ms are kept.
		listenRecordRootView.setVisibility(recordedDuration >= 3000l ? View.VISIBLE : View.GONE);
		pagerAdapter.setCompleteVisible(recordedDuration >= 3000L);
		updateAudioTimeline();
	}

	public void resetRecordPage() {
		pagerAdapter.resetRecordButton();
	}

	/**
	 * The first call only arms deletion and flags the wave view. The second removes the tail clip,
	 * subtracts its endTime from recordedDuration, deletes its file and rebuilds the timeline.
	 * pollLast gives null on an empty list, and then only the buttons and timeline are updated.
	 */
	private void deleteLastVoice() {
		if (!deletePending) {
			deletePending = true;
			waveView.setRecording(true);
		} else {
			deletePending = false;
			TimedLabel timedLabel = voices.pollLast();
			pagerAdapter.setDeleteVisible(voices.size() > 0);
			updateAudioTimeline();
			if (voices.size() == 0) {
				listenRecordRootView.setVisibility(View.GONE);
			}
			if (timedLabel != null) {
				waveView.setRecording(false);
				waveView.rollbackToLastMark();
				recordedDuration -= timedLabel.endTime;
				DirUtils.deleteRecursive(new File(timedLabel.name));
				// Re-enables the effect button, which AudioPower disables when the limit is
				// reached.
				pagerAdapter.setTypeEnabled(true);
			}

			pagerAdapter.setCompleteVisible(recordedDuration >= 3000L);
		}
	}

	/**
	 * Row for one effect; a tap reports the bound VoiceType to the callback, which here is
	 * onVoiceEvent.
	 */
	static class VoiceTypeViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView label;

		public static VoiceTypeViewHolder create(Context context) {
			return new VoiceTypeViewHolder(View.inflate(context, R.layout.component_video_voice_record_type_item_layout, null));
		}

		VoiceTypeViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.voice_type_icon);
			label = (TextView) itemView.findViewById(R.id.voice_type_text);
		}

		public void bind(final VoiceType voiceType, final IssueVoiceCallback callback) {
			icon.setImageResource(voiceType.iconRes);
			label.setText(voiceType.name);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onVoiceEvent(itemView, voiceType);
				}
			});
		}
	}

	/**
	 * setItems copies into its own list without notifying the RecyclerView, so items must be set
	 * before the list is first laid out, as setVoiceTypes does.
	 */
	static class VoiceTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final List<VoiceType> items = new ArrayList<>();
		private IssueVoiceCallback listener;

		public void setListener(IssueVoiceCallback listener) {
			this.listener = listener;
		}

		public void setItems(List<VoiceType> items) {
			this.items.clear();
			this.items.addAll(items);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return VoiceTypeViewHolder.create(parent.getContext());
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((VoiceTypeViewHolder) holder).bind(items.get(position), listener);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}

	/**
	 * setTypeListener must come before setVoiceTypes, because setVoiceTypes hands the listener
	 * held at that moment to the new adapter; instantiateItem keeps that order.
	 */
	static class VoiceTypePage {
		private View view;
		private RecyclerView recyclerView;
		private VoiceTypeAdapter adapter;
		private IssueVoiceCallback listener;

		VoiceTypePage(Context context) {
			view = View.inflate(context, R.layout.component_issue_type_page_layout, null);
			recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
		}

		public VoiceTypePage setVoiceTypes(List<VoiceType> voiceTypes) {
			LinearLayoutManager manager = new SafeLinearLayoutManager(recyclerView.getContext());
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(manager);
			recyclerView.setAdapter(adapter = new VoiceTypeAdapter());
			adapter.setListener(listener);
			adapter.setItems(voiceTypes);
			return this;
		}

		public VoiceTypePage setTypeListener(IssueVoiceCallback listener) {
			this.listener = listener;
			return this;
		}

		public VoiceTypePage setBackClickListener(View.OnClickListener listener) {
			view.findViewById(R.id.btn_record_type_back).setOnClickListener(listener);
			return this;
		}

		public View getView() {
			return view;
		}
	}

	/**
	 * The record button reports start and stop through RecordListener, and all five buttons send
	 * taps to the same click listener.
	 */
	static class RecordPage {
		private View view;
		private ImageView deleteButton;
		private VideoVoiceRecordButton recordButton;
		private ImageView typeButton;
		private ImageView closeButton;
		private ImageView completeButton;

		RecordPage(Context context, VideoVoiceRecordButton.RecordListener listener) {
			view = View.inflate(context, R.layout.component_issue_record_page_layout, null);
			deleteButton = (ImageView) view.findViewById(R.id.btn_record_del);
			recordButton = (VideoVoiceRecordButton) view.findViewById(R.id.btn_record_record);
			typeButton = (ImageView) view.findViewById(R.id.btn_record_type);
			closeButton = (ImageView) view.findViewById(R.id.btn_close);
			completeButton = (ImageView) view.findViewById(R.id.btn_complete);
			recordButton.setImageResource(R.drawable.video_voice_btn_record_active);
			recordButton.setRecordListener(listener);
		}

		public RecordPage setClickListener(View.OnClickListener listener) {
			deleteButton.setOnClickListener(listener);
			recordButton.setOnClickListener(listener);
			typeButton.setOnClickListener(listener);
			closeButton.setOnClickListener(listener);
			completeButton.setOnClickListener(listener);
			return this;
		}

		public View getView() {
			return view;
		}
	}

	/**
	 * Page 0 is the record page and page 1 the effect list. Each setter checks recordPage for
	 * null, because the record page exists only once the pager has instantiated it.
	 */
	static class IssuePagerAdapter extends PagerAdapter {
		private Context context;
		private View.OnClickListener clickListener;
		private IssueVoiceCallback typeListener;
		private VideoVoiceRecordButton.RecordListener recordListener;

		private RecordPage recordPage;
		private VoiceTypePage typePage;

		public IssuePagerAdapter(Context context, View.OnClickListener clickListener, IssueVoiceCallback typeListener, VideoVoiceRecordButton.RecordListener recordListener) {
			this.context = context;
			this.clickListener = clickListener;
			this.typeListener = typeListener;
			this.recordListener = recordListener;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			switch (position) {
				case 0:
					recordPage = new RecordPage(context, recordListener)
							.setClickListener(clickListener);
					container.addView(recordPage.getView());
					return recordPage.getView();
				case 1:
					typePage = new VoiceTypePage(context)
							.setTypeListener(typeListener)
							.setBackClickListener(clickListener)
							.setVoiceTypes(getVoiceTypes());
					container.addView(typePage.getView());
					return typePage.getView();
			}
			// Any other position goes to the base implementation; getCount keeps positions to 0
			// and 1.
			return super.instantiateItem(container, position);
		}

		public void setSelectedType(VoiceType type) {
			if (recordPage != null) {
				recordPage.typeButton.setImageResource(type.iconRes);
			}
		}

		/**
		 * Builds a fresh list on each call. The first entry, type 0, is what resetAll selects, and
		 * the type numbers go to the recorder as the effect setting.
		 */
		public List<VoiceType> getVoiceTypes() {
			List<VoiceType> voiceTypes = new ArrayList<>();
			voiceTypes.add(new VoiceType("原声", 0, R.drawable.voice_type_default, true));
			voiceTypes.add(new VoiceType("脱口秀", 1, R.drawable.voice_type_liuxing, false));
			voiceTypes.add(new VoiceType("空灵演唱", 4, R.drawable.voice_type_kongling, false));
			voiceTypes.add(new VoiceType("自由弹唱", 2, R.drawable.voice_type_liuxing, false));
			return voiceTypes;
		}

		public void setCompleteVisible(boolean completeVisible) {
			if (recordPage != null) {
				recordPage.completeButton.setVisibility(completeVisible ? View.VISIBLE : View.INVISIBLE);
			}
		}

		public void setDeleteVisible(boolean deleteVisible) {
			if (recordPage != null) {
				recordPage.deleteButton.setVisibility(deleteVisible ? View.VISIBLE : View.INVISIBLE);
			}
		}

		public void setDeleteIcon(boolean showDelete) {
			if (recordPage != null) {
				recordPage.deleteButton.setImageResource(showDelete ? R.drawable.short_video_delete_1 : R.drawable.short_video_delete_2);
			}
		}

		public void setRecordIcon(int resId) {
			if (recordPage != null) {
				recordPage.recordButton.setImageResource(resId);
			}
		}

		public void setTypeEnabled(boolean enable) {
			if (recordPage != null) {
				recordPage.typeButton.setAlpha(enable ? 1.0F : 0.5F);
				recordPage.typeButton.setEnabled(enable);
			}
		}

		public void setTypeVisible(boolean visible) {
			if (recordPage != null) {
				recordPage.typeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		}

		/**
		 * Types 1 and 2 share icons and any unlisted type gets the default icons; type 4 with in
		 * true shows its unselected icon. While in is true the record button intercepts touches
		 * and effect and delete are disabled.
		 */
		public void setPlaybackState(boolean in, VoiceType type) {
			int typeImage;
			switch (type.type) {
				case 1:
					typeImage = in ? R.drawable.voice_type_liuxing_unselect : R.drawable.voice_type_liuxing;
					break;
				case 2:
					typeImage = in ? R.drawable.voice_type_liuxing_unselect : R.drawable.voice_type_liuxing;
					break;
				case 4:
					typeImage = in ? R.drawable.voice_type_kongling_unselect : R.drawable.voice_type_kongling;
					break;
				default:
					typeImage = in ? R.drawable.voice_type_default_unselect : R.drawable.voice_type_default;
					break;
			}
			if (recordPage != null) {
				recordPage.recordButton.setIntercept(in);
				recordPage.recordButton.setImageResource(in ? R.drawable.issue_record_when_playing : R.drawable.video_voice_btn_record_active);
				recordPage.typeButton.setEnabled(!in);
				recordPage.typeButton.setImageResource(typeImage);
				recordPage.deleteButton.setEnabled(!in);
				recordPage.deleteButton.setImageResource(
						in ? R.drawable.issue_delete_unselected : R.drawable.short_video_delete_1);
			}
		}

		/**
		 * Used both when completing and when AudioPower sees the limit reached.
		 */
		public void resetRecordButton() {
			if (recordPage != null) {
				recordPage.recordButton.forceFinish();
			}
		}

		/**
		 * Null until the record page is built; showVoiceEffectGuide checks for this.
		 */
		public ImageView getTypeButton() {
			if (recordPage != null) {
				return recordPage.typeButton;
			}
			return null;
		}
	}

	/**
	 * getFastVideoEditor is read once in setCallback, and the two playback methods receive events
	 * forwarded from the editor.
	 */
	public interface RecordCallback {
		void onClickVoiceRecordClose();

		void onClickVoiceRecordComplete();

		FastVideoEditor getFastVideoEditor();

		void onPlayBackProcess(long stamp);

		void onPlayBackFinished();
	}

	/**
	 * name is the shown label, type the effect number passed to the recorder and to
	 * setPlaybackState, and iconRes the button icon.
	 */
	static class VoiceType {
		public String name;
		public int type;
		public int iconRes;
		public boolean defaultType;

		VoiceType(String name, int type, int iconRes, boolean defaultType) {
			this.name = name;
			this.type = type;
			this.iconRes = iconRes;
			this.defaultType = defaultType;
		}
	}

	/**
	 * Called with each power sample. countdownDuration includes the take in progress: 5000 ms kept
	 * plus 2000 ms elapsed gives 7000. Power is scaled by four and capped at 100, so 30 becomes
	 * 100 and 10 becomes 40. Button changes are scheduled on the Android main thread and not made
	 * directly here.
	 */
	@Override
	public void AudioPower(int power, long recordTime) {

		if (ServiceLocator.getInstance().isDebug()) {
			Log.d("IssueVoiceRecordView", "AudioPower: " + power + " time=" + recordTime);
		}

		if (!recording) {
			return;
		}
		long countdownDuration = System.currentTimeMillis() - recordStartTime + recordedDuration;

		waveView.updateBar(Math.min(100, power * 4), countdownDuration);

		// At the limit the effect button is disabled and the record button is finished; the check
		// runs on every sample.
		if (countdownDuration >= videoDuration) {
			AndroidSchedulers
					.mainThread()
					.createWorker()
					.schedule(new Action0() {
						@Override
						public void call() {
							pagerAdapter.setTypeEnabled(false);
							pagerAdapter.resetRecordButton();
						}
					});
		}

		AndroidSchedulers
				.mainThread()
				.createWorker()
				.schedule(new Action0() {
					@Override
					public void call() {
						// Complete shows once total time, including the take in progress, reaches
						// 3000 ms.
						pagerAdapter.setCompleteVisible(countdownDuration >= 3000L);
					}
				});
	}

	/**
	 * The null check matters only before initViews has created the manager.
	 */
	public void openRecorder() {
		if (recordAudioManager != null) {
			recordAudioManager.openAudioRecorder();
		}
	}

	public void closeRecorder() {
		if (recordAudioManager != null) {
			recordAudioManager.closeAudioRecorder();
		}
	}

	/**
	 * Clears the wave and hides complete, delete and listen. It selects the default effect, which
	 * also returns to the record page, deletes every clip file, zeroes the total and rebuilds an
	 * empty timeline, so setCallback must have run.
	 */
	public void resetAll() {

		waveView.reset();
		pagerAdapter.setCompleteVisible(false);
		pagerAdapter.setDeleteVisible(false);
		onVoiceEvent(null, pagerAdapter.getVoiceTypes().get(0));
		listenRecordRootView.setVisibility(GONE);

		//删除录音文件
		for (TimedLabel voice : getVoices()) {
			DirUtils.deleteRecursive(new File(voice.name));
		}
		recordedDuration = 0;
		getVoices().clear();
		updateAudioTimeline();
	}

	/**
	 * Gathers both output paths and every clip path and empties the voice list, then deletes the
	 * files while holding this view's lock. recordedDuration and the wave view are left as they
	 * are.
	 */
	public void deleteTempFiles() {

		ArrayList<String> filePaths = new ArrayList<>();
		filePaths.add(IssueVoiceRecordView.outputVideoPath);
		filePaths.add(IssueVoiceRecordView.outputAudioPath);
		if (!CollectionUtils.isEmpty(getVoices())) {
			for (TimedLabel voice : getVoices()) {
				filePaths.add(voice.name);
			}
			getVoices().clear();
		}

		synchronized (this) {

			for (String item : filePaths) {
				DirUtils.deleteRecursive(new File(item));
			}

		}
	}

	/**
	 * Hands clip files to the editor in recording order, or null when no clips remain, so the
	 * preview follows the voices list.
	 */
	public void updateAudioTimeline() {
		if (!CollectionUtils.isEmpty(getVoices())) {
			String[] audioFiles = new String[getVoices().size()];
			for (int i = 0; i < getVoices().size(); i++) {
				audioFiles[i] = getVoices().get(i).name;
			}
			fastVideoEditor.createAudioTimeline(surfaceView, IssueActivity.VOICE_PIC_PATH, audioFiles);
		} else {
			fastVideoEditor.createAudioTimeline(surfaceView, IssueActivity.VOICE_PIC_PATH, null);
		}
	}

	/**
	 * Same effect as the listen button's pause branch; it leaves playing true, so the next listen
	 * tap starts audio.
	 */
	public void pausePlayback() {
		pagerAdapter.setPlaybackState(false, currentVoiceType);
		listenRecordImg.setImageResource(R.drawable.record_view_pause_img);
		listenRecordText.setText(R.string.issue_record_view_play);
		playing = true;
		fastVideoEditor.pauseAudio();
	}

	/**
	 * True is the idle state, with the record icon and delete, effect and listen shown; false is
	 * the recording state, with the stop icon and those controls hidden.
	 */
	private void setRecordingUi(boolean isRecording) {
		pagerAdapter.setRecordIcon(isRecording ? R.drawable.video_voice_btn_record_active : R.drawable.video_voice_btn_record_stop);
		pagerAdapter.setDeleteVisible(isRecording);
		pagerAdapter.setTypeVisible(isRecording);
		listenRecordRootView.setVisibility(isRecording ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs on every scroll frame and sets the hint for whichever page is at position.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		voicePanelText.setText(position == 0 ? R.string.click_to_record : R.string.click_to_choose_voice_effect);
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * The chosen effect applies to the next take and brings the pager back to the record page;
	 * view may be null, as in resetAll.
	 */
	@Override
	public void onVoiceEvent(View view, VoiceType voiceType) {
		viewPager.setCurrentItem(0, true);
		currentVoiceType = voiceType;
		pagerAdapter.setSelectedType(voiceType);
	}

	@Override
	public boolean onRecordStart() {
		if (ServiceLocator.getInstance().isDebug()) {
			Log.d("IssueVoiceRecordView", "onVoiceRecordStart: ");
		}

		return startRecording();
	}

	@Override
	public void onRecordStop() {
		if (ServiceLocator.getInstance().isDebug()) {
			Log.d("IssueVoiceRecordView", "onVoiceRecordStop: ");
		}

		stopRecording();
	}
}
