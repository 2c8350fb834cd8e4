/*
 * Runs the chat input's bottom panel area, switching one KPSwitchPanelLinearLayout between a
 * placeholder for the system keyboard, the emoji panel, the gift panel and the more-options view.
 * switchPannel maps a target KeyBoardState either to one of the show methods or to closeAll. Each
 * of those calls saveLastHeight first, then sets which children are visible, picks a new
 * currentHeight and calls animatePannel, which tweens pannelHolder from lastHeight to
 * currentHeight. The host supplies the EditText, the heights and the gift callback. An
 * EventPlaceholder is posted on EventBus after each change, and a BooleanHolder carries the
 * switching flag.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.emoji.EmojiconView;
import com.quavatro.cyvozo.base.ui.emoji.model.Emojicon;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.ui.widget.keyboard.util.KeyboardHider;
import com.quavatro.cyvozo.base.ui.widget.keyboard.widget.KPSwitchPanelLinearLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.call.net.resp.CallChatShowResp;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.KeyBoardState;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.KeyBoardStyle;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.a.BooleanHolder;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.a.EventPlaceholder;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.b.KeyBoardLogger;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.emoji.IMEmojiPannel;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.gift.GiftPannel;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.more.ChatInputMoreController;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.more.ChatInputMoreView;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.more.item.OnMoreItemClickListener;
import com.quavatro.cyvozo.imchat.chatroom.presenter.PaidVoiceLockManager;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMGiftView;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PannelController implements PaidVoiceLockManager.FuncItemListener,
        OnMoreItemClickListener {

    private IMEmojiPannel emojiPannel;
    private GiftPannel giftPannel;
    private FrameLayout keyboardPannel;
    private ChatInputMoreView moreView;//更多布局
    private ChatInputMoreController moreController;//更多控制器
    /**
     * 键盘布局/表情/礼物/更多按钮布局
     */
    private KPSwitchPanelLinearLayout panelLayout;
    private IMGiftView giftView;
    /**
     * 键盘占位布局
     */
    private FrameLayout pannelHolder;
    //是否有面板处于展开状态
    private boolean switching;

    private PannelHost host;
    /**
     * Height the holder animates from. saveLastHeight sets it to 0 while panelLayout is not
     * visible, otherwise to the current target.
     */
    private int lastHeight;
    /**
     * Target holder height in pixels. A target of 0 or less makes the animation's end callback
     * hide panelLayout.
     */
    private int currentHeight;

    /**
     * With a null panelLayout, setup does nothing, so the child views and moreController stay
     * null.
     */
    public PannelController(KPSwitchPanelLinearLayout panelLayout, PannelHost host) {
        this.panelLayout = panelLayout;
        this.host = host;
        setup();
    }

    private void setup() {
        if (panelLayout == null) return;
        findViews();
        initPannels();
    }

    private void findViews() {
        emojiPannel = panelLayout.findViewById(R.id.emoji_view);
        giftPannel = panelLayout.findViewById(R.id.gift_view);
        moreView = panelLayout.findViewById(R.id.more_view);
        keyboardPannel = panelLayout.findViewById(R.id.keyboard_pannel);
        pannelHolder = panelLayout.findViewById(R.id.panel_holder);
    }

    /**
     * Must run before currentHeight is changed so the tween starts from what is on screen. For
     * example, if the layout is hidden while currentHeight is still 800, lastHeight becomes 0 and
     * the next panel grows from 0.
     */
    private void saveLastHeight() {
        if (panelLayout.getVisibility() != View.VISIBLE) {
            lastHeight = 0;
        } else {
            lastHeight = currentHeight;
        }
    }

    /**
     * 动画展示键盘布局
     */
    private void animatePannel() {
        IKLog.info("animatePannel mCurrentHeight:" + currentHeight + "\t mLastHeight:" + lastHeight);
        // No animator runs when the heights match, so the holder is not resized and the end
        // callback, with its hide and events, does not fire.
        if (pannelHolder != null && currentHeight != lastHeight) {
            final ViewGroup.LayoutParams layoutParams = pannelHolder.getLayoutParams();
            // For example, going from 0 to 800 over 300 ms writes each interpolated value into the
            // holder's height, which pushes the content above it upward.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(lastHeight, currentHeight);
            valueAnimator.setDuration(300);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (layoutParams != null && pannelHolder != null) {
                        layoutParams.height = (int) animation.getAnimatedValue();
                        pannelHolder.setLayoutParams(layoutParams);
                    } else return;
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // currentHeight is read when the animation ends, not when it starts. A show
                    // requested during a close therefore leaves the layout visible. Only a close
                    // clears switching and broadcasts false.
                    if (currentHeight <= 0) {
                        panelLayout.setVisibility(View.GONE);
                        switching = false;
                        EventBus.getDefault().post(new BooleanHolder(switching));
                    }
                    // Posted at every animation end so listeners can react once the holder height
                    // has settled.
                    EventBus.getDefault().post(new EventPlaceholder());
                }
            });
            valueAnimator.start();
        }
    }

    private void initPannels() {
        // Item clicks from the more view come back to onItemClick, which forwards the position to
        // the host.
        moreController = new ChatInputMoreController(moreView, this::onItemClick);
        initPanelLayout();
        bindEmojiListeners();
    }

    private void initPanelLayout() {
        panelLayout.setIgnoreRecommendHeight(false);
    }

    /**
     * Both listeners fetch the host's EditText when clicked and do nothing if the host or the
     * field is null. They insert the emoji or delete backwards in that field.
     */
    private void bindEmojiListeners() {
        emojiPannel.setOnEmojiconBackspaceClickedListener(new EmojiconView.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked() {
                if (host == null || host.getEditText() == null) return;
                EmojiconView.backspace(host.getEditText());
            }
        });
        emojiPannel.setOnEmojiconClickedListener(new EmojiconView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (host == null || host.getEditText() == null) return;
                EmojiconView.input(host.getEditText(), emojicon);
            }
        });
    }

    /**
     * Does nothing unless the host has a gift-wall callback. The stored giftView is what
     * hideGiftView later hides.
     */
    public void bindGiftView(IMGiftView giftView) {
        if (host == null || host.getGiftWallCallBack() == null) return;
        this.giftView = giftView;
        giftPannel.setGiftView(this.giftView);
        giftPannel.setGiftWallCallBack(host.getGiftWallCallBack());

    }

    /**
     * 展示键盘
     *
     * @param fromState 执行show之前的状态
     */
    public void showTextPannel(KeyBoardState fromState) {
        // Both early returns skip the height bookkeeping and the EventPlaceholder post.
        if (host == null) return;
        if (host.getEditText() == null) return;
        saveLastHeight();
        IKLog.info("keyboard info：showTextPannel");
        hideGiftView();
        EditText editText = host.getEditText();
        // The field takes focus before the soft keyboard is requested, so typed input lands in it.
        editText.requestFocus();
        KeyboardHider.showKeyboard(editText, editText.getContext());
        // The panel area changes only when the host already reports a positive keyboard height.
        // Otherwise only the soft keyboard is requested and the event posted.
        if (null != keyboardPannel && null != host && host.getKeyBoardHeight() > 0) {
            IKLog.info("keyboard info：showTextPannel adjust h:" + host.getKeyBoardHeight());
            keyboardPannel.setVisibility(View.VISIBLE);
            moreController.setShowing(false);
            giftPannel.setVisibility(View.GONE);
            panelLayout.setVisibility(View.VISIBLE);
            // Coming from the emoji state, the emoji panel is left visible; from any other state
            // it is hidden.
            if (fromState != KeyBoardState.STATE_EMOJI) emojiPannel.setVisibility(View.GONE);
            currentHeight = host.getKeyBoardHeight();
            if (host.getKeyBoardStyle() == KeyBoardStyle.STYLE_FULL) {
                // In full style, a height of exactly one third of the screen (for example 800 on a
                // 2400-pixel screen) is read again from the host after 200 ms before being
                // applied.
                if (currentHeight == 0 || currentHeight == WindowUtils.getScreenHeight(pannelHolder.getContext()) / 3) {
                    panelLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Re-read at run time, so the delayed apply uses whatever height the
                            // host reports by then.
                            currentHeight = host.getKeyBoardHeight();
                            applyPannelHeight();
                        }
                    }, 200);
                } else {
                    applyPannelHeight();
                }
            } else {
                applyPannelHeight();
            }
        }
        EventBus.getDefault().post(new EventPlaceholder());
    }

    /**
     * keyboardPannel gets the target height, and layout parameters are set only when it differs.
     * pannelHolder is animated separately.
     */
    private void applyPannelHeight() {
        ViewGroup.LayoutParams layoutParams = keyboardPannel.getLayoutParams();
        if (layoutParams.height != currentHeight) {
            layoutParams.height = currentHeight;
            keyboardPannel.setLayoutParams(layoutParams);
        }
        animatePannel();
    }


    /**
     * 展示礼物面板
     *
     * @param fromState 执行showGiftPannel之前控制器的状态
     */
    public void showGiftPannel(KeyBoardState fromState) {
        // Both branches show the gift panel the same way. Coming from text, the soft keyboard is
        // also dismissed afterwards.
        KeyBoardLogger.log("animatePannel showGiftPannel");
        KeyBoardLogger.log("showGiftPannel gift:" + PreferenceStore.of("default_select_gift_key", 0L).get());
        saveLastHeight();
        if (null != fromState && fromState == KeyBoardState.STATE_TEXT) {
            moreController.setShowing(false);
            emojiPannel.setVisibility(View.GONE);
            hideKeyboardPannel(false);
            giftPannel.setVisibility(View.VISIBLE);
            panelLayout.setVisibility(View.VISIBLE);
            giftPannel.onShow();
            hideKeyboard();
        } else {
            moreController.setShowing(false);
            emojiPannel.setVisibility(View.GONE);
            hideKeyboardPannel(false);
            giftPannel.setVisibility(View.VISIBLE);
            panelLayout.setVisibility(View.VISIBLE);
            giftPannel.onShow();
        }
        // Must run before the height is read, because it passes the input and navigation heights
        // into the gift panel.
        updateGiftPannelHeight();
        currentHeight = giftPannel.getGiftPannelHeight();
        animatePannel();
        EventBus.getDefault().post(new EventPlaceholder());
    }


    /**
     * Skipped when the host or the gift panel is null, leaving the gift panel's previous height in
     * place.
     */
    private void updateGiftPannelHeight() {
        if (host == null || giftPannel == null) return;
        giftPannel.setPannelHeight(host.getInputHeight(), host.getNavHeight());
    }

    /**
     * 展示表情面板
     *
     * @param fromState 是从什么状态切换过来的
     */
    public void showEmojiPannel(KeyBoardState fromState) {
        // As with the gift panel, only a switch from text also dismisses the soft keyboard.
        saveLastHeight();
        if (null != fromState && fromState == KeyBoardState.STATE_TEXT) {
            moreController.setShowing(false);
            giftPannel.setVisibility(View.GONE);
            hideKeyboardPannel(false);
            emojiPannel.setVisibility(View.VISIBLE);
            panelLayout.setVisibility(View.VISIBLE);
            hideKeyboard();
        } else {
            moreController.setShowing(false);
            giftPannel.setVisibility(View.GONE);
            hideKeyboardPannel(false);
            emojiPannel.setVisibility(View.VISIBLE);
            panelLayout.setVisibility(View.VISIBLE);
        }
        // Without a host, the previous target is kept. A target of 0 or less falls back to one
        // third of the screen height, for example 2400 gives 800.
        if (host != null) currentHeight = host.getKeyBoardHeight();
        if (currentHeight <= 0) currentHeight = WindowUtils.getScreenHeight(AppContext.getContext()) / 3;

        // The chained assignment sets the emoji panel's layout height and passes the same value to
        // updateHeight.
        int height = emojiPannel.getLayoutParams().height = currentHeight;
        emojiPannel.updateHeight(height);
        animatePannel();
        EventBus.getDefault().post(new EventPlaceholder());
    }

    /**
     * 展示更多面板
     */
    public void showMorePannel(KeyBoardState fromState) {
        // The more view is shown through its controller rather than by visibility, and the emoji
        // and gift panels are hidden.
        saveLastHeight();
        if (null != fromState && fromState == KeyBoardState.STATE_TEXT) {
            moreController.setShowing(true);
            emojiPannel.setVisibility(View.GONE);
            giftPannel.setVisibility(View.GONE);
            hideKeyboardPannel(false);
            panelLayout.setVisibility(View.VISIBLE);
            hideKeyboard();
        } else {
            moreController.setShowing(true);
            emojiPannel.setVisibility(View.GONE);
            giftPannel.setVisibility(View.GONE);
            hideKeyboardPannel(false);
            panelLayout.setVisibility(View.VISIBLE);
        }
        // The more controller decides the height. The emoji panel is resized to match it even
        // though it is hidden.
        currentHeight = moreController.getPannelHeight();
        emojiPannel.updateHeight(currentHeight);
        animatePannel();
        EventBus.getDefault().post(new EventPlaceholder());
    }


    /**
     * 关闭全部占位View
     */
    public void closeAll() {
        // switching is cleared at once. The target of 0 lets the animation end hide panelLayout,
        // but if lastHeight is already 0 no animation runs and the visibility is left as it is.
        switching = false;
        saveLastHeight();
        hideGiftView();
        hideKeyboardPannel(false);
        currentHeight = 0;
        IKLog.info("animatePannel closeAll");
        animatePannel();
        // Requires a non-null host and a panelLayout whose context is an Activity, because the
        // cast and the host call are not guarded.
        KeyboardHider.hideKeyboard(host.getEditText(), ((Activity) panelLayout.getContext()));
        if (host.getEditText() != null) host.getEditText().clearFocus();
        EventBus.getDefault().post(new EventPlaceholder());
    }


    /**
     * 系统键盘关闭键盘，没有礼物面板和more面板
     */
    public void hideKeyboard() {
        // Hides the placeholder and clears focus before asking the system to hide the keyboard. It
        // leaves currentHeight alone and starts no animation.
        if (host == null || host.getEditText() == null) return;
        hideKeyboardPannel(false);
        host.getEditText().clearFocus();
        KeyboardHider.hideKeyboard(host.getEditText(), host.getEditText().getContext());
    }

    /**
     * 切换键盘布局view
     *
     * @param fromState 切换前的状态
     * @param toState   切换后的状态
     */
    public void switchPannel(KeyBoardState fromState, KeyBoardState toState) {
        // A null state on either side returns without switching or posting any event.
        if (null == fromState || null == toState) return;
        IKLog.info("keyboard info：switchPannel");
        // The four panel states set switching to true before showing. VOICE, IDLE and every other
        // state close everything.
        switch (toState) {
            case STATE_GIFT:
                switching = true;
                showGiftPannel(fromState);
                break;
            case STATE_EMOJI:
                switching = true;
                showEmojiPannel(fromState);
                break;
            case STATE_TEXT:
                switching = true;
                showTextPannel(fromState);
                break;
            case STATE_MORE:
                switching = true;
                showMorePannel(fromState);
                break;
            case STATE_VOICE:
                closeAll();
                break;
            case STATE_IDLE:
                closeAll();
                break;
            default:
                closeAll();
                break;
        }
        // Posted after the show or close has run. After closeAll the value is false, and the
        // closing animation's end posts false again.
        EventBus.getDefault().post(new BooleanHolder(switching));
    }

    /**
     * 判断键盘布局是否显示中
     */
    public boolean isPannelShowing() {
        // Based only on visibility, so it stays true during a closing animation until that
        // animation ends.
        return (panelLayout != null && panelLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * 隐藏礼物View,不是礼物面板
     */
    private void hideGiftView() {
        if (giftView == null) return;
        giftView.setVisibility(View.GONE);
    }

    /**
     * 隐藏键盘布局
     */
    private void hideKeyboardPannel(boolean hidePanel) {
        // Only keyboardPannel is hidden; panelLayout is left to animatePannel's end callback.
        if (keyboardPannel == null) return;
        keyboardPannel.setVisibility(View.GONE);
    }

    @Override
    public void onFuncItemsChanged(ArrayList<CallChatShowResp.FuncItem> list) {
        // Forwarded only once setup has created moreController, so the calls are ignored when
        // panelLayout was null.
        if (moreController != null) moreController.setFuncItems(list);
    }

    @Override
    public void onOptionThree() {
        if (moreController != null) moreController.onOptionThree();
    }

    @Override
    public void onOptionTwo() {
        if (moreController != null) moreController.onOptionTwo();
    }

    @Override
    public void onOptionFour() {
        if (moreController != null) moreController.onOptionFour();
    }

    @Override
    public void onItemClick(int position) {
        if (host == null) return;
        // The clicked position is passed to the host as its option id.
        host.selectItem(position);
    }

    /**
     * 面板状态：1 开启状态，-1 不可用
     */
    public int getPannelMode() {
        // Returns 1 only when the layout is visible, the holder's visible bottom equals
        // currentHeight and that height exceeds 500 pixels. For example, a target of 800 with a
        // visible bottom of 800 gives 1, while a bottom of 400 in the middle of an animation gives
        // -1.
        if (panelLayout == null || host == null) {
            return -1;
        }
        if (panelLayout.getVisibility() != View.VISIBLE) {
            return -1;
        }
        Rect rect = new Rect();
        pannelHolder.getLocalVisibleRect(rect);
        IKLog.info("keyboard info:rect: " + rect.toString());
        IKLog.info("keyboard info:mPannelHolder h: " + currentHeight);
        if (currentHeight == rect.bottom && currentHeight > 500) {
            return 1;
        } else {
            return -1;
        }
    }

}
