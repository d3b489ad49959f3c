/*
 * Holds one event label record: a name and ten image names for the background, the left frame,
 * three right frames, three plain images, an icon and a center image. All eleven fields are
 * Strings, read back unchanged through getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]イベント画像データ
 *
 */
public class DBMasterEventLabel extends DBMasterObject
{
	/** ラベル名 */
	private String name;
	/** 背景画像 */
	private String base_img;
	/** 左フレーム画像 */
	private String left_img;
	/** 右フレーム画像1 */
	private String right_img1;
	/** 右フレーム画像2 */
	private String right_img2;
	/** 右フレーム画像3 */
	private String right_img3;
	/** 画像1 */
	private String img1;
	/** 画像2 */
	private String img2;
	/** 画像3 */
	private String img3;
	/** アイコン画像 */
	private String icon_img;
	/** 中央画像 */
	private String center_img1;

    public void release()
    {
		super.release();
        // Every field is cleared, icon_img last, so after release() each getter returns null.
        name = null;
        base_img = null;
        left_img = null;
        right_img1 = null;
        right_img2 = null;
        right_img3 = null;
        img1 = null;
        img2 = null;
        img3 = null;
        center_img1 = null;
        icon_img = null;
    }

	/**
	 * None of these getters substitute a default for null, unlike the empty-string fallbacks in
	 * the collaboration and completed-equipment records.
	 */
	public String getName() { return name; }
	public String getBase_img() { return base_img; }
	public String getLeft_img() { return left_img; }
	public String getRight_img1() { return right_img1; }
	public String getRight_img2() { return right_img2; }
	public String getRight_img3() { return right_img3; }
	public String getImg1() { return img1; }
	public String getImg2() { return img2; }
	public String getImg3() { return img3; }
	public String getIcon_img() { return icon_img; }
	public String getCenter_img1() { return center_img1; }
	
}
