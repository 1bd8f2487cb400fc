package cn.altarex.igsm.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One function menu entry: icon, label, target activity and the extras it is started with.
 */
public class Item implements Parcelable {

	public int iconRes;
	public String iconName;
	public Class<? extends Activity> toActivity;
	public Bundle data;

	public Item(int iconRes, String iconName, Class<? extends Activity> toActivity) {
		this(iconRes, iconName, toActivity, null);
	}

	public Item(int iconRes, String iconName, Class<? extends Activity> toActivity, Bundle data) {
		this.iconRes = iconRes;
		this.iconName = iconName;
		this.toActivity = toActivity;
		this.data = data;
	}

	@SuppressWarnings("unchecked")
	protected Item(Parcel in) {
		iconRes = in.readInt();
		iconName = in.readString();
		String className = in.readString();
		if (className != null) {
			try {
				toActivity = (Class<? extends Activity>) Class.forName(className);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		data = in.readBundle(Item.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iconRes);
		dest.writeString(iconName);
		dest.writeString(toActivity == null ? null : toActivity.getName());
		dest.writeBundle(data);
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		@Override
		public Item createFromParcel(Parcel in) {
			return new Item(in);
		}

		@Override
		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
