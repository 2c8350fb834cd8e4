/*
 * Carries a live room's data as a Parcelable, copied from a LiveModel and turned back into one
 * with toLiveModel. The creator and link_info fields are held as their own Parcelable wrappers and
 * converted in both directions. The other nested objects (room, liveauth, newbie, background_img)
 * and the lists are passed on as the same references. writeToParcel and the Parcel constructor
 * form the wire format and must stay in step, value for value and type for type, while
 * specSearchType and specSearchKeyword move only through the parcel and not through either model
 * conversion.
 */
package com.quavatro.cyvozo.business.room.entity.roomparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.DefinitionModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveauthModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.NewbieModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.legacy.business.api.entity.live.SocialBackground;

import java.util.ArrayList;
import java.util.List;

public class LiveParcelableParam implements Parcelable {

	public int slot;
	public UserParcelableParam creator;
	/**
	 * Starts as an empty string so an instance built from a null model or the no-arg constructor
	 * has a non-null id; copying from a model replaces it with whatever the model holds, null
	 * included.
	 */
	public String id = "";
	public String city;
	public String image;
	public String name;
	public String cover;
	/**
	 * Starts as an empty list for the same null-model case; the model constructor replaces it with
	 * the model's own list object, and the Parcel constructor with a freshly created list.
	 */
	public List<String> cover_example = new ArrayList<String>();// 描述 主播的分享链接中可填写封面图
	public String bg_image;
	public String bg_image_type;
	public int multi;
	public int online_users;
	public int status;
	public String stream_addr;
	public int optimal = 0;

	public int quality;
	public String sharpness;
	public int room_id;
	public String publish_addr;
	public String share_addr;
	public int pub;
	public int pub_stat;
	public int pic;
	public int top; // 置顶
	public int rotate; // 视频是否旋转了

	// 用于标识游戏房间的排名显示位置
	public int position;

	// 用于标识是否属于某个组
	public int group;

	// 主播录制的视频地址
	public String rec;
	public String record_url;
	// 秀场录制回播
	public String buz_url;
	public String distance;// 距离
	/**
	 * Holds a color resource ID, not a color value, so it must be resolved through the app
	 * resources before drawing; it is copied and parceled as a plain int.
	 */
	public int nopic_line_color = R.color.inke_color_73;// 主播无封面默认背景色

	public int mode;

	/**
	 * Parceled with the generic writeList rather than a typed list write, so each DefinitionModel
	 * element must be a type Parcel.writeValue can encode, and it is read back with that class's
	 * loader.
	 */
	public ArrayList<DefinitionModel> extra_stream_addrs;

	public int record_seconds;
	public String from; // 用于标识该直播的统计入口
	public String logFrom;
	public String tab_key;  // 页面入口

	/**
	 * These two search fields are written to and read from the parcel but are neither set from nor
	 * copied into a LiveModel, so they survive only a Parcel round trip of this object.
	 */
	public int specSearchType;// 搜索分类枚举
	public String specSearchKeyword; // 搜索词关键字
	public int landscape;

	public String live_type;
	public int link; // 是否连麦
	public int ptype; // 是否付费直播间
	public String token;
	public int channel_id;

	public String create_time; /* 创建时间 */

	/* 主播广场配置 */
	public String extend_type;

	public String sub_live_type;

	public String friend_rand_id;
	public AdrParcelableParam link_info;

	public RoomInfo room;

	/* 权限信息 */
	public LiveauthModel liveauth;

	public NewbieModel newbie;

	// 付费等级
	public int cost;
	// 权益开启功能列表
	public ArrayList<String> live_type_allow;

	public String reference;
	public SocialBackground background_img;
	public String dataSourceKey;
    
	/**
	 * A null model returns at once, leaving the initializers and null for creator and link_info.
	 * For a non-null model, creator and link_info are always wrapped, even when the model's own
	 * values are null, so after toLiveModel those fields come back as default-filled objects
	 * instead of null.
	 */
	public LiveParcelableParam(LiveModel model) {
		if (model == null)
			return;
		slot = model.slot;
		creator = new UserParcelableParam(model.creator);
		id = model.id;
		city = model.city;
		image = model.image;
		name = model.name;
		multi = model.multi;
		online_users = model.online_users;
		status = model.status;
		stream_addr = model.stream_addr;
		optimal = model.optimal;
		quality = model.quality;
		sharpness = model.sharpness;
		// Lists and nested objects such as extra_stream_addrs, cover_example, room and liveauth
		// are assigned by reference, so later edits to them show through both this object and the
		// model.
		extra_stream_addrs = model.extra_stream_addrs;
		room_id = model.room_id;
		publish_addr = model.publish_addr;
		share_addr = model.share_addr;
		top = model.top;
		pub = model.pub;
		pic = model.pic;
		pub_stat = model.pub_stat;
		nopic_line_color = model.nopic_line_color;
		rec = model.rec;
		record_url = model.record_url;
		buz_url = model.buz_url;
		record_seconds = model.record_seconds;
		create_time = model.create_time;
		group = model.group;
		distance = model.distance;
		position = model.position;
		from = model.from;
		logFrom = model.logFrom;
		rotate = model.rotate;
		landscape = model.landscape;
		live_type = model.live_type;
		tab_key = model.tab_key;
		link = model.link;
		ptype = model.ptype;
		token = model.token;
		newbie = model.newbie;
		link_info = new AdrParcelableParam(model.link_info);
		channel_id = model.channel_id;
		extend_type = model.extend_type;
		liveauth = model.liveauth;
		sub_live_type = model.sub_live_type;
		friend_rand_id = model.friend_rand_id;
		room = model.room;
		mode = model.mode;
		cover = model.cover;
		cover_example = model.cover_example;
		bg_image = model.bg_image;
		bg_image_type = model.bg_image_type;
		cost = model.cost;
		live_type_allow = model.live_type_allow;
		background_img = model.background_img;
		dataSourceKey = model.dataSourceKey;
		reference = model.reference;
	}

