/*
 * A custom frame layout that draws the call screen and switches between outgoing, incoming and
 * in-talk layouts by toggling container visibility. Clicks are forwarded to the presenter set
 * through setPresenter. The presenter also pushes resource URLs for the background, the wait
 * animation and the answer-button animation. Because those URLs may arrive before or after a page
 * mode is chosen, each setter stores its URL and replays the animation only if its view is already
 * visible. The answer button's SVGA drawable is decoded once, and a view tag records that it is
 * ready.
 */
package com.quavatro.cyvozo.imchat.call;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

import rx.functions.Action1;

public class CallPageView extends CustomBaseViewFrameLayout implements View.OnClickListener, CallContract.CallView {

    private ImageView retractButton;
    private SimpleDraweeView headImage;// 头像
    private TextView nameText;//名字
    private TextView statusText;//提示文字
    private TextView timeText;//时间

    private SimpleDraweeView bottomImage;//底部背景

    private LinearLayout answerContainer;//打进页面容器
    private LinearLayout answerHangUpContainer;//挂断容器
    private RelativeLayout answerButtonContainer;//接听容器
    private SVGAImageView answerButton;

    private SimpleDraweeView waitAnimationView;//等待动画

    private LinearLayout inCallContainer;//通话中容器
    private LinearLayout inCallHangUpContainer;//挂断容器
    private LinearLayout voiceButtonContainer;//静音容器
    private LinearLayout speakerButtonContainer;//扬声器容器

    private ImageView voiceButton;//静音按钮
    private ImageView speakerButton;//扬声器按钮

    /**
     * Stays null until setPresenter is called; onClick ignores taps until then.
     */
    private CallContract.CallControlListener presenter;

    /**
     * Both URLs start out null, and the show methods skip their animations while these are empty.
     */
    private String waitAnswerAnimationUrl;//等待接听动画
    private String waitAnimationUrl;//等待通话动画

    public CallPageView(Context context) {
        super(context);
    }

