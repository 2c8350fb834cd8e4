/*
 * Shows a bottom-sheet dialog with a social room's cover, title, room id, coin total, fan count,
 * managers, hosts and a follow button, and lets the owner change the cover. show() runs
 * refreshInfo(), which fills the views from the LiveModel and starts requests whose replies update
 * single views through the on...Loaded callbacks; those subscriptions are gathered so dismiss()
 * can clear them. A crop-finished message registered in the constructor leads to an upload through
 * PicUploadListener and then a room update, after which the dialog swaps in the returned LiveModel
 * and runs refreshInfo() again. isOwner, set in refreshInfo(), decides which controls appear and
 * whether following is offered.
 */
package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.anchor.SocialRoomCoverDialog;
import com.quavatro.cyvozo.business.audio.audience.entity.RoomOwnerModel;
import com.quavatro.cyvozo.business.audio.audience.entity.RspRoomManagerEntity;
import com.quavatro.cyvozo.business.audio.audience.net.KtvNetManager;
import com.quavatro.cyvozo.business.audio.audience.view.KtvReportView;
import com.quavatro.cyvozo.business.audio.audience.view.SocialPrivilegeView;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialRoomModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.userlist.event.FollowStatusEvent;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.user.relation.model.RoomRelationshipNumEntity;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.RoomGoldCoinModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.rey.material.app.BottomSheetDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import de.greenrobot.event.EventBus;

/**
 * Built for one LiveModel; it is both the click listener type for its views and the owner of the
 * crop listener and cover dialog it opens.
 */
public class SocialRoomInfoDialog extends CommonDialog implements View.OnClickListener {

    private static final String TAG = "SocialRoomInfoDialog";

    /**
     * The constructor's context, kept separately from getContext() because report and title
     * editing need it to be an Activity and child dialogs are built on it.
     */
    private Context context;

    private SimpleDraweeView avatarView;

    private TextView nameView;

    private TextView reportView;

    private TextView roomIdView;

    private TextView fansView;

    private TextView editorView;

    private ImageView headCheckView;

    private TextView inkeCoinView;

    private Button followButton;

    /**
     * The manager view gets type 1 and the presenter view type 2 in initViews(), and each is
     * filled by setPrivileges() once the manager request returns.
     */
    private SocialPrivilegeView managerPrivilegeView, presenterPrivilegeView;

    /**
     * Holds every request started by refreshInfo(); dismiss() clears it so late replies no longer
     * touch the views, and clear() leaves it usable for a later show().
     */
    private CompositeSubscription subscriptions;

    private LiveModel liveModel;

    /**
     * Written only in refreshInfo() and only when the room has a creator, so with no creator it
     * keeps its last value, false at first; loadFollowStatus() reads it right after.
     */
    private boolean isOwner = false;

    private ImageView updateCoverView;

    /**
     * Registered under message id 2099 for the dialog's whole life from construction, and
     * unregistered in dismiss().
     */
    private ImageCropHandler messageListener;

    /**
     * Created lazily by showCoverDialog() and reused; dismiss() also closes it.
     */
    private SocialRoomCoverDialog coverDialog;

    /**
     * setContentView must come before initViews() because the views are looked up by id, and
     * liveModel must be set before initViews() because the privilege views receive it there.
     */
    public SocialRoomInfoDialog(Context context, LiveModel live) {
        super(context, R.style.BottomShowDialog);
        this.context = context;
        setContentView(R.layout.room_info_dialog_layout);
        this.liveModel = live;
        subscriptions = new CompositeSubscription();
        initViews();
        messageListener = new ImageCropHandler();
        registerEvents();
    }