	/**
	 * Builds a fresh LiveModel on each call; the null checks on creator and link_info cover
	 * instances made by the no-arg constructor, from a null model, or from a parcel that held null
	 * for those entries.
	 */
	public LiveModel toLiveModel() {
		LiveModel newModel = new LiveModel();
		newModel.slot = slot;
		if (creator != null)
			newModel.creator = creator.toUserModel();
		newModel.id = id;
		newModel.city = city;
		newModel.image = image;
		newModel.name = name;
		newModel.multi = multi;
		newModel.online_users = online_users;
		newModel.status = status;
		newModel.stream_addr = stream_addr;
		newModel.extra_stream_addrs = extra_stream_addrs;
		newModel.sharpness = sharpness;
		newModel.quality = quality;
		newModel.optimal = optimal;
		newModel.room_id = room_id;
		newModel.publish_addr = publish_addr;
		newModel.share_addr = share_addr;
		newModel.top = top;
		newModel.pub = pub;
		newModel.pic = pic;
		newModel.pub_stat = pub_stat;
		newModel.nopic_line_color = nopic_line_color;
		newModel.rec = rec;
		newModel.record_url = record_url;
		newModel.buz_url = buz_url;
		newModel.record_seconds = record_seconds;
		newModel.create_time = create_time;
		newModel.group = group;
		newModel.distance = distance;
		newModel.position = position;
		newModel.from = from;
		newModel.logFrom = logFrom;
		newModel.rotate = rotate;
		newModel.landscape = landscape;
		newModel.live_type = live_type;
		newModel.tab_key = tab_key;
		newModel.link = link;
		newModel.ptype = ptype;
		newModel.token = token;
		newModel.newbie = newbie;
		newModel.channel_id = channel_id;
		newModel.extend_type = extend_type;
		newModel.liveauth = liveauth;
		newModel.friend_rand_id = friend_rand_id;
		if (link_info != null)
			newModel.link_info = link_info.toAdrModel();
		newModel.sub_live_type = sub_live_type;
		newModel.room = room;
		newModel.mode = mode;
		newModel.cover = cover;
		newModel.cover_example = cover_example;
		newModel.bg_image = bg_image;
		newModel.bg_image_type = bg_image_type;
		newModel.cost = cost;
		newModel.live_type_allow = live_type_allow;
		newModel.background_img = background_img;
		newModel.dataSourceKey = dataSourceKey;
		newModel.reference = reference;
		return newModel;
	}

	/**
	 * Leaves every field at its initializer, including null creator and link_info.
	 */
	public LiveParcelableParam() {
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the wire format: each value must match the read at the same position
	 * in the Parcel constructor, e.g. ptype is written before link_info and link after it, and the
	 * reader follows that same sequence. Adding a field to one method only misaligns every later
	 * read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.slot);
		dest.writeParcelable(this.creator, flags);
		dest.writeString(this.id);
		dest.writeString(this.city);
		dest.writeString(this.image);
		dest.writeString(this.name);
		dest.writeString(this.cover);
		dest.writeStringList(this.cover_example);

