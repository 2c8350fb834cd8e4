/*
 * Builds the creator's tool grid. The grid has section title rows and tool items. A tool with a
 * local drawable is left to the listener passed to the constructor, which can tell tools apart by
 * view id and tag. A tool with a remote image gets its own click handler, chosen by its attribute.
 * Most handlers first check the room flags in PkFlags and RoomFlagHolder. They then hide and
 * consume the item's red dot, post EventBus events, and open a web dialog or panel. Some also
 * record a tracking event. The fields context, liveModel, shareCount and dialog are shared by
 * every view holder that this adapter creates.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.adapter;

import android.app.Activity;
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
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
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
import com.quavatro.cyvozo.business.room.ui.adapter.CreatorFunctionalCenterAdapter;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.LiveShopDialogBuilder;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.event.ThirdScreenEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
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

import java.net.URI;

import de.greenrobot.event.EventBus;

public class FunctionalCenterAdapter extends InkeBaseRecyclerAdapter {
    private static final String TAG = CreatorFunctionalCenterAdapter.class.getSimpleName();
    private Context context;
    private View.OnClickListener itemClickListener;
    private InKeWebDialog dialog;
    private LiveModel liveModel;
    private int shareCount;

    /**
     * count is the number shown on the share tool's badge, and model is the live used for plugin
     * tracking and the gift panel. itemClickListener may be null, in which case local-icon tools
     * get no click handler from this adapter.
     */
    public FunctionalCenterAdapter(Context context, View.OnClickListener itemClickListener, int count, LiveModel model) {
        super(context);
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.liveModel = model;
        this.shareCount = count;
    }


    /**
     * View types 0 and 2 are section titles that differ only in layout, and types 1 and 3 use the
     * same item layout and holder. Any other type returns null, so the base adapter must never
     * report one.
     */
    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int type) {
        switch (type) {
            case 0: {
                // First title
                View view = mInflater.inflate(TitleViewHolder.TITLE_LAYOUT, viewGroup, false);
                return new TitleViewHolder(view);
            }
            case 1: {
                // Normal item
                View view = mInflater.inflate(R.layout.creator_functional_center_item, viewGroup, false);
                return new FunctionalCenterItemViewHolder(view);
            }
            case 2: {
                // Second title
                View view = mInflater.inflate(TitleViewHolder.TITLE_LAYOUT_TWO, viewGroup, false);
                return new TitleViewHolder(view);
            }
            case 3: {
                // Second normal item
                View view = mInflater.inflate(R.layout.creator_functional_center_item, viewGroup, false);
                return new FunctionalCenterItemViewHolder(view);
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Shows the item's name as the section heading and collapses the row when the name is empty. A
     * null item leaves the previous binding in place.
     */
    static class TitleViewHolder extends ItemViewHolder<CreatorFunctionalCenterModel.FunctionalCenterItem> {
        public static final int TITLE_LAYOUT = R.layout.creator_functional_center_title_item;
        public static final int TITLE_LAYOUT_TWO = R.layout.creator_functional_center_title_item_two;
        private TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) findView(R.id.creator_functional_center_title_item_tv);
        }

        @Override
        public void bindData(CreatorFunctionalCenterModel.FunctionalCenterItem item, int pos) {
            if (item == null) {
                return;
            }
            if (!TextUtils.isEmpty(item.getName())) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(item.getName());
            } else {
                titleText.setText("");
                titleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inner (non-static) holder, because its click handlers read the outer adapter's context,
     * liveModel, shareCount and dialog field.
     */
    class FunctionalCenterItemViewHolder extends ItemViewHolder<CreatorFunctionalCenterModel.FunctionalCenterItem> implements View.OnClickListener {
        private TextView titleText;
        private ImageView iconView;
        private SimpleDraweeView imageView;
        private ImageView redDot;
        private TextView shareView;

        public FunctionalCenterItemViewHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            titleText = (TextView) findView(R.id.creator_functional_center_item_tv);
            iconView = (ImageView) findView(R.id.creator_functional_center_item_iv);
            redDot = (ImageView) findView(R.id.creator_functional_center_item_red_dot);
            imageView = (SimpleDraweeView) findView(R.id.creator_functional_center_item_sdv);
            shareView = (TextView) findView(R.id.creator_functional_center_item_come_from_share);
            // Set once per holder. For remote-image tools, bindData later replaces this listener
            // with one chosen by the item's attribute.
            if (itemClickListener != null) {
                itemView.setOnClickListener(itemClickListener);
            }
        }

        /**
         * Empty, because clicks are routed through itemView listeners rather than through this
         * holder.
         */
        @Override
        public void onClick(View v) {
        }

        @Override
        public void bindData(CreatorFunctionalCenterModel.FunctionalCenterItem model, int pos) {
            if (model == null) {
                return;
            }
            // Position tag and view id let the shared itemClickListener tell which tool was
            // tapped. The id is only applied when positive, so items with id 0 or below keep the
            // layout's id.
            itemView.setTag(pos);
            if (model.getId() > 0) {
                itemView.setId(model.getId());
            }
            if (model.isHaveRedDot()) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(model.getName())) {
                titleText.setText(model.getName());
            } else {
                titleText.setText("");
            }
            // A local drawable wins over a remote image. In that case the switch state only
            // toggles the icon's selected state, and no per-item click handler is installed.
            if (model.getResId() > 0) {
                imageView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(model.getResId());
                if (model.isSwitchState()) {
                    iconView.setSelected(true);
                } else {
                    iconView.setSelected(false);
                }
            } else if (!TextUtils.isEmpty(model.getImg())) {
                iconView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(model.getImg(), imageView, 0, 42, 42);
                String url = model.getUrl();
                int id = model.getId();
                // Only reached for remote-image tools, so the first-time tip can only appear on
                // one of those.
                showTurntableTip(itemView, id);
                // The attribute picks the action. It maps 0 to a web dialog, 1 to a fragment
                // action, 2 to the shop/PK action, 4 to the red-bag web page, 6 to a plugin
                // dialog, 7 to a URL event and 8 to the gift panel. Any other value installs
                // nothing new.
                switch (model.getAttribute()) {
                    case 0: {
                        itemView.setOnClickListener(v -> openUrlDialog(url, id, v));
                        break;
                    }
                    case 1: {
                        itemView.setOnClickListener(v -> handleFragmentAction(id, v));
                        break;
                    }
                    case 2: {
                        itemView.setOnClickListener(v -> handleShopAction(id, v));
                        break;
                    }
                    case 4: {
                        itemView.setOnClickListener(v -> openRedbagWeb(url, v));
                        break;
                    }
                    case 6: {
                        itemView.setOnClickListener(v -> openPluginDialog(url, id, v));
                        break;
                    }
                    case 7: {
                        itemView.setOnClickListener(v -> openUrlAction(url, id, v));
                        break;
                    }
                    case 8: {
                        itemView.setOnClickListener(v -> openGiftPanel(url, v));
                        break;
                    }
                    default:
                        break;
                }
            }

            // The share badge appears only on the tool whose drawable is the share selector, and
            // only when the constructor count is above zero. For example, a count of 12 is passed
            // into the come_from_share_more_ten string.
            if (model.getResId() == R.drawable.creator_functional_center_share_selector && shareCount > 0) {
                shareView.setVisibility(View.VISIBLE);
                shareView.setText(AppContext.getString(R.string.come_from_share_more_ten, shareCount));
            }
        }

        /**
         * Refuses while a PK is paused or active. The paused check comes first, so its toast wins
         * when both flags are set. An empty url does nothing further.
         */
        private void openUrlDialog(String url, int id, View v) {

            if (PkFlags.isPaused()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_leagueing));
                return;
            }
            if (PkFlags.isActive()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_pking));
                return;
            }

            if (!TextUtils.isEmpty(url)) {
                redDot.setVisibility(View.GONE);

                // The display ratio and enabled flag are parsed from the original url before the
                // item id is appended to it.
                RoomDisplayState state = RoomActionHelper.parseAspectRatio(url);
                String param = "" + id;
                URI uri = URI.create(url);
                // Appends the item id as a bare query token and keeps any fragment at the end. For
                // example, "x:/p?a=1#f" with id 7 becomes "x:/p?a=1&7#f", and "x:/p" with id 7
                // becomes "x:/p?7". The url must be a valid URI, otherwise URI.create throws
                // IllegalArgumentException inside the click.
                String consumeUri = uri.getScheme() + ":" + uri.getRawSchemeSpecificPart() +
                        (TextUtils.isEmpty(param) ? "" : (uri.getRawQuery() == null ? "?" : "&") + param) +
                        (TextUtils.isEmpty(uri.getRawFragment()) ? "" : "#" + uri.getRawFragment());

                // The dialog reference is local here, unlike openPluginDialog, which keeps it in
                // the adapter field.
                InKeWebDialog dialog = VotingDialogFactory.create(getContext(),consumeUri,state.scale,state.enabled);
                if(dialog != null){
                    dialog.setOnDismissListener(di -> {
                        onDialogDismiss(di);
                    });
                }
                EventBus.getDefault().post(new RoomHaveFunEvent());
                RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
            }
        }

        /**
         * Closing the dialog resets the RoomActionHelper enabled state that the dialog's creation
         * was driven from.
         */
        private static void onDialogDismiss(DialogInterface di)
        {
            RoomActionHelper.setEnabled(false);
        }

        /**
         * The red dot is consumed before the CreateRoomActivity checks. It is therefore cleared
         * even when the fragment is missing or checkCanStart refuses.
         */
        private void handleFragmentAction(int id, View v) {
            if (RoomFlagHolder.getFlag()) {
                ToastUtils.show(AppContext.getString(R.string.room_unavailable_live_shop));
                return;
            }
            RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
            redDot.setVisibility(View.GONE);

            CreateRoomFragment fragment = null;
            // Outside CreateRoomActivity, fragment stays null and the start check is skipped. The
            // events for ids 1008 and 1010 are still posted, but id 1006 has nothing to open.
            if (context instanceof CreateRoomActivity) {
                fragment = ((CreateRoomActivity) context).mCreateRoomFragment;
                if (fragment == null) {
                    return;
                }
                if (!fragment.checkCanStart(true, false)) {
                    return;
                }
            }
            EventBus.getDefault().post(new RoomHaveFunEvent());
            // Each id is handled by exactly one branch. 1008 posts PkModel(true), 1006 opens
            // background music and tracks it, 1010 posts ThirdScreenEvent(true), and any other id
            // only gets the RoomHaveFunEvent above.
            if (id == 1008) {
                EventBus.getDefault().post(new PkModel(true));
            } else if (id == 1006 && fragment != null) {
                // 背景音乐: outside CreateRoomActivity there is no fragment to open it
                fragment.showBackgroundMusic();
                RoomTracker.track(new TrackLiveBackgroundMusic());
            } else if(id == 1010)
            {
                EventBus.getDefault().post(new ThirdScreenEvent(true));
            }
        }

        /**
         * Follows the same gate and red-dot steps as handleFragmentAction. The differences are
         * that checkCanStart is asked with the flags swapped, and the result is PkModel(false)
         * with no id-specific branch.
         */
        private void handleShopAction(int id, View v) {
            if (RoomFlagHolder.getFlag()) {
                ToastUtils.show(AppContext.getString(R.string.room_unavailable_live_shop));
                return;
            }
            EventBus.getDefault().post(new RoomHaveFunEvent());
            RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
            redDot.setVisibility(View.GONE);
            if (context instanceof CreateRoomActivity) {
                CreateRoomFragment mCreateRoomFragment = ((CreateRoomActivity) context).mCreateRoomFragment;
                if (mCreateRoomFragment == null) {
                    return;
                }
                if (!mCreateRoomFragment.checkCanStart(false, true)) {
                    return;
                }
            }
            EventBus.getDefault().post(new RoomHaveFunEvent());
            EventBus.getDefault().post(new PkModel(false));
        }

        /**
         * Acts only inside CreateRoomActivity. It needs RoomManager to hold a current live with a
         * creator, because both are read directly without null checks.
         */
        private void openRedbagWeb(String url, View v) {
            if (context instanceof CreateRoomActivity) {
                // The publisher and live id are appended with a leading "?".
                url = url + "?publisher=" + RoomManager.ins().getCurrentLive().creator.id + "&liveid=" + RoomManager.ins().getCurrentLive().id;
                WebKitDialogParam param = new WebKitDialogParam(url);
                param.setCanceledOnTouchOutside(true);
                param.setFullScreen(true);
                param.setGravity(Gravity.CENTER);
                param.setTitleCloseShow(false);
                InKeWebDialog mInKeWebDialog = new InKeWebDialog(context, param);
                // The lambda cannot capture url because it was reassigned, so an effectively final
                // copy is made for it.
                String destUrl = url;
                mInKeWebDialog.setOnShowListener((di) -> trackPopView(destUrl, di));
                EventBus.getDefault().post(new RoomHaveFunEvent());
                // A failure to show the dialog is only logged, so the enter tracking below still
                // runs.
                try {
                    mInKeWebDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TrackRedbagLiveEnter track = new TrackRedbagLiveEnter();
                track.live_id = RoomManager.ins().getCurrentLive().id;
                track.live_uid = String.valueOf(RoomManager.ins().getCurrentLive().creator.id);
                track.role = LiveRoleUtils.getAdminRole(RoomManager.ins().getCurrentLive());
                RoomTracker.track(track);
            }
        }

        /**
         * Runs when the red-bag dialog shows. It logs the destination url as the pop-view id, and
         * is skipped when there is no current live or creator.
         */
        private static void trackPopView(String destUrl, DialogInterface di) {
            RoomManager manager = RoomManager.ins();
            if (manager.currentLive == null || manager.currentLive.creator == null) {
                return;
            }
            TrackLivePopView poll = new TrackLivePopView();
            poll.live_id = manager.currentLive.id;
            poll.live_uid = String.valueOf(manager.currentLive.creator.id);
            poll.id = destUrl;
            RoomTracker.track(poll);
        }

        /**
         * Uses the same PK gates and id-appending URI rule as openUrlDialog. Two things differ:
         * the ratio comes from parseCleanScreenRatio, and the dialog is stored in the shared
         * adapter field.
         */
        private void openPluginDialog(String url, int id, View v) {
            if (PkFlags.isPaused()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_leagueing));
                return;
            }
            if (PkFlags.isActive()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_pking));
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                redDot.setVisibility(View.GONE);

                RoomDisplayState state = RoomActionHelper.parseCleanScreenRatio(url);
                String param = "" + id;
                URI uri = URI.create(url);
                String consumeUri = uri.getScheme() + ":" + uri.getRawSchemeSpecificPart() +
                        (TextUtils.isEmpty(param) ? "" : (uri.getRawQuery() == null ? "?" : "&") + param) +
                        (TextUtils.isEmpty(uri.getRawFragment()) ? "" : "#" + uri.getRawFragment());

                dialog = VotingDialogFactory.create(getContext(),consumeUri,state.scale,state.enabled);
                if(dialog != null){
                    dialog.setOnDismissListener(di -> {
                        onPluginDialogDismiss(di);
                    });
                }
                EventBus.getDefault().post(new RoomHaveFunEvent());
                RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
            }
            // The plugin tap is tracked whenever the PK gates pass, even when url is empty and no
            // dialog opened. liveModel must be non-null here.
            TrackLiveKitPlugin plugin = new TrackLiveKitPlugin();
            plugin.live_id = liveModel.id;
            plugin.plugin_id = String.valueOf(id);
            RoomTracker.track(plugin);
        }

        private static void onPluginDialogDismiss(DialogInterface di)
        {
            RoomActionHelper.setEnabled(false);
        }

        /**
         * Opens nothing itself. After the PK gates it posts the raw url in RoomHaveFunUrlEvent for
         * a subscriber to handle, and consumes the red dot only when url is non-empty.
         */
        private void openUrlAction(String url, int id, View v) {
            if (PkFlags.isPaused()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_leagueing));
                return;
            }
            if (PkFlags.isActive()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_pking));
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                EventBus.getDefault().post(new RoomHaveFunEvent());
                redDot.setVisibility(View.GONE);
                EventBus.getDefault().post(new RoomHaveFunUrlEvent(url));
                RedDotRepository.getInstance().consumeRedDot(String.valueOf(id), true);
            }
        }

        /**
         * This is the only action gated by both the PK flags and RoomFlagHolder. It does not
         * consume the stored red dot, so only the view's dot is hidden.
         */
        private void openGiftPanel(String url, View v) {
            if (PkFlags.isPaused()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_leagueing));
                return;
            }
            if (PkFlags.isActive()) {
                ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_pking));
                return;
            }
            if (RoomFlagHolder.getFlag()) {
                ToastUtils.show(AppContext.getString(R.string.room_unavailable_live_shop));
                return;
            }
            redDot.setVisibility(View.GONE);

            WebKitDialogParam param = new WebKitDialogParam(url);
            // The panel is 72% of the screen height, so a 2000 px tall display gives a 1440 px
            // panel.
            param.setHeight((int) (AppContext.getDisplayMetrics().heightPixels * 0.72f));
            param.setCanceledOnTouchOutside(true);
            // The gift panel is built with the adapter's live model, the signed-in user from
            // UserInfoService, and a fixed 0 argument.
            UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel model = service.getCurrentUser();
            new LiveShopDialogBuilder(param, liveModel, model, 0).create(getContext()).show();
        }

        /**
         * For tool id 1007 only, the tip is shown once per preference store. The flag is set right
         * away when the popup is scheduled, so later binds never schedule it again.
         */
        private void showTurntableTip(View view, int id) {
            if (view == null) {
                return;
            }
            if (id == 1007) {
                if (!PreferenceStore.of("new_turntable_key", false).get()) {
                    // The 200 ms delay lets the item view be laid out before the popup anchors to
                    // it.
                    view.postDelayed(() -> showNewTipPopup(view), 200);
                    PreferenceStore.of("new_turntable_key", false).set(true);
                }
            }
        }

        /**
         * context must be an Activity, or this cast throws. The popup shows fixed tip text
         * anchored to the item view.
         */
        private void showNewTipPopup(View v) {
            PopupTip
                    .create((Activity) context, com.cyvozo.gift.R.layout.gift_popup_tip_one_line, true, PopupTip.DEFAULT_STYLE)
                    .showTimed(v, "新玩法上线啦!", 3000, 30);
        }
    }
}
