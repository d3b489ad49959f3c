/*
 * Holds a map image row with a weekly_id, an image path, start and end date strings and valid.
 * Release nulls the three strings after the parent release, while weekly_id and valid stay
 * readable.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterMapImage extends DBMasterObject {
	private int weekly_id;
	private String map_img;
	private String start_date;
	private String end_date;
	private int valid;

	public void release()
    {
        super.release();
        map_img = null;
        start_date = null;
        end_date = null;
    }

    public String getMap_img() {
		return map_img;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public int getWeekly_id() {
		return weekly_id;
	}

	public int getValid() {
		return valid;
	}
}
