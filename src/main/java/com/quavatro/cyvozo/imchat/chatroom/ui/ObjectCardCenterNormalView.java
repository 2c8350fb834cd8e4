/*
 * The general card section, which can also show a fate marker, with an optional one-time bubble
 * animation. setData colors the dot and line by isRed, sets the content text, and shows or hides
 * the fate view. When a bubble is requested it records a per-user, per-bubble flag in
 * PreferenceStore, so the content animation runs only the first time that pair is seen.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

/**
 * 通用卡片 + 缘分卡
 */

public class ObjectCardCenterNormalView extends RelativeLayout {

	private View dotView, lineView, fateView;
	private GradientShaderTextView contentView;

	public ObjectCardCenterNormalView(Context context) {
		this(context, null);
	}

	public ObjectCardCenterNormalView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ObjectCardCenterNormalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.object_card_center_normal_layout, this, true);
		dotView = findViewById(R.id.normal_dot);
		lineView = findViewById(R.id.normal_line);
		fateView = findViewById(R.id.normal_fate);
		contentView = (GradientShaderTextView) findViewById(R.id.normal_content);
	}

	/**
	 * @param isRed 是否显示红点
	 * @param showFate 是否显示缘分
	 * @param content  描述信息
	 */
	public void setData(boolean isRed, boolean showFate, String content, boolean isShowBubble, String bubleId) {
		dotView.setBackgroundResource(isRed ? R.drawable.im_red_icon : R.drawable.im_blue_icon);
		// The line color follows the same isRed choice as the dot.
		lineView.setBackgroundColor(Color.parseColor(isRed ? "#FFF4FA" : "#E6FFF9"));

		contentView.setText(content);

		if (showFate) {
			fateView.setVisibility(VISIBLE);
			// The pink text color is applied only in the fate case.
			contentView.setTextColor(Color.parseColor("#FF70B2"));
		} else {
			fateView.setVisibility(GONE);
		}

		if(!isShowBubble) return;
		//气泡只显示一次
		if(TextUtils.isEmpty(bubleId)) return;
		// The bubble needs a logged-in current user with a positive id. Otherwise no flag is
		// written and nothing animates.
		UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
		if(userModel == null || userModel.id <= 0) return;
		// The key combines user and bubble. For example user 42 and bubble "b7" give "42&b7", so
		// each user sees each bubble once.
		String bubbleKey = userModel.id+"&"+bubleId;
		boolean hasShow = PreferenceStore.of(bubbleKey, false).get();
		IKLog.info("bubble123:key="+bubbleKey+"\t hasShow="+hasShow);
		if(!hasShow){
			// The flag is stored before the animation starts, so a later bind of the same key
			// skips it even if this animation is interrupted.
			PreferenceStore.of(bubbleKey, false).set(true);
			contentView.animate(800L,3);
		}
	}
}