    /**
     * Binds the layout views and their click handlers once; text and visibility are set later by
     * refreshInfo() on each show.
     */
    private void initViews() {

        avatarView = findViewById(R.id.head);
        nameView = findViewById(R.id.tv_name);
        reportView = findViewById(R.id.tv_report);
        managerPrivilegeView = findViewById(R.id.manager);//家族长
        presenterPrivilegeView = findViewById(R.id.presenter);//主持人
        followButton = findViewById(R.id.btn_follow);
        roomIdView = findViewById(R.id.tv_room_id);
        fansView = findViewById(R.id.tv_fans);
        inkeCoinView = findViewById(R.id.tv_inke_coin);

        headCheckView = findViewById(R.id.head_check_iv);

        editorView = findViewById(R.id.tv_editor);
        updateCoverView = findViewById(R.id.update_cover_iv);

        fansView.setOnClickListener(this::onFansClick);
        updateCoverView.setOnClickListener(this::onCoverClick);
        editorView.setOnClickListener(this::onEditorClick);

        managerPrivilegeView.setType(1);
        presenterPrivilegeView.setType(2);

        reportView.setOnClickListener(this::onReportClick);
        managerPrivilegeView.setLiveModel(liveModel);
        presenterPrivilegeView.setLiveModel(liveModel);

        // A button press in either privilege view closes this dialog through dismiss(), which also
        // cancels pending requests.
        managerPrivilegeView.setBtnClick(this::dismiss);
        presenterPrivilegeView.setBtnClick(this::dismiss);
    }

    /**
     * Needs the room id, so without a room or LiveModel the fan list is not opened.
     */
    private void onFansClick(View view) {
        //打开粉丝弹窗
        if (liveModel == null || liveModel.room == null) {
            return;
        }
        SocialRoomFanDialog dialog = new SocialRoomFanDialog(getContext(), liveModel.room.id);
        dialog.show();
    }

    private void onCoverClick(View view) {
        //更新封面
        showCoverDialog();
    }

