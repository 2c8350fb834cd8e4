/*
 * Cuts a ClickTextView's text to maxLines with a "..." placed by the view's ellipsize mode,
 * keeping the full text via setOldText and enabling expand only when it actually cut. The
 * constructor does not register itself; once added as a pre-draw listener it runs on the next
 * draw, when the layout exists, and unregisters at once.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

/**
 * 文字自动截取的实现
 */
public class TextEllipsizeListener implements ViewTreeObserver.OnPreDrawListener {

	private ClickTextView textView;

	private int maxLines;

	public TextEllipsizeListener(ClickTextView textView, int maxLines) {
		if (maxLines <= 0) {
			throw new IllegalArgumentException("maxLines不能小于等于0");
		}
		this.textView = textView;
		this.maxLines = maxLines;

		// 最多显示maxLines行文字
		this.textView.setMaxLines(this.maxLines);
	}

	@Override
	public boolean onPreDraw() {

		// layout ok
		this.textView.getViewTreeObserver().removeOnPreDrawListener(this);

		this.textView.setExpandEnable(false);

		if (textView.getLineCount() >= this.maxLines) {

			CharSequence content = this.textView.getText();

			// 计算当前Textview最大行显示的文字数量
			int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);

			// If line maxLines-1 ends at the text end or one short of it, nothing is cut and
			// expand stays off.
			if (lineEndIndex >= content.length() - 1) {
				// 文字完全显示
				return true;
			}

			CharSequence tempSubSequence = null;
			try {
				tempSubSequence = content.subSequence(0,
						lineEndIndex - "...".length());
			} catch (Exception e) {
				// 报错了，先暂时不管
			}

			if (TextUtils.isEmpty(tempSubSequence)) {
				// 计算小于等于0的情况，表示这根本无文字
				return true;
			}

			this.textView.setOldText(content);

			this.textView.setExpandEnable(true);

			// 获取到TextView的省略的类型
			TextUtils.TruncateAt ellipsize = this.textView.getEllipsize();

			SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

			// 单行省略
			if (ellipsize == TextUtils.TruncateAt.START) {
					stringBuilder.append("...").append(tempSubSequence);
			} else if (ellipsize == TextUtils.TruncateAt.MIDDLE) {
				stringBuilder
						.append(tempSubSequence.subSequence(0,
								tempSubSequence.length() / 2))
						.append("...")
						.append(tempSubSequence.subSequence(
								tempSubSequence.length() / 2,
								tempSubSequence.length()));
			} else { // 如果都不是使用默认的行为结尾
					stringBuilder.append(tempSubSequence).append(
							"...");
			}

			this.textView.setText(
					stringBuilder);
		}

		return true;
	}
}
