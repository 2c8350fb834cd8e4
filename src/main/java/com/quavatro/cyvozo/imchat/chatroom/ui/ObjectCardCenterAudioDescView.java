/*
 * A card section that shows a colored dot, a description line and a voice-sign player. The
 * constructors chain to the three-argument form, which inflates the layout into this view and
 * looks up the three children once. setData then fills those children on each bind.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignFeedView;

/**
 * 卡片中部的语音描述视图
 */

public class ObjectCardCenterAudioDescView extends RelativeLayout {

	private VoiceSignFeedView voiceSignView;
	private TextView          titleText;
	private View              dotView;

	public ObjectCardCenterAudioDescView(Context context) {
		this(context, null);
	}

	public ObjectCardCenterAudioDescView(Context context, AttributeSet attrs) {
		// Passes -1 as defStyle to the three-argument constructor.
		this(context, attrs, -1);
	}

	public ObjectCardCenterAudioDescView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.object_card_center_audio_desc_layout, this, true);
		dotView = findViewById(R.id.audio_dot);

		voiceSignView = (VoiceSignFeedView) findViewById(R.id.voice_sign);
		titleText = (TextView) findViewById(R.id.audio_content);
	}

	/**
	 *
	 * @param isBoy 是否显示红点
	 * @param content 描述信息
	 * @param seconds 时长( sec \" )
	 * @param url    播放地址
	 */
	public void setData(int uid, boolean isBoy, String content, String url, int seconds) {
		// isBoy true gives the red icon and false gives the blue icon.
		dotView.setBackgroundResource(isBoy ? R.drawable.im_red_icon : R.drawable.im_blue_icon);
		titleText.setText(content);
		voiceSignView.setFromSameCity(false);
		// The duration is shown with a '' suffix, so 15 becomes "15''". The uid is passed as a
		// decimal string.
		voiceSignView.setData(url, seconds + "''", uid + "");
	}
}
