/*
 * Drives a room's public chat list as a RecyclerView adapter over PublicMessage items. It supports
 * an optional header view at position 0 and an optional footer view set by setFooterView, picks a
 * row type from each message's type and msg_type, and creates one holder class per row type.
 * getItemViewType, onCreateBaseViewHolder and bindItem all turn adapter positions into data
 * indexes through toDataIndex, so the header offset is applied the same way everywhere. Holders
 * build their text asynchronously or from loaded bitmaps, and each late callback first checks that
 * the holder still shows the same message object. Holders share state through the adapter: the
 * like-badge width caches, one lazily created voice player and the follow hint message. User
 * actions go out as EventBus events or as calls to room and user services.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.device.VibrateUtils;
import com.quavatro.cyvozo.business.game.live.event.GameFollowEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.CommonActionStyle;
import com.quavatro.cyvozo.business.room.entity.ImageSpanModel;
import com.quavatro.cyvozo.business.room.entity.LiveAwardInfoModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomPubTipsMsg;
import com.quavatro.cyvozo.business.room.entity.roomparam.CommonAction;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.manager.PubVoicePlayManager;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roomhavefun.RoomHaveFunManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.event.ClearEvent;
import com.quavatro.cyvozo.business.room.ui.event.CloseEvent;
import com.quavatro.cyvozo.business.room.ui.event.PubRecordWelMsgEvent;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userlist.event.FollowStatusEvent;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.common.widget.CenteredImageSpan;
import com.quavatro.cyvozo.common.widget.delegate.PartClickMovementMethod;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.event.IntPairAltEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.IntPairEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.MarkerEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PlaceholderEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageFlagEvent;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveLevelClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.functions.Action1;

/**
 * Row types in use: -1 header, -2 footer, -3 voice, -4 welcome image span and 1 like-able chat,
 * and every other value is message.type taken as is. onCreateBaseViewHolder maps each to a holder
 * and falls back to LinkMessageHolder for values it does not list.
 */
public class RoomChatterViewAdapter extends BaseRecyclerAdapter {
    /**
     * The layout ids are public and are read each time a holder is created, so a caller can change
     * them before rows are inflated. The text layout serves the plain, like-icon, link, gift and
     * common-action rows, and imageSpanLayoutId serves both voice and welcome rows.
     */
    public int textLayoutId = R.layout.cell_room_publicchat;
    public int imageSpanLayoutId = R.layout.cell_room_publicchat_with_imagespan_click;
    public int publicMessageLayoutId = R.layout.cell_room_public_message;
    public int commonTipsLayoutId = R.layout.cell_room_publicchat_common_tips;
    public int footerLayoutId = R.layout.public_chat_inner_footer_view;
    public int systemFlowLayoutId = R.layout.cell_room_publicchat_click_system_flow;
    /**
     * When non-null it takes adapter position 0 and shifts every data index by one (see
     * toDataIndex and getMessagePosition).
     */
    private View headerView;
    /**
     * When non-null it takes the last adapter position and is wrapped by FooterPlaceholderHolder.
     * It is separate from the type 52 FooterHolder rows, which are real messages in the data.
     */
    private View footerView;
    private boolean isEnabled = false;
    private String roomId;
    /**
     * Created on first need by ensureVoicePlayManager and stopped in clear. Every voice row shares
     * this one player.
     */
    private PubVoicePlayManager voicePlayManager;
    /**
     * After a successful follow from a ClickableActionHolder, a non-null value with a
     * followHintModel is announced with PublicMessageFlagEvent and then set back to null.
     */
    private PublicMessage followHintMessage;
    /**
     * Handed to each LikeMessageHolder when the holder is created, so it only reaches rows
     * inflated after setUserInfoListener was called.
     */
    private RoomUserInfoBaseDialog.UserInfoDialogListener userInfoListener;
    private ChatterCallback callback;
    // Measured widths of the like badge, cached per digit count of the like number
    private int zeroWidthCache = 0;
    /**
     * A value of 0 means the width has not been measured yet. LikeMessageHolder.bindData then
     * measures after layout and stores the result, and later like rows in the same digit bucket
     * reuse it.
     */
    private int oneDigitWidthCache = 0;
    private int twoDigitWidthCache = 0;
    private int threeDigitWidthCache = 0;

    /**
     * Every holder this adapter creates extends ItemViewHolder, so the cast holds. Binding goes
     * through bindItem so that the header, footer and error handling apply.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * This constructor leaves roomId null, and the holders that take a room id receive null.
     */
    public RoomChatterViewAdapter(Context context) {
        super(context);
    }

    public RoomChatterViewAdapter(Context context, String roomIdParam) {
        this(context);
        this.roomId = roomIdParam;
    }

    /**
     * Setting a footer changes getItemCount and the type of the last row, so the whole list is
     * refreshed rather than one item.
     */
    public void setFooterView(View footerView2) {
        this.footerView = footerView2;
        notifyDataSetChanged();
    }

    /**
     * The footer is dropped before the data so the count stops reserving a footer row once the
     * list is empty.
     */
    @Override
    public void removeAll() {
        removeFooterView();
        super.removeAll();
    }

