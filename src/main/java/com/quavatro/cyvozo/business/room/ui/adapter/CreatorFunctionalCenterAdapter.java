/*
 * Builds the rows of a room creator's function grid and decides what each row does when tapped.
 * onCreateBaseViewHolder turns view types 0 and 2 into title rows with two different layouts,
 * types 1 and 3 into item rows, and any other type into null. An item row uses the listener given
 * to the constructor unless it shows a remote image, in which case the item's attribute picks one
 * of the holder's handler methods. Most handlers clear the item's red dot in RedDotRepository, on
 * the model and on screen, then call the listener from setUpdateRedIconListener. Many also post
 * RoomHaveFunEvent. The plugin handler keeps its dialog in the adapter, where getDialog reads it.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.bottomvp.FunctionalCenterItemView;
import com.quavatro.cyvozo.business.room.entity.CreatorFunctionalCenterModel;
import com.quavatro.cyvozo.business.room.helper.LiveRoleUtils;
import com.quavatro.cyvozo.business.room.helper.RoomActionHelper;
import com.quavatro.cyvozo.business.room.model.RoomDisplayState;
import com.quavatro.cyvozo.business.room.model.manager.RoomFlagHolder;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roomhavefun.VotingDialogFactory;
import com.quavatro.cyvozo.business.room.roomhavefun.event.RoomHaveFunEvent;
import com.quavatro.cyvozo.business.room.roomhavefun.model.RoomHaveFunUrlEvent;
import com.quavatro.cyvozo.business.room.roompk.entity.PkModel;
import com.quavatro.cyvozo.business.room.roompk.manager.PkFlags;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.LiveShopDialogBuilder;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.event.ThirdScreenEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.reddot.model.RedDotRepository;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBackgroundMusic;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveKitPlugin;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePopView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRedbagLiveEnter;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import de.greenrobot.event.EventBus;

import java.net.URI;

public class CreatorFunctionalCenterAdapter extends InkeBaseRecyclerAdapter {
    private static final String TAG = "b";
    /**
     * Notified after a handler clears an item's red dot. Handlers call it without a null check, so
     * it must be set before any item can be clicked.
     */
    private FunctionalCenterItemView.RedIconUpdateListener updateRedIconListener;
    /**
     * Checked with instanceof CreateRoomActivity to decide whether fragment-based actions run and
     * whether openWebPage runs at all.
     */
    private Context context;

    /**
     * When above zero, it is formatted into the share item's tip text.
     */
    private int shareCount;
    /**
     * Supplies the live id for plugin tracking and the live passed to the shop dialog. The shop
     * dialog is not opened when this is null.
     */
    private LiveModel liveModel;
    /**
     * Holds the dialog made by the most recent openPluginDialog click. It is null if the factory
     * returned null.
     */
    private InKeWebDialog dialog;

    public InKeWebDialog getDialog() {
        return dialog;
    }

    public void setDialog(InKeWebDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * onClickListener becomes the default click handler for every item row. shareCount and
     * liveModel are read later, during binding and clicks.
     */
    public CreatorFunctionalCenterAdapter(Context context, View.OnClickListener onClickListener, int shareCount, LiveModel liveModel) {
        super(context);

        this.context = context;
        this.itemClickListener = onClickListener;
        this.liveModel = liveModel;

        this.shareCount = shareCount;
    }

    /**
     * Assigned in the constructor even though it is declared after it. Item holders read it both
     * in initViews and on every bind.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Type 3 leaves the switch and reaches the item layout shared with type 1. Any type not listed
     * returns null from the default branch.
     */
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                return null;
            case 0:
                return new CreatorFunctionalCenterTitleHolder(this.mInflater.inflate(CreatorFunctionalCenterTitleHolder.TITLE_LAYOUT, parent, false));
            case 1:
                return new CreatorFunctionalCenterItemHolder(this.mInflater.inflate(R.layout.creator_functional_center_item, parent, false));
            case 2:
                return new CreatorFunctionalCenterTitleHolder(this.mInflater.inflate(CreatorFunctionalCenterTitleHolder.TITLE_TWO_LAYOUT, parent, false));

            case 3:
        }
        return new CreatorFunctionalCenterItemHolder(this.mInflater.inflate(R.layout.creator_functional_center_item, parent, false));
    }

    /**
     * Inner rather than static, so its handlers can reach the adapter's listener, context,
     * liveModel and dialog fields.
     */
    class CreatorFunctionalCenterItemHolder extends ItemViewHolder<CreatorFunctionalCenterModel.FunctionalCenterItem>
            implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;
        private ImageView redDotView;
        private SimpleDraweeView imageView;
        private TextView shareTipView;
        private TextView numberView;

        public CreatorFunctionalCenterItemHolder(View view) {
            super(view);
            initViews();
        }

        /**
         * View lookups run once per holder; the click listener set here is set again on every
         * bind.
         */
        private void initViews() {
            titleView = (TextView) this.findView(R.id.creator_functional_center_item_tv);
            iconView = (ImageView) this.findView(R.id.creator_functional_center_item_iv);
            redDotView = (ImageView) this.findView(R.id.creator_functional_center_item_red_dot);
            imageView = (SimpleDraweeView) this.findView(R.id.creator_functional_center_item_sdv);
            shareTipView = (TextView) this.findView(R.id.creator_functional_center_item_come_from_share);
            numberView = (TextView) this.findView(R.id.tv_number);
            // Without an adapter listener, the row has no click handler until bindData sets one.
            if (itemClickListener != null) {
                this.itemView.setOnClickListener(itemClickListener);
            }
        }

        /**
         * Holders are recycled, so every view state set here must be set on both branches; the
         * share tip is only ever made visible, and the click listener is reset to the shared one
         * before an image item's attribute may replace it.
         */
        public void bindData(CreatorFunctionalCenterModel.FunctionalCenterItem functionalCenterItem, final int i) {
            if (functionalCenterItem == null) {
                return;
            }

            // The bound position goes onto the row as its tag, and a positive item id goes on as
            // its view id, so whatever receives this view in a click can read both.
            this.itemView.setTag(i);
            // A count of 0 or below hides the badge; for example, 3 shows "3" and 0 hides it.
            if (functionalCenterItem.getNumber() > 0) {
                numberView.setText(functionalCenterItem.getNumber() + "");
                numberView.setVisibility(View.VISIBLE);
            } else {
                numberView.setVisibility(View.GONE);
            }

            // An id of 0 or below leaves the view id that the row already had.
            if (functionalCenterItem.getId() > 0) {
                this.itemView.setId(functionalCenterItem.getId());
            }
            if (functionalCenterItem.isHaveRedDot()) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }

            // A null or empty name writes an empty title, so text from a recycled row does not
            // stay.
            if (!TextUtils.isEmpty(functionalCenterItem.getName())) {
                titleView.setText(functionalCenterItem.getName());
            } else {
                titleView.setText("");
            }

            // Reset before the branches, so a handler set for an image item does not stay on a
            // recycled holder that is later bound to a resource item.
            this.itemView.setOnClickListener(itemClickListener);
            // A positive resource id wins over an image url. The icon's selected state follows the
            // item's switch state.
            if (functionalCenterItem.getResId() > 0) {
                imageView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(functionalCenterItem.getResId());

                if (functionalCenterItem.isSwitchState()) {
                    iconView.setSelected(true);
                } else {
                    iconView.setSelected(false);
                }
                this.itemView.setOnClickListener(itemClickListener);
            } else if (!TextUtils.isEmpty(functionalCenterItem.getImg())) {
                iconView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(functionalCenterItem.getImg(), imageView, 0, 42, 42);
                // Captured as finals for the click lambdas below.
                final int id = functionalCenterItem.getId();
                final String url = functionalCenterItem.getUrl();
                // The item's attribute decides what a click does
                switch (functionalCenterItem.getAttribute()) {
                    default:
                        break;
                    case 0:
                        this.itemView.setOnClickListener((view) -> this.openWebDialog(url, id, functionalCenterItem, view));
                        break;
                    case 1:
                        this.itemView.setOnClickListener((view) -> this.handleRoomAction(id, functionalCenterItem, view));
                        break;
                    case 2:
                        this.itemView.setOnClickListener((view) -> this.handlePkAction(id, functionalCenterItem, view));
                        break;
                    case 4:
                        this.itemView.setOnClickListener((view) -> this.openWebPage(url, id, functionalCenterItem, view));
                        break;
                    case 6:
                        this.itemView.setOnClickListener((view) -> this.openPluginDialog(url, id, functionalCenterItem, view));
                        break;
                    case 7:
                        this.itemView.setOnClickListener((view) -> this.openHavefunUrl(url, id, functionalCenterItem, view));
                        break;
                    case 8:
                        this.itemView.setOnClickListener((view) -> this.openShopDialog(id, functionalCenterItem, url, view));
                        break;
                }
            }

            // The share item is recognised by its drawable. For example, a shareCount of 12 is
            // formatted into come_from_share_more_ten.
            if (functionalCenterItem.getResId() == R.drawable.creator_functional_center_share_selector && shareCount > 0) {
                shareTipView.setVisibility(View.VISIBLE);
                shareTipView.setText(AppContext.getString(R.string.come_from_share_more_ten, shareCount));
            }
        }

        /**
         * Shows a toast while a PK is paused or active. Otherwise, for a non-empty url, it opens a
         * dialog sized by the ratio parsed from the url. For example, a url ending in ?a=1#x with
         * id 5 becomes …?a=1&id=5#x, and one with no query gains ?id=5 before the fragment.
         */
        private void openWebDialog(String url, int id, CreatorFunctionalCenterModel.FunctionalCenterItem item, View view) {
            if (PkFlags.isPaused()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_leagueing));
            } else if (PkFlags.isActive()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_pking));
            } else {
                if (!TextUtils.isEmpty(url)) {
                    this.redDotView.setVisibility(View.GONE);
                    RoomDisplayState displayState = RoomActionHelper.parseAspectRatio(url);
                    String query = "id=" + id;
                    // URI.create throws IllegalArgumentException for a url that does not parse,
                    // which ends the click before any dialog opens or any red-dot change.
                    URI uri = URI.create(url);
                    // Rebuild the url with the item id added to its query, keeping the fragment
                    String baseUrl = uri.getScheme() + ":" + uri.getRawSchemeSpecificPart();
                    String urlWithQuery = baseUrl + (TextUtils.isEmpty(query) ? "" : (uri.getRawQuery() == null ? "?" : "&") + query);
                    String dialogUrl = urlWithQuery + (TextUtils.isEmpty(uri.getRawFragment()) ? "" : "#" + uri.getRawFragment());
                    // This dialog is kept only in a local variable, unlike the plugin dialog.
                    // Closing it sets RoomActionHelper's enabled state to false.
                    InKeWebDialog webDialog = VotingDialogFactory.create(this.getContext(), dialogUrl, displayState.scale, displayState.enabled);
                    if (webDialog != null) {
                        webDialog.setOnDismissListener((dialogInterface) -> {
                            onHavefunDialogDismissed(dialogInterface);
                        });
                    }

                    EventBus.getDefault().post(new RoomHaveFunEvent());
                    RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
                    item.setHaveRedDot(false);
                    updateRedIconListener.onRedIconUpdate();
                }
            }
        }

        private static void onHavefunDialogDismissed(DialogInterface dialogInterface) {
            RoomActionHelper.setEnabled(false);
        }

        /**
         * Id 1010 posts RoomHaveFunEvent and ThirdScreenEvent(true) and returns without touching
         * the red dot. Other ids clear the dot and post RoomHaveFunEvent; then 1008 asks for a PK
         * start, 1006 opens background music, and any other id stops there.
         */
        private void handleRoomAction(int id, CreatorFunctionalCenterModel.FunctionalCenterItem item, View view) {
            if (id == 1010) {
                EventBus.getDefault().post(new RoomHaveFunEvent());
                EventBus.getDefault().post(new ThirdScreenEvent(true));
                return;
            }

            RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
            item.setHaveRedDot(false);
            updateRedIconListener.onRedIconUpdate();
            this.redDotView.setVisibility(View.GONE);
            CreateRoomFragment mCreateRoomFragment = null;

            EventBus.getDefault().post(new RoomHaveFunEvent());
            // Inside CreateRoomActivity the fragment must exist and pass checkCanStart(true,
            // false) before PkModel(true) is posted. In other contexts it is posted without any
            // check.
            if (id == 1008) {
                if (context instanceof CreateRoomActivity) {
                    mCreateRoomFragment = ((CreateRoomActivity) context).mCreateRoomFragment;
                    if (mCreateRoomFragment == null) {
                        return;
                    }
                    if (!mCreateRoomFragment.checkCanStart(true, false)) {
                        return;
                    }
                }
                EventBus.getDefault().post(new PkModel(true));
            } else if (id == 1006) {
                if (context instanceof CreateRoomActivity) {
                    mCreateRoomFragment = ((CreateRoomActivity) context).mCreateRoomFragment;
                }
                // Outside CreateRoomActivity the fragment stays null, so there is no background
                // music to open.
                if (mCreateRoomFragment == null) {
                    return;
                }
                mCreateRoomFragment.showBackgroundMusic();
                RoomTracker.track(new TrackLiveBackgroundMusic());
            }
        }

        /**
         * RoomHaveFunEvent is posted before the start check and again after it, so a successful
         * click posts it twice.
         */
        private void handlePkAction(int id, CreatorFunctionalCenterModel.FunctionalCenterItem item, View view) {
            EventBus.getDefault().post(new RoomHaveFunEvent());
            RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
            item.setHaveRedDot(false);
            updateRedIconListener.onRedIconUpdate();
            this.redDotView.setVisibility(View.GONE);
            CreateRoomFragment mCreateRoomFragment;
            // In CreateRoomActivity, a missing fragment or a failed checkCanStart(false, true)
            // stops before PkModel(false) is posted, after the red dot has already been cleared.
            // Other contexts post it without a check.
            if ((context instanceof CreateRoomActivity) &&
                    ((mCreateRoomFragment = ((CreateRoomActivity) context).mCreateRoomFragment) == null ||
                    !mCreateRoomFragment.checkCanStart(false, true)))
                return;

            EventBus.getDefault().post(new RoomHaveFunEvent());
            EventBus.getDefault().post(new PkModel(false));
        }


        /**
         * Runs only in CreateRoomActivity with a current live that has a creator. It appends the
         * publisher and live ids to the url; for example, creator 7 and live L1 add
         * publisher=7&liveid=L1 after the separator that appendQuerySeparator provides.
         */
        private void openWebPage(String baseUrl, int id, CreatorFunctionalCenterModel.FunctionalCenterItem item, View view) {
            LiveModel currentLive;
            if ((!(context instanceof CreateRoomActivity)) ||
                    ((currentLive = RoomManager.ins().getCurrentLive()) == null) ||
                    (currentLive.creator == null)) {
                return;
            }

            String url = PublicMessageSpanUtil.appendQuerySeparator(baseUrl) +
                    "publisher=" +
                    currentLive.creator.id +
                    "&liveid=" +
                    currentLive.id;

            final WebKitDialogParam dialogParam = new WebKitDialogParam(url);
            dialogParam.setCanceledOnTouchOutside(true);
            dialogParam.setFullScreen(true);
            dialogParam.setGravity(Gravity.CENTER);
            dialogParam.setTitleCloseShow(false);

            final InKeWebDialog webDialog = new InKeWebDialog(context, dialogParam);
            // The pop-view tracking fires when the dialog is shown, not when it is built.
            webDialog.setOnShowListener((dialogInterface) -> trackPopViewShown(url, dialogInterface));

            EventBus.getDefault().post(new RoomHaveFunEvent());
            // A failure in show() is only printed; the red dot is still cleared and the entry is
            // still tracked.
            try {
                webDialog.show();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            redDotView.setVisibility(View.GONE);
            RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
            item.setHaveRedDot(false);
            updateRedIconListener.onRedIconUpdate();
            // Records the live id, the creator id and the admin role that LiveRoleUtils works out
            // for the current live.
            TrackRedbagLiveEnter trackRedbagLiveEnter = new TrackRedbagLiveEnter();
            trackRedbagLiveEnter.live_id = RoomManager.ins().getCurrentLive().id;
            trackRedbagLiveEnter.live_uid = String.valueOf(RoomManager.ins().getCurrentLive().creator.id);
            trackRedbagLiveEnter.role = LiveRoleUtils.getAdminRole(RoomManager.ins().getCurrentLive());
            RoomTracker.track(trackRedbagLiveEnter);
        }

        /**
         * Tracks TrackLivePopView, using the url as its id, only when the current live and its
         * creator both exist.
         */
        private static void trackPopViewShown(String url, DialogInterface dialogInterface) {
            RoomManager roomManager = RoomManager.ins();
            if (roomManager.currentLive != null && roomManager.currentLive.creator != null) {
                TrackLivePopView trackPopView = new TrackLivePopView();
                trackPopView.live_id = roomManager.currentLive.id;
                trackPopView.live_uid = String.valueOf(roomManager.currentLive.creator.id);
                trackPopView.id = url;
                RoomTracker.track(trackPopView);
            }
        }

        /**
         * Uses the same PK gating and url rebuild as openWebDialog, but takes its ratio from
         * parseCleanScreenRatio and keeps the dialog in the adapter's field.
         */
        private void openPluginDialog(String url, int id, CreatorFunctionalCenterModel.FunctionalCenterItem item, View view) {
            if (PkFlags.isPaused()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_leagueing));
            } else if (PkFlags.isActive()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_pking));
            } else {
                if (!TextUtils.isEmpty(url)) {
                    this.redDotView.setVisibility(View.GONE);
                    RoomDisplayState displayState = RoomActionHelper.parseCleanScreenRatio(url);
                    String query = "id=" + id;
                    URI uri = URI.create(url);
                    // Rebuild the url with the item id added to its query, keeping the fragment
                    String baseUrl = uri.getScheme() + ":" + uri.getRawSchemeSpecificPart();
                    String urlWithQuery = baseUrl + (TextUtils.isEmpty(query) ? "" : (uri.getRawQuery() == null ? "?" : "&") + query);
                    String dialogUrl = urlWithQuery + (TextUtils.isEmpty(uri.getRawFragment()) ? "" : "#" + uri.getRawFragment());
                    // Replaces any earlier plugin dialog reference. Closing the new dialog sets
                    // RoomActionHelper's enabled state to false.
                    CreatorFunctionalCenterAdapter.this.dialog = VotingDialogFactory.create(this.getContext(), dialogUrl, displayState.scale, displayState.enabled);
                    if (CreatorFunctionalCenterAdapter.this.dialog != null) {
                        CreatorFunctionalCenterAdapter.this.dialog.setOnDismissListener((dialogInterface) -> {
                            onPluginDialogDismissed(dialogInterface);
                        });
                    }

                    EventBus.getDefault().post(new RoomHaveFunEvent());
                    RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
                    item.setHaveRedDot(false);
                    CreatorFunctionalCenterAdapter.this.updateRedIconListener.onRedIconUpdate();
                }

                // Tracked for every click that passes the PK checks, including one with an empty
                // url that opened nothing.
                TrackLiveKitPlugin trackPlugin = new TrackLiveKitPlugin();
                trackPlugin.live_id = liveModel.id;
                trackPlugin.plugin_id = String.valueOf(id);
                RoomTracker.track(trackPlugin);
            }
        }

        private static void onPluginDialogDismissed(DialogInterface dialogInterface) {
            RoomActionHelper.setEnabled(false);
        }

        /**
         * Hands the url to whoever listens for RoomHaveFunUrlEvent instead of opening anything itself.
         */
        private void openHavefunUrl(String url, int id, CreatorFunctionalCenterModel.FunctionalCenterItem item, View view) {
            if (!TextUtils.isEmpty(url)) {
                EventBus.getDefault().post(new RoomHaveFunEvent());
                this.redDotView.setVisibility(View.GONE);
                EventBus.getDefault().post(new RoomHaveFunUrlEvent(url));
                RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
                item.setHaveRedDot(false);
                updateRedIconListener.onRedIconUpdate();
            }
        }

        /**
         * Shows a toast while a PK is paused, while one is active, or when RoomFlagHolder's flag
         * is set. Otherwise it clears the red dot before checking liveModel, then opens the shop
         * dialog only when liveModel exists.
         */
        private void openShopDialog(int id, CreatorFunctionalCenterModel.FunctionalCenterItem item, String url, View view) {
            if (PkFlags.isPaused()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_leagueing));
            } else if (PkFlags.isActive()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_pking));
            } else if (RoomFlagHolder.getFlag()) {
                ToastUtils.show(AppContext.getString(R.string.room_unavailable_live_shop));
            } else {
                this.redDotView.setVisibility(View.GONE);
                RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
                item.setHaveRedDot(false);
                CreatorFunctionalCenterAdapter.this.updateRedIconListener.onRedIconUpdate();
                if (liveModel != null) {
                    WebKitDialogParam dialogParam = new WebKitDialogParam(url);
                    // The dialog takes 72% of the screen height, so a 2000 px screen gives 1440 px
                    // after truncation to int.
                    dialogParam.setHeight((int) ((float) AppContext.getDisplayMetrics().heightPixels * 0.72F));
                    dialogParam.setCanceledOnTouchOutside(true);
                    // The current user comes from UserInfoService through ServiceLocator and goes
                    // to the shop builder with liveModel.
                    UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                    UserModel currentUser = userInfoService.getCurrentUser();
                    new LiveShopDialogBuilder(dialogParam, liveModel, currentUser, 0).create(this.getContext()).show();
                    TrackLiveKitPlugin trackPlugin = new TrackLiveKitPlugin();
                    trackPlugin.live_id = CreatorFunctionalCenterAdapter.this.liveModel.id;
                    trackPlugin.plugin_id = String.valueOf(id);
                    RoomTracker.track(trackPlugin);
                }
            }
        }

        /**
         * Clicks never reach this empty method; they go to the listeners that bindData sets on
         * itemView.
         */
        public void onClick(View view) {
        }
    }

    public void setUpdateRedIconListener(FunctionalCenterItemView.RedIconUpdateListener listener) {
        this.updateRedIconListener = listener;
    }

    /**
     * findView runs as a field initializer, which happens right after super(view) returns and
     * before the constructor body.
     */
    static class CreatorFunctionalCenterTitleHolder extends ItemViewHolder<CreatorFunctionalCenterModel.FunctionalCenterItem> {
        public static final int TITLE_LAYOUT = R.layout.creator_functional_center_title_item;
        public static final int TITLE_TWO_LAYOUT = R.layout.creator_functional_center_title_item_two;

        private TextView titleView = (TextView) this.findView(R.id.creator_functional_center_title_item_tv);

        public CreatorFunctionalCenterTitleHolder(View view) {
            super(view);
        }

        /**
         * An empty name hides the title with GONE, so it takes no space in the row.
         */
        public void bindData(CreatorFunctionalCenterModel.FunctionalCenterItem item, int index) {
            if (item == null) return;

            if (!TextUtils.isEmpty(item.getName())) {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(item.getName());
            } else {
                this.titleView.setText("");
                this.titleView.setVisibility(View.GONE);
            }
        }
    }
}
