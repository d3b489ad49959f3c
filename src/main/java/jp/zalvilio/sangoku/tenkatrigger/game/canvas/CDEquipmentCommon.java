/*
 * Draws a character's equipment slots on a Canvas in one of two layouts: a character card, whose
 * first slot is tilted, or an equipment window, with five slots in a row. drawCardEquipIcon draws
 * frames, item icons, cost markers and empty, locked or plus slots. commonDrawCardEquipIconEffect
 * draws effect overlays on top of that pass and schedules the next redraw. An item whose cost is N
 * fills N slots in a row: the first shows the item's icon and the rest show cost marks.
 * setCompEquipData must run before effects are drawn in the card or equipment type, because the
 * fields it fills decide which icons get an overlay.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CDEquipmentCommon extends CDCharacterWindowCommon {

	/**
	 * Draws item icons and their alpha effects; setDisplayScale keeps its scale the same as mMd's.
	 */
	private final CDItemIcon mCdii = new CDItemIcon();

	// ----------------------------------------------------------------
	// public final 定数
	// ----------------------------------------------------------------
	public static final int COMP_INTERVAL = 40;
	/**
	 * The type picks the layout. 0 uses CharacterCardConstants and 1 or 2 use
	 * EquipmentCommonConstants. Only TYPE_EQUIPMENT draws every layout slot, with locked plus
	 * buttons past the usable ones.
	 */
	public static final int TYPE_CHARACTER_CARD = 0;
	public static final int TYPE_EQUIPMENT = 1;
	public static final int TYPE_EQUIPMENT_OVERWRITE = 2;
	public static final int ITEM_BG_COLOR_NONE = 0;
	public static final int ITEM_BG_COLOR_BLUE = 1;
	public static final int ITEM_BG_COLOR_RED = 2;
	public static final int EQUIP_ICON_DEFAULT_ALPHA = 0xff;
	/**
	 * Values held in the comp_effect_tbl entries read by dispOverWriteCardEquipIconEffect; NONE,
	 * or any value not listed, means nothing is drawn.
	 */
	public static final int EQUIP_ITEM_EFFECT_STATUS_NONE = 0;
	public static final int EQUIP_ITEM_EFFECT_STATUS_SINGLE_BLINK = 1;
	public static final int EQUIP_ITEM_EFFECT_STATUS_MULTI_BLINK = 2;
	public static final int EQUIP_ITEM_EFFECT_STATUS_SINGLE_SCALING_BLINK = 3;
	public static final int EQUIP_ITEM_EFFECT_STATUS_MULTI_SCALING_BLINK = 4;
	/**
	 * The plus-button glow shows for the first 750 ms of each 1500 ms cycle.
	 */
	private static final long LIGHT_ANIM_DISP_TIME = 750;
	private static final long LIGHT_ANIM_FREQ_TIME = 1500;
	// 描画位置フラグ
	protected static final int FLAG_CT = 1;
	protected static final int FLAG_LC = 16;
	protected static final int FLAG_LT = 17;
	protected static final int FLAG_LB = 18;
	protected static final int FLAG_RC = 32;
	protected static final int FLAG_RB = 34;
	protected static final int FLAG_CCT = 256;
	protected static final int FLAG_CTT = 257;
	protected static final int FLAG_CBT = 258;
	protected static final int FLAG_LCT = 272;
	protected static final int FLAG_LTT = 273;
	protected static final int FLAG_RCT = 288;
	// ----------------------------------------------------------------
	// 定数クラス
	// ----------------------------------------------------------------
	private static class CharacterCardConstants {
		// 背景Ｘサイズ
		private static final float BASE_W = 640;
		// 背景Ｙサイズ
		private static final float BASE_H = 920;
		// 装備アイコンサイズ
		public static final int EQUIP_ICON_SIZE = 52;
		// 枠サイズ
		private static final int FR_ITEM_SIZE = 64;
		// 装備アイコン位置
		private static final float[] EQUIP_ICON_POS_TBL = new float[] {
				90f / BASE_W, 156f / BASE_H,
				53f / BASE_W, 214f / BASE_H,
				53f / BASE_W, 281f / BASE_H,
				53f / BASE_W, 348f / BASE_H,
				53f / BASE_W, 415f / BASE_H,
		};
		// 装備アイコン角度
		private static final float[] EQUIP_ICON_ANGLE_DEG_TBL = new float[] {
			32.5f,
			0.0f,
			0.0f,
			0.0f,
			0.0f,
		};
		// 最大スロット数
		private static final int EQUIP_SLOT_NUM_MAX = EQUIP_ICON_POS_TBL.length / 2;
	}

	/**
	 * Positions are fractions of the base background size, so multiplying by the real canvas size
	 * scales them. For example, slot 0 with width 304 gives x = 100/608 * 304 = 50.
	 */
	private static class EquipmentCommonConstants {
		// 背景Ｘサイズ
		public static final float BASE_W = 608;
		// 背景Ｙサイズ
		public static final float BASE_H = 310;
		// 装備アイコンサイズ
		public static final int EQUIP_ICON_SIZE = 65;
		// 枠サイズ
		private static final int FR_ITEM_SIZE = 80;
		// アイコンの位置x
		private static final float ITEM_ICON_CX = 60f;
		// アイコンの位置y
		private static final float ITEM_ICON_CY = 200f;
		// アイコンの距離
		private static final int ITEM_ICON_DIST = 104;
		// 装備アイコン位置
		private static final float[] EQUIP_ICON_POS_TBL = new float[] {
				100f / BASE_W, 240f / BASE_H,
				204f / BASE_W, 240f / BASE_H,
				308f / BASE_W, 240f / BASE_H,
				412f / BASE_W, 240f / BASE_H,
				516f / BASE_W, 240f / BASE_H,
		};
		// 装備アイコン角度
		private static final float[] EQUIP_ICON_ANGLE_DEG_TBL = new float[] {
			270f,
			270f,
			270f,
			270f,
			270f,
		};
		// 最大スロット数
		private static final int EQUIP_SLOT_NUM_MAX = EQUIP_ICON_POS_TBL.length / 2;
	}

	/**
	 * Additive blend for the plus-button glow; it uses ADD on API level 11 and up, and SCREEN
	 * below that.
	 */
	private static final PorterDuffXfermode sXferAdd;
	static {
		PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			mode = PorterDuff.Mode.ADD;
		}
		sXferAdd = new PorterDuffXfermode(mode);
	}

	// ----------------------------------------------------------------
	// フィールド
	// ----------------------------------------------------------------
	private int mFullCompNum;
	/**
	 * Set by setCompEquipData; only for items that become composites through the current
	 * selection, otherwise null.
	 */
	private ArrayList<Integer> mDiffFullCompEquipItemIds;
	private ArrayList<Integer> mFullCompEquipItemIds;

	/**
	 * Both drawers get the same scale so that frames and item icons stay the same size relative to
	 * each other.
	 */
	public void setDisplayScale(float scale)
	{
		mMd.setDisplayScale(scale);
		mCdii.getMyDraw().setDisplayScale(scale);
	}

	/**
	 * カード上の装備アイコンを描画する.
	 * 以下の２種で使用する
	 * ・カード
	 * ・カード装備
	 * 装備アイテムアイコンのみ描画する.
	 * エフェクト系の描画処理は、別関数で行う.
	 * @param c
	 *            表示先Canvas
	 * @param width
	 *            Canvas幅
	 * @param height
	 *            Canvas高さ
	 * @param uc
	 *            ユーザーキャラクター
	 * @param bg_color
	 *            背景色
	 * @param type
	 *            表示タイプ
	 */
	public void drawCardEquipIcon(Canvas c, float width, float height, UserCharacter uc, int bg_color, int type) {
		MasterManager masMan = MasterManager.getInstance();
		ImageCache cache = ImageCache.getInstance();
		// スロット数
		int slotNum = getSlotNum(uc, type);
		// 各種パラメータ
		int equip_icon_size = getEquipIconSize(type);
		int fr_item_size = getFrameItemSize(type);
		float[] equip_icon_tbl = getEquipIconPosTbl(type);
		float[] equip_icon_angle_deg_tbl = getEquipIconAngleDegTbl(type);
		int equip_slot_num_max = getEquipSlotNumMax(type);
		// 背景色表示
		switch (type) {
		case TYPE_EQUIPMENT:
		case TYPE_EQUIPMENT_OVERWRITE:
			drawBgCircleIcon(slotNum, c, width, height, bg_color, uc);
			break;
		default:
			break;
		}

		// 装備しているアイテムIDリスト
		ArrayList<Integer> item_ids = uc.getEquip_item_ids();
		// 消費  マーク
		Bitmap icCost = cache.getBitmap(R.drawable.ic_item_cost);
		// アイテム空スロット
		Bitmap icEmpty = cache.getBitmap(R.drawable.ic_item00);
		// アイテムロックスロット
		Bitmap icLock = cache.getBitmap(R.drawable.ic_item00_lock);
		// 空で開放可能なアイテム
		Bitmap icPlus = cache.getBitmap(R.drawable.bt_add_equip01);
		// 消費アイテム枠
		Bitmap icChain = cache.getBitmap(R.drawable.fr_item_cost);
		// アイテム装備中スロット
		Bitmap icSlot = cache.getBitmap(R.drawable.fr_item_slot01);
		// 合成アイテム装備中スロット
		Bitmap icCompSlot = cache.getBitmap(R.drawable.fr_item_slot02);
		// 装備数
		final int equipNum = item_ids.size();
		// 装備カウント
		int cost_cnt = 0;
		int equip_idx = 0;
		int loop_num;
		// TYPE_EQUIPMENT walks every layout slot so the unopened ones can show lock and plus
		// icons; the other types stop at the usable slot count.
		if (type == TYPE_EQUIPMENT) {
			loop_num = equip_slot_num_max;
		} else {
			loop_num = slotNum;
		}
		// アイコン描画.
		for (int i = 0; i < loop_num; i++) {
			// The position table holds x,y pairs, so slot i reads entries 2i and 2i+1.
			int pos_idx = i * 2;
			// 描画位置(x)
			float dx = equip_icon_tbl[pos_idx + 0] * width;
			// 描画位置(y)
			float dy = equip_icon_tbl[pos_idx + 1] * height;
			// equip_idx walks item_ids, and cost_cnt counts the slots still owed to the current
			// item. With items A (cost 3) and B (cost 1): slot 0 shows A, then slots 1 and 2 show
			// cost marks, slot 3 shows B and slot 4 is empty.
			if (equip_idx < equipNum) {
				// 回転角度(deg)
				float rotDeg = equip_icon_angle_deg_tbl[i];
				// A cost_cnt of 0 or less means this slot starts a new item.
				if (cost_cnt <= 0) {
					// 消費分ではない
					int equip_item_id = item_ids.get(equip_idx);
					// アイテム情報
					MasterItem mi_cur = masMan.getItem(equip_item_id);
					// For an unknown id, cost_cnt stays 0, so the decrement below still moves to
					// the next item; the id takes one slot and draws nothing.
					if (mi_cur != null) {
						// 合成可能/不可能枠描画
						Bitmap bitmap = isCompEquipItem(equip_item_id) ?
								icCompSlot : icSlot;
						mMd.drawIcon(c, bitmap, FLAG_CCT,
								dx, dy, fr_item_size);
						cost_cnt = mi_cur.getItem_cost();

						// A chain is drawn on every slot of a multi-slot item except its last,
						// linking it to the next slot.
						if (cost_cnt >= 2) {
							// 消費枠描画
							mMd.drawIcon(c, icChain, FLAG_CTT,
									dx, dy, 20, fr_item_size, rotDeg,
									CDEquipmentCommon.EQUIP_ICON_DEFAULT_ALPHA);
						}
						// 装備アイコン描画
						mCdii.draw(c, dx, dy, equip_icon_size, equip_icon_size, mi_cur);
					}
				} else {
					// 消費分
					mMd.drawIcon(c, icSlot, FLAG_CCT, dx, dy, fr_item_size);
					// 消費枠描画
					if (cost_cnt >= 2) {
						mMd.drawIcon(c, icChain, FLAG_CTT, dx, dy, 20, fr_item_size, rotDeg, 0xff);
					}
					mMd.drawIcon(c, icCost, FLAG_CCT, dx, dy, equip_icon_size);
				}
				// The item is finished once its cost has been used up. The index also advances for
				// items that cost 0 or have no master data.
				if (--cost_cnt <= 0) {
					equip_idx++;
				}
			} else {
				// 装備プラス 又は、固定表示
				if (i < slotNum || type != TYPE_EQUIPMENT) {
					// 空欄描画
					mMd.drawIcon(c, icEmpty, FLAG_CCT, dx, dy, fr_item_size);
				} else {
					// プラスボタン表示
					// ロック枠
					mMd.drawIcon(c, icLock, FLAG_CCT, dx, dy, fr_item_size);
					// プラスアイコン
					mMd.drawIcon(c, icPlus, FLAG_CCT, dx, dy, fr_item_size);

					// 現在時刻を1.5秒間隔で割った時の、余り.
					long time = System.currentTimeMillis() % LIGHT_ANIM_FREQ_TIME;
					// Alpha is 192·|sin(πt/750)|, rising from 0 to a peak at t = 375 and falling
					// again; at t = 125 it is 192·0.5 = 96.
					if (time < LIGHT_ANIM_DISP_TIME) {
						// The icon paint is shared, so the blend mode is cleared right after the
						// glow pass to keep later icons drawn normally.
						Paint paint = mMd.getIconPaint();
						paint.setXfermode(sXferAdd);
						int alpha = (int) (192 * Math.abs(Math.sin (time * Math.PI / LIGHT_ANIM_DISP_TIME)));
						mMd.drawIcon(c, icPlus, FLAG_CCT, dx, dy, fr_item_size, fr_item_size, 0, alpha);
						paint.setXfermode(null);
					}
				}
			}
		}
	}

	/**
	 * カード上の装備アイコンエフェクトを描画する.
	 * 以下の２種で使用する
	 * ・カード
	 * ・カード装備
	 * @param c
	 *            表示先Canvas
	 * @param width
	 *            Canvas幅
	 * @param height
	 *            Canvas高さ
	 * @param uc
	 *            ユーザーキャラクター
	 * @param view
	 *            再描画対象View
	 * @param type
	 *            表示タイプ
	 */
	public void drawCardEquipIconEffect(Canvas c, float width, float height, UserCharacter uc, View view, int type) {
		// Passes no effect table, so only the card and equipment types use this path.
		commonDrawCardEquipIconEffect(c, width, height, uc, view, type, null);
	}

	/**
	 * comp_effect_tbl is indexed by slot number and needs at least as many entries as there are
	 * usable slots.
	 */
	public void drawOverWriteCardEquipIconEffect(Canvas c, float width, float height, UserCharacter uc, View view, int[] comp_effect_tbl) {
		commonDrawCardEquipIconEffect(c, width, height, uc, view, TYPE_EQUIPMENT_OVERWRITE, comp_effect_tbl);
	}
	/**
	 * Uses the same slot walk as drawCardEquipIcon, but only over the usable slots and only on the
	 * first slot of each item. Cost slots and empty slots get no effect.
	 */
	public void commonDrawCardEquipIconEffect(Canvas c, float width, float height, UserCharacter uc, View view, int type, int[] comp_effect_tbl) {
		float[] equip_icon_tbl = getEquipIconPosTbl(type);
		MasterManager masMan = MasterManager.getInstance();
		// スロット数
		int slotNum = getSlotNum(uc, type);
		// 装備しているアイテムIDリスト
		ArrayList<Integer> item_ids = uc.getEquip_item_ids();
		// 装備数
		final int equipNum = item_ids.size();
		// 装備カウント
		int cost_cnt = 0;
		int equip_idx = 0;
		// アイコン描画.
		for (int i = 0; i < slotNum; i++) {
			int pos_idx = i * 2;
			// 描画位置(x)
			float dx = equip_icon_tbl[pos_idx + 0] * width;
			// 描画位置(y)
			float dy = equip_icon_tbl[pos_idx + 1] * height;
			if (equip_idx < equipNum) {
				if (cost_cnt <= 0) {
					// 消費分ではない
					MasterItem mi_cur = masMan.getItem(item_ids.get(equip_idx));
					if (mi_cur != null) {
						cost_cnt = mi_cur.getItem_cost();
						switch (type) {
							case TYPE_EQUIPMENT_OVERWRITE:
								dispOverWriteCardEquipIconEffect(c, dx, dy, mi_cur, i, comp_effect_tbl);
								break;
							default:
								dispCardEquipIconEffect(c, dx, dy, mi_cur, type);
								break;
						}
					}
				}
				if (--cost_cnt <= 0) {
					equip_idx++;
				}
			}
		}
		// Asks for a redraw 40 ms later; the effects animate only while each draw calls this
		// method again.
		view.postInvalidateDelayed(COMP_INTERVAL);
	}
	/**
	 * 「キャラクターカード」or「装備ウィンドウ」のアイテムアイコン上に
	 * エフェクトを表示する
	 * @param c
	 * @param dx 描画位置(x)
	 * @param dy 描画位置(y)
	 * @param mi_cur アイテム情報
	 * @param type 描画タイプ
	 */
	public void dispCardEquipIconEffect(Canvas c, float dx, float dy, MasterItem mi_cur, int type) {
		// When the item's composite target id matches an entry in mFullCompEquipItemIds, an
		// overlay is drawn using that entry's list position. Each match draws once, so duplicate
		// entries draw more than once.
		int equip_icon_size = getEquipIconSize(type);
		if (mFullCompNum > 0) {
			int comp_equip_item_id = mi_cur.getComplete_equip_item_id();
			for (int i = 0; i < mFullCompNum; i++) {
				int full_comp_equip_item_id = mFullCompEquipItemIds.get(i);
				if (comp_equip_item_id == full_comp_equip_item_id) {
					// isDiff marks composites that exist only because of the current selection.
					boolean isDiff = (mDiffFullCompEquipItemIds != null) ?
							mDiffFullCompEquipItemIds.contains(comp_equip_item_id) : false;
					mCdii.drawAlpha(c, dx, dy, equip_icon_size, equip_icon_size, mi_cur, i, isDiff);
				}
			}
		}
	}
	/**
	 * 「装備ウィンドウ」のアイテムアイコン上に
	 * エフェクトを表示するため、上書きする
	 * @param c
	 * @param dx 描画位置(x)
	 * @param dy 描画位置(y)
	 * @param mi_cur アイテム情報
	 * @param idx スロットID
	 * @param comp_effect_tbl 合成エフェクトステータステーブル
	 */
	public void dispOverWriteCardEquipIconEffect(Canvas c, float dx, float dy, MasterItem mi_cur, int idx, int[] comp_effect_tbl) {
		// The table is indexed by slot, not by item. Single statuses use colour 0 and multi
		// statuses use colour 1. The scaling statuses set the last flag to true.
		int comp_equip_item_status = comp_effect_tbl[idx];
		boolean is_comp_effect;
		int color_type;
		switch (comp_equip_item_status) {
			case EQUIP_ITEM_EFFECT_STATUS_SINGLE_BLINK:
				color_type = 0;
				is_comp_effect = false;
				break;
			case EQUIP_ITEM_EFFECT_STATUS_MULTI_BLINK:
				color_type = 1;
				is_comp_effect = false;
				break;
			case EQUIP_ITEM_EFFECT_STATUS_SINGLE_SCALING_BLINK:
				color_type = 0;
				is_comp_effect = true;
				break;
			case EQUIP_ITEM_EFFECT_STATUS_MULTI_SCALING_BLINK:
				color_type = 1;
				is_comp_effect = true;
				break;
			default:
				return;
		}
		int equip_icon_size = getEquipIconSize(TYPE_EQUIPMENT_OVERWRITE);
		// エフェクト表示
		mCdii.drawAlpha(c, dx, dy, equip_icon_size, equip_icon_size, mi_cur, color_type, is_comp_effect);
	}

	/**
	 * 合成装備アイテムであるか判定
	 * @param item_id
	 * @return 合成装備アイテムの場合は、true
	 */
	public boolean isCompEquipItem(int item_id) {
		MasterManager masMan = MasterManager.getInstance();
		MasterItem mi = masMan.getItem(item_id);
		// An item counts as a composite part when it names a composite target id above 0; unknown
		// ids count as not composite.
		return mi != null && mi.getComplete_equip_item_id() > 0;
	}

	/**
	 * 合成装備に必要なデータをセットする
	 * @param uc
	 */
	public void setCompEquipData(UserCharacter uc) {
		// Compares the composites formed by the current equipment with those formed once the item
		// held in UserManager is selected. The difference is computed only when the count grows;
		// otherwise it is set to null.
		ArrayList<Integer> item_ids = uc.getEquip_item_ids();
		UserManager userMan = UserManager.getInstance();
		int selected_item_id = userMan.getArgsItemId();
		// 選択済みのアイテムID配列の取得
		ArrayList<Integer> selected_item_ids =
				EquipmentUtility.getSelectedEquipItemIds(uc, item_ids, selected_item_id);
		// （現在の）合成された装備アイテムID配列の取得
		ArrayList<Integer> before_full_comp_equip_item_ids =
				EquipmentUtility.getFullCompEquipItemIdArray(item_ids);
		// （現在の）合成された装備アイテム数
		int beore_fullCompEquipNum = before_full_comp_equip_item_ids.size();
		// （選択することによって）合成された装備アイテムID配列の取得
		mFullCompEquipItemIds = EquipmentUtility.getFullCompEquipItemIdArray(selected_item_ids);
		// （選択することによって）合成された装備アイテム数
		mFullCompNum = mFullCompEquipItemIds.size();
		// 合成進化した装備アイテムID配列の取得
		if (mFullCompNum > beore_fullCompEquipNum) {
			mDiffFullCompEquipItemIds = getFullCompEquipItemIds(before_full_comp_equip_item_ids, mFullCompEquipItemIds);
		} else {
			mDiffFullCompEquipItemIds = null;
		}
	}

	/**
	 * Keeps the order of the after list and keeps each id that is not in the before list,
	 * duplicates included.
	 */
	private final ArrayList<Integer> getFullCompEquipItemIds(ArrayList<Integer> before_full_comp_equip_item_ids, ArrayList<Integer> after_full_comp_equip_item_ids) {
		ArrayList<Integer> fullCompEquipItemIds = new ArrayList<Integer>();
		for (int after_id : after_full_comp_equip_item_ids) {
			if (!before_full_comp_equip_item_ids.contains(after_id)) {
				fullCompEquipItemIds.add(after_id);
			}
		}
		return fullCompEquipItemIds;
	}

	/**
	 * Larger than the 80-pixel frame, so the highlight circle shows around the slot frame.
	 */
	private static final int ITEM_BG_SIZE = 96;

	/**
	 * Always reads the equipment window table, since only the equipment types draw the highlight;
	 * it covers slots from start up to, but not including, end.
	 */
	private void drawBgCircleIcon(Canvas c, float width, float height, int start, int end, Bitmap icBgColor) {
		for (int i = start; i < end; i++) {
			int pos_idx = i * 2;
			// 描画位置(x)
			float dx = EquipmentCommonConstants.EQUIP_ICON_POS_TBL[pos_idx + 0] * width;
			// 描画位置(y)
			float dy = EquipmentCommonConstants.EQUIP_ICON_POS_TBL[pos_idx + 1] * height;
			mMd.drawIcon(c, icBgColor, FLAG_CCT, dx, dy, ITEM_BG_SIZE);
		}
	}

	/**
	 * This getter and the ones below pick the window constants for types 1 and 2 and the card
	 * constants for any other value.
	 */
	private int getEquipSlotNumMax(int type) {
		final int slotNumMax;
		switch (type) {
		case TYPE_EQUIPMENT:
		case TYPE_EQUIPMENT_OVERWRITE:
			slotNumMax = EquipmentCommonConstants.EQUIP_SLOT_NUM_MAX;
			break;
		default:
			slotNumMax = CharacterCardConstants.EQUIP_SLOT_NUM_MAX;
			break;
		}
		return slotNumMax;
	}

	private float[] getEquipIconAngleDegTbl(int type) {
		final float[] tbl;
		switch (type) {
		case TYPE_EQUIPMENT:
		case TYPE_EQUIPMENT_OVERWRITE:
			tbl = EquipmentCommonConstants.EQUIP_ICON_ANGLE_DEG_TBL;
			break;
		default:
			tbl = CharacterCardConstants.EQUIP_ICON_ANGLE_DEG_TBL;
			break;
		}
		return tbl;
	}

	private float[] getEquipIconPosTbl(int type) {
		final float[] tbl;
		switch (type) {
		case TYPE_EQUIPMENT:
		case TYPE_EQUIPMENT_OVERWRITE:
			tbl = EquipmentCommonConstants.EQUIP_ICON_POS_TBL;
			break;
		default:
			tbl = CharacterCardConstants.EQUIP_ICON_POS_TBL;
			break;
		}
		return tbl;
	}

	private int getFrameItemSize(int type) {
		final int size;
		switch (type) {
		case TYPE_EQUIPMENT:
		case TYPE_EQUIPMENT_OVERWRITE:
			size = EquipmentCommonConstants.FR_ITEM_SIZE;
			break;
		default:
			size = CharacterCardConstants.FR_ITEM_SIZE;
			break;
		}
		return size;
	}

	private int getEquipIconSize(final int type) {
		final int size;
		switch (type) {
		case TYPE_EQUIPMENT:
		case TYPE_EQUIPMENT_OVERWRITE:
			size = EquipmentCommonConstants.EQUIP_ICON_SIZE;
			break;
		default:
			size = CharacterCardConstants.EQUIP_ICON_SIZE;
			break;
		}
		return size;
	}



	/**
	 * Adds up the costs of the known equipped items. If that total is within the character's cost
	 * limit, or the extended-cost flag is set, the limit is used instead. The result is then
	 * capped at the layout maximum. Example: total 4, limit 3, flag off → 4; total 2 with limit 3
	 * → 3; total 7 → 5.
	 */
	private int getSlotNum(UserCharacter uc, int type) {
		int slotNum;
		int equip_slot_num_max = getEquipSlotNumMax(type);
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<Integer> item_ids = uc.getEquip_item_ids();
		slotNum = 0;
		for (int item_id : item_ids) {
			MasterItem mi_cur = masMan.getItem(item_id);
			if (mi_cur == null) continue;
			slotNum += mi_cur.getItem_cost();
		}
		if (slotNum <= uc.getCost_equip() || uc.isExtend_cost_equip()) {
			slotNum = uc.getCost_equip();
		}
		if (slotNum > equip_slot_num_max) {
			slotNum = equip_slot_num_max;
		}
		return slotNum;
	}

	/**
	 * Highlights slots for the item held in UserManager. Nothing is drawn if that item is unknown
	 * or its cost is greater than slotNum.
	 */
	private void drawBgCircleIcon(int slotNum, Canvas c, float width, float height,
			int bg_color, UserCharacter uc) {
		ImageCache cache = ImageCache.getInstance();
		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		int item_id = userMan.getArgsItemId();
		MasterItem mi = masMan.getItem(item_id);
		if (mi == null) return;
		int item_cost = mi.getItem_cost();
		if (item_cost > slotNum) return;
		switch (bg_color) {
		case ITEM_BG_COLOR_NONE:
			break;
		case ITEM_BG_COLOR_BLUE:
		{
			// Blue covers the slots right after the cost already used. With 2 used and cost 2 it
			// marks slots 2 and 3; with 4 used, end would be 6, which is more than 5, so nothing
			// is drawn.
			int start = EquipmentUtility.getTotalCost(uc);
			int end = start + item_cost;
			if (end <= slotNum) {
				Bitmap icBgColor = cache.getBitmap(R.drawable.ic_item00_hl01);
				drawBgCircleIcon(c, width, height, start, end, icBgColor);
			}
		}
		break;
		case ITEM_BG_COLOR_RED:
		{
			Bitmap icBgColor = cache.getBitmap(R.drawable.ic_item00_hl02);
			// Red always marks the first item_cost slots, starting at slot 0.
			drawBgCircleIcon(c, width, height, 0, item_cost, icBgColor);
		}
		break;
		}
	}
}
