/*
 * Shows, positions and syncs one sticker card ("paste card") inside a room's FrameLayout. Once
 * register() has subscribed it to EventBus, each LivePlayPasteCardEvent tears down the previous
 * card view and, if the event carries a sticker, inflates a new one. It then loads the image, sets
 * up the text field and close button, and places the card from the sticker's relative coordinate.
 * The room owner can drag, edit and close the card, and each of these sends the sticker's current
 * state through postSticker to PasteCardPostPresenter. bindLiveAndUser must run before any owner
 * action, because posting and tracking read liveModel.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.TextWidthUtils;
import com.quavatro.cyvozo.bean.param.PostPasteCardParam;
import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.event.FansClubStickerClickEvent;
import com.quavatro.cyvozo.event.FeatureStickerDetailEvent;
import com.quavatro.cyvozo.event.OwnerFeatureStickerClickEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStickerDelete;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStickerUserClick;
import com.quavatro.cyvozo.card.PasteCardPostPresenter;
import com.quavatro.cyvozo.sticker.StickerService;
import com.quavatro.cyvozo.view.PasteCardMoveView;

import de.greenrobot.event.EventBus;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 套件贴片
 */

public class PasteCardController implements TextWatcher, StickerService.StickerCallback, Action1<Object> {

    /**
     * Parent the card is inflated into; its height and size also drive the card's placement.
     */
    private final FrameLayout container;
    private final Context context;

    /**
     * Card view for the current sticker; null when no sticker is shown.
     */
    private PasteCardMoveView moveView;
    private UserModel userModel;
    private LiveModel liveModel;
    /**
     * Owner mode enables dragging, text editing and the close button; viewers get a read-only
     * card.
     */
    private boolean isOwner;
    private final PasteCardPostPresenter stickerManager;
    private EditText textInput;
    /**
     * Sticker last received by onEventMainThread (null if it carried none); every click, drag and
     * post reads this one instance.
     */
    private LivePlayPasteCardEvent.StickerBean sticker;
    /**
     * Left and right helper views handed to each newly created card; setHelpViews must be called
     * before the event to take effect.
     */
    private Pair<View, View> helpViews;
    private Action0 showCallback;
    /**
     * Set to true when the owner taps an editable text card; this class never sets it back to
     * false.
     */
    public boolean inputFocused;

    public PasteCardController(FrameLayout container, boolean isOwner) {
        this.container = container;
        this.context = container.getContext();
        this.isOwner = isOwner;
        stickerManager = new PasteCardPostPresenter();
    }

    public void bindLiveAndUser(LiveModel liveModel, UserModel userModel) {
        this.liveModel = liveModel;
        this.userModel = userModel;
    }

