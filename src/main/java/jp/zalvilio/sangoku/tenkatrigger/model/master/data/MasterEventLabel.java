/*
 * Holds one event label's name and a set of image name strings as plain properties on top of the
 * common MasterObject base, with getters and setters that only read and write fields. Nothing here
 * combines or checks the values; release() is the one step with an order, calling the base release
 * before dropping each string reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterEventLabel extends MasterObject {

	/**
	 * Every field is a String that starts as null, so any image the loader never sets reads as
	 * null rather than as an empty string.
	 */
	private String name;
	private String base_img;
	private String left_img;
	private String right_img1;
	private String right_img2;
	private String right_img3;

	private String img1;
	private String img2;
	private String img3;

	private String icon_img;

	private String center_img1;

	// getter/setter----------------------------------------------------------

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBase_img() {
		return base_img;
	}

	public void setBase_img(String base_img) {
		this.base_img = base_img;
	}

	public String getLeft_img() {
		return left_img;
	}

	public void setLeft_img(String left_img) {
		this.left_img = left_img;
	}

	public String getRight_img1() {
		return right_img1;
	}

	public void setRight_img1(String right_img1) {
		this.right_img1 = right_img1;
	}

	public String getRight_img2() {
		return right_img2;
	}

	public void setRight_img2(String right_img2) {
		this.right_img2 = right_img2;
	}

	public String getRight_img3() {
		return right_img3;
	}

	public void setRight_img3(String right_img3) {
		this.right_img3 = right_img3;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

	public String getIcon_img() {
		return icon_img;
	}

	public void setIcon_img(String icon_img) {
		this.icon_img = icon_img;
	}

	public String getCenter_img1() {
		return center_img1;
	}

	public void setCenter_img1(String center_img1) {
		this.center_img1 = center_img1;
	}

	// release----------------------------------------------------------------
	public void release() {
		// The base release runs first, then every string field of this class is set to null, so
		// the getters return null afterwards until the setters fill the fields again.
		super.release();
		this.name = null;
		this.base_img = null;
		this.left_img = null;
		this.right_img1 = null;
		this.right_img2 = null;
		this.right_img3 = null;
		this.img1 = null;
		this.img2 = null;
		this.img3 = null;
		this.center_img1 = null;
		this.icon_img = null;
	}
}
