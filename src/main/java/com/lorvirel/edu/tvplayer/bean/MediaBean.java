/*
 * Carries one playable item between activities as a Parcelable: a name, play and image URLs, an
 * id, a bought flag and a numeric urlType.
 */
package com.lorvirel.edu.tvplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放列表中的一个节目
 */
public class MediaBean implements Parcelable {
	public String name;
	public String playUrl;
	/** 1 for a CDN address, 0 for a TPS one. */
	public int urlType;
	public String imageUrl;
	public String id;
	/** "0" when bought. */
	public String isBuy;

	public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
		@Override
		public MediaBean createFromParcel(Parcel in) {
			// Fields are read in exactly the order writeToParcel writes them, with the int between
			// the strings. Adding or moving a field means changing both methods together.
			MediaBean m = new MediaBean();
			m.name = in.readString();
			m.playUrl = in.readString();
			m.urlType = in.readInt();
			m.imageUrl = in.readString();
			m.id = in.readString();
			m.isBuy = in.readString();
			return m;
		}

		@Override
		public MediaBean[] newArray(int size) {
			return new MediaBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(playUrl);
		dest.writeInt(urlType);
		dest.writeString(imageUrl);
		dest.writeString(id);
		dest.writeString(isBuy);
	}
}
