package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Stand-in for the Huawei scan kit's code-bitmap options: colours, quiet-zone margin and a centre logo. */
public final class HmsBuildBitmapOption {
	public final int backgroundColor, color, margin;
	public final Bitmap logo;

	HmsBuildBitmapOption(Creator c) {
		backgroundColor = c.backgroundColor;
		color = c.color;
		margin = c.margin;
		logo = c.logo;
	}

	public static final class Creator {
		int backgroundColor = Color.WHITE, color = Color.BLACK, margin = 1;
		Bitmap logo;

		public Creator setBitmapBackgroundColor(int value) {
			backgroundColor = value;
			return this;
		}

		public Creator setBitmapColor(int value) {
			color = value;
			return this;
		}

		public Creator setBitmapMargin(int value) {
			margin = value;
			return this;
		}

		public Creator setQRLogoBitmap(Bitmap value) {
			logo = value;
			return this;
		}

		public HmsBuildBitmapOption create() {
			return new HmsBuildBitmapOption(this);
		}
	}
}
