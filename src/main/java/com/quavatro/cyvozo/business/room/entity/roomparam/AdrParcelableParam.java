/*
 * Wraps an AdrModel as a Parcelable so it can be put in a Parcel, then turns it back with
 * toAdrModel. The nested pladr travels as its own PladrParcelableParam, written and read in the
 * same slot after adr.
 */
package com.quavatro.cyvozo.business.room.entity.roomparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.legacy.business.api.entity.live.AdrModel;

public class AdrParcelableParam implements Parcelable {
	public String adr;
	public PladrParcelableParam pladr;

	/**
	 * A null model leaves both adr and pladr null.
	 */
	public AdrParcelableParam(AdrModel adrModel) {
		if (adrModel == null)
			return;
		this.adr = adrModel.adr;
		// The wrapper is built even when adrModel.pladr is null, so pladr is non-null here and
		// converts back to a PladrModel whose m is null.
		this.pladr = new PladrParcelableParam(adrModel.pladr);
	}

	public AdrModel toAdrModel() {
		AdrModel newModel = new AdrModel();
		newModel.adr = this.adr;
		if (this.pladr != null)
			newModel.pladr = this.pladr.toPladrModel();
		return newModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.adr);
		dest.writeParcelable(this.pladr, flags);
	}

	protected AdrParcelableParam(Parcel in) {
		this.adr = in.readString();
		this.pladr = in.readParcelable(PladrParcelableParam.class.getClassLoader());
	}

	public static final Parcelable.Creator<AdrParcelableParam> CREATOR = new Parcelable.Creator<AdrParcelableParam>() {
		public AdrParcelableParam createFromParcel(Parcel source) {
			return new AdrParcelableParam(source);
		}

		public AdrParcelableParam[] newArray(int size) {
			return new AdrParcelableParam[size];
		}
	};
}
