/*
 * Radio screen that serves as the view for PrivateFmPresenter. Taps on the tuning plate and the
 * buttons go to the presenter, and the presenter calls the view methods back to show host info,
 * the tab list, follow state, loading state and backgrounds. onCreate attaches the presenter,
 * makes it a lifecycle observer, binds the views, and then hands any launch extras to the
 * presenter before asking it to play. Pressing the next button also drives three purely visual
 * effects: a light, an antenna swing and a blinking button. EventBus tab-position events stop or
 * resume playback while the window is attached.
 */
package com.quavatro.cyvozo.business.private_fm.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.hall.event.TabPositionEvent;
import com.quavatro.cyvozo.business.private_fm.a.PrivateFmContract;
import com.quavatro.cyvozo.business.private_fm.bean.PrivateFmModelBean;
import com.quavatro.cyvozo.business.private_fm.presenter.PrivateFmPresenter;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * description:电台界面
 */
@StatusBarStyle
public class PrivateFmActivity extends CyvoZoBaseActivity implements PrivateFmContract.PrivateFmView {

    /**
     * Gets the presenter as its event listener and the system vibrator in initViews.
     */
    VerticalDriverPlateView plateView;     //刻度盘
    SimpleDraweeView privateBgView;
    SimpleDraweeView leftLargeView;
    SimpleDraweeView portraitView;
    TextView descText;
    TextView nicknameText;
    ImageView nextButton;
    ImageView focusButton;
    ImageView antennaView;
    ImageView lightView;
    ImageView rightButton;

    PrivateFmPresenter presenter;

    /**
     * These animators are built lazily and reused, so each one stays bound to the first view
     * passed to its setter.
     */
    ValueAnimator buttonAnimator;
    ObjectAnimator antennaAnimator;
    Animation loadingAnimation;
    /**
     * URLs last loaded into the background and recorder images; empty means a default drawable is
     * showing.
     */
    String lastBgImage = "", lastRecorderImage = "";

    /**
     * readIntentExtras reads these extras back only when all three keys are present. The cast
     * requires the LiveModel to be Parcelable at runtime.
     */
    public static Intent makeIntent(Context context, boolean hasSelectedRoom, LiveModel liveModel, String firstTabKey) {
        Intent intent = new Intent(context, PrivateFmActivity.class);
        intent.putExtra("HAS_SELECTED_ROOM", hasSelectedRoom);
        intent.putExtra("FIRST_LIVE_INFO", (Parcelable) liveModel);
        intent.putExtra("FIRST_TABKEY", firstTabKey);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initViews wires it into listeners; readIntentExtras runs
        // last because it starts playback.
        presenter = new PrivateFmPresenter();
        presenter.attach(this, this);
        getLifecycle().addObserver(presenter);
        initViews();
        readIntentExtras();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter stores and restores its own state through the bundle.
        presenter.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        presenter.restoreState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops lifecycle callbacks to the presenter once the activity is destroyed.
        getLifecycle().removeObserver(presenter);
    }

