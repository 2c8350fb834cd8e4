/*
 * Mirrors UserModel field by field as a Parcelable, so user data can be put in a Parcel and turned
 * back into a UserModel. The model constructor and toUserModel copy the same twenty-four fields in
 * both directions. writeToParcel and the Parcel constructor must handle them in the identical
 * order with matching types, since a Parcel stores no field names.
 */
package com.quavatro.cyvozo.business.room.entity.roomparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class UserParcelableParam implements Parcelable {
	/**
	 * These initial values survive only when the object is built from a null UserModel or with the
	 * no-arg constructor: id 0, empty nick and portrait, gender 3.
	 */
	public int id = 0;
	public String nick = "";
	public String portrait = ""; // 头像
	public int gender = 3;
	public String location; // 位置
	public String description; // 签名
	public String third_platform;
	public int rank_veri; // 等级
	public String veri_info; // 认证信息
	public int level;
	/**
	 * The default is the four-letter text null, not a null reference, so a null check on relation
	 * does not catch it.
	 */
	public String relation = "null";
	public boolean isFollowing = false;
	public String emotion; // 情感状态
	public int inke_verify; // 这个可以作为标识用户身份的字段
	public String hometown; // 故乡
	public String verified; // "已认证"
	public String profession; // 职业
	public String verified_reason;
	public String birth; // 生日
	public String verify_type;
	public String verify_info;
	public String gmutex;
	public String show_uid;
	public String good_id;

	/**
	 * A null user returns before any assignment, keeping the initializers; otherwise every field
	 * is overwritten, including with nulls from the model.
	 */
	public UserParcelableParam(UserModel user) {
		if (null == user) {
			return;
		}
		this.id = user.id;
		this.nick = user.nick;
		this.portrait = user.portrait;
		this.gender = user.gender;
		this.location = user.location;
		this.description = user.description;
		this.third_platform = user.third_platform;
		this.rank_veri = user.rank_veri;
		this.veri_info = user.veri_info;
		this.level = user.level;
		this.relation = user.relation;
		this.isFollowing = user.isFollowing;
		this.emotion = user.emotion;
		this.inke_verify = user.inke_verify;
		this.hometown = user.hometown;
		this.verified = user.verified;
		this.profession = user.profession;
		this.verified_reason = user.verified_reason;
		this.birth = user.birth;
		this.verify_type = user.verify_type;
		this.verify_info = user.verify_info;
		this.gmutex = user.gmutex;
		this.show_uid = user.show_uid;
		this.good_id = user.good_id;
	}

	/**
	 * Creates an instance holding only the field initializers.
	 */
	public UserParcelableParam() {
	}

	/**
	 * Builds a new UserModel on every call, so reassigning fields on the result does not touch
	 * this object.
	 */
	public UserModel toUserModel() {
		UserModel newModel = new UserModel();
		newModel.id = this.id;
		newModel.nick = this.nick;
		newModel.portrait = this.portrait;
		newModel.gender = this.gender;
		newModel.location = this.location;
		newModel.description = this.description;
		newModel.third_platform = this.third_platform;
		newModel.rank_veri = this.rank_veri;
		newModel.veri_info = this.veri_info;
		newModel.level = this.level;
		newModel.relation = this.relation;
		newModel.isFollowing = this.isFollowing;
		newModel.emotion = this.emotion;
		newModel.inke_verify = this.inke_verify;
		newModel.hometown = this.hometown;
		newModel.verified = this.verified;
		newModel.profession = this.profession;
		newModel.verified_reason = this.verified_reason;
		newModel.birth = this.birth;
		newModel.verify_type = this.verify_type;
		newModel.verify_info = this.verify_info;
		newModel.gmutex = this.gmutex;
		newModel.show_uid = this.show_uid;
		newModel.good_id = this.good_id;
		return newModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in a fixed order that the Parcel constructor reads back one to one; changing
	 * the order or set of fields here without the same change there shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.nick);
		dest.writeString(this.portrait);
		dest.writeInt(this.gender);
		dest.writeString(this.location);
		dest.writeString(this.description);
		dest.writeString(this.third_platform);
		dest.writeInt(this.rank_veri);
		dest.writeString(this.veri_info);
		dest.writeInt(this.level);
		dest.writeString(this.relation);
		// The flag is stored as one byte, 1 for true and 0 for false, and the reader treats any
		// nonzero byte as true.
		dest.writeByte(this.isFollowing ? (byte) 1 : (byte) 0);
		dest.writeString(this.emotion);
		dest.writeInt(this.inke_verify);
		dest.writeString(this.hometown);
		dest.writeString(this.verified);
		dest.writeString(this.profession);
		dest.writeString(this.verified_reason);
		dest.writeString(this.birth);
		dest.writeString(this.verify_type);
		dest.writeString(this.verify_info);
		dest.writeString(this.gmutex);
		dest.writeString(this.show_uid);
		dest.writeString(this.good_id);
	}

	/**
	 * Reads in exactly the write order and overwrites the initializers, so nick or relation can
	 * come back null if null was written.
	 */
	protected UserParcelableParam(Parcel in) {
		this.id = in.readInt();
		this.nick = in.readString();
		this.portrait = in.readString();
		this.gender = in.readInt();
		this.location = in.readString();
		this.description = in.readString();
		this.third_platform = in.readString();
		this.rank_veri = in.readInt();
		this.veri_info = in.readString();
		this.level = in.readInt();
		this.relation = in.readString();
		this.isFollowing = in.readByte() != 0;
		this.emotion = in.readString();
		this.inke_verify = in.readInt();
		this.hometown = in.readString();
		this.verified = in.readString();
		this.profession = in.readString();
		this.verified_reason = in.readString();
		this.birth = in.readString();
		this.verify_type = in.readString();
		this.verify_info = in.readString();
		this.gmutex = in.readString();
		this.show_uid = in.readString();
		this.good_id = in.readString();
	}

	/**
	 * Used by the Android framework to rebuild instances from a Parcel and to size typed arrays;
	 * it must be public static and named CREATOR.
	 */
	public static final Creator<UserParcelableParam> CREATOR = new Creator<UserParcelableParam>() {
		public UserParcelableParam createFromParcel(Parcel source) {
			return new UserParcelableParam(source);
		}

		public UserParcelableParam[] newArray(int size) {
			return new UserParcelableParam[size];
		}
	};
}
