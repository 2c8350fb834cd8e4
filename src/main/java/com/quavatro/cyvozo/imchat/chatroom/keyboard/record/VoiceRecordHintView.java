/*
 * Shows the recording state for the voice button. show() applies the record style, setCancelMode()
 * swaps in the cancel style and blanks the time, and setTime() renders elapsed seconds as mm:ss.
 * The isCancelMode flag blocks time updates while the cancel style is up. setCancelMode() and
 * setTime() both do nothing while the view is not visible, so calls arriving after hide() leave it
 * hidden.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.imchat.R;

public class VoiceRecordHintView extends CustomBaseViewLinear implements VoiceHintView {
	
	private LinearLayout containerLayout;
	private TextView timeText;
	private ImageView iconView;
	private TextView actionText;
	
	private boolean isCancelMode = false;
	
	public VoiceRecordHintView(Context context) {
		super(context);
	}
	
	public VoiceRecordHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VoiceRecordHintView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.chat_input_voice_hint;
	}
	
	@Override
	protected void initViews() {
		containerLayout = (LinearLayout) findViewById(R.id.input_voice_hint_container);
		timeText = (TextView) findViewById(R.id.input_voice_time);
		iconView = (ImageView) findViewById(R.id.input_voice_icon);
		actionText = (TextView) findViewById(R.id.input_voice_action_hint);
	}
	
	
	/**
	 * A null string shows as empty; setCancelMode() relies on this to clear the time.
	 */
	public void setTimeStr(String timeStr) {
		if (timeStr == null) {
			timeStr = "";
		}
		
		timeText.setText(timeStr);
	}
	
	@Override
	public void show() {
		setVisibility(View.VISIBLE);
		containerLayout.setBackgroundResource(R.drawable.input_voice_record_hint_bg);
		iconView.setImageResource(R.drawable.input_voice_record_icon);
		actionText.setText(getResources().getString(R.string.voice_hint_record));
		// Resets the cancel state so time updates resume after leaving cancel mode.
		isCancelMode = false;
	}
	
	@Override
	public void setCancelMode(boolean isCancelMode) {
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		if (isCancelMode) {
			setVisibility(View.VISIBLE);
			containerLayout.setBackgroundResource(R.drawable.input_voice_cancel_hint_bg);
			iconView.setImageResource(R.drawable.input_voice_cancel_icon);
			actionText.setText(getResources().getString(R.string.voice_hint_cancel));
			this.isCancelMode = true;
			setTimeStr(null);
		} else {
			// Leaving cancel mode re-applies the full record style through show(); the time stays
			// blank until the next setTime().
			this.isCancelMode = false;
			show();
		}
	}
	
	@Override
	public void hide() {
		isCancelMode = false;
		setVisibility(View.GONE);
	}
	
	@Override
	public void setTime(long second) {
		if (isCancelMode) {
			return;
		}
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		// Negative input is clamped to zero.
		if (second < 0) {
			second = 0;
		}
		
		long seconds = second % 60;
		long minutes = second / 60;
		
		// Prefixing "00" and keeping the last two characters pads to two digits, so 75 seconds
		// gives 1 and 15, shown as "01:15". Minutes above 99 keep only their last two digits.
		String strSec = ("00" + seconds).substring(("00" + seconds).length() - 2);
		String strMin = ("00" + minutes).substring(("00" + minutes).length() - 2);
		timeText.setText(strMin + ":" + strSec);
	}
}