    /**
     * Only notifies when a footer was present, so repeated calls cause no extra refreshes.
     */
    public void removeFooterView() {
        if (this.footerView != null) {
            this.footerView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes by equality through List.remove. A message that is not in the list leaves the data
     * unchanged, but the list is still refreshed. Empty or null data does nothing.
     */
    public void removeMessage(PublicMessage data) {
        if (!CollectionUtils.isEmpty(this.data)) {
            this.data.remove(data);
            notifyDataSetChanged();
        }
    }

    // Maps an adapter position to an index into the data, skipping the header
    private int toDataIndex(int index) {
        // Without a header, positions and data indexes are the same.
        if (this.headerView == null) {
            return index;
        }
        int dataIndex = index - 1;
        // Example with a header: position 3 maps to data index 2. Position 0 would give -1, so the
        // position itself is returned instead; bindItem returns early for type -1, so that value
        // is never bound.
        return dataIndex >= 0 ? dataIndex : index;
    }

    /**
     * Inverse of toDataIndex. Returns -1 when the data is null, the argument is null or indexOf
     * finds no equal item. With a header, data index 4 becomes position 5.
     */
    public int getMessagePosition(PublicMessage data) {
        int pos;
        if (getData() == null || data == null || (pos = getData().indexOf(data)) == -1) {
            return -1;
        }
        if (this.headerView != null) {
            return pos + 1;
        }
        return pos;
    }

    /**
     * Header and footer are tested before the data, so both keep their own types even when the
     * list is empty, and position 0 with a header is always -1. Empty data or a null message falls
     * back to type 0, the plain text row. Type 1 messages are split further by msg_type, and any
     * other message.type is returned directly as the view type.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.headerView != null && position == 0) {
            return -1;
        }
        if (this.footerView != null && position == getItemCount() - 1) {
            return -2;
        }
        if (CollectionUtils.isEmpty(getData())) {
            return 0;
        }
        // getItem takes a data index, so the header offset is removed first.
        PublicMessage message = (PublicMessage) getItem(toDataIndex(position));
        if (message == null) {
            return 0;
        }
        // Example: type 1 with msg_type 1 gives -3 and a VoiceMessageHolder, while type 8 stays 8
        // and gets a GiftMessageHolder.
        if (message.type == 1) {
            return getMessageViewType(message);
        }
        return message.type;
    }

    /**
     * msg_type 1 maps to -3 (voice), 3 maps to -4 (welcome image span), and 2 or any other value
     * maps to 1 (the like row). The negative codes sit beside the -1 header and -2 footer codes
     * used by getItemViewType.
     */
    private int getMessageViewType(PublicMessage message) {
        if (message == null) {
            return 0;
        }
        switch (message.msg_type) {
            case 1:
                return -3;
            case 2:
            default:
                return 1;
            case 3:
                return -4;
        }
    }

    /**
     * The base count is the data size, and each header or footer that is present adds one.
     * Example: 10 messages with both set give 12, with the footer at position 11.
     */
    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        if (this.headerView != null) {
            size++;
        }
        if (this.footerView != null) {
            return size + 1;
        }
        return size;
    }

    /**
     * Both -3 and -4 use the image span layout, types 0 and 66 share TextMessageHolder, types 76,
     * 91 and 92 share ShareTicketHolder, and unlisted types become LinkMessageHolder. Type 32
     * breaks out of the switch and is the only path to CommonActionHolder.
     */
    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case -4:
                return new ImageSpanMessageHolder(inflateLayout(parent, this.imageSpanLayoutId), this.roomId);
            case -3:
                return new VoiceMessageHolder(inflateLayout(parent, this.imageSpanLayoutId), this.roomId);
            // The footer and header holders wrap the adapter's own views instead of inflating a
            // layout.
            case -2:
                return new FooterPlaceholderHolder(this.footerView);
            case -1:
                return new HeaderPlaceholderHolder(this.headerView);
            case 0:
            case 66:
                return new TextMessageHolder(inflateLayout(parent, this.textLayoutId), this.roomId);
            case 1:
                return new LikeMessageHolder(inflateLayout(parent, this.publicMessageLayoutId), this.roomId, this.userInfoListener);
            case 2:
                return new LikeIconMessageHolder(inflateLayout(parent, this.textLayoutId), this.roomId);
            case 3:
                return new LinkMessageHolder(inflateLayout(parent, this.textLayoutId));
            case 8:
                return new GiftMessageHolder(inflateLayout(parent, this.textLayoutId), this.roomId);
            case 25:
                return new TipsHolder(inflateLayout(parent, this.commonTipsLayoutId));
            case 32:
                itemView = inflateLayout(parent, this.textLayoutId);
                break;
            case 52:
                return new FooterHolder(inflateLayout(parent, this.footerLayoutId));
            case 72:
                return new ClickableActionHolder(inflateLayout(parent, this.systemFlowLayoutId));
            case 76:
            case 91:
            case 92:
                return new ShareTicketHolder(inflateLayout(parent, R.layout.room_public_chat_bg_msg));
            default:
                return new LinkMessageHolder(inflateLayout(parent, this.textLayoutId));
        }
        return new CommonActionHolder(itemView);
    }

    /**
     * attachToRoot is false, so RecyclerView attaches the view itself while the parent still
     * supplies the layout params.
     */
    private View inflateLayout(ViewGroup parent, int layoutId) {
        return this.mInflater.inflate(layoutId, parent, false);
    }

    /**
     * Header and footer rows have nothing to bind and return before any data access. The index
     * passed to bindData is the data index, not the adapter position. Any exception from a
     * holder's bindData is caught so one bad message does not stop the list from binding. In that
     * case the row shows the public_message_content_error string in txt_chat_content when that
     * view exists.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        try {
            int type = getItemViewType(position);
            // The type is recomputed here instead of read from the holder, because header and
            // footer rows have no data item.
            if (type == -1 || type == -2) {
                return;
            }
            if (holder != null && !CollectionUtils.isEmpty(getData())) {
                holder.bindData(getData().get(toDataIndex(position)), toDataIndex(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if ((getData().get(toDataIndex(position)) instanceof PublicMessage) && holder.itemView != null) {
                TextView txt_message = (TextView) holder.itemView.findViewById(R.id.txt_chat_content);
                if (txt_message != null) {
                    txt_message.setText(AppContext.getResources().getString(R.string.public_message_content_error));
                }
            }
        }
    }

    /**
     * Sends sender name, content, colour and source tag to PublicMessageRenderer with no image
     * spans.
     */
    private void applyMessageStyle(PublicMessage publicMessage, TextView tv, String usernameText, int color, String contentText, int extType, String extValue) {
        PublicMessageRenderer.setupMessageContent(publicMessage, tv, usernameText, color, contentText, extType, extValue, null);
    }

    /**
     * Returns null unless the message is a voice message (msg_type 1) with content. Otherwise it
     * pairs a rendered duration badge with the click action.
     */
    private ImageSpanModel buildVoiceImageSpan(PublicMessage publicMessage, View itemView, Action1<Integer> action1) {
        if (publicMessage == null || itemView == null || publicMessage.msg_type != 1 || publicMessage.msg_content == null) {
            return null;
        }
        // Negative durations are clamped to zero, so voice_duration -3 renders as "0''" and 12
        // renders as "12''".
        return new ImageSpanModel(renderVoiceBitmap(itemView.getContext(), publicMessage.msg_content.hasPlay, String.valueOf(Math.max(0, publicMessage.msg_content.voice_duration))), action1);
    }

    /**
     * Draws the voice badge off-screen. The inflated layout gets the duration text, and its
     * selected state follows whether the clip was played. It is measured with no constraint and
     * laid out at a fixed 65 by 16 dp.
     */
    private Bitmap renderVoiceBitmap(Context context, boolean isPlayed, String value) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_voice, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(value + "''");
        view.setSelected(isPlayed);
        int specs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(specs, specs);
        // The layout box matches the bitmap size, so the badge fills 65 by 16 dp whatever size
        // measure produced.
        view.layout(0, 0, (int) AndroidUnit.DP.toPx(65.0f), (int) AndroidUnit.DP.toPx(16.0f));
        Bitmap bitmap = Bitmap.createBitmap((int) AndroidUnit.DP.toPx(65.0f), (int) AndroidUnit.DP.toPx(16.0f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate((float) (-view.getScrollX()), (float) (-view.getScrollY()));
        view.draw(canvas);
        view.setDrawingCacheEnabled(true);
        // The returned bitmap is a mutable ARGB_8888 copy taken before the drawing cache is
        // destroyed, so it stays usable after the cache is released.
        Bitmap cacheBmp = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        view.destroyDrawingCache();
        return cacheBmp;
    }

    /**
     * Only msg_type 3 messages get this span, and the icon is decoded from resources on every
     * call.
     */
    private ImageSpanModel buildWelcomeImageSpan(PublicMessage publicMessage, View itemView, Action1<Integer> action1) {
        if (publicMessage == null || itemView == null || publicMessage.msg_type != 3) {
            return null;
        }
        return new ImageSpanModel(BitmapFactory.decodeResource(AppContext.getResources(), R.drawable.voice_wel_record_icon), action1);
    }

    public void setCallback(ChatterCallback callbackParam) {
        this.callback = callbackParam;
    }

    public void setUserInfoListener(RoomUserInfoBaseDialog.UserInfoDialogListener roomUserInfoCardHelper) {
        this.userInfoListener = roomUserInfoCardHelper;
    }

    /**
     * Created with the application context rather than the adapter's own context.
     */
    private void ensureVoicePlayManager() {
        if (this.voicePlayManager == null) {
            this.voicePlayManager = new PubVoicePlayManager(AppContext.getContext());
        }
    }

    /**
     * Never returns null, because the player is created on first access.
     */
    public PubVoicePlayManager getVoicePlayManager() {
        ensureVoicePlayManager();
        return this.voicePlayManager;
    }

    /**
     * Stops any clip still playing when the list is cleared. The player object itself is kept for
     * reuse.
     */
    @Override
    public void clear() {
        super.clear();
        PubVoicePlayManager pubVoicePlayManager = this.voicePlayManager;
        if (pubVoicePlayManager != null) {
            pubVoicePlayManager.stop();
        }
    }

    /**
     * Declares no methods; setCallback only stores an instance.
     */
    public interface ChatterCallback {
    }

    /**
     * Binds nothing: the header view is supplied whole, and bindItem never calls bindData for type
     * -1.
     */
    static class HeaderPlaceholderHolder extends ItemViewHolder {
        HeaderPlaceholderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object model, int position) {
        }
    }

    /**
     * Binds nothing: bindItem returns before bindData for type -2, and the footer view is supplied
     * whole.
     */
    static class FooterPlaceholderHolder extends ItemViewHolder {
        FooterPlaceholderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object model, int position) {
        }
    }

    /**
     * Row for type 1 chat messages. Besides the text it can show a like badge, and the badge's
     * measured width is taken off the text's maximum width so text and badge together stay within
     * getMaxWidth().
     */
    class LikeMessageHolder extends PublicMessageViewHolder {
        private TextView likeTextView;
        private TextView likeNumView;
        private LinearLayout likeDecorView;
        private LinearLayout likeNumContainer;

        LikeMessageHolder(View itemView, String roomId2, RoomUserInfoBaseDialog.UserInfoDialogListener userInfoListener) {
            super(itemView, roomId2);
            // Stored in the field this holder inherits from PublicMessageViewHolder.
            this.userInfoListener = userInfoListener;
        }

        /**
         * Finds the badge views and gives the count and its "x" label the number typeface. When
         * the named typeface is not registered yet, it is loaded from the assets file instead. The
         * like tap handler is attached once here, so it looks up the current message at click
         * time.
         */
        @Override
        protected void initItemViews() {
            super.initItemViews();
            this.likeDecorView = (LinearLayout) this.itemView.findViewById(R.id.ll_likeDecorView);
            this.likeTextView = (TextView) this.itemView.findViewById(R.id.tv_like);
            this.likeNumContainer = (LinearLayout) this.itemView.findViewById(R.id.ll_likeNumContainer);
            this.likeNumView = (TextView) this.itemView.findViewById(R.id.tv_likeNum);
            Typeface numTypeface = ServiceLocator.getInstance().getService(TypefaceService.class).getTypeface("feed_user_home_time_ttf");
            if (numTypeface == null) {
                numTypeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "Khmer-Pro-Heavy-Italic.ttf");
            }
            this.likeNumView.setTypeface(numTypeface);
            ((TextView) this.itemView.findViewById(R.id.tv_x)).setTypeface(numTypeface);
            this.likeDecorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition is an adapter position, so the header offset is removed before
                    // it is passed to getItem.
                    PublicMessage message = (PublicMessage) RoomChatterViewAdapter.this.getItem(RoomChatterViewAdapter.this.toDataIndex(LikeMessageHolder.this.getPosition()));
                    // Liking only applies to another user's message; own messages and a missing
                    // current user are ignored.
                    UserModel mine = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                    if (mine != null && mine.id != message.fromUser.id) {
                        // Marks the like: needRefreshTag gets a fresh timestamp, the badge is
                        // hidden and the list refreshed. Then the message is sent through
                        // PublicMessageManager, the device vibrates for 100 ms and a CloseEvent is
                        // posted.
                        message.needRefreshTag = System.currentTimeMillis();
                        message.isLiked = true;
                        message.isShowLikeIcon = false;
                        message.lastIsShowLikeIcon = false;
                        RoomChatterViewAdapter.this.notifyDataSetChanged();
                        PublicMessageManager.getInstance().sendChatMessage(message);
                        VibrateUtils.vibrate(LikeMessageHolder.this.getContext(), 100L);
                        EventBus.getDefault().post(new CloseEvent());
                    }
                }
            });
        }

        /**
         * A creator always rebinds. Other viewers skip the bind when the same message object with
         * the same hash is already shown. Messages with no external source get text built
         * asynchronously, with a clickable name span that toggles the like badge. Messages from an
         * external source are styled directly with their source tag. The badge always shows for
         * msg_type 2, and for other messages only while isShowLikeIcon is set.
         */
        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            if ((RoomManager.isCreator() || publicMessage == null || publicMessage != this.publicMessage || !publicMessage.getHashCode().equals(this.messageHash))) {
                super.bindData(publicMessage, position);
                if (this.publicMessage != null) {
                    if (publicMessage.extModel == null || publicMessage.extModel.sourceCode == 0) {
                        final PublicMessage publicMessage2 = publicMessage;
                        // The callback copies the built text into a new builder and switches to
                        // PartClickMovementMethod, so taps on the name span reach it.
                        buildContentAsync(new ContentBuildCallback() {
                            @Override
                            public void onMessageContentPretreatmentCompleted(SpannableStringBuilder builder) {
                                SpannableStringBuilder result = new SpannableStringBuilder();
                                result.append(builder);
                                LikeMessageHolder.this.contentView.setMovementMethod(PartClickMovementMethod.getInstance());
                                LikeMessageHolder.this.contentView.setText(result);
                            }
                        }, true, true, true, new ClickableSpan() {
                            @Override
                            public void onClick(View tv) {
                                // Tapping the name on another user's message flips its like badge.
                                // msg_type 2 messages are left alone, because their badge is
                                // always shown.
                                UserModel mine = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                                if (mine != null && publicMessage2.fromUser != null && mine.id != publicMessage2.fromUser.id) {
                                    long now = System.currentTimeMillis();
                                    publicMessage2.needRefreshTag = now;
                                    if (publicMessage2.msg_type != 2) {
                                        publicMessage2.lastIsShowLikeIcon = publicMessage2.isShowLikeIcon;
                                        publicMessage2.isShowLikeIcon = !publicMessage2.isShowLikeIcon;
                                        if (publicMessage2.isShowLikeIcon) {
                                            // When the badge turns on, every other message has its
                                            // badge turned off and its needRefreshTag set to the
                                            // same timestamp, so at most one message in the data
                                            // shows it.
                                            for (PublicMessage item : (List<PublicMessage>) RoomChatterViewAdapter.this.data) {
                                                if (item != publicMessage2) {
                                                    item.isShowLikeIcon = false;
                                                    item.needRefreshTag = now;
                                                }
                                            }
                                        }
                                        RoomChatterViewAdapter.this.notifyDataSetChanged();
                                        // PlaceholderEvent is posted after the refresh whether the
                                        // badge turned on or off.
                                        EventBus.getDefault().post(new PlaceholderEvent());
                                    }
                                }
                            }
                        }, resolveColor(R.color.white));
                    } else {
                        // External-source messages default to inke_color_12. In a game room the
                        // colour comes from sourceInfo with alpha scaled by 255, so alpha 1 with
                        // red 255, green 0 and blue 0 gives opaque red.
                        int textColor = resolveColor(R.color.inke_color_12);
                        if ("game".equals(this.liveType) && publicMessage.extModel != null && publicMessage.extModel.sourceInfo != null) {
                            textColor = Color.argb(publicMessage.extModel.sourceInfo.alpha * 255, publicMessage.extModel.sourceInfo.red, publicMessage.extModel.sourceInfo.green, publicMessage.extModel.sourceInfo.blue);
                        }
                        String usernameOriginText = UserListUtils.getNickOrDefault(publicMessage.fromUser.nick, publicMessage.fromUser.id) + "：";
                        RoomChatterViewAdapter.this.applyMessageStyle(publicMessage, this.contentView, usernameOriginText, textColor, usernameOriginText + publicMessage.content, publicMessage.extModel.sourceCode, publicMessage.extModel.sourceName);
                    }
                    if (publicMessage.msg_type == 2 || (publicMessage.msg_type != 2 && publicMessage.isShowLikeIcon)) {
                        this.likeDecorView.setVisibility(View.VISIBLE);
                        // Missing msg_content counts as zero likes, which shows the plain like
                        // label instead of a number. Counts above 99 are shown as "99+", so 150
                        // shows "99+".
                        int thumbs_num = 0;
                        if (publicMessage.msg_content != null) {
                            thumbs_num = publicMessage.msg_content.thumbs_num;
                        }
                        if (thumbs_num > 0) {
                            this.likeTextView.setVisibility(View.GONE);
                            this.likeNumContainer.setVisibility(View.VISIBLE);
                            if (thumbs_num > 99) {
                                this.likeNumView.setText("99+");
                            } else {
                                this.likeNumView.setText("" + thumbs_num);
                            }
                        } else {
                            this.likeNumContainer.setVisibility(View.GONE);
                            this.likeTextView.setVisibility(View.VISIBLE);
                        }
                        // Picks the cached width for the count's bucket: 0, below 10, 10 to 99, or
                        // above 99. Example: 42 uses twoDigitWidthCache. A negative count falls
                        // into the below-10 bucket.
                        int w = 0;
                        if (thumbs_num == 0) {
                            w = RoomChatterViewAdapter.this.zeroWidthCache;
                        } else if (thumbs_num < 10) {
                            w = RoomChatterViewAdapter.this.oneDigitWidthCache;
                        } else if (thumbs_num <= 99) {
                            w = RoomChatterViewAdapter.this.twoDigitWidthCache;
                        } else if (thumbs_num > 99) {
                            w = RoomChatterViewAdapter.this.threeDigitWidthCache;
                        }
                        if (w == 0) {
                            // Width not measured yet: measure after layout and cache it
                            final WeakReference<LinearLayout> weakReference = new WeakReference<>(this.likeDecorView);
                            final WeakReference<TextView> weakReference2 = new WeakReference<>(this.contentView);
                            final int count = thumbs_num;
                            // Posting runs the measurement after the next layout pass, when
                            // getWidth returns the badge's real width.
                            this.likeDecorView.post(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayout likeView = weakReference.get();
                                    if (likeView != null) {
                                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) likeView.getLayoutParams();
                                        // The stored width includes the badge's left margin, so
                                        // subtracting it leaves room for badge and gap. Example: a
                                        // 60 px badge with an 8 px margin stores 68, and a 500 px
                                        // maximum leaves the text 432.
                                        int width = likeView.getWidth() + params.leftMargin;
                                        if (count == 0) {
                                            RoomChatterViewAdapter.this.zeroWidthCache = width;
                                        } else if (count < 10) {
                                            RoomChatterViewAdapter.this.oneDigitWidthCache = width;
                                        } else if (count <= 99) {
                                            RoomChatterViewAdapter.this.twoDigitWidthCache = width;
                                        } else if (count > 99) {
                                            RoomChatterViewAdapter.this.threeDigitWidthCache = width;
                                        }
                                        // The same subtraction as the cached path below, done once
                                        // the width is known.
                                        if (weakReference2.get() != null) {
                                            weakReference2.get().setMaxWidth(LikeMessageHolder.this.getMaxWidth() - width);
                                        }
                                    }
                                }
                            });
                        } else {
                            // A cached width is available, so the text is narrowed at once without
                            // waiting for layout.
                            this.contentView.setMaxWidth(getMaxWidth() - w);
                        }
                    } else {
                        // Without a badge the text gets the full maximum width back, which undoes
                        // a narrowing left on this recycled holder by an earlier bind.
                        this.likeDecorView.setVisibility(View.GONE);
                        this.contentView.setMaxWidth(getMaxWidth());
                    }
                }
            }
        }
    }

    /**
     * Row for voice messages (view type -3). The text carries the rendered duration badge as an
     * image span, and tapping the badge plays the clip and marks it played.
     */
    class VoiceMessageHolder extends PublicMessageViewHolder {
        VoiceMessageHolder(View view, String roomId) {
            super(view, roomId);
        }

        @Override
        protected void initItemViews() {
            super.initItemViews();
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            if ((RoomManager.isCreator() || publicMessage == null || publicMessage != this.publicMessage || !publicMessage.getHashCode().equals(this.messageHash))) {
                super.bindData(publicMessage, position);
                if (this.publicMessage != null) {
                    if (this.publicMessage.fromUser != null) {
                        // Gender 0 uses primaryColor and any other value uses secondaryColor; a
                        // missing sender leaves the colour unchanged.
                        if (this.publicMessage.fromUser.gender == 0) {
                            this.contentView.setTextColor(this.primaryColor);
                        } else {
                            this.contentView.setTextColor(this.secondaryColor);
                        }
                    }
                    String usernameOriginText = "";
                    if (publicMessage.fromUser != null) {
                        usernameOriginText = UserListUtils.getNickOrDefault(publicMessage.fromUser.nick, publicMessage.fromUser.id) + "：#";
                    }
                    String content = usernameOriginText + publicMessage.content;
                    int contentTextColor = resolveColor(R.color.base_ft_color_36);
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    // Messages sent to the logged-in user use inke_color_103 instead of
                    // base_ft_color_36. toUserId 0 is excluded, so a message with no recipient is
                    // never highlighted.
                    if (publicMessage.toUserId != 0 && publicMessage.toUserId == uid) {
                        contentTextColor = resolveColor(R.color.inke_color_103);
                    }
                    // content already begins with the name, so the stored defaultText is the name
                    // followed by the full content. It is only written when it differs.
                    if (!TextUtils.equals(usernameOriginText + content, this.defaultText)) {
                        this.defaultText = usernameOriginText + content;
                    }
                    // The span is stored under key 1, the same number
                    // VoiceClickListener.handleClick treats as play. buildVoiceImageSpan can
                    // return null, so the entry may be null.
                    SparseArray<ImageSpanModel> models = new SparseArray<>();
                    models.put(1, RoomChatterViewAdapter.this.buildVoiceImageSpan(publicMessage, this.contentView, new VoiceClickListener(publicMessage) {
                        @Override
                        public void call(Object clickType) {
                            handleClick((Integer) clickType);
                        }

                        @Override
                        public void handleClick(Integer clickType) {
                            super.handleClick(clickType);
                            // The first tap sets hasPlay and refreshes the row so the badge is
                            // redrawn in its selected state; later taps only replay the clip.
                            if (!publicMessage.msg_content.hasPlay) {
                                publicMessage.msg_content.hasPlay = true;
                                RoomChatterViewAdapter.this.notifyItemChanged(RoomChatterViewAdapter.this.toDataIndex(position));
                            }
                        }
                    }));
                    PublicMessageRenderer.setupMessageContent(publicMessage, this.contentView, usernameOriginText, contentTextColor, content, 0, "", models);
                }
            }
        }
    }

    /**
     * Click action for the image spans in voice and welcome rows. The Integer it receives picks
     * the action: 1 plays the message's voice_url on the shared player, and 2 posts
     * PubRecordWelMsgEvent with the sender's id and display name. Other values, a null message, an
     * empty voice_url or a missing sender do nothing.
     */
    class VoiceClickListener implements Action1 {
        private PublicMessage message;

        VoiceClickListener(PublicMessage message2) {
            this.message = message2;
        }

        @Override
        public void call(Object o) {
            // Action1 is used without a type argument, so the argument is cast to Integer here.
            handleClick((Integer) o);
        }

        public void handleClick(Integer clickType) {
            switch (clickType.intValue()) {
                case 1:
                    // Playing needs msg_content and a non-empty voice_url.
                    if (this.message != null && this.message.msg_content != null && !TextUtils.isEmpty(this.message.msg_content.voice_url)) {
                        String voice2 = this.message.msg_content.voice_url;
                        // The player is created here as well, because a tap can arrive before
                        // getVoicePlayManager was ever called.
                        RoomChatterViewAdapter.this.ensureVoicePlayManager();
                        RoomChatterViewAdapter.this.voicePlayManager.play(voice2, false);
                        return;
                    }
                    return;
                case 2:
                    // Reporting the sender needs fromUser; the nick falls back through
                    // getNickOrDefault.
                    if (this.message != null && this.message.fromUser != null) {
                        UserModel userModel = this.message.fromUser;
                        EventBus.getDefault().post(new PubRecordWelMsgEvent(userModel.id, UserListUtils.getNickOrDefault(userModel.nick, userModel.id)));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Row for welcome messages (view type -4). The text is name, a space, the message and two
     * trailing spaces, and it gets a resource icon span under key 2, which VoiceClickListener maps
     * to posting PubRecordWelMsgEvent.
     */
    class ImageSpanMessageHolder extends PublicMessageViewHolder {
        ImageSpanMessageHolder(View view, String roomId) {
            super(view, roomId);
        }

        @Override
        protected void initItemViews() {
            super.initItemViews();
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            if ((RoomManager.isCreator() || publicMessage == null || publicMessage != this.publicMessage || !publicMessage.getHashCode().equals(this.messageHash))) {
                super.bindData(publicMessage, position);
                if (this.publicMessage != null) {
                    if (this.publicMessage.fromUser != null) {
                        if (this.publicMessage.fromUser.gender == 0) {
                            this.contentView.setTextColor(this.primaryColor);
                        } else {
                            this.contentView.setTextColor(this.secondaryColor);
                        }
                    }
                    String usernameOriginText = "";
                    if (publicMessage.fromUser != null) {
                        usernameOriginText = UserListUtils.getNickOrDefault(publicMessage.fromUser.nick, publicMessage.fromUser.id) + " ";
                    }
                    String content = usernameOriginText + publicMessage.content + "  ";
                    int textColor2 = resolveColor(R.color.inke_color_12);
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    // Messages sent to the logged-in user use inke_color_103 instead of
                    // inke_color_12; toUserId 0 never matches.
                    if (publicMessage.toUserId != 0 && publicMessage.toUserId == uid) {
                        textColor2 = resolveColor(R.color.inke_color_103);
                    }
                    if (!TextUtils.equals(usernameOriginText + content, this.defaultText)) {
                        this.defaultText = usernameOriginText + content;
                    }
                    SparseArray<ImageSpanModel> models = new SparseArray<>();
                    // A plain VoiceClickListener is enough here, because nothing is marked as
                    // played.
                    models.put(2, RoomChatterViewAdapter.this.buildWelcomeImageSpan(publicMessage, this.contentView, new VoiceClickListener(publicMessage)));
                    PublicMessageRenderer.setupMessageContent(publicMessage, this.contentView, usernameOriginText, textColor2, content, 0, "", models);
                }
            }
        }
    }

    /**
     * Row for link text and for any message type not handled elsewhere. Content that contains
     * "http" is shown with web autolinks and tappable links. Other content is built asynchronously
     * with auto-linking turned off. Row taps do nothing, and long presses are consumed.
     */
    public static class LinkMessageHolder extends PublicMessageViewHolder {
        public LinkMessageHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initItemViews() {
            super.initItemViews();
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            if ((RoomManager.isCreator() || publicMessage == null || publicMessage != this.publicMessage || !publicMessage.getHashCode().equals(this.messageHash))) {
                super.bindData(publicMessage, position);
                if (this.publicMessage == null) {
                    return;
                }
                this.contentView.setTextColor(resolveColor(R.color.public_message_inke_color));
                String content = publicMessage.content;
                // Empty content takes the plain path.
                if (TextUtils.isEmpty(content) || (!content.contains("http") && !content.contains("https"))) {
                    // Resetting the mask matters because a recycled holder keeps the link setting
                    // of the row it showed before.
                    this.contentView.setAutoLinkMask(0);
                    buildContentAsync(new ContentBuildCallback() {
                        @Override
                        public void onMessageContentPretreatmentCompleted(SpannableStringBuilder builder) {
                            LinkMessageHolder.this.contentView.setText(builder);
                        }
                    }, false, true, RoomManager.isCreator(), (ClickableSpan) null, 0);
                } else {
                    // Mask 1 is Linkify.WEB_URLS, which limits auto-linking to web addresses, and
                    // LinkMovementMethod makes those links respond to taps.
                    this.contentView.setAutoLinkMask(1);
                    this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    // The whole content, from index 0 to its length, is styled in
                    // public_message_gray at the holder's text size.
                    PublicMessageSpanUtil.setTextWithLinks(publicMessage, getContext(), this.contentView, content, 0, content.length(), resolveColor(R.color.public_message_gray), false, getTextSize());
                }
            }
        }

        /**
         * Overridden with an empty body, so row taps have no effect.
         */
        @Override
        public void onClick(View v) {
        }

        /**
         * Returning true consumes the long press, so no further long-click handling runs.
         */
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Row for type 25 tips. Tips with action_type 1 become tappable for viewers who are not the
     * creator, and a tap posts ClearEvent.
     */
    static class TipsHolder extends PublicMessageViewHolder {
        TipsHolder(View view) {
            super(view);
        }

        @Override
        protected void initItemViews() {
            super.initItemViews();
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            if ((RoomManager.isCreator() || publicMessage == null || publicMessage != this.publicMessage || !publicMessage.getHashCode().equals(this.messageHash))) {
                super.bindData(publicMessage, position);
                if (this.publicMessage == null) {
                    return;
                }
                buildContentAsync(new ContentBuildCallback() {
                    @Override
                    public void onMessageContentPretreatmentCompleted(SpannableStringBuilder builder) {
                        TipsHolder.this.contentView.setText(builder);
                    }
                }, false, true, RoomManager.isCreator(), (ClickableSpan) null, 0);
                RoomPubTipsMsg roomPubTipsMsg = this.publicMessage.roomPubTipsMsg;
                // The listener is only attached in this case and is never removed, so a recycled
                // holder keeps it. That is why onClick repeats the whole test against the current
                // message.
                if (roomPubTipsMsg != null && roomPubTipsMsg.getAction_type() == 1 && !RoomManager.isCreator()) {
                    this.contentView.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onClick(View v) {
            RoomPubTipsMsg roomPubTipsMsg = this.publicMessage.roomPubTipsMsg;
            // Same test as in bindData, so a leftover listener does nothing for tips without
            // action_type 1.
            if (roomPubTipsMsg != null && roomPubTipsMsg.getAction_type() == 1 && !RoomManager.isCreator()) {
                EventBus.getDefault().post(new ClearEvent());
            }
        }
    }

    /**
     * Row for type 2 messages. After the text is built, a like icon is appended as a centred image
     * span sized to the badge text size.
     */
    static class LikeIconMessageHolder extends PublicMessageViewHolder {
        LikeIconMessageHolder(View itemView, String roomId) {
            super(itemView, roomId);
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            if ((RoomManager.isCreator() || publicMessage == null || publicMessage != this.publicMessage || !publicMessage.getHashCode().equals(this.messageHash))) {
                super.bindData(publicMessage, position);
                if (this.publicMessage == null) {
                    return;
                }
                buildContentAsync(new ContentBuildCallback() {
                    @Override
                    public void onMessageContentPretreatmentCompleted(SpannableStringBuilder builder) {
                        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        spannableStringBuilder.append(builder);
                        // Adds a space and the icon only for a valid bitmap, then sets the text.
                        // The message check drops results that belong to a message this holder no
                        // longer shows.
                        final BitmapListener bitmapListener = new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object message) {
                                if (message != LikeIconMessageHolder.this.publicMessage) {
                                    return;
                                }
                                if (BitmapUtil2.isBitmapValid(bitmap)) {
                                    // The icon is scaled to a square of getBadgeTextSize() on each
                                    // side.
                                    Bitmap bitmap2 = BitmapUtil2.scaleBitmap(bitmap, PublicMessageSpanUtil.getBadgeTextSize(), PublicMessageSpanUtil.getBadgeTextSize());
                                    SpannableString sp = new SpannableString(" ");
                                    sp.setSpan(new CenteredImageSpan(new BitmapDrawable(AppContext.getResources(), bitmap2), ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableStringBuilder.append(" ");
                                    spannableStringBuilder.append(sp);
                                }
                                LikeIconMessageHolder.this.contentView.setText(spannableStringBuilder);
                            }
                        };
                        int likeId = LikeIconMessageHolder.this.publicMessage.like_id;
                        // like_id 0 means a heart drawn from heartColor. A null heartColor passes
                        // a null bitmap, which leaves the text without an icon.
                        if (likeId == 0) {
                            HeartColor heartColor = LikeIconMessageHolder.this.publicMessage.heartColor;
                            bitmapListener.onBitmapLoadCompleted(-1, heartColor != null ? PublicMessageRenderer.getHeartBitmap(heartColor) : null, LikeIconMessageHolder.this.publicMessage);
                        } else {
                            // Icons are cached under like_id and icon id joined by "-", so like_id
                            // 5 with iconId 3 uses the key "5-3". The cache lookup is delivered at
                            // once so the text appears without waiting. On a miss the resource
                            // service is asked for the bitmap, and the result is delivered through
                            // the same listener.
                            final String likeIconKey = likeId + "-" + LikeIconMessageHolder.this.publicMessage.likeInfo.iconId;
                            Bitmap cacheBmp = PublicMessageRenderer.bitmapCache.get(likeIconKey);
                            bitmapListener.onBitmapLoadCompleted(-1, cacheBmp, LikeIconMessageHolder.this.publicMessage);
                            if (cacheBmp != null) {
                                return;
                            }
                            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(likeId, new BitmapListener() {
                                @Override
                                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object o) {
                                    // The service result is cached before delivery, and delivery
                                    // still checks that the holder shows the same message.
                                    PublicMessageRenderer.bitmapCache.put(likeIconKey, bitmap);
                                    bitmapListener.onBitmapLoadCompleted(-1, bitmap, o);
                                }
                            }, LikeIconMessageHolder.this.publicMessage, "-" + LikeIconMessageHolder.this.publicMessage.likeInfo.iconId);
                        }
                    }
                }, false, true, RoomManager.isCreator(), (ClickableSpan) null, 0);
            }
        }
    }

    /**
     * Row for type 8 gift messages. The gift span is built by PublicMessageRenderer and appended
     * after the built text once it is ready.
     */
    static class GiftMessageHolder extends PublicMessageViewHolder {
        // The renderer holds its listener weakly, so the holder keeps each pending one here.
        private final java.util.Map<Long, PublicMessageRenderer.SpannableResultListener> pendingGiftListeners = new java.util.HashMap<>();

        GiftMessageHolder(View view, String roomId) {
            super(view, roomId);
        }

        @Override
        protected void initItemViews() {
            super.initItemViews();
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            // The same skip test as the other holders, written as an early return.
            if (!RoomManager.isCreator() && publicMessage != null && publicMessage == this.publicMessage && publicMessage.getHashCode().equals(this.messageHash)) {
                return;
            }
            super.bindData(publicMessage, position);
            // publicMessage is set again after super.bindData so the listener's stale check
            // compares against this exact object.
            this.publicMessage = publicMessage;
            if (this.publicMessage != null && this.publicMessage.gift != null) {
                // The request time is the key in pendingGiftListeners. The entry is removed once
                // the span is applied for the message the holder still shows.
                final long requestTime = System.currentTimeMillis();
                PublicMessageRenderer.SpannableResultListener listener = new PublicMessageRenderer.SpannableResultListener() {
                    @Override
                    public void onSpannableReady(final SpannableString giftSpan, PublicMessage message) {
                        if (message != GiftMessageHolder.this.publicMessage) {
                            return;
                        }
                        GiftMessageHolder.this.buildContentAsync(new ContentBuildCallback() {
                            @Override
                            public void onMessageContentPretreatmentCompleted(SpannableStringBuilder builder) {
                                // The builder is changed in place: a space first, then the gift
                                // span.
                                builder.append(" ");
                                builder.append(giftSpan);
                                GiftMessageHolder.this.contentView.setText(builder);
                            }
                        }, false, true, RoomManager.isCreator(), (ClickableSpan) null, 0);
                        GiftMessageHolder.this.pendingGiftListeners.remove(Long.valueOf(requestTime));
                    }
                };
                // Keeps the listener referenced until the gift span has been delivered
                this.pendingGiftListeners.put(requestTime, listener);
                // The gift icon is requested at 20 by 20 dp.
                PublicMessageRenderer.buildGiftSpan(this.publicMessage, DensityUtils.dpToPx(getContext(), 20.0f),
                        DensityUtils.dpToPx(getContext(), 20.0f), listener);
            }
        }
    }

    /**
     * Row for types 0 and 66: the sender name and message, with a level badge in front and an
     * emoji image after them when those bitmaps load. The steps run in order: level bitmap from
     * the cache or the loader, then the emoji bitmap. Each step falls back to plain styled text,
     * and each callback first checks that the holder still shows the same message.
     */
    static class TextMessageHolder extends PublicMessageViewHolder {
        TextMessageHolder(View view, String roomId) {
            super(view, roomId);
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            if (!RoomManager.isCreator() && publicMessage != null && publicMessage == this.publicMessage && publicMessage.getHashCode().equals(this.messageHash)) {
                return;
            }
            super.bindData(publicMessage, position);
            if (this.publicMessage == null) {
                return;
            }
            // Gender 0 uses primaryColor and any other value uses secondaryColor.
            if (this.publicMessage.fromUser != null) {
                if (this.publicMessage.fromUser.gender == 0) {
                    this.contentView.setTextColor(this.primaryColor);
                } else {
                    this.contentView.setTextColor(this.secondaryColor);
                }
            }
            String usernameText = "";
            String location;
            // location comes from the sender and is later passed to getUrlBitmap for an extra
            // badge.
            if (publicMessage.fromUser != null) {
                usernameText = UserListUtils.getNickOrDefault(publicMessage.fromUser.nick, publicMessage.fromUser.id) + "：";
                location = publicMessage.fromUser.location;
            } else {
                location = "";
            }
            final String contentText = usernameText + publicMessage.content;
            final int contentColor = resolveColor(R.color.inke_color_824);
            // Without a sender there is no level to show, so only the body after the empty name is
            // styled and no images are loaded.
            if (publicMessage.fromUser == null) {
                PublicMessageSpanUtil.setStyledText(this.contentView, contentText, usernameText.length(), contentText.length(), contentColor, false, getTextSize());
                return;
            }
            // "1" is a placeholder character replaced by the level and emoji images
            final String contentWithPrefix = "1 " + contentText;
            final String usernameWithPrefix = "1 " + usernameText;
            // levelBitmaps is shared by all holders. A valid hit skips the level load and goes
            // straight to the emoji.
            Bitmap levelBitmap = PublicMessageRenderer.levelBitmaps.get(publicMessage.fromUser.level);
            if (BitmapUtil2.isBitmapValid(levelBitmap)) {
                applyEmojiSpan(publicMessage, contentText, contentColor, contentWithPrefix, usernameWithPrefix, location, usernameText, levelBitmap);
                return;
            }
            final String finalUsernameText = usernameText;
            // On a miss the level bitmap is loaded, and applyLevelBadge decides what to show.
            AppUtils2.loadUserLevelBitmap(publicMessage, false,
                    (level, bitmap) -> applyLevelBadge(publicMessage, contentText, finalUsernameText, contentColor, contentWithPrefix, usernameWithPrefix, location, level, bitmap));
        }

        /**
         * Handles the result of the level load. It is ignored if the holder has moved to another
         * message, and it gives plain text if the loaded level is not the sender's current level.
         */
        private void applyLevelBadge(PublicMessage publicMessage, String contentText, String usernameText, int contentColor, String contentWithPrefix, String usernameWithPrefix, String location, int level, Bitmap levelIconBitmap) {
            if (publicMessage != this.publicMessage) {
                return;
            }
            if (publicMessage.fromUser.level != level) {
                PublicMessageSpanUtil.setStyledText(this.contentView, contentText, usernameText.length(), contentText.length(), contentColor, false, getTextSize());
                return;
            }
            // A valid bitmap is cached for later rows at this level before the emoji is loaded.
            if (BitmapUtil2.isBitmapValid(levelIconBitmap)) {
                PublicMessageRenderer.levelBitmaps.put(level, levelIconBitmap);
                applyEmojiSpan(publicMessage, contentText, contentColor, contentWithPrefix, usernameWithPrefix, location, usernameText, levelIconBitmap);
                return;
            }
            // An invalid level bitmap still lets the emoji show, without a level badge, as long as
            // the holder keeps the same message.
            loadEmojiBitmap(publicMessage.emoji, (emojiLevel, emojiBitmap) -> {
                if (publicMessage == this.publicMessage) {
                    applyEmojiOnly(contentText, usernameText, contentColor, emojiLevel, emojiBitmap);
                }
            });
        }

        /**
         * Shows the emoji without a level badge. The emoji is scaled to 24 dp and placed on a "1"
         * appended after the content; an invalid bitmap falls back to plain styled text. The level
         * parameter is not used.
         */
        private void applyEmojiOnly(String contentText, String usernameText, int contentColor, int level, Bitmap emojiBitmap) {
            if (BitmapUtil2.isBitmapValid(emojiBitmap)) {
                Bitmap scaled = BitmapUtil2.scaleBitmap(emojiBitmap, (int) AndroidUnit.DP.toPx(24.0f), (int) AndroidUnit.DP.toPx(24.0f));
                PublicMessageSpanUtil.setTextWithBitmap(this.contentView, scaled, contentText + "1", usernameText.length(), contentText.length(), contentColor);
                return;
            }
            PublicMessageSpanUtil.setStyledText(this.contentView, contentText, usernameText.length(), contentText.length(), contentColor, false, getTextSize());
        }

        /**
         * Loads the emoji. When it is valid, one text shows the level badge, name, body, emoji and
         * location badge, for example "1 Ann：hi 1" with the level image at the start and the emoji
         * at the end. An invalid emoji falls back to plain styled text without the level badge.
         */
        void applyEmojiSpan(PublicMessage publicMessage, final String contentText, final int contentColor, final String contentWithPrefix, final String usernameWithPrefix, final String location, final String usernameText, final Bitmap levelBitmap) {
            loadEmojiBitmap(publicMessage.emoji, new ImageLoader2.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(int la, Bitmap b) {
                    if (publicMessage != TextMessageHolder.this.publicMessage) {
                        return;
                    }
                    if (BitmapUtil2.isBitmapValid(b)) {
                        Bitmap emojiBitmp = BitmapUtil2.scaleBitmap(b, (int) AndroidUnit.DP.toPx(24.0f), (int) AndroidUnit.DP.toPx(24.0f));
                        // The body is styled from the end of the prefixed name to the end of the
                        // prefixed content, so the trailing " 1" is not coloured.
                        PublicMessageSpanUtil.setTextWithBadges(TextMessageHolder.this.contentView, levelBitmap, emojiBitmp, contentWithPrefix + " 1", usernameWithPrefix.length(), contentWithPrefix.length(), contentColor, PublicMessageRenderer.getUrlBitmap(location));
                        return;
                    }
                    PublicMessageSpanUtil.setStyledText(TextMessageHolder.this.contentView, contentText, usernameText.length(), contentText.length(), contentColor, false, TextMessageHolder.this.getTextSize());
                }
            });
        }

        /**
         * Passes -1 as the id and 0 for both sizes to ImageLoader2; callers scale the result to 24
         * dp themselves.
         */
        private void loadEmojiBitmap(String emojiUrl, ImageLoader2.BitmapLoadListener emojiListener) {
            ImageLoader2.loadBitmap(-1, emojiUrl, 0, 0, emojiListener);
        }
    }

    /**
     * Row for type 72 messages that can offer an action button taken from sub_ms and sub_ms_type:
     * also_follow, also_collect, also_share or upgrade. The button only shows while the action
     * still fits the viewer, and a tap runs the action and removes the offer from the message.
     */
    public class ClickableActionHolder extends PublicMessageViewHolder {
        private TextView clickGetView;
        private LinearLayout clickContainer;

        public ClickableActionHolder(View view) {
            super(view);
        }

        @Override
        protected void initItemViews() {
            super.initItemViews();
            this.clickContainer = (LinearLayout) findView(R.id.ll_clickContainer);
            this.clickGetView = (TextView) findView(R.id.click_get);
            // The holder is the click listener, so taps on the button arrive in onClick below.
            this.clickGetView.setOnClickListener(this);
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            if ((RoomManager.isCreator() || publicMessage == null || publicMessage != this.publicMessage || !publicMessage.getHashCode().equals(this.messageHash))) {
                super.bindData(publicMessage, position);
                if (this.publicMessage == null) {
                    return;
                }
                this.contentView.setBackgroundColor(resolveColor(R.color.transparent));
                buildContentAsync(new ContentBuildCallback() {
                    @Override
                    public void onMessageContentPretreatmentCompleted(SpannableStringBuilder builder) {
                        ClickableActionHolder.this.contentView.setText(builder);
                    }
                }, false, true, RoomManager.isCreator(), (ClickableSpan) null, 0);
                UserModel u = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                if (this.publicMessage.sub_ms != null && !TextUtils.isEmpty(this.publicMessage.sub_ms_type)) {
                    // The button shows only when all of these hold: the viewer is not the creator
                    // and the creator is known; an also_follow offer needs the creator not
                    // followed; an also_collect offer needs relation "null" or "befollow" and no
                    // follow; and the message was not sent by the current user. Other sub_ms_type
                    // values pass the type tests.
                    if (!RoomManager.isCreator() && RoomManager.ins().creator != null
                            && (!this.publicMessage.sub_ms_type.equals("also_follow") || !AppUtils2.isFollowing(RoomManager.ins().creator.relation))
                            && (!this.publicMessage.sub_ms_type.equals("also_collect") || "null".equals(RoomManager.ins().creator.relation) || "befollow".equals(RoomManager.ins().creator.relation))
                            && (!this.publicMessage.sub_ms_type.equals("also_collect") || !AppUtils2.isFollowing(RoomManager.ins().creator.relation))
                            && (this.publicMessage.fromUser == null || u == null || this.publicMessage.fromUser.id != u.id)) {
                        // sub_ms.c is the button label.
                        this.clickGetView.setText(this.publicMessage.sub_ms.c);
                        this.clickContainer.setVisibility(View.VISIBLE);
                    } else {
                        this.clickContainer.setVisibility(View.GONE);
                    }
                } else {
                    this.clickContainer.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Requires a logged-in user; when ensureLogin returns false the tap ends there.
         */
        @Override
        public void onClick(final View v) {
            if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
                return;
            }
            if (this.publicMessage != null && RoomManager.ins().creator != null && this.publicMessage.sub_ms != null && !TextUtils.isEmpty(this.publicMessage.sub_ms_type)) {
                if (this.publicMessage.sub_ms_type.equals("also_collect")) {
                    // Collecting needs the current live's room id. Without it the tap returns
                    // before sub_ms is cleared, so the button stays.
                    if (RoomManager.ins().getCurrentLive() == null || RoomManager.ins().getCurrentLive().room == null) {
                        return;
                    }
                    // On success the button and its container are hidden, a toast is shown, and
                    // the creator's relation and isFollowing are updated. The follow status is
                    // then posted on EventBus and through ServiceLocator.
                    // sendFriendRoomEntrySource runs only while hasCollectdHost is unset. Errors
                    // are ignored.
                    RelationApi.followRoomRelation(new UserRelationListener() {
                        @Override
                        public void onRelationLoaded(UserRelationModel model) {
                            v.setVisibility(View.GONE);
                            if (ClickableActionHolder.this.clickContainer != null) {
                                ClickableActionHolder.this.clickContainer.setVisibility(View.GONE);
                            }
                            ToastUtils.show("收藏成功");
                            if (RoomManager.ins().creator != null) {
                                RoomManager.ins().creator.relation = model.relation;
                                RoomManager.ins().creator.isFollowing = true;
                            }
                            EventBus.getDefault().post(new FollowStatusEvent(true));
                            if (RoomManager.ins().getCurrentLive() != null) {
                                // The ServiceLocator event carries true and the current live's
                                // creator.
                                ServiceLocator.getInstance().postEvent("event_followstatus_change", true, RoomManager.ins().getCurrentLive().creator);
                            }
                            if (!RoomManager.ins().hasCollectdHost) {
                                RoomMessages.sendFriendRoomEntrySource();
                                RoomManager.ins().hasCollectdHost = true;
                            }
                        }

                        @Override
                        public void onRelationError(int error_code, String error_msg) {
                        }
                    }, RoomManager.ins().getCurrentLive().room.id);
                } else if (this.publicMessage.sub_ms_type.equals("also_follow")) {
                    // sendFriendListRoom runs before the follow request, and only while
                    // hasFollowedHost is unset.
                    if (!RoomManager.ins().hasFollowedHost) {
                        RoomMessages.sendFriendListRoom();
                        RoomManager.ins().hasFollowedHost = true;
                    }
                    ServiceLocator.getInstance().getService(UserInfoService.class).follow(RoomManager.ins().creator, new FollowStatusListener() {
                        @Override
                        public void onFollowStatus(boolean isFollowed) {
                            // Only a successful follow hides the button, marks the creator
                            // followed and posts GameFollowEvent and MarkerEvent.
                            if (!isFollowed) {
                                return;
                            }
                            v.setVisibility(View.GONE);
                            if (RoomManager.ins().creator != null) {
                                RoomManager.ins().creator.isFollowing = true;
                            }
                            // A pending hint message with a followHintModel is flagged through
                            // PublicMessageFlagEvent and then released, so it is flagged only
                            // once.
                            if (RoomChatterViewAdapter.this.followHintMessage != null && RoomChatterViewAdapter.this.followHintMessage.followHintModel != null) {
                                EventBus.getDefault().post(new PublicMessageFlagEvent(RoomChatterViewAdapter.this.followHintMessage, true));
                                RoomChatterViewAdapter.this.followHintMessage = null;
                            }
                            EventBus.getDefault().post(new GameFollowEvent());
                            EventBus.getDefault().post(new MarkerEvent());
                        }

                        @Override
                        public void onFail() {
                            ToastUtils.show(AppContext.getString(R.string.follow_fail));
                        }

                        @Override
                        public void onFollowNum(int num) {
                        }

                        @Override
                        public void onStart() {
                        }
                    }).subscribe(new DefaultSubscriber("unfollowUser error"));
                    // The follow action is tracked as soon as the request is made, before its
                    // result is known.
                    LegacyTrackers.sendFollowAction(RoomManager.ins().creator.id, "live", "1", RoomManager.ins().roomId, "1", "liver", "6", RoomManager.ins().currentLive.live_type);
                } else if (this.publicMessage.sub_ms_type.equals("also_share")) {
                    // also_share only posts ClearEvent.
                    EventBus.getDefault().post(new ClearEvent());
                } else if (this.publicMessage.sub_ms_type.equals("upgrade")) {
                    // upgrade opens the award link through RouterApi when that service is
                    // available and tracks the click. A null award_info does nothing here, but the
                    // offer is still cleared below.
                    LiveAwardInfoModel info = this.publicMessage.award_info;
                    if (info != null) {
                        RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
                        if (routerApi != null) {
                            routerApi.open(getContext(), info.link, "");
                        }
                        RoomTracker.track(new TrackLiveLevelClick());
                    }
                }
                // sub_ms is cleared right after dispatch, before any network reply. This hides the
                // offer now, and later binds skip it because bindData needs a non-null sub_ms.
                this.publicMessage.sub_ms = null;
                this.clickContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Returning true consumes the long press.
         */
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Row for types 76, 91 and 92, shown on a ticket background. A tap posts IntPairAltEvent (76)
     * or IntPairEvent (92) with the message's uid and gift_id, or opens link_url in a web dialog
     * (91).
     */
    static class ShareTicketHolder extends PublicMessageViewHolder {
        private LinearLayout rootView;

        ShareTicketHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initItemViews() {
            super.initItemViews();
            this.rootView = (LinearLayout) findView(R.id.root_view);
            // The text starts empty, and the content view itself is the click target.
            this.contentView.setText("");
            this.contentView.setOnClickListener(this);
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            // Unlike the other holders, this one stores publicMessage directly and does not call
            // super.bindData.
            if ((RoomManager.isCreator() || publicMessage == null || publicMessage != this.publicMessage || !publicMessage.getHashCode().equals(this.messageHash))) {
                if (publicMessage != null) {
                    this.publicMessage = publicMessage;
                    IKLog.info("RoomChatterViewAdapter", "content: " + publicMessage.content);
                    this.rootView.setBackgroundResource(R.drawable.shape_bg_share_ticket);
                    if (!TextUtils.isEmpty(publicMessage.content)) {
                        this.contentView.setText(publicMessage.content);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (this.publicMessage != null) {
                // The type read here picks the action, so the three types that share this holder
                // behave differently on tap.
                if (this.publicMessage.type == 76) {
                    EventBus.getDefault().post(new IntPairAltEvent(this.publicMessage.uid, this.publicMessage.gift_id));
                } else if (this.publicMessage.type == 92) {
                    EventBus.getDefault().post(new IntPairEvent(this.publicMessage.uid, this.publicMessage.gift_id));
                } else if (this.publicMessage.type == 91) {
                    WebKitDialogParam param = new WebKitDialogParam(this.publicMessage.link_url);
                    DMGT.showWebDialog(v.getContext(), param);
                }
            }
        }
    }

    /**
     * Row for type 52 messages. All drawing is delegated to the RoomChatterFooterView inside its
     * layout.
     */
    static class FooterHolder extends PublicMessageViewHolder {
        private RoomChatterFooterView footerView;

        FooterHolder(View itemView) {
            super(itemView);
        }

        /**
         * Only the footer view is looked up.
         */
        @Override
        protected void initItemViews() {
            this.footerView = (RoomChatterFooterView) findView(R.id.innerFooterView);
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            // There is no skip test: every bind passes the message on to the footer view.
            super.bindData(publicMessage, position);
            if (this.publicMessage != null) {
                this.footerView.setData(this.publicMessage);
            }
        }
    }

    /**
     * Row for type 32 messages. It shows the body of the message's "imchatmsg" action, and hides
     * the row when RoomHaveFunManager says that action cannot be shown.
     */
    static class CommonActionHolder extends PublicMessageViewHolder {
        private CommonAction commonAction;

        CommonActionHolder(View view) {
            super(view);
        }

        @Override
        protected void initItemViews() {
            super.initItemViews();
        }

        @Override
        public void bindData(PublicMessage publicMessage, int position) {
            if ((RoomManager.isCreator() || publicMessage == null || publicMessage != this.publicMessage || !publicMessage.getHashCode().equals(this.messageHash))) {
                super.bindData(publicMessage, position);
                if (this.publicMessage != null && this.publicMessage.views != null) {
                    if (this.publicMessage.fromUser != null) {
                        if (this.publicMessage.fromUser.gender == 0) {
                            this.contentView.setTextColor(this.primaryColor);
                        } else {
                            this.contentView.setTextColor(this.secondaryColor);
                        }
                    }
                    // Reset before the search so a recycled holder never keeps the action of an
                    // earlier message. If several actions have the id "imchatmsg", the last one
                    // wins.
                    this.commonAction = null;
                    for (int i = 0; i < publicMessage.views.size(); i++) {
                        CommonAction action = publicMessage.views.get(i);
                        if (action != null && "imchatmsg".equals(action.getId())) {
                            this.commonAction = action;
                        }
                    }
                    if (this.commonAction == null) {
                        return;
                    }
                    // Hiding only changes the item view's visibility; the row keeps its place in
                    // the list.
                    if (!RoomHaveFunManager.getInstance().canShow(this.commonAction)) {
                        this.itemView.setVisibility(View.GONE);
                        return;
                    }
                    // Set back to visible because a recycled holder may have been hidden for
                    // another message.
                    this.itemView.setVisibility(View.VISIBLE);
                    String content = "";
                    if (this.commonAction.getBody() != null) {
                        // Active actions show body.c and inactive ones show body.bc; a null body
                        // shows empty text.
                        content = RoomHaveFunManager.getInstance().isActive(this.commonAction) ? this.commonAction.getBody().c : this.commonAction.getBody().bc;
                    }
                    this.contentView.setText(content);
                    CommonActionStyle style = this.commonAction.getStyle();
                    if (style != null) {
                        String font_color = style.getFont_color();
                        // An empty font_color falls back to white "#FFFFFF". A null style skips
                        // styling and leaves the plain text set above.
                        String color = TextUtils.isEmpty(font_color) ? "#FFFFFF" : font_color;
                        try {
                            PublicMessageSpanUtil.setStyledText(this.contentView, content, 0, content.length(), Color.parseColor(color), false, getTextSize());
                        } catch (IllegalArgumentException e) {
                            // an unparsable colour keeps the plain text
                        }
                    }
                }
            }
        }
    }
}
