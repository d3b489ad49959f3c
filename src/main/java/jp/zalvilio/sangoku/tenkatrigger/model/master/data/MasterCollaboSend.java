/*
 * Holds one collaboration master row. It ties an episode ID to a URL scheme, store URLs for iOS
 * and Android, an image file name, title, success and not-found texts, and start, end, update and
 * creation dates. Every value is stored exactly as given: dates stay raw strings, and nothing here
 * parses, checks or compares them. release() drops the string references.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterCollaboSend extends MasterObject {
	/** EpisodeID */
	private int episode_master;

	/** URLスキーム */
	private String url_scheme;

	/** 販促URL:iOS */
	private String url_store_ios;

	/** 販促URL:Android */
	private String url_store_android;

	/** 画像ファイル名 */
	private String image;

	/** タイトルテキスト */
	private String title_message;

	/** 提携時成功テキスト */
	private String success_message;

	/** 提携時失敗テキスト */
	private String notfound_message;

	/** 提携開始日 */
	private String start_date;

	/** 提携終了日 */
	private String end_date;

	/** 更新日 */
	private String update_date;

	/** 作成日 */
	private String create_date;


	// アクセッサ
	public int getEpisode_master() {
		return episode_master;
	}
	public void setEpisode_master(int episode_master) {
		this.episode_master = episode_master;
	}

	public String getUrl_scheme() {
		return url_scheme;
	}
	public void setUrl_scheme(String url_scheme) {
		this.url_scheme = url_scheme;
	}

	public String getUrl_store_ios() {
		return url_store_ios;
	}
	public void setUrl_store_ios(String url_store_ios) {
		this.url_store_ios = url_store_ios;
	}

	public String getUrl_store_android() {
		return url_store_android;
	}
	public void setUrl_store_android(String url_store_android) {
		this.url_store_android = url_store_android;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public String getTitle_message() {
		return title_message;
	}
	public void setTitle_message(String title_message) {
		this.title_message = title_message;
	}

	public String getSuccess_message() {
		return success_message;
	}
	public void setSuccess_message(String success_message) {
		this.success_message = success_message;
	}

	public String getNotfound_message() {
		return notfound_message;
	}
	public void setNotfound_message(String notfound_message) {
		this.notfound_message = notfound_message;
	}

	/**
	 * start_date and end_date are stored as raw strings; this class makes no check of whether the
	 * current time falls between them.
	 */
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getUpdate_date() {
		return update_date;
	}
	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	/** リソース解放 */
	@Override
	public void release() {
		// super.release() runs first. Then each of the eleven String fields is set to null, while
		// the int episode_master keeps its value, so getters other than getEpisode_master return
		// null afterwards.
		super.release();
		url_scheme = null;
		url_store_ios = null;
		url_store_android = null;
		image = null;
		title_message = null;
		success_message = null;
		notfound_message = null;
		start_date = null;
		end_date = null;
		update_date = null;
		create_date = null;
	}
}
