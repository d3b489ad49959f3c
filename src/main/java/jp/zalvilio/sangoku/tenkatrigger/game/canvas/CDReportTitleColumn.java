/*
 * Draws a report section header: a 600x96 background scaled by the display scale, plus the title
 * text for a KIND centred on it. When the kind's icon id is non-zero, the same icon is drawn on
 * both sides of the title, 110 units from the centre. A null kind draws only the background. All
 * text is fake bold because of init.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class CDReportTitleColumn extends CanvasDrawer {

	// ベースデータ.
	public final static float BASE_W = 600;
	public final static float BASE_H = 96;

	private final static int FLAG_CC = 1280;

	private final static int FLAG_CT = 1281;
	
	private final static int ICON_OFS_X = 110;

	/**
	 * Each constant carries an id, a title text and an icon resource id, where 0 means no side
	 * icons. GET_EXP and GET_LOSE_EXP share the same title and icon.
	 */
	public enum KIND {
		CAPTIVE(0,  "獲得捕虜", R.drawable.ic_senkyo_table_t_horyo01),
		GET_STATUS(1,  "獲得状況", R.drawable.ic_senkyo_table_t_casket01),
		GET_ITEM(2,  "獲得物", R.drawable.ic_senkyo_table_t_casket01),
		GET_EXP(3,  "獲得経験値", R.drawable.ic_senkyo_table_t_torofi01),
		TEAMINFO(4,  "軍団情報", R.drawable.ic_senkyo_table_t_gundan01),
		ACHIEVEMENT(5,  "達成目標", R.drawable.ic_senkyo_table_t_torofi01),
		REPAYMENT(6,  "三国札返還", R.drawable.ic_senkyo_table_t_huda01),
		PVP_RESULT(7,  "対戦結果", R.drawable.ic_senkyo_table_t_taisen01),
		CLEAR_REWARD(8,  "クリア報酬", R.drawable.ic_senkyo_table_t_casket01),
		GET_LOSE_EXP(9, "獲得経験値", R.drawable.ic_senkyo_table_t_torofi01),
		RVR_RESULT_RECORD(10, "総合戦績情報", 0),
		RVR_LAST_RESULT_RECORD(11, "総合戦績情報[合計]", 0),
		RVR_RESULT_RESOURCE(12, "獲得資源情報", 0),
		RVR_LAST_RESULT_RESOURCE(13, "獲得資源情報[合計]", 0),
		RVR_RESULT_REWARD(14, "個人報酬", 0),
		RVR_LAST_RESULT_REWARD(15, "個人報酬[合計]", 0),
		RVR_RESULT_CITY(16, "都市別情報", 0),
		RVR_LAST_RESULT_CITY(17, "都市別情報[合計]", 0),
		;
		
		private int kind_id;
		private String msg;
		private int icon_rid;
		private KIND(int kind_id, String msg, int icon_rid) {
			this.kind_id = kind_id;
			this.msg = msg;
			this.icon_rid = icon_rid;
		}
		public int getKindId() {
			return kind_id;
		}
		public String getMsg() {
			return msg;
		}
		public int getIcon_rid() {
			return icon_rid;
		}
	};

	private final static int TITLE_SIZE = 30;

	private final MyDraw mMd;

	public CDReportTitleColumn() {
		mMd = new MyDraw();
		init();
	}

	private void init() {
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
		mMd.getTextPaint().setFakeBoldText(true);
	}

	/**
	 * Display scaling is enabled by default.
	 */
	public void draw(Canvas c, float ctx, float cty, KIND kind) {

		draw(c, ctx, cty, kind, true);
	}

	public void draw(Canvas c, float ctx, float cty, KIND kind, boolean is_enable_ds) {

		final ImageCache cache = ImageCache.getInstance();

		float ds = 1.0f;
		if (is_enable_ds) {
			ds = mMd.getDisplayScale();
		}

		// 背景パネル.
		Bitmap base = cache.getBitmap(R.drawable.senkyo_table_t01);

		// Example: ds = 1.5 gives a 900x144 background anchored at (ctx, cty).
		final float w = ds * BASE_W;
		final float h = ds * BASE_H;

		mMd.drawIcon(c, base, FLAG_CT, ctx, cty, w, h);

		if (kind != null) {
			final int rid = kind.getIcon_rid();
			if (rid != 0) {
				final Bitmap icon = cache.getBitmap(rid);
				final float size = 52 * ds;
				// Icons are centred vertically at half the base height (48 units), while the title
				// sits at 50 units.
				final float cy = cty + (BASE_H / 2 * ds);
				final float clx = ctx - (ICON_OFS_X * ds);
				// The two icon centres mirror around ctx: at ds = 1 they sit at ctx - 110 and ctx
				// + 110.
				final float crx = ctx + (ICON_OFS_X * ds);
				// アイコンの描画.
				mMd.drawIcon(c, icon, FLAG_CC, clx, cy, size);
				mMd.drawIcon(c, icon, FLAG_CC, crx, cy, size);
			}
			String strTitle = kind.getMsg();
			float size = TITLE_SIZE * ds;
			float cy = cty + (50.0f * ds);
			// The title is always drawn for a non-null kind, even when there is no icon.
			mMd.drawText(c, strTitle, FLAG_CC, ctx, cy, size, Color.BLACK);
		}
	}
}
