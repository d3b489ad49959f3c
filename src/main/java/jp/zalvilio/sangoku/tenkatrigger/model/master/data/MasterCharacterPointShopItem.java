package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/** ポイントショップ用マスター */
public class MasterCharacterPointShopItem extends MasterObject {
	//
	// 定数
	//

	/** タイプ 無効 */
	public static final int TYPE_NONE = 0;

	/** タイプ 武将 */
	public static final int TYPE_CHARACTER = 1;

	/** タイプ アイテム */
	public static final int TYPE_ITEM = 2;

	/** 値 無効 */
	public static final int INVALID_MIN_VALUE					= 0;

	/** 有効 無効 */
	public static final int VALID_DISABLE						= 0;

	/** 有効 有効 */
	public static final int VALID_ENABLE						= 1;

	//
	// 定義
	//

	/** 対象タイプ */
	private int target_type;

	/** 対象 ID */
	private int target_id;

	/** 対象数 */
	private int target_cnt;

	/** 武将レベル */
	private int target_level;

	/** 武将スキルレベル */
	private int target_skill_level;

	/** 武将運幅 */
	private int target_luck;

	/** 必要ポイント */
	private int point;

	/** 表示順 */
	private int order_num;

	/** ショップ表示開始日時 */
	private String shop_start_date;

	/** ショップ表示終了日時 */
	private String shop_end_date;

	/** 有効フラグ (0:無効 1:有効) */
	private int valid;

	//
	// アクセサ
	//

	/** 対象タイプの取得 */
	public int getTarget_type() {
		return target_type;
	}

	/** 対象タイプの設定 */
	public void setTarget_type(int target_type) {
		this.target_type = target_type;
	}

	/** 対象IDの取得 */
	public int getTarget_id() {
		return target_id;
	}

	/** 対象IDの設定 */
	public void setTarget_id(int target_id) {
		this.target_id = target_id;
	}

	/** 対象数の取得 */
	public int getTarget_cnt() {
		return target_cnt;
	}

	/** 対象数の設定 */
	public void setTarget_cnt(int target_cnt) {
		this.target_cnt = target_cnt;
	}

	/** 武将レベル */
	public int getTarget_level() {
		return target_level;
	}

	/** 武将レベル*/
	public void setTarget_level(int target_level) {
		this.target_level = target_level;
	}

	/** 武将スキルレベル */
	public int getTarget_skill_level() {
		return target_skill_level;
	}

	/** 武将スキルレベル*/
	public void setTarget_skill_level(int target_skill_level) {
		this.target_skill_level = target_skill_level;
	}

	/** 武将運幅の取得 */
	public int getTarget_luck() {
		return target_luck;
	}

	/** 武将運幅の設定 */
	public void setTarget_luck(int target_luck) {
		this.target_luck = target_luck;
	}

	/** 必要ポイント */
	public int getPoint() {
		return point;
	}

	/** 必要ポイント */
	public void setPoint(int point) {
		this.point = point;
	}

	/** 表示順の取得 */
	public int getOrder_num() {
		return order_num;
	}

	/** 表示順の設定 */
	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	/** ショップ表示開始日時 */
	public String getShop_start_date() {
		return shop_start_date;
	}

	/** ショップ表示開始日時 */
	public void setShop_start_date(String shop_start_date) {
		this.shop_start_date = shop_start_date;
	}

	/** ショップ表示終了日時 */
	public String getShop_end_date() {
		return shop_end_date;
	}

	/** ショップ表示終了日時 */
	public void setShop_end_date(String shop_end_date) {
		this.shop_end_date = shop_end_date;
	}

	/** 有効フラグ (0:無効 1:有効) */
	public int getValid() {
		return valid;
	}

	/** 有効フラグ (0:無効 1:有効) */
	public void setValid(int valid) {
		this.valid = valid;
	}

	//
	// 処理
	//

	/** 対象が武将か調べる */
	public boolean isCharacter() {
		// Only TYPE_CHARACTER returns true; TYPE_ITEM, TYPE_NONE and any unknown type all return
		// false.
		return (target_type == TYPE_CHARACTER);
	}

	/** 無効なデータ判定 */
	public boolean isInvalidData() {
		// Counts as invalid when the flag is VALID_DISABLE, the display start is still ahead, or
		// the display end has passed. Only 0 disables, so a flag of 2 passes the first check. The
		// checks stop at the first true, so the dates are not read for a disabled row.
		return ((getValid() == VALID_DISABLE)			// 無効
				|| (Utility.isFuture(getShop_start_date()))	// 開始前
				|| (Utility.isPast(getShop_end_date()))		// 終了後
				);
	}

	/** リソースを解放する */
	@Override
	public void release() {
		// After this, both display dates are null, and isInvalidData reads them.
		super.release();
		shop_start_date = null;
		shop_end_date = null;
	}
}
