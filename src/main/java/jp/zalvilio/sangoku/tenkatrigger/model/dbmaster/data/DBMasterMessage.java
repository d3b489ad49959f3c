/*
 * Holds a message row with a type id, message text, image path and defense_message_id. Release
 * nulls the message and image strings after the parent release, and the ints remain.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterMessage extends DBMasterObject {
	private int message_type_id;
	private String message;
	private String img;
	private int defense_message_id;

	public void release()
    {
        super.release();
        message = null;
        img = null;
    }

    public int getMessage_type_id() {
		return message_type_id;
	}

	public String getMessage() {
		return message;
	}

	public String getImg() {
		return img;
	}

	public int getDefense_message_id() {
		return defense_message_id;
	}
}
