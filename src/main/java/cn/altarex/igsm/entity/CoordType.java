/*
 * Enumerates two coordinate types by integer id, each with a settable display name, and parcels
 * them as the id followed by the name.
 */
package cn.altarex.igsm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public enum CoordType implements Parcelable {

	WGS84BLH_TYPE(1), PLANExyh_TYPE(2);
	private int id;
	/**
	 * Enum constants are singletons, so a name set here is seen by every holder of the constant,
	 * including after unparceling.
	 */
	private String name;

	private CoordType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public CoordType setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Unknown ids fall back to PLANExyh_TYPE; for example valueOf(7) returns PLANExyh_TYPE.
	 */
	public static CoordType valueOf(int val) {
		for (CoordType type : values()) {
			if (type.id == val) {
				return type;
			}
		}
		return PLANExyh_TYPE;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.name);
	}

	public static final Parcelable.Creator<CoordType> CREATOR = new Parcelable.Creator<CoordType>() {

		public CoordType createFromParcel(Parcel source) {
			CoordType type = CoordType.valueOf(source.readInt());
			type.setName(source.readString());
			return type;
		}

		public CoordType[] newArray(int size) {
			return new CoordType[size];
		}
	};

}