    /**
     * 收到贴片事件：移除旧贴片，有贴片时重新创建并布局
     * 多人直播时不处理
     *
     * @param event
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onEventMainThread(LivePlayPasteCardEvent event) {
        // Multi-person rooms ignore sticker events entirely, so the current card and sticker stay
        // unchanged.
        if (liveModel != null && liveModel.isMultiLive()) {
            return;
        }
        LivePlayPasteCardEvent.StickerBean sticker = event.getSticker();

        // The old card is always removed first, so at most one card view is owned at a time, even
        // when the new event carries no sticker.
        if (moveView != null) {
            container.removeView(moveView);
            moveView = null;
        }
        this.sticker = sticker;

        if (sticker != null) {
            LayoutInflater.from(context).inflate(R.layout.layout_district_b_play, container, true);
            moveView = (PasteCardMoveView) container.findViewById(R.id.stub_district_b_paste_card);
            moveView.setIsTouchMove(isOwner); // 主播可滑动
            // The card asks for the container height lazily, so drag limits use the height at drag
            // time, not at creation.
            moveView.setDistrictBHeightCallback(() -> getContainerHeight());
            moveView.setMoveUpListener(this::onMoveUp);
            moveView.setStickerId(sticker.getSticker_id()); // 设置贴片id
            if (helpViews != null) {
                moveView.setMoveDistrictHelpView(helpViews.first, helpViews.second);
            }

            SimpleDraweeView contentImage = (SimpleDraweeView) container.findViewById(R.id.fresco_paste_card_content_img);

            ViewGroup.LayoutParams deviceLayoutParams = moveView.getLayoutParams();
            // URLs ending in "webp" go through a Fresco controller with autoplay so animated
            // images play; other URLs load through ImageLoader2 sized to the card's layout params.
            if (sticker.getUrl().endsWith("webp")) {
                Uri uri = Uri.parse(sticker.getUrl());
                contentImage.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
            } else {
                ImageLoader2.loadImage(sticker.getUrl(), contentImage, R.drawable.default_room, deviceLayoutParams.width, deviceLayoutParams.height);
            }

            // 输入框--观众只读
            textInput = (EditText) container.findViewById(R.id.et_paste_card_text);
            moveView.setChildEditText(textInput);
            moveView.setOnClickListener(this::onStickerClick);
            // Only the owner's non-image cards react to typing; removing before adding keeps a
            // single registration of this watcher on the field.
            if (isOwner && !"img".equals(sticker.getType())) {
                textInput.removeTextChangedListener(this);
                textInput.addTextChangedListener(this);
                textInput.setOnEditorActionListener(this::onEditorAction);
            } else {
                if (!isOwner) {
                    textInput.setHint("");
                }
            }
            String stickerTitle = sticker.getTitle();
            // The presenter gets the incoming title before setText runs, so the text watcher's
            // checks see the title as it arrives.
            stickerManager.setPendingTitle(stickerTitle);
            textInput.setText(stickerTitle);
            textInput.setClickable(false);
            textInput.setLongClickable(false);
            textInput.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textInput.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            // Picks visibility from type, then sub_type. For example, "features"/"fansclub" hides
            // the text and "features"/anything else shows it. An empty type skips the switch and
            // leaves the layout's default.
            if (!TextUtils.isEmpty(sticker.getType())) {
                switch (sticker.getType()) {
                    case "exclusive":
                        if ("txt".equals(sticker.getSub_type())) {
                            textInput.setVisibility(View.VISIBLE);
                        } else if ("img".equals(sticker.getSub_type())) {
                            textInput.setVisibility(View.GONE);
                        } else {
                            textInput.setVisibility(View.GONE);
                        }
                        break;
                    case "features":
                        if ("fansclub".equals(sticker.getSub_type())) {
                            textInput.setVisibility(View.GONE);
                        } else {
                            textInput.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "img":
                        textInput.setVisibility(View.GONE);
                        break;
                    case "txt":
                        textInput.setVisibility(View.VISIBLE);
                        break;
                    default:
                        if ("txt".equals(sticker.getSub_type())) {
                            textInput.setVisibility(View.VISIBLE);
                        } else if ("img".equals(sticker.getSub_type())) {
                            textInput.setVisibility(View.GONE);
                        } else {
                            textInput.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            ImageView close = (ImageView) container.findViewById(R.id.iv_paste_card_close);
            close.setOnClickListener(this::onCloseClick);
            close.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            // Static, so other card code sees which sticker is live; -1 means none.
            PasteCardMoveView.currentStickerId = sticker.getSticker_id();
            LivePlayPasteCardEvent.StickerBean.CoordinateBean coordinate = sticker.getCoordinate();
            // A sticker without a coordinate is centred (0.5, 0.5) and the default is stored back
            // on the sticker, so postSticker and onMoveUp never read a null coordinate.
            if (coordinate == null) {
                coordinate = new LivePlayPasteCardEvent.StickerBean.CoordinateBean();
                coordinate.setMargin_y(0.5f);
                coordinate.setMargin_x(0.5f);
                sticker.setCoordinate(coordinate);
            }

            FrameLayout.LayoutParams cardLayoutParams = (FrameLayout.LayoutParams) moveView.getLayoutParams();
            moveView.setLayoutParams(PasteCardMoveView.layoutStickerParams(cardLayoutParams, coordinate, container));
        } else {
            PasteCardMoveView.currentStickerId = -1;
        }

        // A sticker chosen from the native dialog is also published to the server with create =
        // true.
        if (event.isFromNativeDailog() && sticker != null) {
            postSticker(sticker, true);
        }
    }

    /**
     * Boxed Float for the card's height callback; returns 0 before the container is laid out.
     */
    private Float getContainerHeight() {
        return container.getHeight() * 1f;
    }

