package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the Huawei scan kit's scan result: the code's type and its text. */
public final class HmsScan implements Parcelable {
	public static final int QRCODE_SCAN_TYPE = 1;

	public final String originalValue;

	public HmsScan(String originalValue) {
		this.originalValue = originalValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(originalValue);
	}

	public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
		@Override
		public HmsScan createFromParcel(Parcel in) {
			return new HmsScan(in.readString());
		}

		@Override
		public HmsScan[] newArray(int size) {
			return new HmsScan[size];
		}
	};
}
