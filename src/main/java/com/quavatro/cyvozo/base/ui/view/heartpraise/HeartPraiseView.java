/*
 * Inflates a layout that holds a heart image and a second breathe image. While setCanPraise allows
 * it, each tap on the heart is reported to a PraiseShortVideoListener. onMeasure keeps the
 * measured sizes of the heart image and of this view in fields.
 */
package com.quavatro.cyvozo.base.ui.view.heartpraise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.R;

/**
 * 点赞控制view，包括点击处理和心跳动画播放
 */
public class HeartPraiseView extends RelativeLayout {
	private final static String TAG = "HeartPraiseView";
	private ImageView heartImage, breatheImage; // 点赞图标
	private int imageWidth, imageHeight; // 点赞图标宽高
	private int viewWidth, viewHeight; // 包含点赞图标的视图的宽高

	private PraiseShortVideoListener praiseListener;
	private int clickCount = 0;
	/**
	 * Changed only through setCanPraise; a tap never resets it, so while it is true every tap
	 * calls onPraise.
	 */
	private boolean canPraise = true;

	/**
	 * 点赞回调
	 */
	public interface PraiseShortVideoListener {
		void onPraise();
	}

	public HeartPraiseView(final Context context) {
		super(context);
		init();
	}

	public HeartPraiseView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeartPraiseView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		imageWidth = heartImage.getMeasuredWidth();
		imageHeight = heartImage.getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

	public void setCanPraise(final boolean canPraise) {
		this.canPraise = canPraise;
	}


	public void setOnPraiseShortVideo(final PraiseShortVideoListener listener) {
		this.praiseListener = listener;
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		View v = LayoutInflater.from(this.getContext()).inflate(R.layout.heart_praise_layout, this, true);
		heartImage = ((ImageView) v.findViewById(R.id.img_heart));
		breatheImage = ((ImageView) v.findViewById(R.id.img_heart_breathe));
		// clickListener is already set at this point. Instance field initializers run after the
		// super constructor returns and before the constructor body calls init.
		heartImage.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (canPraise) {
				if (praiseListener != null) {
					praiseListener.onPraise();
				}
			}
		}
	};
}
