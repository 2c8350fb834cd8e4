/*
 * Sets up a social audio room before going live: the user enters or draws a random title, picks a
 * room type from a grid loaded from the server (with two built-in types as fallback), uploads a
 * cover, toggles location and picks routine activities. The constructor builds the views, reads
 * the location permission state, registers a share-result observer and an image-crop message
 * listener, then requests room types and preset titles. Loading the room list or tapping a room
 * type reloads the activity list, and the start button does nothing until that list reports back
 * through onDataChanged. A start either sends the create-room request at once or first submits the
 * chosen activities; a successful create opens the room and finishes the host activity. The
 * listeners are released on dismiss, cancel and window detach.
 */
package com.quavatro.cyvozo.business.audio.anchor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.anchor.adapter.SocialRoomAdapter;
import com.quavatro.cyvozo.business.audio.anchor.adapter.SocialRoomViewHolder;
import com.quavatro.cyvozo.business.audio.anchor.model.FriendRoomModel;
import com.quavatro.cyvozo.business.audio.anchor.prelive.AudioCreateRoomDialog;
import com.quavatro.cyvozo.business.audio.anchor.title.RoomTitlePresenter;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialRoomModel;
import com.quavatro.cyvozo.business.audio.share.AudioRoleHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.business.room.action.widget.activity.RoutineActivityListView;
import com.quavatro.cyvozo.business.room.entity.ReqAudioTypeIntoduceTitleModel;
import com.quavatro.cyvozo.business.room.helper.LocationReportHelper;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoutineActivitySelector;
import com.quavatro.cyvozo.business.room.ui.dialog.AgreementDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.AudioIntroListener;
import com.quavatro.cyvozo.business.me.activity.RealAuthActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.mechanism.http.HttpTransformers;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.prelive.PreLiveModel;
import com.quavatro.cyvozo.prelive.PreLiveModelImpl;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog acts as its own click, touch, popup-dismiss, title-list, activity-data and
 * audio-intro listener, so each of those callbacks works on the fields below.
 */