    /**
     * Title editing needs an Activity context and a room creator; otherwise the click does
     * nothing.
     */
    private void onEditorClick(View view) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (liveModel != null && liveModel.creator != null) {
            openTitleEdit();
        }
    }

    private void onReportClick(View view) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (liveModel != null && liveModel.creator != null) {
            showReportDialog((Activity) context);
        }
    }

    /**
     * Info is fetched on every show, not at construction, so reopening the same dialog loads fresh
     * data.
     */
    @Override
    public void show() {
        super.show();
        //联网拉取信息
        refreshInfo();
    }

    /**
     * Fills every view from liveModel, then starts the coin, fan, manager and follow-status
     * requests. It also runs again after a cover update with the new LiveModel, so each view is
     * fully restyled here rather than relying on its earlier state.
     */
    private void refreshInfo() {

        if (liveModel == null) {
            return;
        }
        final UserModel user = liveModel.creator;

        if (user != null) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            isOwner = user.id == uid;
        }

        //默认文案
        inkeCoinView.setText(AppContext.getString(R.string.room_coin_num, String.valueOf(0)));
        fansView.setText(AppContext.getString(R.string.room_fans, String.valueOf(0)));

        reportView.setVisibility(isOwner ? View.GONE : View.VISIBLE);
        editorView.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        //是否在审核中
        headCheckView.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        updateCoverView.setVisibility(isOwner ? View.VISIBLE : View.GONE);

        if (liveModel.room != null) {
            //只有房主才可以看着自己的截图
            if (isOwner) {
                //封面未审核通过 且 有待审核的封面
                if (liveModel.room.cover_status == 0 && !TextUtils.isEmpty(liveModel.room.cover_check)) {
                    //展示待审核的封面
                    ImageLoader2.loadImage(liveModel.room.cover_check, avatarView, R.drawable.default_room, 75, 75);
                    headCheckView.setVisibility(View.VISIBLE);
                } else {
                    headCheckView.setVisibility(View.GONE);
                    //展示当前截图
                    ImageLoader2.loadImage(liveModel.room.cover, avatarView, R.drawable.default_room, 75, 75);
                }

            } else {
                ImageLoader2.loadImage(liveModel.room.cover, avatarView, R.drawable.default_room, 75, 75);
            }

            // Without a creator the room title is shown as it is.
            String nick = liveModel.creator != null
                    ? UserListUtils.getNickOrDefault(liveModel.room.title, liveModel.creator.id)
                    : liveModel.room.title;
            nameView.setText(nick);

            // A show_room_id of zero or less shows the plain room.id, for example "id 12345" style
            // with no background; a positive show_room_id is shown instead with the special
            // background, 10sp text and 8dp by 2dp padding.
            if (liveModel.room.show_room_id <= 0) {
                roomIdView.setText(AppContext.getString(R.string.room_id, String.valueOf(liveModel.room.id)));
                //普通id无背景色
                roomIdView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                // Colour, padding and size are reset here because this view may still carry the
                // special-id styling from an earlier refreshInfo() run.
                roomIdView.setTextColor(ContextCompat.getColor(getContext(), R.color.inke_color_127));
                roomIdView.setPadding(0, 0, 0, 0);
                roomIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                roomIdView.setText(AppContext.getString(R.string.good_room_id, String.valueOf(liveModel.room.show_room_id)));
                roomIdView.setBackgroundResource(R.drawable.social_room_show_id_normal);
                roomIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                roomIdView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8B572A));
                roomIdView.setPadding(DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 2), DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 2));
            }

            // Coin and fan requests need the room id, so they run only when a room is present;
            // each subscription goes into the composite so dismiss() can stop it.
            Subscription subscription = ContributeListApi.getRoomGoldCoin(null, liveModel.room.id)
                    .doOnNext(this::onGoldCoinLoaded).subscribe(new DefaultSubscriber("SocialRoomInfoDialog-->getGoldCoinNum"));
            subscriptions.add(subscription);

            subscription = UserRelationshipModel.loadRoomRelationshipNum(null, liveModel.room.id, "fans")
                    .doOnNext(this::onRoomFansLoaded).subscribe(new DefaultSubscriber("SocialRoomInfoDialog-->getRoomNumRelations"));
            subscriptions.add(subscription);

        }

        // The manager request runs even without a room, since it is keyed by live_type and the
        // live id.
        Subscription subscription = KtvNetManager.getRoomManagers(liveModel.live_type, liveModel.id, 0)
                .doOnNext(this::onManagersLoaded).subscribe(new DefaultSubscriber("KtvRoomPrivilegeDialog-->getRoomManagerAndHostList"));
        subscriptions.add(subscription);

        // Runs last so it sees the isOwner value just computed above.
        loadFollowStatus();
    }

    /**
     * Any null, unsuccessful or entity-less reply keeps the zero placeholder; otherwise
     * total_point is cast to int, formatted by AppUtils2 and styled through setTextWithWanSpan.
     */
    private void onGoldCoinLoaded(HttpResponse2<RoomGoldCoinModel> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return;
        }

        RoomGoldCoinModel coinModel = response.getResultEntity();
        if (coinModel.data != null) {

            String coinNum = AppUtils2.formatCountWithWan((int) coinModel.data.total_point, 1);
            CharSequence text = AppContext.getString(R.string.room_coin_num, coinNum);

            AppUtils2.setTextWithWanSpan(text.toString(), inkeCoinView);
        }
    }

    /**
     * Only the first entry's num_followers is shown; an empty or null list keeps the zero
     * placeholder.
     */
    private void onRoomFansLoaded(HttpResponse2<RoomRelationshipNumEntity> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return;
        }
        final RoomRelationshipNumEntity model = response.getResultEntity();
        if (!CollectionUtils.isEmpty(model.data)) {
            String fansNum = String.valueOf(model.data.get(0).num_followers);
            String fans = AppContext.getString(R.string.room_fans, fansNum);
            fansView.setText(fans);
        }
    }

    /**
     * Hands the owner, admin list and host list to setPrivileges(); a failed reply leaves both
     * privilege views as they were.
     */
    private void onManagersLoaded(HttpResponse<RspRoomManagerEntity> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return;
        }
        RspRoomManagerEntity rspRoomManagerModel = response.getResultEntity();
        setPrivileges(rspRoomManagerModel.roomer, rspRoomManagerModel.admin, rspRoomManagerModel.host);
    }

    private void onFollowClick(View view) {
        toggleFollow();
    }

    /**
     * Rebinds the click handler and resets the button to the unfollowed look on each refresh, then
     * hides it for the owner or when there is no room, in which case no request is made.
     */
    private void loadFollowStatus() {

        followButton.setOnClickListener(this::onFollowClick);
        setFollowState(false);
        if (isOwner || liveModel.room == null) {
            followButton.setVisibility(View.GONE);
            return;
        }

        int rid = liveModel.room.id;
        RelationApi.getRoomRelations(new UserRelationListener() {
            @Override
            public void onRelationLoaded(UserRelationModel model) {
                // A null model or non-zero dm_error leaves the unfollowed look set above; errors
                // are ignored too.
                if (model == null || model.dm_error != 0) {
                    return;
                }

                // Only the exact relation "following" counts as followed, and it also marks
                // RoomManager.hasCollectdHost so a later follow will not send the entry-source
                // message again.
                if (!TextUtils.isEmpty(model.relation)
                        && "following".equals(model.relation)) {
                    setFollowState(true);
                    RoomManager.ins().hasCollectdHost = true;
                } else {
                    setFollowState(false);
                }
            }

            @Override
            public void onRelationError(int code, String error) {
                //NO_OP
            }

        }, rid);
    }

    /**
     * The selected state is what toggleFollow() reads to pick follow or unfollow, so text and
     * selection must change together.
     */
    private void setFollowState(boolean follow) {

        if (follow) {
            followButton.setText(R.string.already_room_collect);
        } else {
            followButton.setText(R.string.collect_room);
        }
        followButton.setSelected(follow);
    }

    /**
     * The owner cannot follow their own room, so the request is skipped when the creator id equals
     * the logged-in uid.
     */
    private void toggleFollow() {
        if (liveModel == null || liveModel.room == null) {
            return;
        }

        if (liveModel.creator != null) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (liveModel.creator.id == uid) {
                return;
            }
        }

        int rid = liveModel.room.id;
        // Read before the request starts: selected means currently followed, so the unfollow call
        // is chosen.
        final boolean follow = followButton.isSelected();
        // Disabled to block double taps while the request runs; every reply re-enables it.
        followButton.setEnabled(false);

        if (follow) {
            RelationApi.unFollowRoomRelation(new UserRelationListener() {
                @Override
                public void onRelationLoaded(UserRelationModel model) {
                    // On a rejected reply the button is only re-enabled; its followed look stays.
                    if (model == null || model.dm_error != 0) {
                        followButton.setEnabled(true);
                        return;
                    }
                    if (liveModel.creator != null) {
                        liveModel.creator.isFollowing = false;
                    }
                    setFollowState(false);
                    followButton.setEnabled(true);
                    ToastUtils.show("取消收藏");
                    if (liveModel != null) {
                        // Other listeners get the new false state with the creator, which may be
                        // null here.
                        ServiceLocator.getInstance().postEvent("event_followstatus_change", false, liveModel.creator);
                    }
                }

                @Override
                public void onRelationError(int code, String error) {

                    // On a transport error the button is shown as not followed, even though
                    // unfollowing did not succeed.
                    setFollowState(false);
                    followButton.setEnabled(true);

                }

            }, rid);
        } else {
            RelationApi.followRoomRelation(new UserRelationListener() {
                @Override
                public void onRelationLoaded(UserRelationModel model) {
                    if (model == null || model.dm_error != 0) {
                        followButton.setEnabled(true);
                        return;
                    }
                    // The entry-source message is sent only while hasCollectdHost is false, so one
                    // follow, or a status load that found "following", stops later repeats.
                    if (!RoomManager.ins().hasCollectdHost) {
                        RoomMessages.sendFriendRoomEntrySource();
                        RoomManager.ins().hasCollectdHost = true;
                    }
                    setFollowState(true);
                    followButton.setEnabled(true);
                    ToastUtils.show("收藏成功");

                    // The shared RoomManager creator is updated too, so other room screens reading
                    // it see the new relation.
                    if (RoomManager.ins().creator != null) {
                        RoomManager.ins().creator.relation = model.relation;
                        RoomManager.ins().creator.isFollowing = true;
                    }
                    if (liveModel != null) {
                        if (liveModel.creator != null) {
                            liveModel.creator.isFollowing = true;
                        }
                        ServiceLocator.getInstance().postEvent("event_followstatus_change", true, liveModel.creator);
                    }

                    // FollowStatusEvent is posted only after a successful follow, never after an
                    // unfollow.
                    EventBus.getDefault().post(new FollowStatusEvent(true));
                }

                @Override
                public void onRelationError(int code, String error) {
                    // A failed follow keeps the not-followed look and re-enables the button.
                    setFollowState(false);
                    followButton.setEnabled(true);
                }

            }, rid);
        }
    }

    /**
     * The manager view lists the owner first, marked with roleType 1 on the passed object, then
     * the admins; the presenter view gets the hosts, or one empty RoomOwnerModel with roleType 4
     * when there are none. For example owner A, admins [B, C] and no hosts give [A, B, C] and
     * [placeholder].
     */
    private void setPrivileges(RoomOwnerModel roomHost, List<RoomOwnerModel> admins, List<RoomOwnerModel> hosts) {

        List<RoomOwnerModel> adminList = new ArrayList<>();
        List<RoomOwnerModel> hostList = new ArrayList<>();

        //房主
        if (roomHost != null) {
            roomHost.roleType = 1;
            adminList.add(roomHost);
        }

        //管理员
        if (!CollectionUtils.isEmpty(admins)) {
            adminList.addAll(admins);
        }

        managerPrivilegeView.setData(adminList);

        //主持人
        if (CollectionUtils.isEmpty(hosts)) {
            RoomOwnerModel emptyHost = new RoomOwnerModel();
            emptyHost.roleType = 4;
            hostList.add(emptyHost);
        } else {
            hostList.addAll(hosts);
        }
        presenterPrivilegeView.setData(hostList);
    }

    /**
     * Pins the window to the bottom at full screen width and a fixed 390dp height, measured with
     * the application context rather than the passed one.
     */
    @Override
    public void initWindow(Context act) {
        super.initWindow(act);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            if (lp != null) {
                lp.width = DensityUtils.getScreenWidth(AppContext.getContext());
                lp.height = DensityUtils.dpToPx(AppContext.getContext(), 390.0F);
                dialogWindow.setAttributes(lp);
            }
        }
    }

    /**
     * This dialog is dismissed first, which clears its requests and crop listener, and the title
     * editor then works on the same LiveModel.
     */
    private void openTitleEdit() {
        dismiss();
        SocialRoomTitleEditDialog dialog = new SocialRoomTitleEditDialog(context, liveModel);
        dialog.show();
    }

    /**
     * Choosing a report item or asking to close both dismiss the sheet, and the sheet's dismiss
     * listener then closes this dialog as well.
     */
    private void showReportDialog(Activity activity) {
        KtvReportView reportView = new KtvReportView(activity);
        BottomSheetDialog dialog
                = new BottomSheetDialog(context);
        reportView.setOnItemClickListener(new KtvReportView.ReportItemClickListener() {
            @Override
            public void onItemSelected(int type) {
                dialog.dismiss();
            }

            @Override
            public void onDismissRequested() {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(this::onSheetDismiss);
        dialog.contentView(reportView)
                .inDuration(300)
                .outDuration(300)
                .inInterpolator(new AccelerateDecelerateInterpolator())
                .outInterpolator(new AccelerateDecelerateInterpolator())
                .cancelable(true)
                .show();
    }

    private void onSheetDismiss(DialogInterface dialog) {
        dismiss();
    }


    /**
     * Besides closing the window, stops all pending requests, closes the cover dialog if one was
     * made, and unregisters the crop listener.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (coverDialog != null) {
            coverDialog.dismiss();
        }

        unregisterEvents();
    }

    /**
     * Expects the message object to be the cropped image path as a String and uploads it; the
     * result goes to a PicUploadListener tied to this dialog.
     */
    class ImageCropHandler implements MessageListener {
        @Override
        public void handleMessage(int msg_id, int arg1, int arg2, Object object) {
            IKLog.info(TAG, "ImageCropFinishListener: " + object);
            String imgPath = (String) object;
            File file = new File(imgPath);
            // A path whose file no longer exists only shows a toast, and nothing is uploaded.
            if (!file.exists()) {
                ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
                return;
            }
            //上传图片
            FileUploader.upload(imgPath, new PicUploadListener(SocialRoomInfoDialog.this), null);
        }
    }

    // 2099: image crop finished message
    private void registerEvents() {
        MessageDispatcher.getInstance().register(2099, messageListener);
    }

    private void unregisterEvents() {
        MessageDispatcher.getInstance().unregister(2099, messageListener);
    }

    /**
     * Reuses one cover dialog; if it is already on screen it is dismissed and shown again.
     */
    private void showCoverDialog() {
        if (coverDialog == null) {
            coverDialog = new SocialRoomCoverDialog(context);
        }
        if (coverDialog.isShowing()) {
            coverDialog.dismiss();
        }
        coverDialog.show();

    }

    /**
     * Keeps the dialog only through a WeakReference, so an upload in progress does not keep it
     * reachable; get() may return null once it is gone.
     */
    static class PicUploadListener implements FileUploadDispatcher.UploadCallback {

        private WeakReference<SocialRoomInfoDialog> dialogRef;

        public PicUploadListener(SocialRoomInfoDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onSuccess(int result, String response) {
            IKLog.info(TAG, "PicUploadListener onSuccess: " + response);
            JSONObject json_obj;
            try {
                json_obj = new JSONObject(response);
                // A dm_error of 0 means the upload worked, and the returned url is passed through
                // HostResolver before use.
                if (json_obj.optInt("dm_error") == 0) {
                    String url = json_obj.optString("url");
                    String smallUrl = ServiceLocator.getInstance().getService(HostResolver.class)
                            .resolve(url);
                    //更新图片
                    final SocialRoomInfoDialog target = dialogRef.get();
                    // If the resolved url is empty or the dialog is gone, nothing further happens
                    // and no toast is shown.
                    if (!TextUtils.isEmpty(smallUrl) && target != null) {
                        final SimpleDraweeView avatarView = target.avatarView;
                        final LiveModel live = target.liveModel;

                        //直接更新封面
                        if (live != null && live.creator != null && live.room != null) {

                            // The new image is shown at once at 100 by 100, before the server
                            // confirms the room update.
                            ImageLoader2.loadImage(smallUrl, avatarView, R.drawable.default_room, 100, 100);

                            int[] version = new int[]{3};

                            HttpCallback callback = new HttpCallback() {
                                @Override
                                public void onSuccess(HttpResponse response) {

                                    // The reply is cast to HttpResponse2 so the SocialRoomModel
                                    // inside can be read.
                                    final HttpResponse2<SocialRoomModel> entity = (HttpResponse2<SocialRoomModel>) response;
                                    handleRoomModel(entity);
                                }

                                // On success the dialog takes the returned live as its LiveModel
                                // and runs refreshInfo(), which reloads every field and request;
                                // the model is also posted on EventBus for other screens.
                                public void handleRoomModel(HttpResponse2<SocialRoomModel> response) {
                                    if (response == null || !response.isSuccess()) {
                                        return;
                                    }
                                    final SocialRoomModel model = response.getResultEntity();
                                    if (model == null || model.dm_error != 0 || model.live == null) {
                                        ToastUtils.show("房间封面更新失败");
                                        return;
                                    }
                                    ToastUtils.show("房间封面更新成功");

                                    final SocialRoomInfoDialog t = target;

                                    if (t != null) {
                                        t.liveModel = model.live;
                                        t.refreshInfo();
                                    }

                                    EventBus.getDefault().post(model);
                                }

                                @Override
                                public void onFail(int errCode, String msg) {

                                    // The server message is shown when present, otherwise a
                                    // generic failure text.
                                    if (TextUtils.isEmpty(msg)) {
                                        ToastUtils.show("房间封面更新失败");
                                    } else {
                                        ToastUtils.show(msg);
                                    }
                                }
                            };
                            // The room update carries the live id, creator id, new cover url and
                            // room id, and its result reaches the callback above.
                            LiveNetManager.updateRoom(callback, "", live.id, live.creator.id,
                                            smallUrl, live.room.id, version, 709, "")
                                    .subscribe(new DefaultSubscriber("SocialRoomTitleEditDialog-->updateRoomInfo"));
                        } else {
                            ToastUtils.show("房间封面更新失败");
                        }
                    }
                } else {
                    // A non-zero dm_error from the upload only shows the upload-failed text.
                    ToastUtils.show(AppContext.getString(R.string.uploadidcard_failure));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int errorCode, String msg, Throwable error) {
            // A failed upload is logged and shows the same upload-failed text as a rejected one.
            IKLog.info(TAG, "PicUploadListener onFailure: " + msg);
            ToastUtils.show(AppContext.getString(R.string.uploadidcard_failure));
        }
    }
}