    @SuppressLint("ClickableViewAccessibility")
    void initViews() {
        setContentView(R.layout.activity_private_fm);
        setStatusBarTransparent(this);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        plateView = (VerticalDriverPlateView) findViewById(R.id.driver_plate);
        privateBgView = (SimpleDraweeView) findViewById(R.id.fm_private_bg);
        leftLargeView = (SimpleDraweeView) findViewById(R.id.left_large_sdv);
        portraitView = (SimpleDraweeView) findViewById(R.id.portrait_sdv);
        descText = (TextView) findViewById(R.id.fm_desc_tv);
        nicknameText = (TextView) findViewById(R.id.nickname_tv);
        nextButton = (ImageView) findViewById(R.id.next_iv);
        focusButton = (ImageView) findViewById(R.id.focus_iv);
        antennaView = (ImageView) findViewById(R.id.fm_antenna);
        lightView = (ImageView) findViewById(R.id.fm_light);
        rightButton = (ImageView) findViewById(R.id.right_button_sdv);
        // The plate sends its events straight to the presenter.
        plateView.setEventListener(presenter);
        plateView.setVibrator(vibrator);
        // The click asks the presenter to play the same tab; the touch listener below returns
        // false, so it only adds visuals and does not block this click.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.playSameTab();
            }
        });
        nextButton.setOnTouchListener((View v, MotionEvent event) -> {
            return onButtonTouch(v, event);
        });
        focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selected state, which onFollow keeps in step with the
                // presenter.
                presenter.toggleFollow(focusButton.isSelected());
            }
        });

        nicknameText.setOnClickListener((View v) -> {
            clickToUserPage(v);
        });
        portraitView.setOnClickListener((View v) -> {
            clickToUserPage(v);
        });
        findViewById(R.id.change_room_cl).setOnClickListener((View v) -> {
            onChangeRoomClick(v);
        });
        findViewById(R.id.fm_back).setOnClickListener((View v) -> {
            onBackClick(v);
        });
    }

    /**
     * Down turns on the light, starts a 300 ms antenna turn to 12 degrees and starts the blinking
     * of rightButton; up or cancel stops and resets all three. Returning false lets the button
     * handle the event itself.
     */
    private boolean onButtonTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lightView.setSelected(true);
                setAntennaAnim(antennaView, true);
                setButtonAnimator(rightButton, true);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                lightView.setSelected(false);
                setButtonAnimator(rightButton, false);
                setAntennaAnim(antennaView, false);
                break;
            }
        }
        return false;
    }

    //返回.
    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Both exit paths, back press and finish, set the presenter's static stopOnPause flag
        // before leaving; being static, it is shared across presenter instances.
        PrivateFmPresenter.stopOnPause = true;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        PrivateFmPresenter.stopOnPause = true;
        super.finish();
    }

    //切换房间.
    private void onChangeRoomClick(View view) {
        if (!ClickUtils.isFastClick(view)) {
            presenter.openLive(this);
        }

    }

    //进入主播主页.
    public void clickToUserPage(View view) {
        if (!ClickUtils.isFastClick(view)) {
            presenter.openCreatorProfile(this);
        }
    }

    @Override
    public void setHostInfo(LiveModel liveModel) {
        // With no creator, the portrait and nickname keep whatever they showed before.
        if (liveModel.creator != null) {
            ImageLoader2.loadImage(liveModel.creator.portrait, portraitView, R.drawable.default_head, 34, 34);
            nicknameText.setText(liveModel.creator.nick);
        }

        // Two trailing spaces: the last one is covered by the arrow image, leaving one visible
        // space before the arrow.
        SpannableString spannableString = new SpannableString(liveModel.name + "  ");

        Drawable drawable = getResources().getDrawable(R.drawable.bill_board_door_arrow);
        // Bounds are 6 by 11 dp, built from the rounded pixel size of one dp; if one dp is 3 px,
        // that gives 18 by 33 px.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(AppContext.getApplication(), 1) * 6, DensityUtils.dpToPx(AppContext.getApplication(), 1) * 11);
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        // The span covers only the final character, the second trailing space.
        spannableString.setSpan(span, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        descText.setText(spannableString);
    }

    /**
     * 读取传递的参数.
     */
    void readIntentExtras() {
        Intent intent = getIntent();
        // All three extras must be present; otherwise the presenter's pending fields stay as they
        // are, but playRandom still runs.
        if (null != intent && intent.hasExtra("HAS_SELECTED_ROOM") && intent.hasExtra("FIRST_LIVE_INFO") && intent.hasExtra("FIRST_TABKEY")) {
            presenter.pendingRoomSwitch = intent.getBooleanExtra("HAS_SELECTED_ROOM", false);
            presenter.pendingLive = (LiveModel) intent.getParcelableExtra("FIRST_LIVE_INFO");
            presenter.pendingTabKey = intent.getStringExtra("FIRST_TABKEY");
        }
        presenter.playRandom();
    }

    /**
     * 按钮闪烁动画.
     *
     * @param view
     * @param isStartAnim
     */
    public void setButtonAnimator(ImageView view, boolean isStartAnim) {
        // The listener captures the view from the first call, so later calls are expected to pass
        // that same view.
        if (buttonAnimator == null) {
            buttonAnimator = ValueAnimator.ofInt(0, 1);
            buttonAnimator.setDuration(50L);
            // Each 50 ms repeat reverses direction and toggles the selected state, so the view
            // flickers until it is cancelled.
            buttonAnimator.setRepeatMode(ValueAnimator.REVERSE);
            buttonAnimator.setRepeatCount(ValueAnimator.INFINITE);
            buttonAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    view.setSelected(!view.isSelected());
                }
            });
        }
        if (isStartAnim) {
            buttonAnimator.start();
        } else {
            buttonAnimator.cancel();
            // Cancelling can stop on either state, so selected is cleared explicitly.
            view.setSelected(false);
        }
    }

    public void setAntennaAnim(ImageView view, boolean isStartAnim) {
        if (antennaAnimator == null) {
            // Pivot and target view are fixed when the animator is first built.
            view.setPivotY(1.0f);
            view.setPivotX(0f);
            antennaAnimator = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 12.0f);
            antennaAnimator.setDuration(300L);
            antennaAnimator.setInterpolator(new LinearInterpolator());
            // Plays once per press and holds the 12 degree angle until release resets rotation to
            // 0.
            antennaAnimator.setRepeatCount(0);
        }


        if (isStartAnim) {
            antennaAnimator.start();
        } else {
            antennaAnimator.cancel();
            view.setRotation(0.0f);
        }
    }

    @Override
    public void setTagList(List<PrivateFmModelBean.TabBean> datas) {
        IKLog.error("datas::", datas.toString());
        plateView.setData(datas);
    }

    @Override
    public void onFollow(boolean follow) {
        // This selected state is what the focus button's click sends to the presenter.
        focusButton.setSelected(follow);
    }

    @Override
    public void startLoading() {
        // Disabled while loading so the button cannot be clicked again; the loading animation is
        // loaded once and reused.
        nextButton.setEnabled(false);
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.fm_loading_anim);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }
        nextButton.setImageResource(R.drawable.fm_loading);
        nextButton.startAnimation(loadingAnimation);
        lightView.setSelected(true);
    }

    @Override
    public void stopLoading() {
        nextButton.setEnabled(true);
        // The next icon is restored only if startLoading ever created the animation.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            nextButton.clearAnimation();
            nextButton.setImageResource(R.drawable.fm_icon_next);
        }
        lightView.setSelected(false);
    }

    @Override
    public void setBackground(PrivateFmModelBean.TabBean tabBean) {
        // A null tab changes nothing. Each image reloads only when its URL differs from the one
        // last loaded; an empty URL shows the default and clears the remembered URL, so the same
        // URL given later loads again.
        if (tabBean != null) {
            if (TextUtils.isEmpty(tabBean.bg_image)) {
                privateBgView.setImageResource(R.drawable.fm_default_bg);
                lastBgImage = "";
            } else if (!tabBean.bg_image.equals(lastBgImage)) {
                presenter.loadCover(privateBgView, tabBean.bg_image, 500, getResources(), R.drawable.fm_default_bg);
                lastBgImage = tabBean.bg_image;
            }

            if (TextUtils.isEmpty(tabBean.recorder_picture)) {
                leftLargeView.setImageResource(R.drawable.fm_default_radio);
                lastRecorderImage = "";
            } else if (!tabBean.recorder_picture.equals(lastRecorderImage)) {
                presenter.loadCover(leftLargeView, tabBean.recorder_picture, 500, getResources(), R.drawable.fm_default_bg);
                lastRecorderImage = tabBean.recorder_picture;
            }
        }
    }

    @Override
    public void setStopStatus() {

    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Position 1
     * stops playback, 2 resumes it, and other positions are ignored; isPhoning is changed only
     * while RoomManager reports being in a room.
     */
    public void onEventMainThread(TabPositionEvent event) {
        if (event.position == 1) {
            if (RoomManager.ins().isInRoom) {
                RoomManager.ins().isPhoning = true;
            }
            presenter.stopPlay();
        } else if (event.position == 2) {
            if (RoomManager.ins().isInRoom) {
                RoomManager.ins().isPhoning = false;
            }
            presenter.startPlay();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops tab events once the window is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Lets the layout draw under a transparent status bar on Lollipop and later; one device model
     * is skipped, and older versions are left unchanged.
     */
    private void setStatusBarTransparent(Activity activity) {
        if (activity == null) {
            return;
        }

        if ("MP1503".equals(android.os.Build.MODEL)) {
            return;
        }


        Window window = activity.getWindow();
        if (null == window) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Layout fullscreen with stable insets lets the content extend under the status bar.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
