/*
 * Builds the item-reward column of a match result from a Reward and an optional army bonus, then
 * sizes itself to fit. setTreasure merges the reward into items and formats them into the
 * inherited log list. Only on a win with at least one item does it add bonus lines for army rank,
 * bet use and star bonuses. A loss switches the title to the result kind and blanks the
 * exclamation strings, and drawing and bitmap lifetime are left to the base class.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTitleColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.Reward;

public class PvpCmnResultTreasureColumn extends PvpCmnResultTreasureBaseColumn {
	private final String TAG = getClass().getSimpleName();

	private static final boolean IS_LOG = false;
	private static final int IC_RESID_BET_BONUS = R.drawable.ic_bonus_fuda;
	private static final int IC_RESID_STAR_CONDITION_BONUS = R.drawable.ic_bonus_vstar;
	private static final int IC_RESID_STAR_CHANCE_BONUS = R.drawable.ic_bonus_lucky;

	private static final String STR_BONUS_B = "快勝ボーナス";
	private static final String STR_BONUS_A = "圧勝ボーナス！";

	private static final String STR_BET_BONUS = "三国札投入ボーナス(対戦コイン)";
	private static final String STR_CONDITION_BONUS = "試練達成ボーナス(勝星)";
	private static final String STR_CHANCE_BONUS = "好機軍団ボーナス(勝星)";

	/**
	 * Separate from the base field of the same name; this is the value setTreasure passes to
	 * setColumnInfo, starting at GET_ITEM.
	 */
	private CDReportTitleColumn.KIND mTitleKind = CDReportTitleColumn.KIND.GET_ITEM;

	/**
	 * Title, icon resource and count for one bonus line; the count is read only for the star
	 * bonuses.
	 */
	static final class BonusInfo {
		private final String title;
		private final int icon_rid;
		private final int count;

		public BonusInfo(String title, int icon_rid, int count) {
			this.title = title;
			this.icon_rid = icon_rid;
			this.count = count;
		}

		public String getTitle() {
			return title;
		}

		public int getIcon_rid() {
			return icon_rid;
		}

		public int getCount() {
			return count;
		}
	}

	// index 0 has no army bonus
	private static final BonusInfo ARMY_BONUS_TBL[] = {
			null,
			new BonusInfo(STR_BONUS_B, R.drawable.ic_bonus_record_a, 0),
			new BonusInfo(STR_BONUS_A, R.drawable.ic_bonus_record_s, 0),
	};

	/*************************************************************************
	 * constructor
	 *************************************************************************/
	public PvpCmnResultTreasureColumn(Context context) {
		super(context);
	}

	public PvpCmnResultTreasureColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpCmnResultTreasureColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*************************************************************************
	 * onAttachedToWindow()
	 *************************************************************************/
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/*************************************************************************
	 * onDetachedFromWindow()
	 *************************************************************************/
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/*************************************************************************
	 * onDraw()
	 *************************************************************************/
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/*************************************************************************
	 * setTreasure()
	 *************************************************************************/
	public void setTreasure(Reward reward, PvpUtility.RestArmyBonus rab) {
		// A null reward leaves the lists and the size as they were.
		if (reward == null) {
			return;
		}
		final boolean isLose = reward.isResultLose();
		if (isLose) {
			mTitleKind = CDReportTitleColumn.KIND.PVP_RESULT;
			setGetItemLogExclamation("", "");
		}

		ArrayList<GetLog> logList = getLogList();
		logList.clear();
		// The log list is cleared and the items rebuilt from scratch, so a second call replaces
		// the earlier lines.
		ArrayList<Item> items = convRewardToItems(reward);
		commonSetItems(logList, items);
		int size = logList.size();

		// With no items the bonus list is left untouched and setColumnInfo is not called, so the
		// height stays as before.
		if (size != 0) {
			if (!isLose) {
				// bonus
				ArrayList<Bonus> bonusList = getBonusList();
				bonusList.clear();

				if (rab != null) {
					// rab.getIndex must be 0 to 2; index 0 holds null, so it adds no line.
					BonusInfo rabTbl = ARMY_BONUS_TBL[rab.getIndex()];
					if (rabTbl != null) {
						// The rate is in hundredths: 150 becomes 1.5倍.
						String rankBonus = getFloatMagnification(rab.getBonus_rate()) + "倍";
						bonusList.add(new Bonus(rabTbl.getIcon_rid(), rabTbl.getTitle(), rankBonus));
					}
				}

				if (reward.getUse_bet_cnt() > 0) {
					int betRate = reward.getUse_bet_rate();
					String betBonus = getFloatMagnification(betRate) + "倍";
					bonusList.add(new Bonus(IC_RESID_BET_BONUS, STR_BET_BONUS, betBonus));
				}

				// Built on each call because the counts come from this reward; a zero count adds
				// no line.
				final BonusInfo[] STAR_BONUS_TBL = {
						new BonusInfo(STR_CONDITION_BONUS, IC_RESID_STAR_CONDITION_BONUS,
								reward.getCondition_star_bonus()),
						new BonusInfo(STR_CHANCE_BONUS, IC_RESID_STAR_CHANCE_BONUS,
								reward.getChance_star_bonus())
				};

				for (BonusInfo info : STAR_BONUS_TBL) {
					int count = info.getCount();
					if (count != 0) {
						String strBonus = "+" + count + "個";
						bonusList.add(new Bonus(info.getIcon_rid(), info.getTitle(), strBonus));
					}
				}

				size += bonusList.size();
			}

			// One title row plus half a row per line, rounded up: 5 lines give (5 + 1) / 2 + 1 = 4
			// rows.
			int column_cnt = (size + 1) / 2 + 1;
			setColumnInfo(mTitleKind, column_cnt);
		}
	}

	private float getFloatMagnification(int rate) {
		// Float division, so a rate of 200 prints as 2.0, not 2.
		return (float) rate / 100f;
	}

	private ArrayList<Item> convRewardToItems(Reward reward) {
		ArrayList<Item> items = new ArrayList<Item>();

		int pvp_coin = reward.getPvp_coin();
		// Nothing is added unless the coin amount is non-zero; in that case the star entry is
		// added even when its count is zero, and each reward item is merged by id.
		if (pvp_coin != 0) {
			// battle coin
			addItems(items, 6, pvp_coin);

			// v star
			int pvp_star = reward.getPvp_star();
			addItems(items, 105, pvp_star);

			ArrayList<jp.zalvilio.sangoku.tenkatrigger.model.common.Item> get_items = reward.getItem();
			for (jp.zalvilio.sangoku.tenkatrigger.model.common.Item it : get_items) {
				addItems(items, it.getId(), it.getCount());
			}
		}

		return items;
	}
}