    public CallPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.call_page_layout;
    }

    @Override
    protected void initViews() {
        retractButton = (ImageView) findViewById(R.id.retract_btn);
        headImage = (SimpleDraweeView) findViewById(R.id.head_img);
        nameText = (TextView) findViewById(R.id.call_name);
        statusText = (TextView) findViewById(R.id.call_status);
        timeText = (TextView) findViewById(R.id.call_time);
        bottomImage = (SimpleDraweeView) findViewById(R.id.call_bottom_img);

        answerContainer = (LinearLayout) findViewById(R.id.answer_container);
        answerHangUpContainer = (LinearLayout) findViewById(R.id.answer_hang_up_btn_container);
        answerButtonContainer = (RelativeLayout) findViewById(R.id.answer_btn_container);
        answerButton = (SVGAImageView) findViewById(R.id.answer_btn);
        waitAnimationView = (SimpleDraweeView) findViewById(R.id.call_wait_animator);

        inCallContainer = (LinearLayout) findViewById(R.id.in_call_container);
        inCallHangUpContainer = (LinearLayout) findViewById(R.id.in_call_hang_up_btn_container);
        voiceButtonContainer = (LinearLayout) findViewById(R.id.voice_btn_container);
        speakerButtonContainer = (LinearLayout) findViewById(R.id.speaker_btn_container);
        voiceButton = (ImageView) findViewById(R.id.voice_btn);
        speakerButton = (ImageView) findViewById(R.id.speaker_btn);

        Typeface tf = ServiceLocator.getInstance().getService(TypefaceService.class)
                .loadTypeface(getContext().getAssets(), "DIN-Alternate-Bold.ttf");
        timeText.setTypeface(tf);

        retractButton.setOnClickListener(this);
        answerHangUpContainer.setOnClickListener(this);
        answerButtonContainer.setOnClickListener(this);
        inCallHangUpContainer.setOnClickListener(this);
        voiceButtonContainer.setOnClickListener(this);
        speakerButtonContainer.setOnClickListener(this);

        setupBackground();
    }

    /**
     * Returns quietly for an empty or malformed URL, after logging the parse error. On a
     * successful decode it marks the button's tag true so later toggles reuse the drawable. A
     * decode error leaves the tag unset, so the next toggle will try the download again.
     */
    private void playAnswerAnimation(Action1<SVGAImageView> callback) {
        if (TextUtils.isEmpty(waitAnswerAnimationUrl)) {
            return;
        }
        SVGAParser parser = new SVGAParser(getContext());
        URL url = null;
        try {
            url = new URL(waitAnswerAnimationUrl);//这里是url地址
        } catch (Exception e) {
            IKLog.verbose("paidvoice", "url e" + ":" + e.getMessage());
        }
        if (url == null) {
            return;
        }

        parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                answerButton.setTag(R.id.answer_btn, true);
                answerButton.setImageDrawable(drawable);
                if (callback != null) {
                    callback.call(answerButton);
                }
            }


            @Override
            public void onError() {

            }
        });

    }

    /**
     * The tag stored under R.id.answer_btn is true only after a decode has succeeded. A missing or
     * false tag triggers a fresh decode, which then starts the animation.
     */
    private void toggleAnswerAnimation() {
        Object isPlaying = answerButton.getTag(R.id.answer_btn);
        boolean isPlay = false;
        if (isPlaying != null) {
            isPlay = (boolean) isPlaying;
        }
        if (isPlay) {
            answerButton.startAnimation();
        } else {
            playAnswerAnimation(SVGAImageView::startAnimation);
        }

    }

    @Override
    public void setPresenter(CallContract.CallControlListener presenter) {
        this.presenter = presenter;
    }

    /**
     * answerContainer is null until initViews has run, so this and the other page switches do
     * nothing before then. Outgoing calls show only the hang-up control, with no mute or speaker
     * buttons, plus the waiting animation.
     */
    @Override
    public void showCallOutPage(UserModel userInfo) {
        if (answerContainer == null) {
            return;
        }
        answerContainer.setVisibility(GONE);
        inCallContainer.setVisibility(VISIBLE);
        voiceButtonContainer.setVisibility(GONE);
        speakerButtonContainer.setVisibility(GONE);
        inCallHangUpContainer.setVisibility(VISIBLE);
        retractButton.setVisibility(GONE);
        waitAnimationView.setVisibility(VISIBLE);
        showWaitAnimation();
        setOtherInfo(userInfo);
        timeText.setText("");
        statusText.setText(getContext().getResources().getString(R.string.call_wait_answer));
    }

    /**
     * The incoming layout shows the hang-up and answer buttons and starts the answer-button
     * animation if its URL is already known.
     */
    @Override
    public void showCallInPage(UserModel userInfo) {
        if (answerContainer == null) {
            return;
        }
        answerContainer.setVisibility(VISIBLE);
        inCallContainer.setVisibility(GONE);
        answerHangUpContainer.setVisibility(VISIBLE);
        answerButtonContainer.setVisibility(VISIBLE);// 显示接听按钮
        toggleAnswerAnimation();
        retractButton.setVisibility(GONE);
        waitAnimationView.setVisibility(VISIBLE);
        showWaitAnimation();
        setOtherInfo(userInfo);
        timeText.setText("");
        statusText.setText(getContext().getResources().getString(R.string.call_wait_answer));
    }

    /**
     * The in-talk layout reveals the audio controls and the retract button, hides the waiting
     * animation and resets the timer to 00:00 until showDuration updates it.
     */
    @Override
    public void showTalkPage(UserModel userInfo) {
        if (answerContainer == null) {
            return;
        }
        answerContainer.setVisibility(GONE);
        inCallContainer.setVisibility(VISIBLE);
        voiceButtonContainer.setVisibility(VISIBLE);
        speakerButtonContainer.setVisibility(VISIBLE);
        inCallHangUpContainer.setVisibility(VISIBLE);
        retractButton.setVisibility(VISIBLE);
        waitAnimationView.setVisibility(GONE);
        setOtherInfo(userInfo);
        timeText.setText("00:00");
        statusText.setText(getContext().getResources().getString(R.string.call_talking));
    }

    /**
     * With a null user or an empty portrait, the avatar is set INVISIBLE rather than GONE, so the
     * layout keeps its space. Otherwise the portrait is loaded at 84 by 84.
     */
    private void setOtherInfo(UserModel userInfo) {
        if (userInfo == null) {
            nameText.setText("");
            headImage.setVisibility(View.INVISIBLE);
            return;
        }
        nameText.setText(userInfo.nick);
        if (TextUtils.isEmpty(userInfo.portrait)) {
            headImage.setVisibility(View.INVISIBLE);
            return;
        }
        ImageLoader2.loadImage(userInfo.portrait,  headImage, -1, 84, 84);
    }


    /**
     * Maps each bound click target's id to a presenter callback; both hang-up containers lead to
     * onHangUpClick.
     */
    @Override
    public void onClick(View v) {
        if (this.presenter == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.retract_btn) {
            this.presenter.onRetractClick();
        } else if (id == R.id.answer_hang_up_btn_container) {
            this.presenter.onHangUpClick();
        } else if (id == R.id.answer_btn_container) {
            this.presenter.onAnswerClick();
        } else if (id == R.id.in_call_hang_up_btn_container) {
            this.presenter.onHangUpClick();
        } else if (id == R.id.voice_btn_container) {
            this.presenter.onSpeakerClick();
        } else if (id == R.id.speaker_btn_container) {
            this.presenter.onMuteClick();
        }
    }

    @Override
    public void showDuration(String duration) {
        if (timeText == null) {
            return;
        }
        timeText.setText(duration);
    }

    /**
     * The null check stands in for "views not bound yet"; the flag only chooses which of two
     * drawables voiceButton shows.
     */
    @Override
    public void setSpeakerEnabled(boolean speakerOn) {
        if (voiceButtonContainer == null) {
            return;
        }
        if (speakerOn) {
            voiceButton.setImageResource(R.drawable.call_voice_silent_icon);
        } else {
            voiceButton.setImageResource(R.drawable.call_voice_normal_icon);
        }
    }

    /**
     * The flag only chooses which of two drawables speakerButton shows.
     */
    @Override
    public void setMuteEnabled(boolean muteOn) {
        if (speakerButtonContainer == null) {
            return;
        }
        if (muteOn) {
            speakerButton.setImageResource(R.drawable.call_speaker_open_icon);
        } else {
            speakerButton.setImageResource(R.drawable.call_speaker_normal_icon);
        }
    }

    @Override
    public void showConnected() {
        ToastUtils.show(getResources().getString(R.string.call_wait_answer_time_out));
    }

    /**
     * Consumes the back key here so it is never passed to the superclass while this view has
     * focus.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A four-stop top-to-bottom gradient is applied in initViews as the base layer, behind any
     * bottom image loaded later by setBg.
     */
    private void setupBackground() {
        int[] bgColors = new int[4];
        bgColors[0] = Color.parseColor("#150545");
        bgColors[1] = Color.parseColor("#3A187C");
        bgColors[2] = Color.parseColor("#420873");
        bgColors[3] = Color.parseColor("#330030");
        GradientDrawable backDraw = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, bgColors);
        setBackground(backDraw);
    }

    /**
     * Nothing is loaded for an empty URL or before the views are bound. The image is requested at
     * the full screen width and 441dp high.
     */
    @Override
    public void setBg(String url) {
        if (bottomImage != null && !TextUtils.isEmpty(url)) {
            ImageLoader2.loadImage(url, bottomImage, -1,
                    WindowUtils.getScreenWidth(AppContext.getContext()),
                    DensityUtils.dpToPx(AppContext.getContext(), 441f));
        }
    }

    /**
     * The URL is always stored; it plays at once only when the wait view is visible. Otherwise
     * showCallOutPage or showCallInPage plays it later through showWaitAnimation.
     */
    @Override
    public void setWaitAnimation(String url) {
        waitAnimationUrl = url;
        if (waitAnimationView != null && waitAnimationView.getVisibility() == VISIBLE) {
            showWaitAnimation();
        }
    }


    /**
     * The stored URL is used immediately only when the answer button is on screen; otherwise
     * showCallInPage picks it up through toggleAnswerAnimation.
     */
    @Override
    public void setWaitAnswerAnimation(String url) {
        this.waitAnswerAnimationUrl = url;
        if (answerButtonContainer != null &&
                answerButtonContainer.getVisibility() == VISIBLE) {
            toggleAnswerAnimation();
        }
    }

    /**
     * Does nothing until setWaitAnimation has supplied a non-empty URL.
     */
    private void showWaitAnimation() {
        if (TextUtils.isEmpty(waitAnimationUrl)) {
            return;
        }
        ImageLoader2.loadAnimatedImage(waitAnimationView, waitAnimationUrl, true);

    }
}