    /**
     * Feature stickers route by role and sub_type: viewers tapping "fansclub" post an event and a
     * click track, the owner gets the owner event, and viewers see details only when title or
     * content is non-empty. Text-type stickers let only the owner open the keyboard.
     */
    private void onStickerClick(View view) {
        if ("features".equals(sticker.getType())) {
            if ("fansclub".equals(sticker.getSub_type())) {
                if (!isOwner) {
                    EventBus.getDefault().post(new FansClubStickerClickEvent(sticker));
                    TrackLiveStickerUserClick trackSticker = new TrackLiveStickerUserClick();
                    trackSticker.live_id = liveModel.id;
                    trackSticker.live_uid = liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id);
                    trackSticker.sticker_id = String.valueOf(sticker.getSticker_id());
                    trackSticker.target = sticker.getJump_url();
                    RoomTracker.track(trackSticker);
                }
            } else {
                if (isOwner) {
                    EventBus.getDefault().post(new OwnerFeatureStickerClickEvent(sticker));
                } else {
                    if (!TextUtils.isEmpty(sticker.getTitle()) || !TextUtils.isEmpty(sticker.getContent())) {
                        EventBus.getDefault().post(new FeatureStickerDetailEvent(sticker));
                    }
                }
            }
            return;
        } else if (("txt".equals(sticker.getType()) && isOwner) ||
                ("exclusive".equals(sticker.getType()) && isOwner && "txt".equals(sticker.getSub_type())) ||
                ("txt".equals(sticker.getSub_type()) && isOwner)) {
            // showCallback runs before focus is requested, so the host can adjust its UI before
            // the keyboard appears.
            inputFocused = true;
            if (showCallback != null) {
                showCallback.call();
            }
            textInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) textInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(textInput, 0);
            }
        }
    }

    /**
     * Text from the sticker service replaces the field's content; this is ignored before any card
     * has been built.
     */
    @Override
    public void onResult(String text) {
        if (textInput != null) {
            textInput.setText(text);
        }
    }

    /**
     * On IME "send" the typed text becomes the sticker title and is posted as shown. Returns false
     * in every case, so the event is not marked consumed.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String trim = v.getText().toString();
            sticker.setTitle(trim);
            postSticker(sticker, true);
            hideKeyboard(v);
        }
        return false;
    }

    /**
     * Owner close: removes the card, posts the sticker with create = false, clears the static id,
     * then tracks the deletion.
     */
    private void onCloseClick(View view) {
        container.removeView(moveView);
        postSticker(sticker, false);
        PasteCardMoveView.currentStickerId = -1;
        TrackLiveStickerDelete trackerLabel = new TrackLiveStickerDelete();
        trackerLabel.live_id = liveModel.id;
        trackerLabel.live_uid = liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id);
        trackerLabel.sticker_id = String.valueOf(sticker.getSticker_id());
        RoomTracker.track(trackerLabel);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏键盘
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Copies the sticker and live ids into a request. create = true publishes or updates the card
     * and false withdraws it. Needs liveModel bound and a non-null coordinate on the sticker.
     */
    private void postSticker(LivePlayPasteCardEvent.StickerBean sticker, boolean create) {
        PostPasteCardParam param = new PostPasteCardParam();
        // The type is fixed to "normal", matching the early return for multi-person rooms in
        // onEventMainThread.
        param.live_type = "normal";
        param.live_id = liveModel.id;
        param.room_id = liveModel.room_id;
        param.sub_type = sticker.getSub_type();
        param.create = create;//是否展示
        param.sticker_id = sticker.getSticker_id();
        LivePlayPasteCardEvent.StickerBean.CoordinateBean coordinate = sticker.getCoordinate();
        param.margin_x = coordinate.getMargin_x();
        param.margin_y = coordinate.getMargin_y();
        param.align = coordinate.getAlign();
        param.url = sticker.getUrl();
        param.thum_url = sticker.getThum_url();
        param.type = sticker.getType();
        param.title = sticker.getTitle();
        param.content = sticker.getContent();
        param.jump_url = sticker.getJump_url();
        stickerManager.postPasteCard(param);
    }

    /**
     * 贴片位置变化
     *
     * @param moveView
     */
    public void onMoveUp(PasteCardMoveView moveView) {
        // Converts the card's dropped position into a relative coordinate, stores it on the
        // sticker and republishes, so the server keeps the latest place.
        LivePlayPasteCardEvent.StickerBean.CoordinateBean coordinate = PasteCardMoveView.snapToLayout(moveView, container);
        sticker.setCoordinate(coordinate);
        postSticker(sticker, true);
    }

    /**
     * 注册eventbus、贴片manager
     */
    public void register() {
        // The guard avoids double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(PasteCardController.this))
            EventBus.getDefault().register(PasteCardController.this);
        stickerManager.attachView(this);
    }

    /**
     * 解注册
     */
    public void unregister() {
        if (EventBus.getDefault().isRegistered(PasteCardController.this))
            EventBus.getDefault().unregister(PasteCardController.this);
        stickerManager.detachView();
    }

    @Override
    public void call(Object o) {
        onMoveUp((PasteCardMoveView) o);
    }

    //TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // countWidth returns a (width, rows) pair; only width is used. The limit is length plus
        // width over 16. For example, 10 characters with width 7 give 17, so the text is cut by
        // TextWidthUtils.truncate(s, 16).
        Pair<Integer, Integer> widthPair = TextWidthUtils.countWidth(s);
        int width = widthPair.first;
        int rows = widthPair.second;
        if (s.length() + width > 16) {
            CharSequence chars = TextWidthUtils.truncate(s, 16);
            // The watcher is detached around setText; otherwise the replacement would call
            // afterTextChanged again recursively.
            textInput.removeTextChangedListener(this);
            textInput.setText(chars);
            textInput.addTextChangedListener(this);
            // Puts the cursor at the end of the truncated text.
            textInput.setSelection(chars.length());
            //视  多于16个汉字    展示  最多输入8个字符
            ToastUtils.show("最多输入8个字符");
        }
    }

    /**
     * 清楚输入焦点
     */
    public void clearInputFocus() {
        if (null != textInput) {
            textInput.clearFocus();
        }
    }

    /**
     * Recomputes the card's layout from the stored coordinate, for example after the container
     * size changes; does nothing when no card is shown.
     */
    void updateLayoutParams() {
        if (sticker != null && moveView != null) {
            FrameLayout.LayoutParams cardLayoutParams = (FrameLayout.LayoutParams) moveView.getLayoutParams();
            PasteCardMoveView.layoutStickerParams(cardLayoutParams, sticker.getCoordinate(), container);
        }
    }

    /**
     * Only stored here; onEventMainThread passes them to the next card it creates.
     */
    public void setHelpViews(View helpLeftView, View helpRightView) {
        helpViews = new Pair<>(helpLeftView, helpRightView);
    }

    public void setShowCallback(Action0 callback) {
        showCallback = callback;
    }
}
