/*
 * Draws one row of the PvP battle record list and lets the user toggle its protect flag.
 * setPlayerInfo copies values from a PvpMatching into fields. When the battle id is positive, it
 * also loads the backed-up enemy units and reward from PvpUserManager into three per-slot tables
 * and the result and coin text. onDraw paints the background frames, result icon, date and time,
 * rival info, protect icon and rope from those fields. Bitmaps are created in onAttachedToWindow
 * and released in onDetachedFromWindow, and a touch released on the right-edge strip calls
 * protectOffenseData.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCommon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.canvas.PvpCDRankIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.enm.PvpResultMode;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.Reward;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class PvpRecordListColumn extends PvpCmnBaseListColumn implements View.OnTouchListener {

	public static final String TAG = PvpRecordListColumn.class.getSimpleName();
	
	/**
	 * Unscaled size passed as the drawn width and height of both background frames in drawBase.
	 */
	public static final int BASE_W = 628;
	public static final int BASE_H = 214;

	private static final boolean IS_SHOW_PROTECT_SW_AREA = false;
	/**
	 * Touch strip for the protect toggle in unscaled units: x beyond 568 and within 50 above or
	 * below the vertical center, both multiplied by the display scale in onTouch.
	 */
	private static final int PROTECT_SW_H = 100;
	private static final int PROTECT_SW_LX = 568;

	private static final String STR_REWARD = "獲得報酬";
	
	static final int PROTECT_NUM = 2;
	
	/**
	 * PROTECT_OFF and PROTECT_ON index mProtectIco, whose length is PROTECT_NUM; m_is_protect
	 * picks the slot when drawing.
	 */
	static final int PROTECT_OFF = 0;
	static final int PROTECT_ON = PROTECT_OFF + 1;
	

	private static final int DISP_CHARACTER_NUM = 3;
	private static final int CHARA_ICON_WH = 86;
		
	// キャラクターテーブル関連
	private final int[] CHARA_ID_TBL = new int[DISP_CHARACTER_NUM];
	/**
	 * Parallel per-slot tables, index 0 to 2, filled together in setPlayerInfo and read together
	 * in drawRivalInfo; slot 0 gets the special frame.
	 */
	private final int[] CHARA_LV_TBL = new int[DISP_CHARACTER_NUM];
	private final int[] CHARA_EQUIP_TBL = new int[DISP_CHARACTER_NUM];
	private final boolean[] CHARA_IS_LVMAX_TBL = new boolean[DISP_CHARACTER_NUM];

	// 守護アイコン関連
	private final CacheBitmap[] mProtectIco = new CacheBitmap[PROTECT_NUM];
	/**
	 * Kept so onTouch passes this same instance to protectOffenseData and rereads its protect
	 * flag; cleared on detach.
	 */
	private PvpMatching mPmInfo;

	private long m_matching_id;
	private long m_battle_id;
	/**
	 * The matching's getId value, returned by getUidKey.
	 */
	private long m_uid_key;

	private String m_end_date;
	private String m_end_time;

	private boolean m_is_protect;

	private int m_result;
	private String m_reward_coin;
	private String m_rival_name;
	private int m_rival_rank;

	// 背景枠
	private CacheBitmap mCbBaseBg0;
	// 背景枠
	private CacheBitmap mCbBaseBg1;
	// 勝敗アイコン生成に使う変数 
	private final PvpResultMode mResultMode = PvpResultMode.BATTLE;
	// 時刻アイコン 
	private CacheBitmap mCbTime;
	// タイトルボックス内のコイン 
	private CacheBitmap mCbCoin;
	// ランクアイコン描画クラス
	private final PvpCDRankIcon mCdRi = new PvpCDRankIcon();
	// 稀少兵団フラグ
	private boolean mbRareArmy;
	// キャラクターアイコン 
	private final CDCharacterIcon mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.RED_PVP, getDisplayScale(), CHARA_ICON_WH);

	/**
	 * Used only when a protect toggle fails; cleared on detach.
	 */
	private Callback mCallback;
	
	public interface Callback {
		public void showDialog();
	}
	
	public PvpRecordListColumn(Context context) {
		super(context);
	}

	public PvpRecordListColumn(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public PvpRecordListColumn(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// ON uses ic_favo01 and OFF its _a variant; these bitmaps are created again on each
		// attach.
		mProtectIco[ PROTECT_ON ] = new CacheBitmap(R.drawable.ic_favo01);
		mProtectIco[ PROTECT_OFF ] = new CacheBitmap(R.drawable.ic_favo01_a);
		
		mCbBaseBg0 = new CacheBitmap(R.drawable.fr_matchup_enemy00);
		mCbBaseBg1 = new CacheBitmap(R.drawable.bg_kiroku01);
		mCbTime = new CacheBitmap(R.drawable.ic_tim_left);
		mCbCoin = new CacheBitmap(R.drawable.ic_battlecoin03);
		
		// Touches are handled only once the view has been attached.
		setOnTouchListener(this);

		return;
	}

	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		CacheBitmap.releaseCacheBitmap(mProtectIco);
		
		mPmInfo = null;
		
		CacheBitmap.releaseCacheBitmap(mCbBaseBg0);
		mCbBaseBg0 = null;
		
		CacheBitmap.releaseCacheBitmap(mCbBaseBg1);
		mCbBaseBg1 = null;
		
		CacheBitmap.releaseCacheBitmap(mCbTime);
		mCbTime = null;
		
		CacheBitmap.releaseCacheBitmap(mCbCoin);
		mCbCoin = null;

		mCallback = null;
		
		return;
	}

	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 背景の2つの枠を表示
		drawBase(canvas);
		
		// 勝敗アイコンの描画
		drawResultIcon(canvas);
		
		// 時刻情報の描画 
		drawTime(canvas);
		
		// 相手情報の描画 
		drawRivalInfo(canvas);

		// 守護アイコンの表示
		drawProtectIcon(canvas);
		
		// 縄のアイコンを表示 
		drawRope(canvas);
	
		return;
	}


	// 背景の2つの枠の表示 
	private final void drawBase(Canvas c) {
		float cx = width * 0.5f;
		float cy = height * 0.5f;
		// Each bitmap field is null after detach, so its frame is skipped rather than failing.
		if (mCbBaseBg0 != null) {
			Bitmap bg0 = mCbBaseBg0.get();
			drawIcon(c, bg0, 256, cx, cy, (float)BASE_W, (float)BASE_H);
		}
		if (mCbBaseBg1 != null) {
			Bitmap bg1 = mCbBaseBg1.get();
			// Drawn at the same center and size as bg0, so it lies over the first frame.
			drawIcon(c, bg1, 256, cx, cy, (float)BASE_W, (float)BASE_H);
		}
		return;
	}

	
	private final void drawProtectIcon(Canvas canvas) {
		float ds = getDisplayScale();
		// The icon sits at x 598 (scaled), centered vertically, at size 40.
		float x = 598.0f *ds;
		float y = height * 0.5f;
			
		CacheBitmap ico = mProtectIco[ m_is_protect? PROTECT_ON: PROTECT_OFF];
		if(ico != null) {
			drawIcon(canvas, ico.get(), 256, x, y, 40.0f);
		}
	
		return;
	}
	

	// 結果メインアイコンの表示 
	private final void drawResultIcon(Canvas canvas) {
		float ds = getDisplayScale();
		// m_result is 0 until a reward is loaded; the null check skips the icon when getIcon
		// returns none.
		CacheBitmap ico = mResultMode.getIcon(m_result);
		if (ico != null) {
			float cx = 124.0f * ds;
			float cy = 77.0f * ds;
			drawIcon(canvas, ico.get(), 256, cx, cy, (float) 116, (float) 108);
		}
		return;
	}
	

	// 時刻情報の描画 
	private final void drawTime(Canvas c) {
		float ds = getDisplayScale();
		if (mCbTime != null) {
			Bitmap clock = mCbTime.get();
			float bx = 72.0f * ds;
			float by = 173.0f * ds;
			drawIcon(c, clock, 256, bx, by, 28.0f, 34.0f);
		}
		// The shadow is on only for the date and time strings and is turned off afterwards so
		// later text is drawn without it.
		setTextShadow(true);
		float tx = 188.0f * ds;
		float ty = 162.0f * ds;
		drawText(c, m_end_date, 288, tx, ty, 16.0f, Color.WHITE);
		ty = 184.0f * ds;
		drawText(c, m_end_time, 288, tx, ty, 16.0f, Color.WHITE);
		setTextShadow(false);
		return;
	}


	private static final String STR_COIN = "枚";


	// 相手情報描画
	private void drawRivalInfo(Canvas c) {
		float ds = getDisplayScale();
		float y = 36.0f * ds;
		// 報酬のコイン枚数の表示
		if(mCbCoin != null) {
			float x = 226.0f * ds;
			drawIcon(c, mCbCoin.get(), 256, x, y, (float)34, (float) 36);
		}
		float x = 242.0f * ds;
		drawText(c, STR_REWARD, 272, x, y, (float) 30, PvpConsts.COLOR_PORTAL_TXT_1);
		x = 566.0f * ds;
		// Shows "-" unless the loaded result was a win.
		drawText(c, m_reward_coin, 288, x, y, (float) 28, Color.WHITE);
		
		// 相手の名前
		x = 214.0f * ds;
		y = 82.0f * ds;
		setTextShadow(true);
		drawText(c, m_rival_name, 272, x, y, (float) 23, Color.WHITE);
		setTextShadow(false);
		
		PvpCDRankIcon.Type type;
		// A rare army switches the rival's rank icon to the RARE type.
		if(mbRareArmy){
			type = PvpCDRankIcon.Type.RARE;
		} else {
			type = PvpCDRankIcon.Type.ENEMY;
		}
		
		// 相手のランクアイコン 
		x = 242.0f * ds;
		y = 148.0f * ds;
		mCdRi.draw(c, x, y, 64, 64, type, m_rival_rank);
		
		// Three icons are placed 97 scaled units apart from x 327, giving 327, 424 and 521 at
		// scale 1.
		final float I_SPACE = 97.0f * ds;
		x = 327.0f * ds;
		y = 146.0f * ds;
		for (int i = 0; i < DISP_CHARACTER_NUM; i++) {
			final int chara_id = CHARA_ID_TBL[i];
			final int chara_lv = CHARA_LV_TBL[i];
			final int equip_state = CHARA_EQUIP_TBL[i];
			final boolean is_lvmax = CHARA_IS_LVMAX_TBL[i];
			// Empty slots hold id 0, level 0 and equip state 0, as set in setPlayerInfo.
			final CDCharacterCommon.EquipIcon ei = CDCharacterIcon.getEquipIcon(equip_state);
			mCdCi.drawIcon(c,x,y,chara_id, chara_lv, is_lvmax, ei);
			// 大将のみ特殊な枠を表示 
			if (i == 0) {
				mCdCi.drawPositionTypeIcon(c, x, y, 2);
			}
			x += I_SPACE;
		}
		return;
	}
	
	
	public void setPlayerInfo(PvpMatching minfo) {
		// A null argument leaves every field unchanged and requests no redraw.
		if(minfo != null){
			long uid = minfo.getId();
			mPmInfo = minfo;
			m_uid_key = uid;
			
			m_is_protect = minfo.IsProtect();
			m_matching_id = minfo.getMatching_id();
			m_battle_id = minfo.getBattle_id();
			m_rival_name = minfo.getRival_user_name();
			m_rival_rank = minfo.getRival_user_pvp_rank();
			PvpUserManager pvpMan = PvpUserManager.getInstance();
			long battle_id = minfo.getBattle_id();
			// m_result is reset on every call, but the tables and coin text are reset only inside
			// the positive-battle-id branch, so for a battle id of 0 or less they keep the values
			// from the previous call.
			m_result = 0;
			if (0 < battle_id) {
				for (int i = 0; i < DISP_CHARACTER_NUM; i++) {
					// Cleared before the lookup so that a failed load leaves empty slots and "-".
					CHARA_ID_TBL[i] = 0;
					CHARA_LV_TBL[i] = 0;
					CHARA_EQUIP_TBL[i] = 0;
					CHARA_IS_LVMAX_TBL[i] = false;
				}
				m_reward_coin = "-";
				try {					
					// The backup matching is found by battle id, and its own getId, not minfo's,
					// keys the enemy units and reward below.
					PvpMatching res_minfo = pvpMan.getBackupPvpMatching(battle_id, " battle_id ");
					long res_matching_id = res_minfo.getId();
					ArrayList<PvpUnit> enemy_list = pvpMan.getBackupEnemyUnit(res_matching_id);
					int enemyNum = enemy_list.size();
					// With fewer than three enemies the remaining slots stay 0; enemies beyond the
					// third are not shown.
					for (int i = 0; i < DISP_CHARACTER_NUM; i++) {
						int chara_id = 0;
						int chara_lv = 0;
						int equip_state = 0;
						if (i < enemyNum) {
							PvpUnit epu = enemy_list.get(i);
							chara_id = epu.getChara_id();
							chara_lv = epu.getLevel();
							equip_state = EquipmentUtility.getEquipState(epu.getEquip_item_ids());
						}
						CHARA_ID_TBL[i] = chara_id;
						CHARA_LV_TBL[i] = chara_lv;
						CHARA_EQUIP_TBL[i] = equip_state;
						// Also evaluated for empty slots, with id 0 and level 0.
						CHARA_IS_LVMAX_TBL[i] = UserCharacter.isMaxLevel(chara_id, chara_lv);
					}
					
					Reward reward = pvpMan.getBackupPvpReward(res_matching_id);
					int result = reward.getResult();
					// Stored before the switch, so any result value reaches drawResultIcon, while
					// only RESULT_WIN produces coin text.
					m_result = result;
					switch(result) {
					case Reward.RESULT_WIN:
						// 報酬のコイン枚数
						m_reward_coin = new StringBuilder(TextConverter.convInt2CommaSeparatedValue(reward.getPvp_coin()))
							.append(STR_COIN).toString();
						break;
					default:
						// 報酬コインなし
						m_reward_coin = "-";
						break;
					}

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			// 受信日時から表示用の日付と時刻を作成
			String date = minfo.getReceive_date();
			// A null receive date keeps the date and time strings from the previous call.
			if (date != null) {
				m_end_date = Utility.changeFormat2yyyyMMdd(date);
				m_end_time = Utility.changeFormat2HHmm(date);				
			}
			
			// 稀少兵団判定
			mbRareArmy = minfo.isRareArmy();
			
			invalidate();
		}
	}
	
	
	public long getUidKey() {
		return m_uid_key;
	}
	
	
	// コールバック登録 
	public void setCallback(Callback callback) {
		mCallback = callback;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean is_consumed = false;
		float ds = getDisplayScale();
		float lx = PROTECT_SW_LX * ds;
		float h_range = (PROTECT_SW_H * ds) * 0.5f;
		float x = event.getX();
		// Vertical distance of the touch from the row's center line.
		float y = Math.abs(event.getY() - height * 0.5f);
		if( (lx < x) && y < h_range) {
			switch(event.getAction()) {
			// Only the release triggers the toggle, but every action inside the strip is consumed;
			// returning true on ACTION_DOWN is what makes this listener receive the later
			// ACTION_UP.
			case MotionEvent.ACTION_UP:
				PvpUserManager pvpMan = PvpUserManager.getInstance();
				final PvpMatching minfo = mPmInfo;
				if(minfo != null) {
					// The current flag is passed in; on success the new value is reread from minfo
					// instead of being inverted here.
					boolean is_success = pvpMan.protectOffenseData(getContext(), minfo, m_is_protect);
					if(is_success){
						// 管理側のインスタンスから値を再取得
						m_is_protect = minfo.IsProtect();
						invalidate();
					} else {
						// A failed toggle shows the dialog only when a callback has been
						// registered.
						if(mCallback != null) {
							mCallback.showDialog();
						}
					}
				}
				break;
			default:
				break;
			}
			is_consumed = true;
		}
		return is_consumed;
	}
	

	public long getMatchingId() {
		return m_matching_id;
	}


	public long getBattleId() {
		return m_battle_id;
	}

}
