/*
 * Carries one room chat or push message as a flat set of public, mutable fields. It holds plain
 * values such as IDs and text, plus nullable holders for the many event and model types a message
 * can bring along. The constructor sets only liveId. Every other field keeps its declared default
 * until the code that builds the message assigns it. getHashCode joins the object's hash with the
 * queue time and the refresh tag, so the same instance yields a new key whenever either of those
 * two fields changes.
 */
package com.quavatro.cyvozo.business.room.entity;

import android.os.Bundle;

import com.cyvozo.gift.delegate.barrage.entity.BarragePushModel;
import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomMessage2;
import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomResModel;
import com.cyvozo.gift.delegate.fullscreen.model.GiftSequence;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.floating.adredpacket.entity.RedPacketInfo;
import com.cyvozo.gift.floating.adredpacket.entity.RoomAdRedPacketPushModel;
import com.cyvozo.gift.floating.giftpackage.entity.RoomGiftPackageModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ExpModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.RoomGiftWallH5Banner;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RoomGiftWallDataRefreshEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.sendgift.entity.ServerGiftModel;
import com.cyvozo.gift.spine.entity.SpineHintModel;
import com.quavatro.cyvozo.business.game.live.publicchat.ChatExtModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameRewardBroadcastSIOModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameRewardStatusSIOModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamAckModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamAltModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamComModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamTipModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamUpdateModel;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenEntity;
import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.IntPair;
import com.quavatro.cyvozo.business.room.definition.event.ChangeAddrEvent;
import com.quavatro.cyvozo.business.room.entity.roomparam.AnchorImpressMessage;
import com.quavatro.cyvozo.business.room.entity.roomparam.BottomStickMessageInfo;
import com.quavatro.cyvozo.business.room.entity.roomparam.CommonAction;
import com.quavatro.cyvozo.business.room.entity.roomparam.FanTeamModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LatentModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.NewUserWelcomeMessage;
import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftCountData;
import com.quavatro.cyvozo.business.room.generialrank.event.GenerialRankEvent;
import com.quavatro.cyvozo.business.room.generialrank.event.GiftWallReceiversEvent;
import com.quavatro.cyvozo.business.room.generialrank.rectime.RecTimeParser;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketModelList;
import com.quavatro.cyvozo.business.room.ui.event.RoomBannerEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomRollListEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomRollMsgEvent;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieBroadcastModel;
import com.quavatro.cyvozo.business.user.privilege.model.entity.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.family.chat.model.FamilyEnterEffect;
import com.quavatro.cyvozo.group.chat.entity.GroupChatRoomEntrEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.stream.SDKStreamResult;
import com.quavatro.cyvozo.mechanism.chatter.event.RoomRealTimeRankingEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.BannerEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.EmptyEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.MessageResultEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.VipInfoEvent;
import com.quavatro.cyvozo.newcontributor.entity.GoldenPositionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public, with no setters or checks. Values are whatever the building code assigns, and
 * every object field without a default stays null.
 */
public class PublicMessage {

    /**
     * Set by the constructor. Nothing in this class reassigns it, though being public it can be
     * changed from outside.
     */
    public String liveId;
    public int type = 0;
    // 文本内容
    public String content = "";
    // 是否是匿名消息
    public boolean anonymous = false;
    // 匿名的文本
    public String anonymous_text;
    // 发送者ID
    public int uid;
    // 执行者ID
    public int iu;

    public int channelId;

    // 被操作者ID
    public int rcv;
    // 互动ID
    public int eid;
    // 礼物动画ID
    public int res_id;
    // 消息ID
    public String msg_id;
    // 主播展示等级
    public int slt;
    // 私信tabKey
    public String tabkey;

    public int sys;
    public int sum_h;

    public String sub_ms_type;

    public HomieBroadcastModel homieBroadcast;

    public int msg_type;
    public String appearance;
    public boolean fs = false;

    /**
     * Nullable holder of two strings, c and bg_color.
     */
    public SubMsModel sub_ms;
    // 礼物信息
    public ServerGiftModel gift;
    public List<SDKStreamResult> info;

    // 财富等级
    public int level;
    // 动画效果
    public int animationResId;
    // 达人等级
    public int grade;
    /**
     * Defaults to false and is only stored here; this class never reads it.
     */
    public boolean isLocalMessage = false;
    /**
     * These two URLs start as empty strings rather than null, unlike most other String fields
     * here.
     */
    public String liangUrl = "";
    public String rankUrl = "";
    public String emoji;
    public String blk[];

