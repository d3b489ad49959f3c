/*
 * Holds one row of a collection list. The name, comment, image, id and type are fixed, while the
 * mission, top and bottom flags, the progress counters and the list position can change.
 * Parcelable is implemented by writing every field in a fixed order and reading them back in the
 * same order through the Parcel constructor, which CREATOR calls. Booleans travel as the ints 1
 * and 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * コレクション一覧の1行。画面回転時に保存できるようParcelableにしている。
 */
public class CollectionListItem implements Parcelable {
	public final String name;
	public final String comment;
	public final String image;
	public final int id;
	/**
	 * Set to 0 when the four-argument constructor is used.
	 */
	public final int type;

	/**
	 * The mutable fields start as false and 0 after either public constructor, are set later
	 * through the setters, and are all written to the parcel.
	 */
	private boolean mission;
	private boolean top;
	private boolean bottom;
	private int progressCnt;
	private int progressCntMax;
	private int position;

	public CollectionListItem(String name, String comment, String image, int id) {
		this(name, comment, image, id, 0);
	}

	public CollectionListItem(String name, String comment, String image, int id, int type) {
		this.name = name;
		this.comment = comment;
		this.image = image;
		this.id = id;
		this.type = type;
	}

	/**
	 * The read order must match writeToParcel exactly; the strings may be null.
	 */
	public CollectionListItem(Parcel in) {
		name = in.readString();
		comment = in.readString();
		image = in.readString();
		id = in.readInt();
		type = in.readInt();
		// Any non-zero int reads back as true, which matches the 1 and 0 that writeToParcel
		// writes.
		mission = in.readInt() != 0;
		top = in.readInt() != 0;
		bottom = in.readInt() != 0;
		progressCnt = in.readInt();
		progressCntMax = in.readInt();
		position = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel format. A new field has to go at the same place
		// both here and in the Parcel constructor, or every later field is read into the wrong
		// variable.
		dest.writeString(name);
		dest.writeString(comment);
		dest.writeString(image);
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeInt(mission ? 1 : 0);
		dest.writeInt(top ? 1 : 0);
		dest.writeInt(bottom ? 1 : 0);
		dest.writeInt(progressCnt);
		dest.writeInt(progressCntMax);
		dest.writeInt(position);
	}

	public static final Parcelable.Creator<CollectionListItem> CREATOR = new Parcelable.Creator<CollectionListItem>() {
		@Override
		public CollectionListItem createFromParcel(Parcel in) {
			return new CollectionListItem(in);
		}

		@Override
		public CollectionListItem[] newArray(int size) {
			return new CollectionListItem[size];
		}
	};

	public int getType() {
		return type;
	}
	public boolean isMission() {
		return mission;
	}
	public void setMission(boolean mission) {
		this.mission = mission;
	}
	public boolean isTop() {
		return top;
	}
	public void setTop(boolean top) {
		this.top = top;
	}
	public boolean isBottom() {
		return bottom;
	}
	public void setBottom(boolean bottom) {
		this.bottom = bottom;
	}
	public int getProgressCnt() {
		return progressCnt;
	}
	public void setProgressCnt(int progressCnt) {
		this.progressCnt = progressCnt;
	}
	public int getProgressCntMax() {
		return progressCntMax;
	}
	public void setProgressCntMax(int progressCntMax) {
		this.progressCntMax = progressCntMax;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
