/*
 * Makes a SpannableString parcelable by delegating both directions to TextUtils. writeToParcel
 * writes the text together with its spans, and CREATOR reads a CharSequence back and wraps it in a
 * new instance. Only spans that TextUtils can write to a parcel survive the round trip.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

/**
 * Bundleに入れられる装飾付き文字列。<br/>
 * 文字列と、ForegroundColorSpanなどParcelableな装飾を保存する。
 */
public class SpannableStringImplParcelable extends SpannableString implements Parcelable {

	public SpannableStringImplParcelable(CharSequence source) {
		super(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		TextUtils.writeToParcel(this, dest, flags);
	}

	public static final Parcelable.Creator<SpannableStringImplParcelable> CREATOR = new Parcelable.Creator<SpannableStringImplParcelable>() {
		@Override
		public SpannableStringImplParcelable createFromParcel(Parcel source) {
			// The restored CharSequence is passed to the SpannableString constructor, which copies
			// its text and spans into a separate instance of this class.
			return new SpannableStringImplParcelable(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source));
		}

		@Override
		public SpannableStringImplParcelable[] newArray(int size) {
			return new SpannableStringImplParcelable[size];
		}
	};
}
