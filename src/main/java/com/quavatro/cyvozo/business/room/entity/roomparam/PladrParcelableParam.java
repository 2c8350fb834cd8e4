/*
 * Parcelable wrapper for PladrModel holding its single string m; the model constructor copies it
 * in, toPladrModel builds a fresh model, and the parcel holds just that one string.
 */
package com.quavatro.cyvozo.business.room.entity.roomparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.legacy.business.api.entity.live.PladrModel;

public class PladrParcelableParam implements Parcelable {

	public String m;

	/**
	 * A null model leaves m null, which then goes through the parcel and back into the model as
	 * null.
	 */
	public PladrParcelableParam(PladrModel pladrModel) {
		if (pladrModel == null) {
			return;
		}
		this.m = pladrModel.m;
	}

	public PladrModel toPladrModel() {
		PladrModel pladrModel = new PladrModel();
		pladrModel.m = this.m;
		return pladrModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.m);
	}

	protected PladrParcelableParam(Parcel in) {
		this.m = in.readString();
	}

	public static final Parcelable.Creator<PladrParcelableParam> CREATOR = new Parcelable.Creator<PladrParcelableParam>() {
		public PladrParcelableParam createFromParcel(Parcel source) {
			return new PladrParcelableParam(source);
		}

		public PladrParcelableParam[] newArray(int size) {
			return new PladrParcelableParam[size];
		}
	};
}
