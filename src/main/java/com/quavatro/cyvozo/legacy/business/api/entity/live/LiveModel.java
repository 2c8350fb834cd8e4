/*
 * Describes one live room as the client receives it and passes it between Android components, so
 * it is both Parcelable and Serializable on top of BaseModel. Most state sits in public mutable
 * fields. A set of is-methods reads live_type, sub_live_type, live_type_allow, room_id, rotate and
 * live_type_subordinate to classify the room, and getLiveRoomNewType reduces the same fields to a
 * numeric main/sub pair. Identity follows either the room id or, when isByFilterCreatorId is set,
 * the creator id, which affects hash-based collections holding these models. The Parcel
 * constructor and writeToParcel share one fixed field sequence that CREATOR relies on to rebuild
 * instances.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CreatorLiveLabelModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.LabelTags;
import com.quavatro.cyvozo.business.homehall.api.entity.card.LiveActiveInfoModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.TagsBean;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveModel extends BaseModel implements Parcelable, Serializable {
    /**
     * These constants are the values of live_type or sub_live_type that the methods below test.
     * Several methods repeat the same text inline ("newbie", "public", "audiolive", "audiopal",
     * "multiplayer") instead of naming the constant, so changing a constant's value does not
     * change those checks.
     */
    public static final String AUDIO_CLUB = "residentlive";
    /**
     * isAudioClub compares room_id with the literal 600, which equals this constant.
     */
    public static final int AUDIO_CLUB_ROOM_ID = 600;
    public static final String AUDIO_LIVE = "audiolive";
    public static final String AUDIO_MAKE_FRIEND = "audiopal";
    public static final int AUDIO_ROOM_ID = 400;
    public static final String BG_IMAGE_DYNAMIC = "dynamic";
    public static final String BG_IMAGE_STATIC = "static";
    public static final String BG_IMAGE_VIDEO = "video";
    public static final String CHANNEL_LIVE = "public";
    public static final String CLIENT_NORMAL_LIVE = "normal_live";
    public static final Parcelable.Creator<LiveModel> CREATOR;
    public static final String EDEN_LIVE = "sweethouse";
    public static final String FINDHOMIE_LIVE = "findhomielive";
    /**
     * These are the values of live_type_subordinate tested by isFollowLivingLive,
     * isFollowPartyLive and isFollowFmLive. An int field that was never filled is 0, so such a
     * model reports as FOLLOW_LIVING.
     */
    public static final int FOLLOW_LIVING = 0;
    public static final int FOLLOW_LIVING_FM = 2;
    public static final int FOLLOW_LIVING_PARTY = 1;
    public static final String FRIEND_LIVE = "friendlive";
    public static final String GAME_KEY = "game";
    public static final String MULTI_CLUB = "multiplayer";
    public static final String NEWBIE_LIVE = "newbie";
    public static final String NORMAL = "normal";
    public static final String SUB_LIVE_TYPE_EMOTION = "emotion";
    /**
     * Java serialization compares this value when reading, so a stream written under a different
     * value fails to load.
     */
    private static final long serialVersionUID = 1;
    public AdrModel link_info;
    public UserModel creator;
    public String text;
    public Numbers numbers;
    public String image;
    /**
     * Starts as the empty string so that equals and hashCode work on a model built with either
     * shown constructor. Unparcelling a model whose id was written as null restores null.
     */
    public String id = "";
    public String city;
    public String name;
    public String cover;
    public List<String> cover_example;
    public int slot;
    public String bg_image;
    public LiveActiveInfoModel act_info;
    public String bg_image_type;
    public String dataSourceKey;
    public String reference;
    public int multi;
    public int link;
    public int online_users;
    public int status;
    public int ptype;
    public int mode;
    public String stream_addr;
    public String tab_key;
    public ArrayList<DefinitionModel> extra_stream_addrs;
    public int optimal = 0;
    public int quality;
    public String sharpness;
    public long view_num;
    public int room_id;
    public ArrayList<Resource> like;
    public int tag_id;
    public String publish_addr;
    public String share_addr;
    public String recommend_reason;
    public String reason;
    public ExtraPubInfo extra_pubinfo;
    public TagsBean tags;
    public String live_type;
    public CreatorLiveLabelModel extra;
    public String extend_type;
    public int top;
    public int pub;
    public int pic;
    /**
     * Starts at 1 rather than 0. The Parcel constructor overwrites it with whatever value was
     * written.
     */
    public int pub_stat = 1;
    public int nopic_line_color;
    public String rec;
    public String record_url;
    public String buz_url;
    public int record_seconds;
    public String create_time;
    public String token;
    public int group;
    public String distance = "";
    public int position;
    public int rotate;
    public int landscape;
    public int cost;
    public int pv_pos;
    public String friend_rand_id;
    public int channel_id;
    public String channel_tag;
    public String from;
    public String logFrom;
    public boolean playPreLive;
    /**
     * Only LiveModel(boolean) sets this among the constructors, though the field is public. It is
     * parcelled as a byte, so the mark survives a round trip.
     */
    public boolean isNull = false;
    /**
     * Read through isChannel and written through setChannelRoom. It is not part of the parcel
     * sequence, so an unparcelled copy always starts with false.
     */
    private boolean isChannelRoom = false;
    public String bottom_color;
    public SocialBackground background_img;
    public String sub_live_type;
    public LiveauthModel liveauth;
    public NewbieModel newbie;
    public String real_number_text;
    public String time_text;
    public int live_type_subordinate;
    public ArrayList<String> live_type_allow;
    public String default_bg_image;
    public LabelTags label_tags;
    public RoomInfo room;
    /**
     * Switches equals and hashCode from room id to creator id. It is parcelled, so the chosen
     * identity rule travels with the object.
     */
    public boolean isByFilterCreatorId = false;

    /**
     * Returns false whatever the fields hold.
     */
    public boolean isMultiWithNewUi() {
        return false;
    }

    public LiveauthModel getLiveauthModel() {
        return this.liveauth;
    }

    /**
     * With isByFilterCreatorId on and a creator present, two models are equal when their creator
     * ids match, whatever their room ids. A null creator on the other object makes the two
     * unequal. Otherwise the room id decides, and a null id here throws.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveModel)) {
            return false;
        }
        if (this.isByFilterCreatorId && this.creator != null) {
            LiveModel liveModel = (LiveModel) obj;
            return liveModel.creator != null && this.creator.id == liveModel.creator.id;
        }
        LiveModel liveModel = (LiveModel) obj;
        return this.id.equals(liveModel.id);
    }

    /**
     * The creator id serves as the hash only when the flag is on, a creator exists and its id is
     * positive; otherwise the hash is id.hashCode(). Example: with the flag on and creator id 42
     * the hash is 42; with the flag off and id "abc" it is "abc".hashCode().
     */
    @Override // java.lang.Object
    public int hashCode() {
        if (this.isByFilterCreatorId && this.creator != null && this.creator.id > 0) {
            return this.creator.id;
        }
        return this.id.hashCode();
    }

    /**
     * Leaves each field at its declared initializer, so id and distance start empty, optimal
     * starts at 0 and pub_stat starts at 1.
     */
    public LiveModel() {
    }

    /**
     * True only when live_type is exactly FRIEND_LIVE; a null or empty live_type gives false.
     */
    public boolean isMultiLive() {
        if (TextUtils.isEmpty(this.live_type)) {
            return false;
        }
        return TextUtils.equals(FRIEND_LIVE, this.live_type);
    }

    /**
     * Reads the live_type_allow list, not live_type, so this can return true while
     * isFindFriendLive returns false. A null or empty list gives false.
     */
    public boolean isFindHomieLive() {
        if (CollectionUtils.isEmpty(this.live_type_allow)) {
            return false;
        }
        return this.live_type_allow.contains(FINDHOMIE_LIVE);
    }

    /**
     * Compares live_type itself with FINDHOMIE_LIVE. A null live_type gives false because equals
     * is called on the constant.
     */
    public boolean isFindFriendLive() {
        return FINDHOMIE_LIVE.equals(this.live_type);
    }

    /**
     * Needs live_type FINDHOMIE_LIVE and sub_live_type EDEN_LIVE together; EDEN_LIVE under any
     * other live_type gives false.
     */
    public boolean isEdenLive() {
        return isFindFriendLive() && EDEN_LIVE.equals(this.sub_live_type);
    }

    /**
     * Only rotate == 1 counts; 0 and every other value give false.
     */
    public boolean isWideScreen() {
        return this.rotate == 1;
    }

    public boolean isNewBie() {
        return TextUtils.equals("newbie", this.live_type);
    }

    public boolean isPublic() {
        return TextUtils.equals("public", this.live_type);
    }

    /**
     * An empty live_type returns false before room_id is checked, so room_id 600 alone is not
     * enough. With any non-empty live_type, room_id 600 makes this true even when live_type is not
     * AUDIO_CLUB.
     */
    public boolean isAudioClub() {
        if (TextUtils.isEmpty(this.live_type)) {
            return false;
        }
        return this.room_id == 600 || TextUtils.equals(AUDIO_CLUB, this.live_type);
    }

    /**
     * Requires live_type "audiolive" and sub_live_type "audiopal". The StringUtils check runs
     * first so that equals is never called on a null sub_live_type.
     */
    public boolean isMakeFriendAudio() {
        return !TextUtils.isEmpty(this.live_type) && TextUtils.equals("audiolive", this.live_type) && !StringUtils.isEmpty(this.sub_live_type) && this.sub_live_type.equals("audiopal");
    }

    public boolean isMulti4Video() {
        if (TextUtils.isEmpty(this.live_type)) {
            return false;
        }
        return TextUtils.equals("multiplayer", this.live_type);
    }

    /**
     * Tests sub_live_type by substring first, then live_type by exact match, and stops at the
     * first hit. The "pc-" patterns must come before the plain "vr-" ones because each pc string
     * contains its vr counterpart: "pc-vr-360" yields main 10 here, but tested after "vr-360" it
     * would yield 7. Every VR match sets sub type 1.
     */
    public LiveRoomNewType getLiveRoomNewType() {
        LiveRoomNewType liveRoomNewType = new LiveRoomNewType();
        if (this.sub_live_type != null && this.sub_live_type.contains("pc-vr-180")) {
            liveRoomNewType.liveRoomMainType = 9;
            liveRoomNewType.liveRoomSubType = 1;
        } else if (this.sub_live_type != null && this.sub_live_type.contains("pc-vr-3d-360")) {
            liveRoomNewType.liveRoomMainType = 11;
            liveRoomNewType.liveRoomSubType = 1;
        } else if (this.sub_live_type != null && this.sub_live_type.contains("pc-vr-360")) {
            liveRoomNewType.liveRoomMainType = 10;
            liveRoomNewType.liveRoomSubType = 1;
        } else if (this.sub_live_type != null && this.sub_live_type.contains("vr-180")) {
            liveRoomNewType.liveRoomMainType = 6;
            liveRoomNewType.liveRoomSubType = 1;
        } else if (this.sub_live_type != null && this.sub_live_type.contains("vr-3d-360")) {
            liveRoomNewType.liveRoomMainType = 8;
            liveRoomNewType.liveRoomSubType = 1;
        } else if (this.sub_live_type != null && this.sub_live_type.contains("vr-360")) {
            liveRoomNewType.liveRoomMainType = 7;
            liveRoomNewType.liveRoomSubType = 1;
        } else if (!TextUtils.isEmpty(this.live_type) && !NORMAL.equals(this.live_type) && !MULTI_CLUB.equals(this.live_type) && !FRIEND_LIVE.equals(this.live_type)) {
            // AUDIO_LIVE gives main 2, with sub 2 only when sub_live_type is AUDIO_MAKE_FRIEND and
            // sub 1 otherwise. AUDIO_CLUB also maps to 2/2, so the two cases are indistinguishable
            // in the result.
            if (AUDIO_LIVE.equals(this.live_type)) {
                if (AUDIO_MAKE_FRIEND.equals(this.sub_live_type)) {
                    liveRoomNewType.liveRoomMainType = 2;
                    liveRoomNewType.liveRoomSubType = 2;
                } else {
                    liveRoomNewType.liveRoomMainType = 2;
                    liveRoomNewType.liveRoomSubType = 1;
                }
            } else if (AUDIO_CLUB.equals(this.live_type)) {
                liveRoomNewType.liveRoomMainType = 2;
                liveRoomNewType.liveRoomSubType = 2;
            } else if (GAME_KEY.equals(this.live_type)) {
                liveRoomNewType.liveRoomMainType = 3;
                liveRoomNewType.liveRoomSubType = 1;
            } else if ("landscape".equals(this.live_type) && "movie".equals(this.sub_live_type)) {
                liveRoomNewType.liveRoomMainType = 4;
                liveRoomNewType.liveRoomSubType = 1;
            }
        } else {
            liveRoomNewType.liveRoomMainType = 1;
            liveRoomNewType.liveRoomSubType = 1;
        }
        return liveRoomNewType;
    }

    /**
     * True for an exact "audiolive" match, whatever sub_live_type holds, so every room for which
     * isMakeFriendAudio is true also passes this check.
     */
    public boolean isAudioLive() {
        if (TextUtils.isEmpty(this.live_type)) {
            return false;
        }
        return "audiolive".equals(this.live_type);
    }

    public boolean isFollowLivingLive() {
        return this.live_type_subordinate == 0;
    }

    public boolean isFollowPartyLive() {
        return this.live_type_subordinate == 1;
    }

    public boolean isFollowFmLive() {
        return this.live_type_subordinate == 2;
    }

    public boolean isChannel() {
        return this.isChannelRoom;
    }

    public void setChannelRoom(boolean isChannelRoom) {
        this.isChannelRoom = isChannelRoom;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so adding, removing or reordering a read without the matching write shifts every
     * later value into the wrong field. Only fields read here survive a round trip; the rest keep
     * their initializer values.
     */
    protected LiveModel(Parcel parcel) {
        this.slot = parcel.readInt();
        // Members read through readSerializable must stay Serializable, and each cast throws
        // ClassCastException if the stream holds a different type at that position.
        this.creator = (UserModel) parcel.readSerializable();
        this.id = parcel.readString();
        this.city = parcel.readString();
        this.image = parcel.readString();
        this.name = parcel.readString();
        this.cover = parcel.readString();
        this.cover_example = parcel.createStringArrayList();
        this.bg_image = parcel.readString();
        this.bg_image_type = parcel.readString();
        this.multi = parcel.readInt();
        this.link = parcel.readInt();
        this.online_users = parcel.readInt();
        this.status = parcel.readInt();
        this.stream_addr = parcel.readString();
        this.sub_live_type = parcel.readString();
        this.optimal = parcel.readInt();
        this.quality = parcel.readInt();
        this.sharpness = parcel.readString();
        // A fresh list is created before readList fills it, so extra_stream_addrs is never null
        // after unparcelling.
        this.extra_stream_addrs = new ArrayList<>();
        parcel.readList(this.extra_stream_addrs, DefinitionModel.class.getClassLoader());
        this.room_id = parcel.readInt();
        this.publish_addr = parcel.readString();
        this.share_addr = parcel.readString();
        this.top = parcel.readInt();
        this.pub = parcel.readInt();
        this.pic = parcel.readInt();
        this.pub_stat = parcel.readInt();
        this.nopic_line_color = parcel.readInt();
        this.rec = parcel.readString();
        this.record_url = parcel.readString();
        this.buz_url = parcel.readString();
        this.record_seconds = parcel.readInt();
        this.create_time = parcel.readString();
        this.group = parcel.readInt();
        this.distance = parcel.readString();
        this.position = parcel.readInt();
        this.rotate = parcel.readInt();
        this.landscape = parcel.readInt();
        this.tag_id = parcel.readInt();
        this.token = parcel.readString();
        this.from = parcel.readString();
        this.logFrom = parcel.readString();
        this.extra = (CreatorLiveLabelModel) parcel.readSerializable();
        this.recommend_reason = parcel.readString();
        this.live_type = parcel.readString();
        this.mode = parcel.readInt();
        this.tab_key = parcel.readString();
        this.link_info = (AdrModel) parcel.readSerializable();
        this.act_info = (LiveActiveInfoModel) parcel.readSerializable();
        this.ptype = parcel.readInt();
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        this.isByFilterCreatorId = parcel.readByte() != 0;
        // Uses the same fresh-list pattern, so like is also non-null after unparcelling.
        this.like = new ArrayList<>();
        parcel.readList(this.like, Resource.class.getClassLoader());
        this.playPreLive = parcel.readByte() != 0;
        this.isNull = parcel.readByte() != 0;
        this.extra_pubinfo = (ExtraPubInfo) parcel.readSerializable();
        this.channel_id = parcel.readInt();
        this.text = parcel.readString();
        this.channel_tag = parcel.readString();
        // Each Parcelable member is read with its own class's loader so its CREATOR can be found.
        // A null written by writeParcelable reads back as null.
        this.newbie = (NewbieModel) parcel.readParcelable(NewbieModel.class.getClassLoader());
        this.extend_type = parcel.readString();
        this.liveauth = (LiveauthModel) parcel.readParcelable(LiveauthModel.class.getClassLoader());
        this.friend_rand_id = parcel.readString();
        this.bottom_color = parcel.readString();
        this.label_tags = (LabelTags) parcel.readSerializable();
        this.view_num = parcel.readLong();
        this.tags = (TagsBean) parcel.readParcelable(TagsBean.class.getClassLoader());
        this.room = (RoomInfo) parcel.readParcelable(RoomInfo.class.getClassLoader());
        this.default_bg_image = parcel.readString();
        this.real_number_text = parcel.readString();
        this.background_img = (SocialBackground) parcel.readParcelable(SocialBackground.class.getClassLoader());
        this.dataSourceKey = parcel.readString();
        this.reference = parcel.readString();
    }

    /**
     * Sets only isNull; every other field keeps its initializer, as with the no-argument
     * constructor.
     */
    public LiveModel(boolean isNull) {
        this.isNull = isNull;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step, field by field, with the Parcel constructor. The flags argument is passed
     * on only to the nested writeParcelable calls.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.slot);
        parcel.writeSerializable(this.creator);
        parcel.writeString(this.id);
        parcel.writeString(this.city);
        parcel.writeString(this.image);
        parcel.writeString(this.name);
        parcel.writeString(this.cover);
        parcel.writeStringList(this.cover_example);
        parcel.writeString(this.bg_image);
        parcel.writeString(this.bg_image_type);
        parcel.writeInt(this.multi);
        parcel.writeInt(this.link);
        parcel.writeInt(this.online_users);
        parcel.writeInt(this.status);
        parcel.writeString(this.stream_addr);
        parcel.writeString(this.sub_live_type);
        parcel.writeInt(this.optimal);
        parcel.writeInt(this.quality);
        parcel.writeString(this.sharpness);
        parcel.writeList(this.extra_stream_addrs);
        parcel.writeInt(this.room_id);
        parcel.writeString(this.publish_addr);
        parcel.writeString(this.share_addr);
        parcel.writeInt(this.top);
        parcel.writeInt(this.pub);
        parcel.writeInt(this.pic);
        parcel.writeInt(this.pub_stat);
        parcel.writeInt(this.nopic_line_color);
        parcel.writeString(this.rec);
        parcel.writeString(this.record_url);
        parcel.writeString(this.buz_url);
        parcel.writeInt(this.record_seconds);
        parcel.writeString(this.create_time);
        parcel.writeInt(this.group);
        parcel.writeString(this.distance);
        parcel.writeInt(this.position);
        parcel.writeInt(this.rotate);
        parcel.writeInt(this.landscape);
        parcel.writeInt(this.tag_id);
        parcel.writeString(this.token);
        parcel.writeString(this.from);
        parcel.writeString(this.logFrom);
        parcel.writeSerializable(this.extra);
        parcel.writeString(this.recommend_reason);
        parcel.writeString(this.live_type);
        parcel.writeInt(this.mode);
        parcel.writeString(this.tab_key);
        parcel.writeSerializable(this.link_info);
        parcel.writeSerializable(this.act_info);
        parcel.writeInt(this.ptype);
        // Written as 1 or 0, which the constructor reads back with a nonzero test.
        parcel.writeByte(this.isByFilterCreatorId ? (byte) 1 : (byte) 0);
        parcel.writeList(this.like);
        parcel.writeByte(this.playPreLive ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isNull ? (byte) 1 : (byte) 0);
        parcel.writeSerializable(this.extra_pubinfo);
        parcel.writeInt(this.channel_id);
        parcel.writeString(this.text);
        parcel.writeString(this.channel_tag);
        parcel.writeParcelable(this.newbie, i);
        parcel.writeString(this.extend_type);
        parcel.writeParcelable(this.liveauth, i);
        parcel.writeString(this.friend_rand_id);
        parcel.writeString(this.bottom_color);
        parcel.writeSerializable(this.label_tags);
        parcel.writeLong(this.view_num);
        parcel.writeParcelable(this.tags, i);
        parcel.writeParcelable(this.room, i);
        parcel.writeString(this.default_bg_image);
        parcel.writeString(this.real_number_text);
        parcel.writeParcelable(this.background_img, i);
        parcel.writeString(this.dataSourceKey);
        parcel.writeString(this.reference);
    }

    static {
        // The Android framework uses this to rebuild instances. createFromParcel hands off to the
        // protected Parcel constructor, and newArray returns an array of the requested length with
        // every slot null.
        CREATOR = new Parcelable.Creator() {
            @Override // android.os.Parcelable.Creator
            public LiveModel createFromParcel(Parcel parcel) {
                return createLiveModel(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public LiveModel[] newArray(int i) {
                return newLiveModelArray(i);
            }

            public LiveModel createLiveModel(Parcel parcel) {
                return new LiveModel(parcel);
            }

            public LiveModel[] newLiveModelArray(int i) {
                return new LiveModel[i];
            }
        };
    }
}
