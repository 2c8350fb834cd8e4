/*
 * Exposes, as public static strings, the fully qualified names of classes imported from many
 * feature packages, so other code can refer to those screens by name through one holder. Every
 * value comes from a class literal's getName() in a single static initializer, which runs once
 * when this class is first initialized. There are no methods and no instance state. Four classes
 * are published under two fields each, and the two fields of each such pair always hold the
 * identical string.
 */
package com.quavatro.cyvozo.legacy.business.api;

import com.quavatro.cyvozo.business.audio.anchor.AudioCreateRoomActivity;
import com.quavatro.cyvozo.business.audio.audience.AudioRoomActivity;
import com.quavatro.cyvozo.business.audio.make.friend.match.MakeFriendMatchActivity;
import com.quavatro.cyvozo.business.commercial.gain.conversion.ui.ConversionListActivity;
import com.quavatro.cyvozo.business.commercial.gain.idauth.ui.UploadIdCardActivity;
import com.quavatro.cyvozo.business.commercial.gain.mygain.ui.MyGainActivity;
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.ui.UploadAuthActivity;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.fmroom.activity.FmAudienceActivity;
import com.quavatro.cyvozo.business.fmroom.activity.FmHostActivity;
import com.quavatro.cyvozo.business.login.ui.PhoneChangeNumberActivity;
import com.quavatro.cyvozo.business.lord.join_noble.ui.JoinNobleActivity;
import com.quavatro.cyvozo.business.me.activity.LiveEffctiveActivity;
import com.quavatro.cyvozo.business.me.activity.RealAuthActivity;
import com.quavatro.cyvozo.business.room.ui.activity.ChannelActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.user.account.MyFanTeamActivity;
import com.quavatro.cyvozo.business.user.account.browse.BrowseHistoryActivity;
import com.quavatro.cyvozo.business.user.account.main.UserAccountSafeActivity;
import com.quavatro.cyvozo.business.user.list.UserListActivity;
import com.quavatro.cyvozo.group.chat.view.GroupChatActivity;
import com.quavatro.cyvozo.newcontributor.ui.GiftTotalContributorActivity;
import com.quavatro.cyvozo.record.LiveRecordActivity;
import com.quavatro.cyvozo.user.recent.visitor.RecentVisitorActivity;
import com.quavatro.cyvozo.user.relation.UserRelationshipActivity;

/**
 * The fields are blank finals set in the static block rather than at declaration, so none is a
 * compile-time constant. Readers get the value at run time instead of an inlined copy, and the
 * fields cannot serve as switch case labels or annotation values. Java requires each one to be
 * assigned exactly once in that block, so adding a field means adding its assignment too.
 */
public class ActivityClassNames {
    public static final String audioCreateRoomActivityName;
    public static final String audioRoomActivityName;
    public static final String browseHistoryActivityName;
    public static final String channelActivityName;
    public static final String chargeActivityName;
    public static final String conversionListActivityName;
    public static final String fmAudienceActivityName;
    /**
     * Assigned the same FmAudienceActivity name as fmAudienceActivityName.
     */
    public static final String fmAudienceReplayActivityName;
    public static final String fmHostActivityName;
    /**
     * Takes GiftTotalContributorActivity's name, not the name of a class spelled like this field.
     */
    public static final String giftContributorActivityName;
    public static final String groupChatActivityName;
    public static final String joinNobleActivityName;
    /**
     * Set from LiveEffctiveActivity, whose spelling differs from this field's name.
     */
    public static final String liveEffectiveActivityName;
    public static final String liveRecordActivityName;
    /**
     * Holds the same RoomActivity name as roomActivityName.
     */
    public static final String liveRoomActivityName;
    public static final String makeFriendMatchActivityName;
    public static final String myFanTeamActivityName;
    public static final String myGainActivityName;
    /**
     * Holds the same PhoneChangeNumberActivity name as phoneChangeNumberActivityName.
     */
    public static final String phoneChangeNumberAltActivityName;
    public static final String phoneChangeNumberActivityName;
    public static final String realAuthActivityName;
    public static final String recentVisitorActivityName;
    public static final String roomActivityName;
    public static final String uploadAuthActivityName;
    public static final String uploadIdCardActivityName;
    public static final String userAccountSafeActivityName;
    public static final String userListActivityName;
    /**
     * Holds the same UserListActivity name as userListActivityName.
     */
    public static final String userListReplayActivityName;
    public static final String userRelationshipActivityName;

    static {
        // getName() yields the package-qualified binary name, so this line stores
        // com.quavatro.cyvozo.business.user.list.UserListActivity. No assignment reads another
        // field, so their order is free. Evaluating a class literal loads the named class without
        // running its static initializer.
        userListActivityName = UserListActivity.class.getName();
        userListReplayActivityName = UserListActivity.class.getName();
        roomActivityName = RoomActivity.class.getName();
        liveRoomActivityName = RoomActivity.class.getName();
        phoneChangeNumberActivityName = PhoneChangeNumberActivity.class.getName();
        phoneChangeNumberAltActivityName = PhoneChangeNumberActivity.class.getName();
        uploadIdCardActivityName = UploadIdCardActivity.class.getName();
        userAccountSafeActivityName = UserAccountSafeActivity.class.getName();
        audioRoomActivityName = AudioRoomActivity.class.getName();
        fmAudienceActivityName = FmAudienceActivity.class.getName();
        fmAudienceReplayActivityName = FmAudienceActivity.class.getName();
        makeFriendMatchActivityName = MakeFriendMatchActivity.class.getName();
        giftContributorActivityName = GiftTotalContributorActivity.class.getName();
        myGainActivityName = MyGainActivity.class.getName();
        chargeActivityName = ChargeActivity.class.getName();
        conversionListActivityName = ConversionListActivity.class.getName();
        liveRecordActivityName = LiveRecordActivity.class.getName();
        realAuthActivityName = RealAuthActivity.class.getName();
        uploadAuthActivityName = UploadAuthActivity.class.getName();
        recentVisitorActivityName = RecentVisitorActivity.class.getName();
        joinNobleActivityName = JoinNobleActivity.class.getName();
        liveEffectiveActivityName = LiveEffctiveActivity.class.getName();
        groupChatActivityName = GroupChatActivity.class.getName();
        myFanTeamActivityName = MyFanTeamActivity.class.getName();
        userRelationshipActivityName = UserRelationshipActivity.class.getName();
        fmHostActivityName = FmHostActivity.class.getName();
        audioCreateRoomActivityName = AudioCreateRoomActivity.class.getName();
        browseHistoryActivityName = BrowseHistoryActivity.class.getName();
        channelActivityName = ChannelActivity.class.getName();
    }
}
