/*
 * Holds broadcast statistics and turns three of them into display strings. The two count getters
 * switch to a ten-thousand unit above 10000, and the live-time getter reads the minute string that
 * computationLiveTime stores, drawing each suffix at 12 dp.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 功能/作用：直播结束后返回的直播统计数据
 * 
 */
public class LiveStatisticModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int attention_num;// 粉丝增加量
	public int liked_num;// 直播间点赞数
	public long room_chat_num; // 直播聊天数目
	public int gold_num; // 钻石总数
	public double silver_num; // 银豆数目
	public long live_dura_time;// 直播时长
	public int viewd_num;// 累计观众
	public String liveTime;

	public SpannableString getViewd_num() {
		String info = viewd_num + "";
		SpannableString res;
		StringBuilder sb = new StringBuilder();
		// Only values above 10000 are scaled, with Locale.US keeping a dot as decimal point: 12345
		// becomes "1.23 万", and the span starts at the raw digit count 5, covering the unit at the
		// end of the 6-character string.
		if (viewd_num > 10000) {
			sb.append(String.format(Locale.US, "%.2f 万", ((float) viewd_num) / 10000));

			res = new SpannableString(sb.toString());

			AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
			res.setSpan(span, (viewd_num + "").length(), sb.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			res = new SpannableString(info);
		}
		return res;
	}

	public SpannableString getGold_num() {
		String info = gold_num + "";
		SpannableString res;
		int gold = gold_num;
		StringBuilder sb = new StringBuilder();
		// Same formatting as getViewd_num; exactly 10000 stays as plain digits.
		if (gold > 10000) {
			sb.append(String.format(Locale.US, "%.2f 万", ((float) gold_num) / 10000));
			res = new SpannableString(sb.toString());

			AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
			res.setSpan(span, (gold_num + "").length(), sb.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			res = new SpannableString(info);
		}
		return res;
	}

	public void computationLiveTime(long start, long end) {
		String info = "0";
		// Minutes are floored separately before subtracting, so 59000 ms to 61000 ms gives 1, and
		// start not before end leaves "0".
		if (start < end) {
			info = (TimeUnit.MILLISECONDS.toMinutes(end) - TimeUnit.MILLISECONDS.toMinutes(start)) + "";
		}
		liveTime = info;
	}

	public SpannableString getLiveTime() {
		SpannableString res = null;
		StringBuilder sb = new StringBuilder();
		sb.append(liveTime);
		sb.append(" ");
		sb.append("分钟");

		res = new SpannableString(sb.toString());
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);

		// The span starts after the value and its space, so only the minute unit is drawn smaller.
		res.setSpan(span, (liveTime + " ").length(), sb.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return res;
	}
}