public class SocialCreateRoomDialog extends Dialog implements View.OnClickListener,
        PopupWindow.OnDismissListener, View.OnTouchListener, AnchorCallbacks.StringListCallback,
        RoutineActivityListView.OnDataChangedListener, AudioIntroListener {
    /**
     * String resource ids passed to pickTips when the agreement text is tapped, to fetch the tip
     * content shown in the agreement dialog.
     */
    private static final int shareContentRes = R.string.scontent;
    private static final int shareTypeRes = R.string.stype;

    /**
     * Host activity. It is used for resources, keyboard hiding and permission settings, and
     * closeDialog finishes it.
     */
    private Activity activity;
    /**
     * 页面view对象
     */
    private View startLiveContainer;
    private Button startLiveButton;
    private SimpleDraweeView coverImage;
    private LinearLayout agreementNotice;
    private TextView agreementText;

    private TextView randomTitleText;
    /**
     * Passed unchanged to start and close tracking, to room navigation and to one of the real-auth
     * launches.
     */
    private String sourceTag;
    private View topicPositionView;
    private TextView positionText;
    private ImageView positionImage;

    private EditText roomNameInput;
    private PopupTip loadingView = null;

    private View rootView;
    /**
     * Set once from the constructor and possibly null. When it carries a room, the title and cover
     * are pre-filled and the button reads start rather than create.
     */
    private LiveModel liveModel = null;
    private String initialTopic = "";
    /**
     * True when location permission and service allow locating. locationEnabled is the user's own
     * toggle, and getLocationFlag reports 1 only when both are true.
     */
    private boolean locationAvailable = true;
    private boolean locationEnabled = true;
    private ImageCropListener imageCropListener;
    /**
     * Upload path returned by the cover upload, before host resolution. It stays empty until an
     * upload succeeds and is sent as is in the create request.
     */
    private String coverUrl = "";
    /**
     * Set on the first successful create response, so a repeated success callback does not
     * navigate twice.
     */
    private boolean createRequested = false;
    private SimpleDraweeView weiboButton, wechatButton, qqButton, qzoneButton, momentButton;
    /**
     * Per-platform share selections. getShareFlag reports 1 if any is set, and handlePendingShare
     * clears the matching flag and button once that share is issued.
     */
    private boolean weiboSelected = false;
    private boolean wechatSelected = false;
    private boolean qqSelected = false;
    private boolean qzoneSelected = false;
    private boolean momentSelected = false;
    private View titleBar;
    private ImageView closeButton;
    private ImageView audioRuleButton;

    private PreLiveModel preliveController = new PreLiveModelImpl();
    /**
     * Queue of share event names, handled in order by handlePendingShare, one per share result.
     * tryStartLive sends the create request only while the queue is empty.
     */
    private ArrayList<String> pendingShareEvents = new ArrayList<>();
    private RoutineActivityListView activityListView;
    /**
     * Submits the selected routine activities and reports success or a message through the
     * listener set in onStartLiveClicked.
     */
    private RoutineActivitySelector activityDispatcher = new RoutineActivitySelector();//活动
    /**
     * True while the activity list for the current room type is loading. onStartLiveClicked
     * ignores taps until onDataChanged clears it.
     */
    private boolean activitiesPending = true;
    private RecyclerView roomRecyclerView;
    private SocialRoomAdapter roomAdapter;
    /**
     * Attached to every room as mCallBack. It makes the clicked room the only one with is_default
     * 1, refreshes the grid and reloads activities, because the live type that picks the activity
     * list may have changed.
     */
    private SocialRoomViewHolder.OnRoomClickListener roomSelectListener = new SocialRoomViewHolder.OnRoomClickListener() {
        @Override
        public void onRoomClick(FriendRoomModel.FriendRoom model) {
            if (roomAdapter == null) {
                return;
            }
            selectedRoom = model;
            List<FriendRoomModel.FriendRoom> roomList = roomAdapter.getData();
            for (FriendRoomModel.FriendRoom room : roomList) {
                // Identity comparison works because the clicked model is the same instance held in
                // the adapter's list.
                if (model == room) {
                    room.is_default = 1;
                } else {
                    room.is_default = 0;
                }
            }

            if (roomAdapter != null) {
                roomAdapter.notifyDataSetChanged();
            }
            // Sets activitiesPending again, so start stays blocked until the new activity list
            // arrives.
            loadActivities();
        }
    };
    /**
     * Room type whose mode and live_type go into the create request and decide the activity live
     * type. It starts as the placeholder built in initViews and is replaced by the server default
     * or the first fallback room.
     */
    private FriendRoomModel.FriendRoom selectedRoom;

    /**
     * Held in a final field so the same observer instance is passed to both register and
     * unregister.
     */
    private final ShareResultObserver shareListener = result -> onShareCallback(result);
    private boolean startPending = false;
    /**
     * Cover picker opened by tapping the cover image. It is closed again when the popup dismisses.
     */
    private SocialRoomCoverDialog coverDialog;
    //房间名随机
    private List<String> roomTitles;
    private RoomTitlePresenter presenter;

    /**
     * The order matters: initViews must find the views before initLocationState, the agreement
     * check and setLiveModel touch them. The listeners are registered before any network call can
     * deliver results.
     */
    public SocialCreateRoomDialog(Activity activity, String topic, LiveModel model, String sourceTag) {
        super(activity, R.style.input_dialog_createroom);
        this.activity = activity;
        this.initialTopic = topic;
        this.sourceTag = sourceTag;


        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_social_create_room);
        initViews();
        initLocationState();

        // The agreement notice and its tap handler are only active for a first social live.
        // Otherwise the notice keeps its space but is hidden and not clickable.
        if (preliveController.isSocialFirstLive()) {
            agreementNotice.setVisibility(View.VISIBLE);
            agreementText.setOnClickListener(this);
        } else {
            agreementNotice.setVisibility(View.INVISIBLE);
            agreementText.setClickable(false);
        }

        // Created before registerListeners, because registration hands this instance to the
        // message dispatcher.
        imageCropListener = new ImageCropListener();
        registerListeners();
        // setLiveModel enables the start button right away, replacing the preparing state set in
        // initViews.
        setLiveModel(model);
        fillLiveInfo();
        // The presenter calls back into onLoaded with the preset titles.
        presenter = new RoomTitlePresenter(this);
        presenter.loadRoomTitle();
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        rootView.setOnTouchListener(this);
        addLayoutListener(rootView);
        coverDialog = new SocialRoomCoverDialog(activity);
        ImageView imageView = findViewById(R.id.title_bg);
        // Scales the header image to a 375:480 aspect of screen width with integer math. For
        // example, a 1080 px wide screen gives 1080 * 480 / 375 = 1382 px, since the fraction is
        // dropped.
        imageView.getLayoutParams().height = DensityUtils.getScreenWidth(getContext()) * 480 / 375;
        coverImage = (SimpleDraweeView) findViewById(R.id.social_room_cover_imv);
        coverImage.setOnClickListener(this);
        audioRuleButton = (ImageView) findViewById(R.id.audio_rule);
        audioRuleButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        roomNameInput = (EditText) findViewById(R.id.edit_room_name);
        roomNameInput.setOnClickListener(this);
        randomTitleText = (TextView) findViewById(R.id.random_title_tv);
        randomTitleText.setOnClickListener(this);
        // Caps the room name at 15 characters. Longer input is cut and a toast is shown, as
        // LengthLimitFilter below describes.
        roomNameInput.setFilters(new InputFilter[]{new LengthLimitFilter(15)});
        // A non-empty topic is wrapped in '#' on both sides, with newlines turned into spaces
        // first. For example "a\nb" becomes "#a b#", which getRoomType later counts as type 2.
        if (!TextUtils.isEmpty(initialTopic)) {
            if (initialTopic.contains("\n")) {
                roomNameInput.setText("#" + stripNewlines(initialTopic) + "#");
            } else {
                roomNameInput.setText("#" + initialTopic + "#");
            }
        } else {
            // An empty topic leaves the field empty, with the cursor at the start, so the hint set
            // by the layout listener shows.
            roomNameInput.setText(initialTopic);
            roomNameInput.setSelection(0);
        }
        topicPositionView = findViewById(R.id.topic_position);
        topicPositionView.setOnClickListener(this);
        positionText = (TextView) findViewById(R.id.switch_position);
        positionImage = (ImageView) findViewById(R.id.img_position);
        agreementNotice = (LinearLayout) findViewById(R.id.agreement_notice);
        agreementText = (TextView) findViewById(R.id.text_agreement);
        startLiveContainer = findViewById(R.id.start_live_btn_container);
        sharePlatContainer = findViewById(R.id.share_plat_container);
        titleBar = findViewById(R.id.title_bar);
        startLiveButton = (Button) findViewById(R.id.btn_start_live);
        startLiveButton.setOnClickListener(this);
        activityListView = (RoutineActivityListView) findViewById(R.id.action_display);
        activityListView.setDataListener(this);
        activityListView.setContext(activity);
        activityListView.setTopNavigationColor(getContext().getResources().getColor(R.color.inke_color_824));
        activityListView.setTopNavigationText("选择活动");
        activityListView.setInternalViewBackground(DrawableUtil.createRoundRectDrawable(DensityUtils.dpToPx(getContext(), 6.0F), Color.parseColor("#33000000")));

        setStartButtonPreparing();
        roomRecyclerView = findViewById(R.id.rlv_room);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        roomRecyclerView.setLayoutManager(layoutManager);
        roomAdapter = new SocialRoomAdapter(activity);
        roomRecyclerView.setAdapter(roomAdapter);

        // Placeholder selection used until the room list arrives, and kept if the server list
        // marks no room as default. It is not part of the adapter's data.
        selectedRoom = new FriendRoomModel.FriendRoom();
        selectedRoom.is_default = 1;
        selectedRoom.live_type = "residentlive";
        selectedRoom.mode = 0;
        selectedRoom.mCallBack = roomSelectListener;
        selectedRoom.name = activity.getResources().getString(R.string.str_social_room_type_play);
        loadFriendRooms();
    }

    private void loadFriendRooms() {
        // The response is delivered to friendRoomCallback, and the subscriber is tagged with this
        // class and method for logging.
        LiveNetManager.requestFriendRoomList(friendRoomCallback).subscribe(new DefaultSubscriber("SocialCreateRoomDialog getFriendRoom()"));
    }

    /**
     * Every path ends in loadActivities, so the activity list always loads for whichever room type
     * ends up selected. A missing payload, a missing adapter or a failed request all fall back to
     * the two built-in rooms.
     */
    private HttpCallback<HttpResponse2<FriendRoomModel>> friendRoomCallback = new HttpCallback<HttpResponse2<FriendRoomModel>>() {
        @Override
        public void onSuccess(HttpResponse2<FriendRoomModel> model) {
            if (model == null || model.getResultEntity() == null || roomAdapter == null) {
                // data error
                if (roomAdapter != null) {
                    roomAdapter.setData(createDefaultRooms());
                }
                loadActivities();
                return;
            }
            FriendRoomModel roomModel = model.getResultEntity();
            // Each server room gets the shared click listener. If several rooms have is_default 1,
            // the last one in the list becomes selectedRoom.
            for (FriendRoomModel.FriendRoom room : roomModel.list) {
                room.mCallBack = roomSelectListener;
                if (room.is_default == 1) {
                    selectedRoom = room;
                }
            }
            roomAdapter.setData(roomModel.list);
            loadActivities();
        }

        @Override
        public void onFail(int errorCode, String msg) {
            if (roomAdapter != null) {
                roomAdapter.setData(createDefaultRooms());
            }
            loadActivities();

        }
    };

    /**
     * Builds the two fallback room types, both "residentlive": mode 0 marked default and mode 1
     * not. As a side effect the first becomes selectedRoom. Without an activity it returns an
     * empty list and leaves the selection unchanged.
     */
    private List<FriendRoomModel.FriendRoom> createDefaultRooms() {
        List<FriendRoomModel.FriendRoom> roomList = new ArrayList<>();
        if (activity == null) {
            return roomList;
        }

        // 默认房间
        FriendRoomModel.FriendRoom defaultRoom = new FriendRoomModel.FriendRoom();
        defaultRoom.is_default = 1;
        defaultRoom.live_type = "residentlive";
        defaultRoom.mode = 0;
        defaultRoom.mCallBack = roomSelectListener;
        defaultRoom.name = activity.getResources().getString(R.string.str_social_room_type_play);
        roomList.add(defaultRoom);
        selectedRoom = defaultRoom;

        // 相亲房间
        FriendRoomModel.FriendRoom blindDateRoom = new FriendRoomModel.FriendRoom();
        blindDateRoom.is_default = 0;
        blindDateRoom.live_type = "residentlive";
        blindDateRoom.mode = 1;
        blindDateRoom.mCallBack = roomSelectListener;
        blindDateRoom.name = activity.getResources().getString(R.string.str_social_room_type_blind_date);
        roomList.add(blindDateRoom);
        return roomList;
    }

    @Override
    public void onDataChanged(List<ActivityDataModel.ActivityItemData> list) {
        if (list == null || list.isEmpty()) {
            activityListView.setVisibility(View.GONE);//无活动->隐藏activity控件
        } else {
            activityListView.setVisibility(View.VISIBLE);//有活动，显示
        }
        activitiesPending = false;
    }

    private void setLiveModel(LiveModel liveModel) {
        // The button text depends on liveModel, so the field must be set before
        // setStartButtonReady runs.
        this.liveModel = liveModel;
        setStartButtonReady();
    }

    /**
     * Runs after initViews, so an existing room title overwrites the text built from the initial
     * topic.
     */
    private void fillLiveInfo() {
        if (liveModel != null) {
            fillRoomName();
            loadCover();
        }
    }

    /**
     * The result is handled first, then the next queued share is issued, then the result is
     * reported for tracking.
     */
    private void onShareCallback(ShareResult shareResult) {
        ShareResultHandler.handleShareResult(shareResult);
        handlePendingShare();
        recordShare(shareResult);
    }

    private void registerListeners() {
        ShareResultCenter.register(shareListener);
        // The crop listener receives messages dispatched under code 2099 and expects the cropped
        // file path as data.
        MessageDispatcher.getInstance().register(2099, imageCropListener);
    }

    private void unregisterListeners() {
        ShareResultCenter.unregister(shareListener);
        MessageDispatcher.getInstance().unregister(2099, imageCropListener);
    }

    @Override
    public void onLoaded(List<String> titles) {
        this.roomTitles = titles;
        IKLog.info("SocialCreateRoomDialog", "setRoomTitle: " + roomTitles);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.release();
    }

    private void release() {

        unregisterListeners();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.release();
    }

    @Override
    public void cancel() {
        super.cancel();
        this.release();
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    /**
     * The initial state from initViews, until setLiveModel enables the button.
     */
    private void setStartButtonPreparing() {
        startLiveButton.setEnabled(false);
        startLiveButton.setText(AppContext.getString(R.string.live_preparing));
    }

    /**
     * The text reads start when an existing room is present and create otherwise. In both cases
     * the button becomes enabled.
     */
    private void setStartButtonReady() {
        startLiveButton.setEnabled(true);
        if (liveModel != null && liveModel.room != null) {
            startLiveButton.setText(AppContext.getString(R.string.live_start));
        } else {
            startLiveButton.setText(AppContext.getString(R.string.str_create_room));
        }
    }

    /**
     * An empty input falls back to the current nickname plus a fixed suffix. With no current user,
     * getNickName returns an empty string, so only the suffix remains.
     */
    private String getRoomTitle() {
        if (TextUtils.isEmpty(roomNameInput.getText().toString())) {
            return getNickName() + "的房间";
        } else {
            return roomNameInput.getText().toString();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_close) {
            // Reports with the same arguments as the start path, except the second-to-last value
            // is 1 instead of 0. After dismiss the dialog is no longer showing, so closeDialog's
            // dismissSafely does nothing and only the activity is finished.
            KeyboardUtils.hideKeyboardFromWindow(activity, rootView.getWindowToken());
            LiveTrackLogger.reportLiveStart(liveModel.id, sourceTag, getRoomType(), getLocationFlag(), getShareFlag(), 0, 1, "radio");
            this.dismiss();
            closeDialog();
        } else if (id == R.id.btn_start_live) {
            onStartLiveClicked();
        } else if (id == R.id.topic_position) {
            onLocationToggle();
        } else if (id == R.id.text_agreement) {
            KeyboardUtils.hideKeyboardFromWindow(activity, rootView.getWindowToken());
            // Taps within 1000 ms of the previous one on this view are ignored, so the agreement
            // dialog opens once.
            if (ClickUtils.isFastClick(1000L, view)) {
                return;
            }

            ShareFacade shareService = ServiceLocator.getInstance().getService(ShareFacade.class);
            if (shareService == null) {
                return;
            }
            showAgreement(shareService.pickTips("start_broadcast", shareContentRes, shareTypeRes).getContent(), sourceTag);
        } else if (id == R.id.edit_roomname) {
            if (TextUtils.isEmpty(roomNameInput.getText().toString())) {
                KeyEvent key = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                roomNameInput.dispatchKeyEvent(key);
            }
        } else if (id == R.id.audio_rule) {
            showAudioRule();
        } else if (id == R.id.random_title_tv) {

            // nextInt returns 0 to size - 1, so with 4 titles the index is 0 to 3. The chosen
            // title replaces the input and the cursor moves to its end.
            if (!CollectionUtils.isEmpty(roomTitles)) {
                Random r = new Random();
                int randomIndex = r.nextInt(roomTitles.size());
                if (randomIndex >= roomTitles.size()) {
                    randomIndex = 0;
                }
                IKLog.info("SocialCreateRoomDialog", "randomIndex: " + randomIndex);
                String title = roomTitles.get(randomIndex);
                roomNameInput.setText(title);
                if (!TextUtils.isEmpty(title)) {
                    roomNameInput.setSelection(title.length());
                }
            }

        } else if (id == R.id.social_room_cover_imv) {
            // The cover picker is dismissed before show, so tapping while it is already up still
            // ends with a single show.
            if (coverDialog != null) {
                coverDialog.dismiss();
                coverDialog.show();
            }
        }
    }

    /**
     * Has three outcomes. Taps while activities load are ignored. With no activities offered, it
     * starts right away and clears the social first-live flag. Otherwise the chosen activities are
     * submitted first, and the same start steps run only if that succeeds.
     */
    private void onStartLiveClicked() {
        if (activitiesPending) {
            return;
        }
        List<ActivityDataModel.ActivityItemData> activities = activityListView.getAdapterData();
        if (activities == null || activities.size() == 0) {
            KeyboardUtils.hideKeyboardFromWindow(activity, rootView.getWindowToken());
            LiveTrackLogger.reportLiveStart(liveModel.id, sourceTag, getRoomType(), getLocationFlag(), getShareFlag(), 0, 0, "radio");
            tryStartLive();
            preliveController.clearSocialFirstLive();
            return;
        }

        List<ActivityDataModel.ActivityItemData> chosen = activityListView.getSelectedItems();
        // A selection is required only while the list is visible. When onDataChanged has hidden
        // it, an empty selection goes on to the submit call.
        if (chosen.isEmpty() && activityListView.getVisibility() == View.VISIBLE) {
            ToastUtils.show("至少选择一个活动哦～");
            return;
        }
        // The listener is set before the submit call, so the result always has a handler. A
        // failure shows the returned message and does not start.
        activityDispatcher.setListener((success, msg) -> {
            if (success) {
                KeyboardUtils.hideKeyboardFromWindow(activity, rootView.getWindowToken());
                LiveTrackLogger.reportLiveStart(liveModel.id, sourceTag, getRoomType(), getLocationFlag(), getShareFlag(), 0, 0, "radio");
                tryStartLive();
                preliveController.clearSocialFirstLive();

            } else {
                ToastUtils.show(msg);
            }
        });

        // The live type comes from the selected room, 21 for "multiplayer" and 20 otherwise, the
        // same rule loadActivities uses.
        activityDispatcher.selectRoutineActivitiesWithType(chosen, "start_live_page", liveModel.id, getLiveType());
    }

    public SocialRoomCoverDialog getCoverDialog() {
        return coverDialog;
    }

    @Override
    public void onDismiss() {
        showViews();
        if (coverDialog != null) {
            coverDialog.dismiss();
        }
    }

    private void showViews() {
        startLiveContainer.setVisibility(View.VISIBLE);
        sharePlatContainer.setVisibility(View.VISIBLE);
        if (preliveController.isFirstLive()) {
            agreementNotice.setVisibility(View.VISIBLE);
        }

        roomNameInput.setVisibility(View.VISIBLE);
        // The cursor is placed only when the input is empty, so a cursor inside existing text
        // stays where it was.
        int pos = roomNameInput.getText().length();
        if (pos == 0) {
            roomNameInput.setSelection(pos);
        }
        titleBar.setVisibility(View.VISIBLE);
    }

    private void showAgreement(String agreement, String sourceTag) {
        // Confirming clears the audio first-live flag before closing, while closing only cancels
        // the agreement dialog.
        AgreementDialog.show(activity, new AgreementDialog.AgreementListener() {
            @Override
            public void onClose(AgreementDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onConfirm(AgreementDialog dialog) {
                preliveController.clearAudioFirstLive();
                dialog.dismiss();
            }
        });
    }

    /**
     * Receives the cropped image path. If the file is missing it shows a toast; otherwise it
     * uploads the file, with the result going to a PicUploadListener that holds this dialog
     * weakly.
     */
    private class ImageCropListener implements MessageListener {

        @Override
        public void handleMessage(int msgCode, int arg1, int arg2, Object data) {
            IKLog.info("SocialCreateRoomDialog", "ImageCropFinishListener: " + data);
            String cropPath = (String) data;

            File file = new File(cropPath);
            if (!file.exists()) {
                ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
                return;
            }
            FileUploader.upload(cropPath, new PicUploadListener(SocialCreateRoomDialog.this), null);
        }
    }

    /**
     * dismissSafely skips the dismiss when the activity is finishing or destroyed, but the
     * activity is still finished.
     */
    private void closeDialog() {
        dismissSafely();
        activity.finish();
    }

    /**
     * Classifies the trimmed title: 0 when empty, 2 when it has at least two '#' characters, else
     * 1. For example "#chat#" splits into "", "chat", "" and gives 2, "hello" gives 1, and "   "
     * gives 0.
     */
    private int getRoomType() {
        String topic = roomNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(topic)) {
            return 0;
        }

        String[] temps = splitString(topic, "#");
        int matches = temps.length;

        if (matches >= 3) {
            return 2;
        } else if (!StringUtils.isEmpty(topic)) {
            return 1;
        }

        return 0;
    }

    /**
     * Unlike String.split, this keeps empty pieces, trailing ones included, and treats the
     * separator literally. For example "a##b" gives ["a", "", "b"], and text without the separator
     * gives a single piece. It returns null if either argument is null.
     */
    private static String[] splitString(String srcStr, String separator) {
        if ((srcStr == null) || (separator == null)) {
            return null;
        }
        ArrayList result = new ArrayList();
        int index;
        while ((index = srcStr.indexOf(separator)) != -1) {
            result.add(srcStr.substring(0, index));
            srcStr = srcStr.substring(index + separator.length());
        }

        result.add(srcStr);
        return (String[]) result.toArray(new String[0]);
    }

    private int getLocationFlag() {
        return locationAvailable && locationEnabled ? 1 : 0;
    }

    private int getShareFlag() {
        return weiboSelected || wechatSelected || qqSelected || qzoneSelected || (momentSelected) ? 1 : 0;
    }

    /**
     * Only moves from unavailable to available, when the permission has since been granted. Then
     * it shows the locating state and starts a fix. It never sets the flag back to false.
     */
    private void refreshLocation() {
        if (!locationAvailable && hasLocationPermission()) {
            locationAvailable = true;
            showLocatingState();
        }
    }

    /**
     * The permission state must be read before the view update and the tip, because both branch on
     * locationAvailable.
     */
    private void initLocationState() {
        locationAvailable = hasLocationPermission();
        updateLocationView();
        scheduleLocationTip();

    }

    /**
     * Without location access this opens the location settings and keeps the flag as is. When
     * location is on, a confirm dialog is needed before turning it off. When it is off, it is
     * turned on again at once and a new fix is requested.
     */
    private void onLocationToggle() {
        if (!locationAvailable) {
            if (activity != null) {
                PermissionHelper.openLocationSettings(activity);
            }
            return;
        }

        if (locationEnabled) {
            DialogHelper.showTwoButtonLabels(getContext(), AppContext.getString(R.string.tip),
                    AppContext.getString(R.string.start_live_location_tip), AppContext.getString(R.string.global_cancel),
                    AppContext.getString(R.string.start_live_close_location), new InkeDialogTwoButton.ClickListener() {
                        @Override
                        public void onCancel(InkeDialogTwoButton dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(InkeDialogTwoButton dialog) {
                            // The flag is cleared first, so the color and icon below take their
                            // off state, a dimmed white and an unselected icon.
                            locationEnabled = false;
                            positionText.setText(AppContext.getString(R.string.live_locate_tip));
                            positionText.setTextColor(Color.parseColor(locationEnabled ? "#FFFFFFFF" : "#80FFFFFF"));
                            positionImage.setSelected(locationEnabled);
                            dialog.dismiss();
                        }
                    });
        } else {
            locationEnabled = true;
            showLocatingState();
        }
    }


    @SuppressLint("ResourceAsColor")
    private void updateLocationView() {
        if (locationAvailable) {
            positionImage.setSelected(true);
            positionText.setText(LocationManager.getInstance().getLastLocation().address);
            if (TextUtils.isEmpty(LocationManager.getInstance().getLastLocation().address)) {
                positionImage.setSelected(false);
            }
        } else {
            positionImage.setSelected(false);
            positionText.setText(AppContext.getString(R.string.live_locate_tip));
        }
    }

    private void tryStartLive() {
        // While any share is queued, nothing is sent here.
        if (CollectionUtils.isEmpty(pendingShareEvents)) {//未分享
            startSocialLive();
        }
    }

    /**
     * Issues the oldest queued share. The event is removed before the other checks, so it is
     * dropped even if a later check returns early. When there is no current user, the room creator
     * stands in, and a missing creator on liveModel is filled with that user before sharing.
     */
    private void handlePendingShare() {
        if (ClickUtils.isFinishingOrDismissed(this)) {
            return;
        }
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = userInfoService.getCurrentUser();

        if (CollectionUtils.isEmpty(pendingShareEvents)) {
            return;
        }
        String event = pendingShareEvents.remove(0);
        if (user == null) {
            if (liveModel == null) {
                return;
            }
            if (liveModel.creator == null) {
                return;
            } else {
                user = liveModel.creator;
            }
        }
        Activity owner = activity;
        if (owner == null) {
            return;
        }
        if (liveModel == null) {
            return;
        }
        ShareFacade shareService = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (shareService == null) {
            return;
        }
        if (liveModel.creator == null) {
            liveModel.creator = user;
        }

        // Each event string maps to one ShareType and one tracking label. After sharing, that
        // platform's flag and button are unselected. Unknown events are dropped without sharing.
        if (event.equals("share_event_sinaweibo")) {
            shareService.shareToPlatform(ShareType.WEIBO, owner, liveModel);
            AudioRoleHelper.reportShare(liveModel, "weibo");
            weiboSelected = false;
            weiboButton.setSelected(false);
        } else if (event.equals("share_event_wx")) {
            shareService.shareToPlatform(ShareType.WECHAT_FRIEND, owner, liveModel);
            AudioRoleHelper.reportShare(liveModel, "weixin");
            wechatSelected = false;
            wechatButton.setSelected(false);
        } else if (event.equals("share_event_friendcircle")) {
            shareService.shareToPlatform(ShareType.WECHAT_MOMENT, owner, liveModel);
            AudioRoleHelper.reportShare(liveModel, "weixin_zone");
            momentSelected = false;
            momentButton.setSelected(false);
        } else if (event.equals("share_event_qq")) {
            shareService.shareToPlatform(ShareType.QQ_FRIEND, owner, liveModel);
            AudioRoleHelper.reportShare(liveModel, "qq");
            qqSelected = false;
            qqButton.setSelected(false);
        } else if (event.equals("share_event_qqzone")) {
            shareService.shareToPlatform(ShareType.QZONE, owner, liveModel);
            AudioRoleHelper.reportShare(liveModel, "qq_zone");
            qzoneSelected = false;
            qzoneButton.setSelected(false);
        }
    }

    // 确认创建直播间
    private HttpCallback<HttpResponse2<SocialRoomModel>> startLiveCallback = new HttpCallback<HttpResponse2<SocialRoomModel>>() {
        @Override
        public void onSuccess(HttpResponse2<SocialRoomModel> model) {
            SocialRoomModel room = model.getResultEntity();

            if (room != null) {
                if (createRequested) {
                    return;
                }
                createRequested = true;
                try {

                    if (!RoomManager.ins().isInRoom) {
                        DMGT.gotoRoomFromCreate(getContext(), room.live, sourceTag, 0, true);
                        dismissSafely();
                        closeDialog();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(int errorCode, String msg) {
            if (10001 == errorCode) {
                showTipDialog(msg);
            } else if (1101 == errorCode) {
                RealAuthActivity.startActivity(getContext(), "3");
            } else if (1102 == errorCode) {
                RealAuthActivity.startActivity(AppContext.getApplication().getApplicationContext(), sourceTag);
            } else {
                ToastUtils.show((TextUtils.isEmpty(msg) || errorCode == -1) ? AppContext.getString(R.string.live_createroom_failure) : msg);
            }
        }
    };

    /**
     * Sends the user's location toggle itself, not the combined flag from getLocationFlag, along
     * with the uploaded cover path. The room id is 0 when no existing room is known, and mode and
     * live_type come from the selected room type.
     */
    private synchronized void startSocialLive() {
        if (selectedRoom == null) {
            return;
        }
        String title = getRoomTitle();
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        int liveId = (liveModel != null && liveModel.room != null) ? liveModel.room.id : 0;
        LiveNetManager.startSocialRoom(startLiveCallback, title, locationEnabled, userId, coverUrl, liveId, selectedRoom.mode, selectedRoom.live_type)
                .compose(HttpTransformers.withTag("SocialCreateRoomDialog"))
                .subscribe(new DefaultSubscriber("SocialCreateRoomDialogstartSocialLive"));
    }

    /**
     * An empty message shows no dialog.
     */
    private void showTipDialog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            DialogHelper.createTwoButton(getContext(), AppContext.getString(R.string.tip), msg, AppContext.getString(R.string.known), dialog -> {
                dialog.dismiss();
            });
        }
    }

    /**
     * Called from outside after a permission result. It refreshes location first, then starts only
     * if a start is pending and no shares are queued.
     */
    public void onPermissionResult() {
        refreshLocation();
        if (startPending && CollectionUtils.isEmpty(pendingShareEvents)) {
            startSocialLive();
        }
    }

    private void recordShare(ShareResult shareResult) {
        // Reports with an empty id when there is no live model.
        AudioRoleHelper.reportShareResult(shareResult, liveModel != null ? liveModel.id : "");
    }

    //监听键盘弹窗问题
    private void addLayoutListener(final View main) {
        // Compares the root view's height with the bottom of the visible frame. For example, with
        // a 2340 px root and a visible bottom of 1500, the difference is 840, above 200, so the
        // keyboard counts as open.
        main.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            main.getWindowVisibleDisplayFrame(r);
            int screenHeight = main.getRootView().getHeight();
            int heightDifference = screenHeight - r.bottom;
            // Treats a visible-frame shortfall of more than 200 px as the soft keyboard being
            // open. The hint is set only while the input is empty and it is not shown yet (each
            // set asks for a new layout, which runs this listener again), and both branches end
            // with the same nickname-based hint.
            if (heightDifference > 200) {
                if (TextUtils.isEmpty(roomNameInput.getText().toString()) && !isPartyHintShown()) {
                    roomNameInput.setHint("");
                    roomNameInput.setHint(getNickName() + "的派对");
                }
            } else {
                if (TextUtils.isEmpty(roomNameInput.getText().toString()) && !isPartyHintShown()) {
                    roomNameInput.setHint(R.string.live_input_rooname);
                    roomNameInput.setHint(getNickName() + "的派对");
                }
            }
        });
    }

    /**
     * Compares the current hint with the nickname-based hint, so the layout listener stops
     * resetting it once it is in place.
     */
    private boolean isPartyHintShown() {
        return (getNickName() + "的派对").equals(String.valueOf(roomNameInput.getHint()));
    }

    /**
     * Falls back to an empty string when no user is signed in, which getRoomTitle and the hint
     * both rely on.
     */
    private String getNickName() {
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        return user != null ? user.nick : "";
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeyboardUtils.hideKeyboardFromWindow(activity, rootView.getWindowToken());
        return super.onTouchEvent(event);
    }

    /**
     * Dismisses only while showing, and when the base context is an activity, only if it is not
     * finishing or, on API 17 and up, not destroyed. The cast assumes the dialog context wraps the
     * activity, as the themed constructor gives. It returns this so calls can be chained.
     */
    public SocialCreateRoomDialog dismissSafely() {

        if (this.isShowing()) {
            Context cw = ((ContextWrapper) this.getContext()).getBaseContext();
            if (cw instanceof Activity) {
                if (!((Activity) cw).isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) cw).isDestroyed()) {
                            this.dismiss();
                        }
                    } else {
                        this.dismiss();
                    }
                }
            } else {
                this.dismiss();
            }
        }

        return this;
    }

    /**
     * Replaces each newline with a space, so "a\nb" becomes "a b". Empty or newline-free input is
     * returned unchanged.
     */
    private static String stripNewlines(String topic) {
        if (!StringUtils.isEmpty(topic) && topic.contains("\n")) {
            return topic.replaceAll("\n", " ");
        }

        return topic;
    }

    /**
     * 限制输入长度，超出时提示
     */
    public static class LengthLimitFilter implements InputFilter {
        private int maxLength;

        public LengthLimitFilter(int maxLen) {
            this.maxLength = maxLen;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced span is removed. For example, with a limit
            // of 15, 13 characters present and nothing selected, pasting 5 characters gives keep =
            // 2. The toast shows and only the first 2 characters are inserted. Returning null
            // accepts the source as is, and "" rejects it.
            int keep = maxLength - (dest.length() - (dend - dstart));
            IKLog.info("SocialCreateRoomDialog", "keep: " + keep);
            int currentTextLength = end - start;
            if (keep < currentTextLength) {
                ToastUtils.show("最多只能输入" + maxLength + "个字");

            }
            if (keep <= 0) {//该字数已符合编辑框最大字符数则不予截取
                return "";
            } else if (keep >= currentTextLength) {
                return null;// keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }

    /**
     * Holds the dialog weakly, so a slow upload neither keeps it alive nor writes into it once it
     * is collected.
     */
    static class PicUploadListener implements FileUploadDispatcher.UploadCallback {

        private WeakReference<SocialCreateRoomDialog> dialogRef;

        public PicUploadListener(SocialCreateRoomDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onSuccess(int code, String response) {
            IKLog.info("SocialCreateRoomDialog", "PicUploadListener onSuccess: " + response);
            try {
                JSONObject upload = new JSONObject(response);
                // optInt yields 0 when dm_error is absent, so such a response takes the success
                // branch. The raw url is stored for the create request, while the host-resolved
                // url is what gets displayed.
                int error = upload.optInt("dm_error");
                if (error == 0) {//ok
                    String url = upload.optString("url");
                    String imageUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(url);
                    SocialCreateRoomDialog dialog = dialogRef.get();
                    if (!TextUtils.isEmpty(imageUrl) && dialog != null) {
                        SimpleDraweeView coverImage = dialog.coverImage;
                        dialog.coverUrl = url;
                        ImageLoader2.loadImage(imageUrl, coverImage, 0, 100, 100);
                    }
                } else {
                    ToastUtils.show(AppContext.getString(R.string.uploadidcard_failure));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String response, Throwable throwable) {
            IKLog.info("SocialCreateRoomDialog", "PicUploadListener onFailure: " + response);
            ToastUtils.show(AppContext.getString(R.string.uploadidcard_failure));
        }
    }

    //填充房间
    private void fillRoomName() {
        // Nothing is filled without a room, so the text set from the initial topic stays.
        if (liveModel.room != null) {
            roomNameInput.setText(liveModel.room.title);
            if (!TextUtils.isEmpty(roomNameInput.getText())) {
                roomNameInput.setSelection(roomNameInput.getText().length());//光标移到末尾
            }
        }
    }

    //加载封面
    private void loadCover() {
        // An empty room cover falls back to the current user's portrait. With no user, nothing is
        // loaded and the layout's image remains.
        String cover = liveModel.room != null ? liveModel.room.cover : null; //设置房间封面
        if (TextUtils.isEmpty(cover)) { // sometimes the room.cover is null
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel user = userInfoService.getCurrentUser();
            if (user != null) {
                String url = ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait);
                ImageLoader2.loadImage(url, coverImage, 0, 100, 100);
            }
        } else {
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolve(cover);
            ImageLoader2.loadImage(url, coverImage, 0, 100, 100);
        }
    }


    /**
     * Shows the tip only when location is unavailable. Posting defers it until the view has been
     * laid out, so getLocationOnScreen returns real coordinates.
     */
    private void scheduleLocationTip() {
        if (locationAvailable) {
            return;
        }

        topicPositionView.post(() -> showLocateTip());

    }

    private void showLocateTip() {
        final int[] location = new int[2];
        topicPositionView.getLocationOnScreen(location);

        Random random = new Random();
        // One of two tip strings is chosen at random for each showing.
        String tips = AppContext.getString(random.nextBoolean() ? R.string.start_live_locate_tip1 : R.string.start_live_locate_tip2);
        DialogHelper.showPopupAtPosition(activity, topicPositionView, tips, false, 0, R.layout.layout_room_locate_tip, location[0], location[1]);
    }

    /**
     * Assigned in initViews and made visible again in showViews.
     */
    private View sharePlatContainer;

    /**
     * With the location service on, the result is the permission check. With it off on KitKat and
     * later, it is false only when both checkPermission calls return non-zero. In every other case
     * it stays true.
     */
    private boolean hasLocationPermission() {
        boolean available = true;
        if (PermissionHelper.isLocationEnabled()) {
            available = PermissionHelper.hasLocationPermission();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT//未开启定位
                && PermissionHelper.checkPermission(0) != 0 && PermissionHelper.checkPermission(1) != 0) {
            available = false;
        }
        return available;
    }

    /**
     * Shows the locating text, styles the text and icon by the user's toggle, then asks for a
     * fresh fix.
     */
    private void showLocatingState() {
        positionText.setText(AppContext.getString(R.string.start_live_location_ing));
        positionText.setTextColor(Color.parseColor(locationEnabled ? "#FFFFFFFF" : "#80FFFFFF"));
        positionImage.setSelected(locationEnabled);
        requestLocation();
    }

    /**
     * When the manager reports location unavailable, no fix is requested and only the location
     * report is triggered.
     */
    private void requestLocation() {
        if (LocationManager.getInstance().isLocationAvailable()) {
            startLocation();
        } else {
            hideLoading();
        }
    }

    private void startLocation() {
        // On success the address replaces the locating text and is styled by the current toggle.
        // Both outcomes end in hideLoading.
        LocationManager.getInstance().requestLocation(AudioCreateRoomDialog.class.getSimpleName(), new LocationListener() {

            @Override
            public void onLocationSuccess(LocationInfo info) {
                if (positionImage != null) {
                    positionText.setText(info.address);
                    positionText.setTextColor(Color.parseColor(locationEnabled ? "#FFFFFFFF" : "#80FFFFFF"));
                    positionImage.setSelected(locationEnabled);
                }
                hideLoading();
                IKLog.verbose(AudioCreateRoomDialog.class.getSimpleName() + " IKLocation success!");
            }

            @Override
            public void onLocationFailed(int code, String msg) {
                hideLoading();
                IKLog.verbose(AudioCreateRoomDialog.class.getSimpleName() + " IKLocation success!");
            }
        });
    }

    private void hideLoading() {
        // Triggers a location report after each locating attempt ends.
        LocationReportHelper.requestLocationReport();
    }

    private int getLiveType() {//活动所需要
        if (activityListView != null && selectedRoom != null) {
            return "multiplayer".equals(selectedRoom.live_type) ? 21 : 20;
        }
        return 20;
    }

    private void loadActivities() {
        // The flag is set even when nothing is loaded below. Without a list view or selected room,
        // start stays blocked because onDataChanged never clears it.
        activitiesPending = true;
        if (activityListView != null && selectedRoom != null) {
            int liveType = "multiplayer".equals(selectedRoom.live_type) ? 21 : 20;
            activityListView.loadType(liveType);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activityListView != null) {
            activityListView.reset();
        }

    }

    @Override
    public void onAudioIntroduce(ReqAudioTypeIntoduceTitleModel audioModel) {
    }

    private void showAudioRule() {
    }

    /**
     * Plain serializable holder for share text and paths. The fixed serialVersionUID keeps
     * serialized copies compatible while the fields stay the same.
     */
    public static class ShareParams implements Serializable {
        private static final long serialVersionUID = 1L;

        public String liveName;
        public String hostName;
        public String shareAddr;
        public String captureImgPath;
    }
}