    public int num;

    // 显示开关
    public boolean display;

    /**
     * Both user fields are null until assigned. Nothing here keeps them consistent with uid or
     * rcv.
     */
    public UserModel fromUser;
    public UserModel toUser;
    /**
     * Expected values are the MessageStyle constants 0 and 1.
     */
    public int messageStyle = 0; // 消息类型（默认样式1，新样式样式2）

    /**
     * The event fields from here to roomPubTipsMsg each hold one kind of pushed payload. Each
     * stays null unless that kind is attached.
     */
    public VipInfoEvent nobleGoldChangeEvent;
    public EmptyEvent nobleOneChangeEvent;
    public BannerEvent roomHourTimeRankingEvent;
    public RoomRealTimeRankingEvent roomRealTimeRankingEvent;
    public RoomBannerEvent plugTimerCounterEvent;
    public GenerialRankEvent generialRankEvent;
    public GiftWallReceiversEvent giftWallReceiverEvent;
    public RoomRollListEvent roomRollMsgCollectionEvent;
    public RoomPubTipsMsg roomPubTipsMsg;

    public RoomLiveNotice roomLiveNotice;
    // 直播的外链
    public String link_url;
    public RoomTipsModel roomTipsModel;
    public RoomHintTipModel roomHintTipModel;
    public RoomAPartRollMessageEvent roomAPartRollMessageEvent;

    public String msgFrom;
    public boolean isShowLikeIcon;
    //点赞数
    public int fannu;
    public List<CommonAction> views;
    public String adr;
    // 总贡献值
    public int totoal_vip;

    /**
     * 用户送礼物数
     */
    public int giftCount;

    public boolean isLiked;

    public int activityNum;
    public int mMsgFromShareCount = 0; //分享消息 分享数量

    public String sub_tp;

    //点赞
    public boolean lastIsShowLikeIcon;

    // 喜欢信息
    public LikeInfo likeInfo;


    /**
     * 财富等级升级消息
     */
    public RoomUserLevelUpdate roomUserLevelUpdate;
    /**
     * c端房间标题浮层，新用户进入房间消息
     */
    public NewUserWelcomeMessage newUserWelcomeMessage;

    //推送消息动画的资源
    public int messageDisplayType;
    public int commonResId;
    public int fullAnimationResId;

    public int gift_id;

    public String title;

    public int like_id;


    public LatentModel latentModel; //潜在会员
    /**
     * Defaults to true, the only boolean field in this class that starts true.
     */
    public boolean isSvgaResource = true;//是否播放Svgac动画
    public LiveGlobalPopular liveGlobalPopular; //全局提示

    public int svgaAnimationResId;//全屏svg资源ID
    public int svgaCommonResId;//全屏svg资源ID

    public GoldenPositionModel.GoldenPositionInfo goldenPositionInfo;//用户新贡献榜

    public UpdatePrivilegeInfo updatePrivilegeInfo; // 更新权限等相关数据

    public RoomRollMsgEvent roomRollMsgEvent;
    /**
     * 富标签消息
     */
    public ArrayList<EnterRoomMessage2> labelEntityArrayList;

    /**
     * Both arrays are null until assigned. The label array feeds the message header and the
     * segment array its body text, each piece carrying its own text color.
     */
    public PublicMessageLable[] publicMessageLables;
    public PublicMessageContentSegment[] publicMessageContentSegments;

    public LiveShopModel liveShopModel;
    public int nobility_code; //贵族code
    public int nobility_dynamic; //动态信息

    public ChatExtModel extModel;

    public FreeGiftCountData freeGiftPushModel;

    public GroupChatRoomEntrEntity groupChatRoomEntrEntity;

    /**
     * Values for messageStyle.
     */
    public static class MessageStyle {
        public static final int style1 = 0;
        public static final int style2 = 1;
    }


    /**
     * Numbered from 1, so the default type value 0 matches none of them.
     */
    public static class PublicMessageType {
        public static final int normalVoice = 1;
        public static final int like = 2;
        public static final int welcome = 3;
    }

    /**
     * The two negative values are the temp levels, so a test such as level < 0 picks out exactly
     * temp and tempAndNormal.
     */
    public static class PublicMessageLevel {
        public static final int tempAndNormal = -1;
        public static final int temp = -2;
        public static final int normal = 0;
        public static final int important = 1;
    }

