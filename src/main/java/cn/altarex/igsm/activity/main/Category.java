package cn.altarex.igsm.activity.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A titled group of function menu entries.
 */
public class Category implements Parcelable {

	public String title;
	public ArrayList<Item> subList;

	public Category(String title, ArrayList<Item> subList) {
		this.title = title;
		this.subList = subList;
	}

	protected Category(Parcel in) {
		title = in.readString();
		subList = in.createTypedArrayList(Item.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeTypedList(subList);
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
