package jp.zalvilio.sangoku.tenkatrigger.model.common;

/**
 * 経験値報酬
 *
 */
public class ExpReward {
	/**
	 * Every field starts at 0 or false, so a reward that is never filled in reports no level-up.
	 */
	private long user_chara_id;
	private int exp;
	/**
	 * Kept apart from exp. This class never adds the two together.
	 */
	private int additional_exp;
	private int level;
	private boolean is_level_up;

	/**
	 * キャラクター(チームキャラ)UID取得
	 * @return キャラクター(チームキャラ)UID
	 */
	public long getUser_chara_id() {
		return user_chara_id;
	}

	/**
	 * キャラクター(チームキャラ)UID設定
	 * @param user_chara_id キャラクター(チームキャラ)UID
	 */
	public void setUser_chara_id(long user_chara_id) {
		this.user_chara_id = user_chara_id;
	}

	/**
	 * 経験値取得
	 * @return 経験値
	 */
	public int getExp() {
		return exp;
	}

	/**
	 * 経験値設定
	 * @param exp 経験値
	 */
	public void setExp(int exp) {
		this.exp = exp;
	}

	/**
	 * 追加経験値取得
	 * @return 追加経験値
	 */
	public int getAdditional_exp() {
		return additional_exp;
	}

	/**
	 * 追加経験値設定
	 * @param additional_exp 追加経験値
	 */
	public void setAdditional_exp(int additional_exp) {
		this.additional_exp = additional_exp;
	}

	/**
	 * レベル取得
	 * @return レベル
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * レベル設定
	 * @param level レベル
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * キャラクターがレベルアップしたかをチェック
	 * @return true:レベルアップ
	 * @return false:レベルアップなし
	 */
	public boolean isLevel_up() {
		return is_level_up;
	}

	/**
	 * キャラクターのレベルアップフラグ設定
	 * @param is_level_up true:レベルアップ
	 * @param is_level_up false:レベルアップなし
	 */
	public void setIs_level_up(boolean is_level_up) {
		this.is_level_up = is_level_up;
	}
}
