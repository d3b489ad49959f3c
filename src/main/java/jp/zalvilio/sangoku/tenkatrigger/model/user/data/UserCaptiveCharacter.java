/*
 * Extends the user character with captive data: a removal deadline and a persuasion deadline as
 * strings, and a persuasion flag of -1, 0 or 1. Both constructors mark the character as captive
 * with luck 1. update copies the base fields first and then these three. The removal deadline is
 * parsed to milliseconds once and cached until its string changes.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/**
 * 捕虜 ユーザーキャラクタ情報クラス.
 */
public class UserCaptiveCharacter extends UserCharacter {

	/**
	 * 勧誘に失敗した
	 */
	public static final byte PERSUASION_FLAG_FAILED = -1;
	/**
	 * まだ何もしていない
	 */
	public static final byte PERSUASION_FLAG_NONE = 0;
	/**
	 * 勧誘に成功した
	 */
	public static final byte PERSUASION_FLAG_SUCCESS = 1;
	
	private String remove_limit_time;
	private String persuasion_limit_time;
	// 勧誘フラグ.
	private byte persuasion_flag;

	/** remove_limit_time をミリ秒に変換したキャッシュ. */
	private  long remove_limit_time_ms;

	@Override
	public void release() {
		super.release();

		remove_limit_time = null;
		persuasion_limit_time = null;
	}

	public UserCaptiveCharacter() {

		setDefaultParams();
	}

	public UserCaptiveCharacter(final int chara_id) {
		super(chara_id);
		setDefaultParams();
	}

	/**
	 * Called by both constructors after the superclass constructor has run, so every new captive
	 * starts with these two values.
	 */
	private final void setDefaultParams() {

		setCaptive(true);
		setLuck(1);
	}
	
	/**
	 * ユーザーキャラクタ情報更新.
	 */
	public void update(final UserCaptiveCharacter ucc) {
		// The base fields are copied first, then the captive fields. The millisecond cache is reset
		// when the removal time is set.
		super.update(ucc);

		// 拡張項目
		setRemove_limit_time(ucc.getRemove_limit_time());
		setPersuasion_limit_time(ucc.getPersuasion_limit_time());
		setPersuasion_flag(ucc.getPersuasion_flag());
	}
	
	public String getRemove_limit_time() {
		return remove_limit_time;
	}

	public void setRemove_limit_time(String remove_limit_time) {
		this.remove_limit_time = remove_limit_time;
		// Zeroing the cache makes getRemove_limit_time_ms parse the new string on its next call.
		remove_limit_time_ms = 0;
	}

	public String getPersuasion_limit_time() {
		return persuasion_limit_time;
	}

	public void setPersuasion_limit_time(String persuasion_limit_time) {
		this.persuasion_limit_time = persuasion_limit_time;
	}

	public byte getPersuasion_flag() {
		return persuasion_flag;
	}

	public void setPersuasion_flag(byte persuasion_flag) {
		this.persuasion_flag = persuasion_flag;
	}
	
	public long getRemove_limit_time_ms() {

		// 一度も未取得？
		if (remove_limit_time_ms == 0) {
			// Zero marks an empty cache, so a string that Utility.getTime turns into 0 is parsed
			// again on every call.
			remove_limit_time_ms = Utility
					.getTime(remove_limit_time);
		}
		return remove_limit_time_ms;
	}
}
