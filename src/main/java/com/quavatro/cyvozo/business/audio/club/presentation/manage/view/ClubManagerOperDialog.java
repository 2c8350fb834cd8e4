/*
 * A bottom-sheet menu of room-management actions for an audio club room, shown as a four-column
 * grid plus three fixed rows (room info, announcement and mute). Each time it is shown,
 * refreshModes asks ManagerMenuBuilder for the items matching the room's live_type and the
 * pending-operation flag from AudioRoomOperView, then hands them to ModeListAdapter. A tapped item
 * is dispatched by its mid. Values 0 to 2 go through switchMode's checks and a confirmation
 * dialog, and other values either open a page or call the OperListener set by the host, after
 * which the dialog usually dismisses itself.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.manage.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.audience.AudioRoomOperView;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.domain.link.ClubLinkSender;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ModeListModel;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubPresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.manage.ManagerMenuBuilder;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.multilives.dialog.MultiAnnouncementEditDialog;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.dialog.model.RoomOperModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.chat.manager.FamilyHttpManager;
import com.quavatro.cyvozo.imchat.api.entity.ids.UserIdHolder;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.mechanism.chatter.ChatterTypeEvent;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBlindDate;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ClubManagerOperDialog extends CommonDialog
        implements View.OnClickListener {

    private final static String TAG = "ClubManagerOperDialog";
    /**
     * Room operation entries kept until the next refreshModes, which passes them to the menu
     * builder; null until setRoomOperEntries is called.
     */
    private List<RoomOperModel.RoomOperEntity> roomOperEntries;
    private LiveModel liveModel;
    private AudioClubPresenter presenter;
    /**
     * May be null; every use is guarded, and without it the pending-operation flag stays false and
     * the -9 item shows the upgrade hint.
     */
    private final AudioRoomOperView operView;
    private ManagerMenuBuilder managerPresenter;
    /**
     * Captured in initViews and used for navigation in openUrl and openLiveRoom; openUrl does
     * nothing while it is null.
     */
    private Context context;
    private View muteLayout;
    private TextView muteText;
    private ImageView muteImage;

    private OperListener listener;
    private ModeListAdapter modeAdapter;
    /**
     * The whole body sits in a do/while(false) so each guard can leave with break. This covers a
     * missing adapter, a position outside the adapter's data (for example 5 when it holds 5 items)
     * and a null item.
     */
    private ModeListAdapter.OnItemClickListener modeItemClickListener = new ModeListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            do {
                if (modeAdapter == null) {
                    break;
                }
                if (position < 0 || position >= modeAdapter.getData().size()) {
                    break;
                }

                ModeListModel.ModeModel item = modeAdapter.getData().get(position);
                if (item == null) {
                    break;
                }
                // Items with mid 2 or with a server entity are recorded as clicked and an IM
                // change event is posted before dispatch, so this runs even when the id later
                // yields the upgrade hint.
                if (item.mid == 2 || item.entity != null) {
                    recordOnlineClick(item);
                    ServiceLocator.getInstance().postEvent("event_im_message_change", new UserIdHolder(1));
                }
                // unknown menu ids fall through to the upgrade hint
                boolean isClicked = true;
                // The mid values 0, 1 and 2 are passed to switchMode unchanged as the target page
                // index. Negative values select actions, and most of those call the listener and
                // then dismiss.
                switch (item.mid) {
                    case 0:
                        switchMode(0);
                        break;
                    case 1:
                        switchMode(1);
                        break;
                    case 2:
                        switchMode(2);
                        break;
                    case -1:
                        openLiveRoom();
                        break;
                    case -2:
                        openAnnouncementEdit();
                        break;
                    case -3:
                        if (listener != null) {
                            listener.onRefresh();
                        }
                        dismiss();
                        break;
                    case -4:
                        if (listener != null) {
                            listener.onSeatSettings();
                        }
                        dismiss();
                        break;
                    case -5:
                        if (listener != null) {
                            listener.onInviteToggle();
                        }
                        dismiss();
                        break;
                    case -7:
                        if (item.entity != null) {
                            // Server-driven entries are told apart by title. One title needs page
                            // index 0 before it asks the listener to confirm, another opens the
                            // shop settings, and any other title opens its url.
                            if ("大乱斗".equals(item.entity.title)) {
                                if (presenter.getPageIndex() == 0) {
                                    listener.onModeSwitchConfirm();
                                } else {
                                    ToastUtils.show("请切换到交友模式后开启~");
                                }
                            } else {
                                if ("蜜屋设置".equals(item.entity.title)) {
                                    listener.onShopSettings();
                                } else {
                                    openUrl(item.entity.url);
                                }
                            }
                        }
                        dismiss();
                        break;
                    case -8:
                        EventBus.getDefault().post(new ChatterTypeEvent("1"));
                        dismiss();
                        break;
                    case -9:
                        // Only this case falls back to the upgrade toast when its collaborator is
                        // missing; here the dialog stays open.
                        if (null != operView) {
                            operView.openTaskCenter();
                            dismiss();
                        } else {
                            isClicked = false;
                        }
                        break;
                    case -10:
                        if (listener != null) {
                            listener.onGiftSettings();
                        }
                        dismiss();
                        break;
                    case -11:
                        if (listener != null) {
                            listener.onKickAll();
                        }
                        dismiss();
                        break;
                    case -12:
                        if (listener != null) {
                            listener.onClearSeats();
                        }
                        dismiss();
                        break;
                    case -13:
                        if (listener != null) {
                            listener.onRandomSeat();
                        }
                        dismiss();
                        break;
                    case -14:
                        if (listener != null) {
                            listener.onUnbindMatchmaker();
                        }
                        dismiss();
                        break;
                    case -15:
                        if (listener != null) {
                            listener.onRoomPendant();
                        }
                        dismiss();
                        break;
                    case -16:
                        if (listener != null) {
                            listener.onBlindDate();
                        }
                        dismiss();
                        break;
                    case -17:
                        if (listener != null) {
                            listener.onHoneyHouseSettings();
                        }
                        dismiss();
                        break;
                    case -18:
                        if (listener != null) {
                            listener.onLockRoom();
                        }
                        dismiss();
                        break;
                    case -19:
                        if (listener != null) {
                            listener.onRoomTheme();
                        }
                        dismiss();
                        break;

                    case -20:
                        if (listener != null) {
                            listener.onSoundEffect();
                        }
                        dismiss();
                        break;
                    case -21:
                        if (listener != null) {
                            listener.onMusicMode();
                        }
                        dismiss();
                        break;
                    case -22:
                        if (listener != null) {
                            listener.onRoomNotice();
                        }
                        dismiss();
                        break;
                    case -23:
                        if (listener != null) {
                            listener.onHostSettings();
                        }
                        dismiss();
                        break;
                    case -24:
                        openFamilyRoom();
                        break;
                    default:
                        isClicked = false;
                        break;
                }
                if (!isClicked) {
                    ToastUtils.show("版本低，请升级");
                }
                return;
            } while (false);
        }
    };

    /**
     * Loads the family configuration asynchronously and opens the web page only if the response
     * carries data. The menu is not dismissed here.
     */
    private void openFamilyRoom() {
        FamilyHttpManager.loadFamilyConfig(model -> {
            if (model.data != null) {
                RequestParams params = new RequestParams(model.data.family_quare, true);
                WebKitParam param = new WebKitParam("家族广场", params);
                DMGT.gotoWebKit(getContext(), param);
            }
        });
    }

    /**
     * Stores a per-user "clicked" flag in preferences so the item can later be shown as seen. The
     * key is the uid, the fixed suffix and either the mid or the entity's res_id; for example, uid
     * 123 with mid 2 gives "123-oper.online.clicked2". An entity without res_id records nothing,
     * and a flag that is already true is left unchanged.
     */
    public void recordOnlineClick(ModeListModel.ModeModel item) {
        if (item == null) {
            return;
        }
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        String userId = service.getUid() + "";
        if (item.mid == 2) {
            PreferenceStore.BooleanPreference prefs = PreferenceStore.of(userId + "-oper.online.clicked" + item.mid, false);
            if (prefs.get()) {
                //NOOP
            } else {
                prefs.set(true);
            }
        } else {
            if (item.entity != null) {
                if (!TextUtils.isEmpty(item.entity.res_id)) {
                    PreferenceStore.BooleanPreference prefs = PreferenceStore.of(userId + "-oper.online.clicked" + item.entity.res_id, false);
                    if (prefs.get()) {
                        //NOOP
                    } else {
                        prefs.set(true);
                    }
                }
            }
        }
    }

    /**
     * The builder gets this.presenter, so the presenter must be assigned before it. initViews runs
     * last and builds the list with an empty adapter; items appear only on show().
     */
    public ClubManagerOperDialog(Context context, LiveModel liveModel,
                                 AudioClubPresenter presenter, AudioRoomOperView operView) {
        super(context, R.style.audio_bottom_dialog);
        this.liveModel = liveModel;
        this.presenter = presenter;
        managerPresenter = new ManagerMenuBuilder(getContext(), this.presenter);
        this.operView = operView;
        initViews(context);
    }

    /**
     * The window fills the screen width, sits at the bottom with no background dim and can be
     * cancelled by an outside touch. An Activity context becomes the owner activity.
     */
    @Override
    protected void initWindow(Context context) {
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.getScreenWidth(context);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(layoutParams);
            window.setDimAmount(0f);
        }
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    private void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_club_manager_oper, null, false);
        this.setContentView(view);
        // The width is forced to the screen width after setContentView so the sheet spans the full
        // width whatever the layout declares.
        view.getLayoutParams().width = DensityUtils.getScreenWidth(context);

        view.findViewById(R.id.club_manager_layout).setOnClickListener(this);
        view.findViewById(R.id.club_announcement_layout).setOnClickListener(this);
        muteLayout = view.findViewById(R.id.club_mute_layout);
        muteLayout.setOnClickListener(this);
        muteImage = (ImageView) view.findViewById(R.id.mute_img);
        muteText = (TextView) view.findViewById(R.id.mute_txt);
        // The mute row starts hidden; its click handler is still wired up for the case where it is
        // made visible.
        muteLayout.setVisibility(View.GONE);

        // This looks up the view on the dialog, so it must come after setContentView.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        modeAdapter = new ModeListAdapter(getContext());
        SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(getContext(), 4);
        // Rows of view type 1 take all 4 columns as a full-width header, and every other item
        // takes 1 column, giving four items per row. With no adapter, each position spans the full
        // count.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (modeAdapter != null) {
                    if (modeAdapter.getItemViewType(pos) == 1) {
                        return 4;
                    } else {
                        return 1;
                    }
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(modeAdapter);
        modeAdapter.setOnItemClickListener(modeItemClickListener);
    }

    public void setRoomOperEntries(List<RoomOperModel.RoomOperEntity> entities) {
        this.roomOperEntries = entities;
    }

    /**
     * The modes go to the menu builder only; the visible grid changes on the next refreshModes,
     * triggered by show() or refresh().
     */
    public void updateModes(List<ModeListModel.ModeModel> modes) {
        this.managerPresenter.setModeItems(modes);
    }

    /**
     * It needs a LiveModel to choose the menu. A "multiplayer" live_type gets the manager menu,
     * and any other type gets the current-mode menu. Either way the adapter's data is replaced as
     * a whole.
     */
    private void refreshModes() {
        if (liveModel == null) {
            return;
        }
        List<ModeListModel.ModeModel> list;
        boolean pendingOper = false;
        if (operView != null) {
            pendingOper = operView.hasPendingOper();
        }
        if ("multiplayer".equals(liveModel.live_type)) {
            list = managerPresenter.buildManagerMenu(roomOperEntries, pendingOper);
        } else {
            list = managerPresenter.buildCurrentModeMenu(roomOperEntries, pendingOper);
        }
        modeAdapter.setData(list);
        modeAdapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        super.show();
        refreshModes();
    }

    /**
     * Checks run in order. Holding a slot other than 0 blocks the switch, asking for the page
     * already active shows a notice, and a brawl reported by the listener blocks it as well. Only
     * then is the confirmation dialog opened. Switching to page 1 is also tracked with the live
     * id, or "" when there is no model.
     */
    private void switchMode(final int pageIndex) {
        if (this.presenter.getMyDisSlot() != 0) {
            ToastUtils.show("上主持位才可操作");
        } else if (this.presenter.getPageIndex() == pageIndex) {
            ToastUtils.show("已经处于该模式中");
        } else {
            if (null != listener && listener.isBrawlInProgress()) {
                ToastUtils.show("乱斗进行中，禁止切换模式");
                return;
            }
            if (pageIndex == 1) {
                TrackLiveBlindDate trackLiveBlindDate = new TrackLiveBlindDate();
                trackLiveBlindDate.live_id = Optional.ofNullable(liveModel)
                        .map(ClubManagerOperDialog::extractLiveId).orElse("");
                RoomTracker.track(trackLiveBlindDate);
            }
            String msg = "切换房间模式麦上所有嘉宾的连麦都会被中断，确认切换吗？";
            DialogHelper.createSingleTwoButton(getContext(), msg,
                    new InkeDialogTwoButton.ClickListener() {
                        @Override
                        public void onCancel(InkeDialogTwoButton dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(InkeDialogTwoButton dialog) {
                            // The current page index is read when the user confirms, so the move
                            // message carries the page active at that moment, not the one when the
                            // menu was opened.
                            ClubLinkSender.sendMidMove(ClubWidgetHelper.getRoomType(liveModel), presenter.getPageIndex(), pageIndex);
                            dialog.dismiss();
                        }
                    });
            // This menu closes right away, while the confirmation dialog stays up on its own.
            dismiss();
        }
    }

    private static String extractLiveId(LiveModel liveModel) {
        return liveModel.id;
    }

    private void openUrl(String url) {
        if (context == null) {
            return;
        }
        try {
            if (SchemeUtils.isHttpUrl(url)) {
                WebKitParam webKitParam = new WebKitParam(url);
                url = webKitParam.getUrl() + "&pub_uid=" + getCreatorId() + "&live_id=" + getLiveId();
                webKitParam.setUrl(url);
                DMGT.gotoWebKit(context, webKitParam);
            } else {
                RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
                if (routerApi != null) {
                    routerApi.open(getContext(), url, "");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private String getLiveId() {
        return liveModel != null ? liveModel.id : "";
    }

    /**
     * Returns 0 when there is no model or no creator, and getLiveId returns "" in the same
     * situation, so openUrl always has values to append.
     */
    private int getCreatorId() {
        return liveModel != null && liveModel.creator != null ? liveModel.creator.id : 0;
    }

    private void openLiveRoom() {
        dismiss();
        DMGT.showSocialRoomInfoDialog(context, liveModel);
    }

    private void openAnnouncementEdit() {
        dismiss();
        MultiAnnouncementEditDialog dialog = new MultiAnnouncementEditDialog(getContext(), liveModel);
        dialog.show();
    }

    /**
     * Flips the position flag on the caller's own mic slot and updates the row to match. A value
     * of 1 becomes 0 with the voice icon, and any other value becomes 1 with the mute icon. The
     * new value is then passed to onMuteAll; if there is no presenter or no link, only a log line
     * is written.
     */
    private void onMuteClick() {
        if (presenter == null) {
            ClubLogger.log(TAG, "onMuteClick mPresenter=null");
            return;
        }
        MicSlotEntity linkInfo = presenter.getMyLink();
        if (linkInfo == null) {
            ClubLogger.log(TAG, "onMuteClick linkInfo=null");
            return;
        }

        if (linkInfo.position == 1) {
            linkInfo.position = 0;
            muteImage.setImageResource(R.drawable.icon_club_voice);
            muteText.setText("开麦中");
        } else {
            linkInfo.position = 1;
            muteImage.setImageResource(R.drawable.icon_club_mute);
            muteText.setText("关麦中");
        }
        if (listener != null) {
            listener.onMuteAll(linkInfo.position);
        }
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before dispatch, so every fixed row closes it, including the mute
        // toggle.
        dismiss();

        int id = v.getId();
        if (id == R.id.club_manager_layout) {
            openLiveRoom();
        } else if (id == R.id.club_announcement_layout) {
            openAnnouncementEdit();
        } else if (id == R.id.club_mute_layout) {
            onMuteClick();
        }
    }

    public void setListener(OperListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        this.refreshModes();
    }

    /**
     * Callbacks the host room uses to carry out menu actions. All methods except isBrawlInProgress
     * are fired by a menu tap, and isBrawlInProgress is queried by switchMode before a mode
     * change.
     */
    public interface OperListener {

        void onRefresh();

        void onSeatSettings();

        void onInviteToggle();

        void onLockRoom();

        void onKickAll();

        /**
         * Receives the toggled position value: 0 after unmuting or 1 after muting.
         */
        void onMuteAll(int state);

        void onClearSeats();

        void onRandomSeat();

        void onGiftSettings();

        void onBlindDate();

        void onSoundEffect();

        void onRoomTheme();

        void onMusicMode();

        void onModeSwitchConfirm();

        boolean isBrawlInProgress();

        void onHoneyHouseSettings();

        void onRoomNotice();

        void onHostSettings();

        void onShopSettings();

        void onRoomPendant();

        void onUnbindMatchmaker();

    }

}