		dest.writeString(this.bg_image);
		dest.writeString(this.bg_image_type);
		dest.writeInt(this.multi);
		dest.writeInt(this.online_users);
		dest.writeInt(this.status);
		dest.writeString(this.stream_addr);
		dest.writeInt(this.optimal);
		dest.writeInt(this.quality);
		dest.writeString(this.sharpness);
		dest.writeList(this.extra_stream_addrs);
		dest.writeInt(this.room_id);
		dest.writeString(this.publish_addr);
		dest.writeString(this.share_addr);
		dest.writeInt(this.top);
		dest.writeInt(this.pub);
		dest.writeInt(this.pic);
		dest.writeInt(this.pub_stat);
		dest.writeInt(this.nopic_line_color);
		dest.writeString(this.rec);
		dest.writeString(this.record_url);
		dest.writeString(this.buz_url);
		dest.writeInt(this.record_seconds);
		dest.writeString(this.create_time);
		dest.writeInt(this.group);
		dest.writeString(this.distance);
		dest.writeInt(this.position);
		dest.writeString(this.from);
		dest.writeInt(this.specSearchType);
		dest.writeString(this.specSearchKeyword);
		dest.writeString(this.logFrom);
		dest.writeInt(this.rotate);
		dest.writeInt(this.landscape);
		dest.writeString(this.live_type);
		dest.writeString(this.tab_key);
		dest.writeInt(this.ptype);
		dest.writeParcelable(this.link_info, flags);
		dest.writeInt(this.link);
		dest.writeString(this.token);
		dest.writeInt(this.channel_id);
		// newbie, liveauth, room and background_img go through writeParcelable, so each of those
		// model classes must implement Parcelable for this to compile.
		dest.writeParcelable(this.newbie, flags);
		dest.writeString(this.extend_type);
		dest.writeString(this.sub_live_type);
		dest.writeParcelable(this.liveauth, flags);
		dest.writeString(this.friend_rand_id);
		dest.writeParcelable(this.room, flags);

		dest.writeInt(this.mode);

		dest.writeInt(this.cost);
		dest.writeStringList(this.live_type_allow);
		dest.writeParcelable(this.background_img, flags);
		dest.writeString(this.dataSourceKey);
		dest.writeString(this.reference);

	}

	/**
	 * Reads values in exactly the order writeToParcel wrote them; nested Parcelables are created
	 * with their own class loaders so their CREATOR fields can be found.
	 */
	protected LiveParcelableParam(Parcel in) {
		this.slot = in.readInt();
		this.creator = in.readParcelable(UserParcelableParam.class.getClassLoader());
		this.id = in.readString();
		this.city = in.readString();
		this.image = in.readString();
		this.name = in.readString();
		this.cover = in.readString();
		this.cover_example = in.createStringArrayList();

		this.bg_image = in.readString();
		this.bg_image_type = in.readString();
		this.multi = in.readInt();
		this.online_users = in.readInt();
		this.status = in.readInt();
		this.stream_addr = in.readString();
		this.optimal = in.readInt();
		this.quality = in.readInt();
		this.sharpness = in.readString();
		// A new list is created before readList fills it, so the field is non-null after reading,
		// unlike the model constructor, which may assign null.
		this.extra_stream_addrs = new ArrayList<DefinitionModel>();
		in.readList(this.extra_stream_addrs, DefinitionModel.class.getClassLoader());
		this.room_id = in.readInt();
		this.publish_addr = in.readString();
		this.share_addr = in.readString();
		this.top = in.readInt();
		this.pub = in.readInt();
		this.pic = in.readInt();
		this.pub_stat = in.readInt();
		this.nopic_line_color = in.readInt();
		this.rec = in.readString();
		this.record_url = in.readString();
		this.buz_url = in.readString();
		this.record_seconds = in.readInt();
		this.create_time = in.readString();
		this.group = in.readInt();
		this.distance = in.readString();
		this.position = in.readInt();
		this.from = in.readString();
		this.specSearchType = in.readInt();
		this.specSearchKeyword = in.readString();
		this.logFrom = in.readString();
		this.rotate = in.readInt();
		this.landscape = in.readInt();
		this.live_type = in.readString();
		this.tab_key = in.readString();
		this.ptype = in.readInt();
		this.link_info = in.readParcelable(AdrParcelableParam.class.getClassLoader());
		this.link = in.readInt();
		this.token = in.readString();
		this.channel_id = in.readInt();
		this.newbie = in.readParcelable(NewbieModel.class.getClassLoader());
		this.extend_type = in.readString();
		this.sub_live_type = in.readString();
		this.liveauth = in.readParcelable(LiveauthModel.class.getClassLoader());
		this.friend_rand_id = in.readString();
		this.room = in.readParcelable(RoomInfo.class.getClassLoader());

		this.mode = in.readInt();

		this.cost = in.readInt();
		this.live_type_allow = in.createStringArrayList();

		this.background_img = in.readParcelable(SocialBackground.class.getClassLoader());

		this.dataSourceKey = in.readString();
		this.reference = in.readString();
	}

	/**
	 * Framework entry point for unparceling; it delegates to the protected Parcel constructor and
	 * allocates typed arrays for newArray.
	 */
	public static final Creator<LiveParcelableParam> CREATOR = new Creator<LiveParcelableParam>() {
		public LiveParcelableParam createFromParcel(Parcel source) {
			return new LiveParcelableParam(source);
		}

		public LiveParcelableParam[] newArray(int size) {
			return new LiveParcelableParam[size];
		}
	};
}
