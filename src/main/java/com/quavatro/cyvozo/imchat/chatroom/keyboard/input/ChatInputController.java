/*
 * Moves the chat input bar between idle, text, voice, emoji, gift and more states as buttons,
 * focus and keyboard events arrive, and reports each transition and height change to an
 * InputListener. A KeyboardHelper created in the constructor calls onKeyBoardChanged with raw
 * heights. The controller turns them into a keyboard height from the root view's on-screen bottom
 * and the popup's visible height, and saves that height to SharedPreferences so it is there on the
 * next launch. The text captured in onTextChanged is shared state read by the click handlers and
 * resetToIdle. After release the listener and popup are gone, so later notifications do nothing.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.input;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.common.util.KeyboardHelper;
import com.quavatro.cyvozo.imchat.call.guard.CallGuard;
import com.quavatro.cyvozo.imchat.call.net.resp.CallChatShowResp;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.KeyBoardDimens;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.KeyBoardState;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.a.EventPlaceholder;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.b.KeyBoardLogger;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.b.WindowInsetUtils;
import com.quavatro.cyvozo.imchat.chatroom.presenter.PaidVoiceLockManager.LockItemCallback;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessTool;

import de.greenrobot.event.EventBus;

public class ChatInputController implements LockItemCallback, ChatInputActions {

    /**
     * Preference key and file name used to store the keyboard height between sessions.
     */
    private static final String KEY_BOARD_HEIGHT = "key_board_height";
    private static final String KEY_BOARD_HEIGHT_FILE = "sp_key_board_file";

    private ChatInputView inputView;
    private InputListener listener;
    private CharSequence text;
    private boolean enabled = true;
    KeyboardHelper keyboardPopup;
    private KeyBoardState state;
    private boolean initialized = false;
    private long initTime;
    private View rootView;
    private boolean showKeyBoard = false;

    /**
     * Last reported height at or below the navigation bar height, that is, a closed-keyboard
     * reading; getValidHeight returns it only when a navigation bar exists.
     */
    private int validHeight = 0;
    //键盘高度，保存在SharedPreferences中
    private int keyBoardHeight = 0;


    //上一次的键盘高度，-500表示尚未记录
    private int lastHeight = -500;
    //是否沉浸式状态栏
    private boolean translucentStatusBar = false;
    //功能锁定信息
    private CallChatShowResp.FuncItem funcItem = new CallChatShowResp.FuncItem();

    /**
     * The order matters: the view must be assigned before the popup is built from its context and
     * before setIdleState resets it. The view's context must be an Activity, or the cast in
     * initKeyBoardPopup fails.
     */
    public ChatInputController(View observerView, ChatInputView chatInputView, boolean showKeyBoard, InputListener listener, boolean translucentStatusBar) {
        this.translucentStatusBar = translucentStatusBar;
        // The function starts locked, so isShowAllowed is false and the voice guard sees a lock
        // until onItemUnlocked or onOptionOne clears it.
        this.funcItem.lock_show = true;
        this.listener = listener;
        this.inputView = chatInputView;
        inputView.setPresenter(this);
        this.rootView = observerView;
        loadKeyBoardHeight();
        initKeyBoardPopup();
        setIdleState();
        //init showKeyBoard
        this.showKeyBoard = showKeyBoard;
        initTime = System.currentTimeMillis();

        KeyBoardLogger.log("resetToIdle ChatInputPresenter mShowKeyBoard:" + this.showKeyBoard);
    }

    /**
     * Falls back to 0 when nothing is saved yet; getKeyBoardHeight later fills in a fallback
     * height.
     */
    private void loadKeyBoardHeight() {
        SharedPreferences preferences = getPreferences();
        keyBoardHeight = preferences.getInt(KEY_BOARD_HEIGHT, 0);
    }

    private SharedPreferences getPreferences() {
        return ServiceLocator.getInstance().getContext().getSharedPreferences(KEY_BOARD_HEIGHT_FILE, Context.MODE_PRIVATE);
    }

    private void initKeyBoardPopup() {
        keyboardPopup = new KeyboardHelper((Activity) inputView.getContext());
        keyboardPopup.setKeyBoardVisibilityListener(this);  //监听View

        // Starting the helper is deferred to the view's message queue. The null check covers
        // release having run before the posted task executes.
        inputView.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardPopup != null) {
                    keyboardPopup.start();
                }
            }
        });
    }

    public void release() {
        if (keyboardPopup == null) {
            return;
        }
        // A failing dismiss is only logged, so destroy and the nulling below still run.
        try {
            keyboardPopup.dismiss();
        } catch (Exception e) {
            IKLog.info("chatinputpresenter", "onDetachedFromWindow Exception = " + e.toString());
        }
        keyboardPopup.destroy();
        keyboardPopup = null;
        listener = null;
    }

    @Override
    public void onKeyBoardChanged(int h, int slideStatus, int popWindowHeight) {
        //键盘高度，弹框的所有可视的高度。
        //导航栏高度
        int navBarHeight = WindowInsetUtils.getNavBarHeight();
        IKLog.info("keyboard info：height：" + h + "\t navHeight:" + navBarHeight);
        // Heights no greater than the navigation bar height are treated as a closed keyboard.
        if (h <= navBarHeight) {
            validHeight = h;
        }
        // Two closed readings in a row go to the close handler. lastHeight is then left unchanged,
        // so it keeps the first closed value.
        if (lastHeight != -500 && lastHeight <= navBarHeight && h <= navBarHeight) {
            handleKeyBoardClosed(h);
            return;
        } else {
            //记录上一次高度。
            lastHeight = h;
        }
        // Open keyboard: the real keyboard height is derived from where the root view ends on
        // screen and how much of the popup stays visible.
        if (h > navBarHeight && rootView != null) {
            int[] location = new int[2];
            rootView.getLocationInWindow(location);
            //距离屏幕顶部的高度，
            int rootY = location[1];
            int translucentStatusBarH = translucentStatusBar ? StatusBarUtil.getStatusBarHeight(AppContext.getContext()) : 0;
            //距离屏幕顶部的高度。
            int endY = rootY + rootView.getMeasuredHeight() + translucentStatusBarH;

            int screenH = WindowInsetUtils.getScreenHeight(AppContext.getContext());
            int screenH2 = WindowUtils.getScreenHeight(AppContext.getContext());
            int virtualH = screenH - screenH2;

            IKLog.info("keyboard info:screenH:" + screenH + "\t screenH2:" + screenH2 + "\t virtualH:" + virtualH
                    + "\t navHeight:" + navBarHeight + "\t popWindowVisibleH:" + popWindowHeight + "\t rootY:" + rootY
                    + "\t endY:" + endY + "\t height:" + h);

            //无导航
            if (navBarHeight == 0) {

                // Example: rootY 0, measured height 2000, no translucent bar, popup visible height
                // 1200 gives endY 2000 and h = 800.
                h = endY - popWindowHeight;
            } else if (navBarHeight > 0) {
                if (navBarHeight == virtualH) {
                    //有导航栏的情况判断 FullScreen情形
                    if (WindowInsetUtils.hasNavBar(AppContext.getContext())) {
                        // 当前可视屏幕高 - 键盘出现后弹框的可视高度
                        h = screenH - popWindowHeight;
                    } else {
                        // Whatever part of the root view extends below the usable screen is
                        // subtracted. Example: endY 2300, virtualH 140, screenH 2340 gives temp
                        // 100, so h = 2300 - pop - 100. Negative overlaps clamp to 0.
                        int temp = (endY + virtualH - screenH);
                        temp = temp <= 0 ? 0 : temp;
                        h = endY - popWindowHeight - temp;
                    }
                } else {
                    //判断是否虚拟键盘
                    if (WindowInsetUtils.hasNavBar(AppContext.getContext())) {
                        h = screenH - popWindowHeight;
                    } else {
                        //endY 当前布局的高度
                        h = endY - popWindowHeight + (navBarHeight - virtualH);
                        if (h + popWindowHeight > screenH) {
                            h = screenH - popWindowHeight;
                        }
                    }
                }
            }

            IKLog.info("keyboard info:final h:" + h);
            h = fixKeyBoardHeight(h);
            IKLog.info("keyboard info:final fixKeyBoardHeight:" + h);
            // Writes only when the height changes. commit() writes synchronously on the calling
            // thread.
            if (h != keyBoardHeight) {
                getPreferences().edit().putInt(KEY_BOARD_HEIGHT, h).commit();
                keyBoardHeight = h;
            }
            // A measured open keyboard always moves the controller into text state.
            onTextClick(null);
        } else {
            // Closed-keyboard readings are passed on with the stored keyboard height, so the
            // listener can size content without a new measurement.
            notifyHeightChanged(h, keyBoardHeight);
        }
        final KeyBoardState state2 = state;
        if (state2 != null || state2 == KeyBoardState.STATE_TEXT) {
            EventBus.getDefault().post(new EventPlaceholder());
        }
    }

    /**
     * Resets only when both this and the previous reading are exactly 0, the bar is in text state
     * and the listener reports input mode 1.
     */
    private void handleKeyBoardClosed(int h) {
        //使用沉浸式状态栏时忽略此状态
        if (translucentStatusBar) {
            return;
        }
        if (listener != null && (h == 0 && lastHeight == 0 && state == KeyBoardState.STATE_TEXT)) {
            IKLog.info("keyboard info：ZERO：");
            if (listener.getInputMode() == 1) {
                resetToIdle();
            }
        }
    }


    private void notifyStateChanged(KeyBoardState oldCurrentState, KeyBoardState newCurrentState) {
        if (listener == null) {
            return;
        }
        listener.onStateChanged(oldCurrentState, newCurrentState);
    }

    private void notifyHeightChanged(int statusH, int keyboardH) {
        if (listener == null) {
            return;
        }
        listener.onHeightChanged(statusH, keyboardH);
    }

    /**
     * Prefers the system-reported keyboard height when it is positive and at least the computed
     * value. Example: computed 780 and reported 800 gives 800; reported 0 keeps 780.
     */
    private int fixKeyBoardHeight(int h) {
        int reflectH = WindowInsetUtils.getSoftKeyboardHeight(getEditText().getContext());
        IKLog.info("keyboard info:final reflectH:" + reflectH);
        if (reflectH > 0 && reflectH >= h) {
            h = reflectH;
            IKLog.info("reflec h final fix:" + h);
            return h;
        }
        IKLog.info("reflec h final fix:" + h);
        return h;
    }

    /**
     * With a translucent status bar the stored value is returned as is, even 0. Otherwise an unset
     * height falls back to the reported height, then to a third of the screen. Example: screen
     * 2400 gives defH 800. A value still equal to that default is raised to the reported height if
     * that is larger. These fallbacks live only in memory and are never saved.
     */
    public int getKeyBoardHeight() {
        if (!translucentStatusBar) {
            IKLog.info("keyboard info:getKeyBoardHeight:mKeyBoardHeight:" + keyBoardHeight);
            int refH = WindowInsetUtils.getSoftKeyboardHeight(getEditText().getContext());
            int defH = WindowUtils.getScreenHeight(getEditText().getContext()) / 3;
            if (keyBoardHeight <= 0) {
                if (refH > 0) {
                    keyBoardHeight = refH;
                } else {
                    keyBoardHeight = defH;
                }
            }
            IKLog.info("keyboard info:getKeyBoardHeight:refH:" + refH);
            IKLog.info("keyboard info:getKeyBoardHeight:defH:" + defH);
            if (keyBoardHeight == defH) {
                if (keyBoardHeight < refH) {
                    keyBoardHeight = refH;
                }
            }
        }
        return keyBoardHeight;
    }

    public void setEnabled(boolean enabled) {
        // The enabled flag is read by onVoiceClick through CallGuard.
        this.enabled = enabled;
        if (inputView != null) {
            inputView.updateVoiceButton(true);
        }
    }

    public void hide() {
        resetToIdle();
        if (inputView != null) {
            inputView.setVisibility(View.GONE);
        }
    }

    public void setEditHint(String hint) {
        if (inputView != null) {
            inputView.setEditHint(hint);
        }
    }


    /**
     * The old state is captured before setIdleState overwrites it, so the listener receives the
     * real transition.
     */
    public void resetToIdle() {
        final KeyBoardState oldCurrentState = state;
        setIdleState();
        // Empty text is cleared fully; otherwise the send button stays visible for the kept draft.
        if (TextUtils.isEmpty(text)) {
            clearText();
        } else {
            inputView.toggleSendButton(true);
        }
        notifyStateChanged(oldCurrentState, state);
    }

    private void setIdleState() {
        state = KeyBoardState.STATE_IDLE;
        inputView.resetToDefault();
    }



    @Override
    public void onVoiceClick(View v) {
        // The guard is told whether this click would enter voice mode, together with the lock info
        // and the enabled flag; a refusal leaves the state untouched.
        if (!CallGuard.canSendVoiceMessage(state != KeyBoardState.STATE_VOICE, funcItem, enabled)) {
            return;
        }
        final KeyBoardState oldCurrentState = state;
        if (state != KeyBoardState.STATE_VOICE) {
            inputView.showVoiceInput();
            state = KeyBoardState.STATE_VOICE;
        } else {
            inputView.showTextEditing();
            state = KeyBoardState.STATE_TEXT;
        }
        notifyStateChanged(oldCurrentState, state);
    }

    @Override
    public void onTextClick(View v) {
        final KeyBoardState oldCurrentState = state;
        if (state != KeyBoardState.STATE_TEXT) {
            inputView.showTextEditing();
        }
        if (!TextUtils.isEmpty(text)) {
            inputView.toggleSendButton(true);
        }
        state = KeyBoardState.STATE_TEXT;
        notifyStateChanged(oldCurrentState, state);
    }

    @Override
    public void onEmojiClick(View v) {
        TrackMessTool mess = new TrackMessTool();
        mess.tool = "4"; // 底部按钮：表情聊天
        TrackSender.send(mess);
        final KeyBoardState oldCurrentState = state;
        if (state != KeyBoardState.STATE_EMOJI) {
            inputView.resetInput();
            state = KeyBoardState.STATE_EMOJI;
        } else {
            setIdleState();
        }
        if (!TextUtils.isEmpty(text)) {
            inputView.toggleSendButton(true);
        }
        notifyStateChanged(oldCurrentState, state);
    }

    @Override
    public void onGiftClick(View v) {
        TrackMessTool mess = new TrackMessTool();
        mess.tool = "3"; // 底部按钮：礼物
        TrackSender.send(mess);
        final KeyBoardState oldCurrentState = state;
        if (state != KeyBoardState.STATE_GIFT) {
            state = KeyBoardState.STATE_GIFT;
            inputView.showTextInput();
        } else {
            setIdleState();
        }
        notifyStateChanged(oldCurrentState, state);
    }

    @Override
    public void onMoreClick(View v) {
        final KeyBoardState oldCurrentState = state;

        if (state != KeyBoardState.STATE_MORE) {
            inputView.showEmojiPanel();
            state = KeyBoardState.STATE_MORE;

            if (!TextUtils.isEmpty(text)) {
                inputView.toggleSendButton(true);
            }
        } else {
            setIdleState();
        }
        notifyStateChanged(oldCurrentState, state);
    }

    @Override
    public void onSendClick(View v) {
        if (listener == null) {
            return;
        }
        listener.onSend(text);
        if (state == KeyBoardState.STATE_MORE) {
            inputView.showEmojiPanel();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!checkInitReady()) {
            KeyBoardLogger.log("onFocusChange not init");
            return;
        }
        if (!hasFocus) {
            return;
        }
        if (state != KeyBoardState.STATE_TEXT && state != KeyBoardState.STATE_EMOJI) {
            onTextClick(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        text = s;
        if (text == null || text.length() == 0) {
            inputView.toggleSendButton(false);
        } else {
            inputView.toggleSendButton(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (inputView == null) {
            return;
        }
        // Empty text reports 0 lines instead of the EditText's own count.
        int lineCount = 0;
        EditText editText = getEditText();
        if (text != null && text.length() > 0 && editText != null) {
            lineCount = editText.getLineCount();
        }
        inputView.adjustInputHeight(lineCount);
    }

    /**
     * Returns true, meaning the back press was used, only when a panel or text state was closed;
     * idle, voice or a missing state return false.
     */
    public boolean handleBackPressed() {
        if (state == null) {
            return false;
        }
        if (state != KeyBoardState.STATE_IDLE && state != KeyBoardState.STATE_VOICE) {
            resetToIdle();
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowAllowed() {
        return !funcItem.lock_show;
    }

    public void clearText() {
        text = null;
        inputView.toggleSendButton(false);
        inputView.clearText();
    }

    public EditText getEditText() {
        if (inputView == null) {
            return null;
        }
        return inputView.getEditText();
    }

    @Override
    public KeyBoardState getState() {
        return state;
    }

    /**
     * Latches true once more than 500 ms have passed since construction and never goes back to
     * false.
     */
    private boolean checkInitReady() {
        if (!initialized) {
            if (System.currentTimeMillis() - initTime > 500) {
                initialized = true;
            }
        }
        return initialized;
    }

    /**
     * Falls back to the small panel height until the view has been measured.
     */
    public int getInputHeight() {
        if (inputView != null && inputView.getMeasuredHeight() != 0) {
            return inputView.getMeasuredHeight();
        }
        return KeyBoardDimens.PANEL_HEIGHT_SMALL;
    }

    public int getValidHeight() {
        final int navBarHeight = WindowInsetUtils.getNavBarHeight();
        if (navBarHeight > 0) {
            return validHeight;
        }
        return 0;
    }

    /**
     * Runs only when the constructor asked to show the keyboard, switching to text state 300 ms
     * later.
     */
    public void postDelayedReset() {
        if (showKeyBoard) {
            if (inputView != null) {
                inputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onTextClick(null);
                    }
                }, 300);
            }
        }
    }

    //更新FuncItem。
    @Override
    public void onItemUnlocked(CallChatShowResp.FuncItem funcItem) {
        boolean lock_show = funcItem != null ? funcItem.lock_show : true;
        this.funcItem = new CallChatShowResp.FuncItem();
        this.funcItem.lock_show = lock_show;
        this.funcItem.content = funcItem != null ? funcItem.content : null;
        if (inputView != null) {
            inputView.updateVoiceLock(this.funcItem.lock_show);
        }
    }

    @Override
    public void onOptionOne() {
        this.funcItem.lock_show = false;
        if (inputView != null && !this.funcItem.lock_show) {
            inputView.updateVoiceLock(false);
        }
    }
}
