/*
 * Holds one map background record: the image base name, start and end date strings, a weekly id
 * and a valid flag. A single default record with id 0 and image "bg" is built once in the static
 * block and handed out by getDefaultMapImage. Top and bottom image names are derived from the base
 * name by suffix.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterMapImage extends MasterObject {

	private String map_img;
	private String start_date;
	private String end_date;
	private int weekly_id;
	private int valid;

	/**
	 * Every caller of getDefaultMapImage receives this same instance, so calling a setter or
	 * release on it changes what all later callers see.
	 */
	private static final MasterMapImage sDefaultMapImage;

	static {
		sDefaultMapImage = new MasterMapImage();
		sDefaultMapImage.setId(0);
		sDefaultMapImage.setMap_img("bg");
	}

	public static MasterMapImage getDefaultMapImage() {
		return sDefaultMapImage;
	}

	/**
	 * @return map_img
	 */
	public String getMap_img() {
		return map_img;
	}

	/**
	 * @param mapimg セットする map_img
	 */
	public void setMap_img(String mapimg) {
		this.map_img = mapimg;
	}

	/**
	 * @return start_date
	 */
	public String getStart_date() {
		return start_date;
	}

	/**
	 * @param start_date セットする start_date
	 */
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	/**
	 * @return end_date
	 */
	public String getEnd_date() {
		return end_date;
	}

	/**
	 * @param end_date セットする end_date
	 */
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	/**
	 * @return weekly_id
	 */
	public int getWeekly_id() {
		return weekly_id;
	}

	/**
	 * @param weekly_id セットする weekly_id
	 */
	public void setWeekly_id(int weekly_id) {
		this.weekly_id = weekly_id;
	}

	/**
	 * @return valid
	 */
	public int getValid() {
		return valid;
	}

	/**
	 * @param valid セットする valid
	 */
	public void setValid(int valid) {
		this.valid = valid;
	}

	public boolean isValid() {
		// Any nonzero value counts as valid, not only 1.
		return valid != 0;
	}

	public String getMapImgTop() {
		// With map_img "bg" this gives "bg_top"; once release has set map_img to null, the
		// StringBuilder constructor throws NullPointerException.
		return new StringBuilder(map_img).append("_top").toString();
	}

	public String getMapImgBottom() {
		return new StringBuilder(map_img).append("_bottom").toString();
	}

	@Override
	public void release() {
		super.release();
		map_img = null;
		start_date = null;
		end_date = null;
	}

}
