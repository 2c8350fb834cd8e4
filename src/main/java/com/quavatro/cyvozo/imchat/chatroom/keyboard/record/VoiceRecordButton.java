/*
 * Implements a press-and-hold button that records a voice message. Pressing starts an
 * AudioRecorder and shows the VoiceHintView, sliding the finger up past a threshold switches to
 * cancel mode, and releasing either sends or discards the clip. One shared countdown timer ticks
 * every 500 ms to update the elapsed time, and when the configured limit runs out it finishes the
 * recording as if released. The finishVoiceRecord flag marks an active recording, and finalizing
 * clears it, so each recording is sent or deleted at most once. The hint view and the listener
 * must be set before the first touch.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.common.util.AudioRecorder;
import com.quavatro.cyvozo.common.util.PlayerManager;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.call.guard.CallGuard;
import com.quavatro.cyvozo.imchat.chatroom.domain.callback.ChatOperationCallback;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessTool;

public class VoiceRecordButton extends TextView
{
	
	/**
	 * Upward travel from the press point, in pixels, beyond which the gesture counts as cancel; 60
	 * dp is converted once using the app context.
	 */
	private static final int cancelDistancePx = DensityUtils.dpToPx(AppContext.getContext(), 60.0F);
	private boolean isCancelled;
	
	/**
	 * True from the start of a recording until finishVoiceRecord() handles it, which guards
	 * against finishing twice.
	 */
	private boolean finishVoiceRecord;
	/**
	 * Whole seconds left on the timer, truncated; it is read only to derive the elapsed time
	 * shown.
	 */
	private int remainingSeconds;
	
	private ChatOperationCallback voiceListener;
	private VoiceHintView hintView;
	private int startY;
	private AudioRecorder audioRecorder;
	private RecordCountDownTimer countDownTimer;
	
	/**
	 * Recording limit in milliseconds, read from the remind config once at construction; a limit
	 * of 60 seconds gives 60000.
	 */
	private long loadConfig;
	
	public VoiceRecordButton(Context context)
	{
		super(context);
		loadConfig(context, null);
	}
	
	public VoiceRecordButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		loadConfig(context, attrs);
	}
	
	public VoiceRecordButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		loadConfig(context, attrs);
	}
	
	private void loadConfig(Context context, AttributeSet attrs)
	{
		loadConfig = IMChatRemindConfigManager.getInstance().getSoundUplimit() * 1000L;
	}
	
	public void setVoiceHint(VoiceHintView hintView)
	{
		this.hintView = hintView;
	}
	
	public void setVoiceListener(ChatOperationCallback listener)
	{
		this.voiceListener = listener;
	}
	
	/**
	 * Returning false while CallGuard blocks sending leaves the gesture unconsumed, so no
	 * recording starts. Otherwise every action returns true, so MOVE and UP keep being delivered
	 * to this view.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int eventAction = event.getAction();
		if(!CallGuard.canSendMessageNow()){
			return false;
		}
		switch (eventAction)
		{
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				startVoiceRecord(event);
				break;
			case MotionEvent.ACTION_MOVE:
				setPressed(true);
				updateCancelState(event);
				break;
			case MotionEvent.ACTION_CANCEL:
			{
				// Marking the gesture as cancelled makes release() stop the recorder and delete the
				// file, so nothing is sent.
				isCancelled = true;
				release();
				setPressed(false);
				break;
			}
			// A normal release finalizes with whatever cancel state the last MOVE left, so letting
			// go above the threshold discards the clip.
			case MotionEvent.ACTION_UP:
				release();
				setPressed(false);
				break;
			default:
				break;
		}
		return true;
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Leaving the window mid-recording forces the cancel path, which deletes the file instead
		// of sending it.
		if(finishVoiceRecord){
			isCancelled = true;
			finishVoiceRecord();
		}
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
	}
	
	private Vibrator vibrator;
	
	/**
	 * While the record_audio preference is still true (its default), prepares a recorder, flips
	 * the preference to false and returns true. That makes startVoiceRecord() return without
	 * recording on that press; later presses get false and record normally.
	 */
	private boolean startAudio(){
		Boolean allow = PreferenceManager.getInstance().getBoolean("record_audio", true);
		if(allow){
			audioRecorder = new AudioRecorder();
			audioRecorder.prepare();
			PreferenceManager.getInstance().putBoolean("record_audio", false);
			PreferenceManager.getInstance().commit();
			return true;
		}
		return false;
	}
	/**
	 * 开始录音
	 */
	private void startVoiceRecord(MotionEvent event)
	{
		if (vibrator != null)
		{
			vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (vibrator != null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				vibrator.vibrate(100, new AudioAttributes.Builder().build());
			}
			else
			{
				vibrator.vibrate(new long[] { 100, 100 }, -1);
			}
		}
		
		// Saved so updateCancelState() can measure how far the finger has moved up.
		startY = (int) event.getY();
			
		/**
		 * 动态权限
		 */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			if(startAudio()) return;
		}
		else if (!PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS))
		{
			// When record permissions are missing, the press only requests them and also clears
			// record_audio, so the next press after a grant skips the startAudio() early return.
			String[] missing = PermissionManager.getDeniedPermissions(getContext(), PermissionManager.RECORD_PERMISSIONS);
			if (!NullUtils.isEmptyArray(missing))
			{
				PermissionHelper.requestPermissions(getContext(), AppContext.getString(R.string.apply_for_permission),  101, missing);
				PreferenceManager.getInstance().putBoolean("record_audio", false);
				PreferenceManager.getInstance().commit();
				return;
			}
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(startAudio()) return;
		}
		
		PlayerManager.getInstance().stop();
		VoiceSignManager.getInstance().stop3();
		// Set before the timer and the recorder start, so release(), the timer and detach all see
		// an active recording.
		finishVoiceRecord = true;
		// The timer is built once with the limit and a 500 ms tick, then restarted for each
		// recording.
		if (countDownTimer == null)
		{
			countDownTimer = new RecordCountDownTimer(loadConfig, 500);
		}
		countDownTimer.start();
		
		// Stops any recorder left over, such as the one startAudio() prepared, before a fresh one
		// replaces it.
		if (audioRecorder != null)
		{
			audioRecorder.stop();
			audioRecorder = null;
		}
		
		voiceListener.onFinished();
		
		audioRecorder = new AudioRecorder();
		audioRecorder.start();
		
		setText(getResources().getString(R.string.voice_btn_record));
		
		hintView.show();
	}
	
	private void updateCancelState(MotionEvent event)
	{
		// Screen Y grows downward, so start minus current is positive when the finger moves up. A
		// start of 900 px, a current 800 px and a 150 px threshold give 100, which is not
		// cancelled.
		isCancelled = (startY - event.getY() > cancelDistancePx);
		if (isCancelled)
		{
			setText(getResources().getString(R.string.voice_btn_cancel));
		}
		else
		{
			setText(getResources().getString(R.string.voice_btn_record));
		}
		hintView.setCancelMode(isCancelled);
	}
	
	private void release()
	{
		// Text and hint are reset on every release, even when no recording is active; only the
		// finalizing step depends on the flag.
		setText(getResources().getString(R.string.voice_btn_record));
		hintView.hide();
		if (!finishVoiceRecord)
		{
			return;
		}
		finishVoiceRecord();
	}
	
	private void finishVoiceRecord()
	{
		// Cleared first so a later release, tick or detach cannot finalize the same recording
		// again.
		finishVoiceRecord = false;
		if (!isCancelled  && audioRecorder != null)
		{
			audioRecorder.stop();
			// Clips under one second are discarded with a toast; an 800 ms clip is deleted.
			if (audioRecorder.getDuration() < 1000)
			{
				audioRecorder.deleteFile();
				ToastUtils.show(getContext().getString(R.string.chat_audio_record_short));
			}
			else
			{
				TrackMessTool track = new TrackMessTool();
				track.tool = "5";
				TrackSender.send(track);


				// Duration is rounded up to whole seconds, so 1200 ms becomes 2.
				voiceListener.onItemSelected(audioRecorder.getFilePath(), (int) Math.ceil(audioRecorder.getDuration() / 1000.0));
			}
		}
		else
		{
			if (audioRecorder != null)
			{
				audioRecorder.stop();
				audioRecorder.deleteFile();
			}
		}
		// countDownTimer is non-null here because the flag is only set after the timer is created.
		// Resetting isCancelled afterwards lets the next gesture start uncancelled.
		countDownTimer.cancel();
		isCancelled = false;
	}
	
	/**
	 * 录制语音倒计时
	 */
	class RecordCountDownTimer extends CountDownTimer
	{
		
		RecordCountDownTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		
		/**
		 * Each tick shows elapsed seconds as the limit minus the remaining seconds. With a 60000
		 * ms limit and 45500 ms left, remaining is 45 and 15 is shown.
		 */
		@Override
		public void onTick(long millisUntilFinished)
		{
			remainingSeconds = (int) (millisUntilFinished / 1000f);
			
			// If the recording was already finalized, the timer stops itself; onFinish() then
			// finds the flag clear and does nothing.
			if (!finishVoiceRecord)
			{
				countDownTimer.cancel();
				countDownTimer.onFinish();
			}
			hintView.setTime(Math.max(0, (int) (loadConfig / 1000 - remainingSeconds)));
		}
		
		/**
		 * Reaching the limit clears the cancel state and finalizes, so the clip is sent even if
		 * the finger is above the cancel threshold.
		 */
		@Override
		public void onFinish()
		{
			if (finishVoiceRecord)
			{
				isCancelled = false;
				finishVoiceRecord();
			}
		}
	}
}
