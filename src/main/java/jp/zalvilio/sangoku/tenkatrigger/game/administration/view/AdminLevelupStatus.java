/*
 * Shows four city stats side by side: the current maximum and the maximum after one level-up. Each
 * row has a frame, a category icon, a label and a shaking arrow. setUserAdminInfo reads both
 * levels from MasterManager for the city's group and fills the tables and flags that onDraw reads.
 * Rising values are drawn green and falling ones red, both fading with the blinker alpha, while
 * the arrow moves by the shaker offset. Both effects start on attach and stop on detach, before
 * the bitmaps are released.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectBlinker;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectShaker;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;

public class AdminLevelupStatus extends MyView {
	
	public static final String TAG = AdminLevelupStatus.class.getSimpleName();
	
	// 種類
	public static final int KIND_ADMIN_HP = 0;	// 耐久
	/**
	 * The KIND values double as row indexes into the value tables, mCbIcon and STR_CATEGORY_TBL.
	 * They must stay 0 to 3 in this order.
	 */
	public static final int KIND_ADMIN_AGRICULTURE = 1; // 農業
	public static final int KIND_ADMIN_COMMERCE = 2;	// 商業
	public static final int KIND_ADMIN_INDUSTRY = 3;	// 工業

	// 縦リスト
	private static final int STATUS_FR_W = 528;
	private static final int STATUS_FR_H = 48;
	
	// 表示開始位置Y
	private static final int[] COLMUN_CY = {56, 112, 164, 216};
	// 現在の最大値と、変化後の最大値の表示点X
	private static final int CUR_ST_RX = 330;
	private static final int NEX_ST_RX = 542;
	private static final int COLOR_ST_UP = Color.rgb(30, 255, 30);
	private static final int COLOR_ST_DOWN = Color.rgb(255, 30, 30);
	private static final String CUR_STATUS = "現在の最大値";
	private static final int CUR_STATUS_TITLE_CX = 250;
	private static final String NEXT_STATUS = "変化後の最大値";
	private static final int NEXT_STATUS_TITLE_CX = 460;
	
	// public参照値
	public static final int BASE_W = 600;
	public static final int BASE_H = 250;
	
	private static final String[] STR_CATEGORY_TBL = {"人口", "農業", "商業", "工業"};
	private static final int COLOR_CATEGORY = Color.rgb(215, 190, 130);
	
	private static final int COLOR_STATUS_CAPTION = Color.rgb(50, 15, 5);
	
	/* マスターデータの最大値リスト */
	private final int[] cur_max_st_tbl = new int[4];
	private final int[] nex_max_st_tbl = new int[4];
	/**
	 * Set for each row when the next maximum is strictly higher than the current one.
	 */
	private final boolean[] is_max_st_up = new boolean[4];
	/**
	 * When true, every next value is drawn gray, whatever its direction.
	 */
	private boolean is_level_max = false;
	
	// カテゴリーアイコン
	private final CacheBitmap[] mCbIcon = new CacheBitmap[4];
	private CacheBitmap mCbArrow;
	
	private CacheBitmap mCbStatusFrame;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		mCbIcon[KIND_ADMIN_HP] = new CacheBitmap(R.drawable.ic_people01); // 人口
		mCbIcon[KIND_ADMIN_AGRICULTURE] = new CacheBitmap(R.drawable.ic_nougyo); // 農業
		mCbIcon[KIND_ADMIN_COMMERCE] = new CacheBitmap(R.drawable.ic_syougyo); // 商業
		mCbIcon[KIND_ADMIN_INDUSTRY] = new CacheBitmap(R.drawable.ic_kougyo); // 工業
		mCbArrow = new CacheBitmap(R.drawable.ic_arrow04);
		mCbStatusFrame = new CacheBitmap(R.drawable.fr_city_lvupstatus01);

		// 点滅初期化
		mEBlinker.setTargetView(this);
		startBlinker();
		
		// 揺れ初期化
		mEShaker.setTargetView(this);
		startShaker();
	}
	
	@Override
	protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // 点滅解除
        stopBlinker();

        // 揺れ解除
        stopShaker();
        
        CacheBitmap.releaseCacheBitmap(mCbIcon);
        CacheBitmap.releaseCacheBitmap(mCbArrow);
        CacheBitmap.releaseCacheBitmap(mCbStatusFrame);
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		float ds = getDisplayScale();
		int blink_alpha;
		int fore_color;
		int text_alpha;

		/* 値の変化・状態のアニメーション */
		blink_alpha = getBlinkAlpha();
		// The shake offset is in design units and is scaled like every other position. Only the
		// arrow uses it.
		float shake_x = getShakeX() * ds;
		
		int len = COLMUN_CY.length;
		for (int i = 0; i < len; i++) {
			// データ
			float base_lx = 36 * ds;
			float cy = COLMUN_CY[i] * ds;
			
			// リスト
			if (mCbStatusFrame != null) {
				// The frame, icon and category sizes are passed as plain design numbers. Positions
				// and the number text size are multiplied by ds.
				drawIcon(canvas, CacheBitmap.getBitmap(mCbStatusFrame), 272, base_lx, cy,
						STATUS_FR_W, STATUS_FR_H);
			}
			
			// アイコン
			if (mCbIcon[i] != null) {
				float cx = base_lx + 36 * ds;
				drawIcon(canvas, CacheBitmap.getBitmap(mCbIcon[i]), 256, cx, cy, 40, 40);
			}
			
			// カテゴリー
			String strCategory = STR_CATEGORY_TBL[i];
			if (strCategory != null) {
				float cx = base_lx + 88 * ds;
				drawText(canvas, strCategory, 256, cx, cy, 24, COLOR_CATEGORY);
			}
			
			// 矢印アイコン
			if (mCbArrow != null) {
				float cx = base_lx + (322 * ds) + shake_x;
				drawIcon(canvas, CacheBitmap.getBitmap(mCbArrow), 256, cx, cy,
						22, 26, 180.0f, 255);
			}
			
			// 現在の最大数値
			float text_size = 29 * ds;
			float text_cy = cy;
			float text_rx = CUR_ST_RX * ds;
			// Current maxima are always drawn white at full alpha.
			drawText(canvas, "" + cur_max_st_tbl[i], 32,
					text_rx, text_cy, text_size, Color.WHITE);
			
			// 変化後の最大数値
			if (is_level_max) {
				// 最大レベルの場合グレー
				fore_color = Color.GRAY;
			} else if (cur_max_st_tbl[i] == nex_max_st_tbl[i]) {
				// A row with an unchanged value stays white. With current 100, a next value of 120
				// is green and 90 is red; both colors blink.
				fore_color = Color.WHITE;
			} else if (is_max_st_up[i]) {
				fore_color = COLOR_ST_UP;
			} else {
				fore_color = COLOR_ST_DOWN;
			}
			// 緑か赤:点滅 白かグレー:点滅しない
			text_alpha = (fore_color != Color.WHITE && fore_color != Color.GRAY) ?
					blink_alpha : 255;
			text_rx = NEX_ST_RX * ds;
			drawText(canvas, "" + nex_max_st_tbl[i], 32, text_rx,
					text_cy, text_size,
					fore_color, text_alpha);
		}
		
		// タイトル 現在の最大値
		float cx1 = CUR_STATUS_TITLE_CX * ds;
		float cx2 = NEXT_STATUS_TITLE_CX * ds;
		float cy = 18 * ds;
		float text_size = 20 * ds;
		drawText(canvas, CUR_STATUS, 0, cx1, cy, text_size,
				COLOR_STATUS_CAPTION);
		// 変化後の最大値
		drawText(canvas, NEXT_STATUS, 0, cx2, cy, text_size,
				COLOR_STATUS_CAPTION);
	}

	public AdminLevelupStatus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AdminLevelupStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdminLevelupStatus(Context context) {
		super(context);
	}
	
	/**
	 * パラメータをセットする
	 * @param info パラメータに使うユーザー定義情報
	 */
	public void setUserAdminInfo(UserAdminInfo info) {
		MasterCity mc_cur;
		MasterCity mc_next;
		
		// info and its master city are dereferenced without checks, so both must be non-null.
		int group_id = info.getMaster_city().getCity_group_id();
		int city_lv = info.getLv();
		int next_lv = city_lv + 1;
		
		// 現在のステータス
		mc_cur = MasterManager.getInstance().getCity(city_lv, group_id);
		if (mc_cur != null) {
			cur_max_st_tbl[KIND_ADMIN_HP] = mc_cur.getEndurance();
			cur_max_st_tbl[KIND_ADMIN_AGRICULTURE] = mc_cur.getAgri_max();
			cur_max_st_tbl[KIND_ADMIN_COMMERCE] = mc_cur.getComm_max();
			cur_max_st_tbl[KIND_ADMIN_INDUSTRY] = mc_cur.getIndu_max();
		}
		
		// ネクストステータス
		mc_next = MasterManager.getInstance().getCity(next_lv, group_id);
		// A missing next level means the top level. Copying the current values makes every row
		// equal, so is_max_st_up ends all false.
		if (mc_next == null) {
			// 上がるステータス情報がない・マックスレベル
			int size = cur_max_st_tbl.length;
			for (int i = 0; i < size; i++) {
				nex_max_st_tbl[i] = cur_max_st_tbl[i];
			}
			// マックスレベルフラグ
			is_level_max = true;
		} else {
			nex_max_st_tbl[KIND_ADMIN_HP] = mc_next.getEndurance();
			nex_max_st_tbl[KIND_ADMIN_AGRICULTURE] = mc_next.getAgri_max();
			nex_max_st_tbl[KIND_ADMIN_COMMERCE] = mc_next.getComm_max();
			nex_max_st_tbl[KIND_ADMIN_INDUSTRY] = mc_next.getIndu_max();
			// マックスレベルフラグ
			is_level_max = false;
		}
		
		// ステータス上昇フラグ
		int size = is_max_st_up.length;
		// Computed after both tables are filled, so it covers either branch.
		for (int i = 0; i < size; i++) {
			is_max_st_up[i] = cur_max_st_tbl[i] < nex_max_st_tbl[i];
		}
	}
	
	/* 点滅処理 */
	private static final int BLINK_INTERVAL = 15;
	private final EffectBlinker mEBlinker = new EffectBlinker(BLINK_INTERVAL);
	
	public void startBlinker() {
		mEBlinker.start();
	}
	
	public void stopBlinker() {
		mEBlinker.stop();
	}
	
	private int getBlinkAlpha() {
		return mEBlinker.getAlpha();
	}
	
	/* 揺れ処理 */
	private static final int SHAKE_INTERVAL = 15;
	/**
	 * Supplies the x offset added to each row's arrow.
	 */
	private final EffectShaker mEShaker = new EffectShaker(SHAKE_INTERVAL);
	
	public void startShaker() {
		mEShaker.start();
	}
	
	public void stopShaker() {
		mEShaker.stop();
	}
	
	private float getShakeX() {
		return mEShaker.getX();
	}
	
	private float getShakeY() {
		return mEShaker.getY();
	}
}