    public RoomGiftWallUpdate roomGiftWallUpdate;
    public LiveShareTaskModel liveShareTaskModel;

    // header 礼物墙属性
    public ExpModel expModel;
    public RoomGiftWallDataRefreshEvent roomGiftWallDataRefresh;

    public AnchorImpressMessage impressMessage;

    public PrivilegeModel privilege_info;

    //红包消息
    public LiveRoomRedPacketEntity redPacket;

    public HeartColor heartColor;

    public BarragePushModel mBarragePushModel;

    public LiveBackgroundEffectEvent liveBackgroundEffectEvent;

    public CloseAndOpenEntity closeAndOpenEntity;

    //广告红包消息
    public RoomAdRedPacketPushModel roomAdRedPacketPushModel;

    //房间房间礼盒
    public RoomGiftPackageModel roomGiftPackageModel;

    // 房间分享消息体
    public RoomChatShareModel roomChatShareModel;
    //paste_card
    public LivePlayPasteCardEvent livePlayPasteCard;
    //live_play_frame
    public LivePlayFrameAnimEvent livePlayFrameAnim;
    public LivePlayFrameEvent livePlayFrame;

    public ArrayList<EnterRoomResModel> enterRoomResModels;

    /**
     * Second part of the key built by getHashCode, placed between the hash and needRefreshTag.
     */
    public long addInMessageQueueTime;
    public RoomGiftWallH5Banner roomGiftWallH5Banner;

    /**
     * Android Bundle for extra key-value data; null until assigned.
     */
    public Bundle accessoryBundle;

    public IntPair billBoardEntity;

    public FollowHintModel followHintModel;

    public SpineHintModel mSpineHintModel;

    public GiftSequence mGiftPlayLagModel;

    public GuardStarEntity guardStarEntity;

    /**
     * Starts at 0. Assigning a new value changes getHashCode's result for the same object, e.g. 0
     * to 1 changes the last digit of the key.
     */
    public long needRefreshTag = 0L;

    public LiveAwardInfoModel award_info;
    public BottomStickMessageInfo bottomStickMessageInfo;
    public int ct_animation_type;
    public String ec;
    public FamilyEnterEffect familyEnterEffect;
    public FanTeamModel fanTeamModel;
    public GameTeamAckModel gameTeamAck;
    public GameTeamAltModel gameTeamAlert;
    public GameTeamComModel gameTeamComment;
    public GameTeamTipModel gameTeamTip;
    public GameTeamUpdateModel gameTeamUpdate;
    public int giftId;
    public RoomLiveNotice gift_room_broadcast;
    public String live_pay_h5_url;
    public AnchorInviteBubbleEntity mAnchorInviteBubbleEntity;
    public RedPacketInfo mRoomCommonRedPacketModel;
    public TocRedPacketModelList mTocRedPacketModelList;
    public PubMsgContent msg_content;
    public int packetId;
    public int real_h;
    public RecTimeParser recTimeEvent;
    public RelationChangeEvent relationChangeEvent;
    public MessageResultEvent roomGuidPhoneBindingEvent;
    public RoomWheelModel roomWheelModel;
    public ChangeAddrEvent switchStreamEvent;
    public TempMessageInfo tempMessageInfo;
    public int time;
    public int toUserId;
    public int used_for;
    /**
     * Defaults to 1, the only int field here with a non-zero default.
     */
    public int show_chat = 1;
    /**
     * Both reward models are set to null explicitly, which is also Java's default for object
     * fields.
     */
    public GameRewardBroadcastSIOModel rewardBroadcast = null;
    public GameRewardStatusSIOModel rewardStatus = null;


    /**
     * Only liveId is taken; callers fill the rest field by field after construction.
     */
    public PublicMessage(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Returns the display flag as it stands, so the answer follows whatever display was last set
     * to; it starts false.
     */
    public boolean isFmChatMsgType() {
        return this.display;
    }

    /**
     * Joins three decimal strings with no separator: hashCode(), which this class does not
     * override, then addInMessageQueueTime, then needRefreshTag. For example, hash 123, queue time
     * 45 and tag 0 give "123450"; raising the tag to 1 gives "123451".
     */
    public String getHashCode() {
        return String.valueOf(hashCode()) + String.valueOf(addInMessageQueueTime) + String.valueOf(needRefreshTag);
    }

}
