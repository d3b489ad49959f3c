/*
 * Draws one login-bonus reward panel: a background chosen by kind, then either a character icon or
 * an item icon drawn through CDItemIcon, the name wrapped above it, and "×count" below. Every
 * position is an offset from the centre multiplied by scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class CDLoginBonusPanel extends CanvasDrawer {
	
	private final MyDraw mMd = new MyDraw();
	private final CDItemIcon mCdii = new CDItemIcon();
	
	public CDLoginBonusPanel() {
		// Appends flag 1024, the same value used for the panel base, to every item-icon layer.
		mCdii.setFlagAppend(1024);
		init();
	}
	
	private void init() {
		ScreenManager sm = ScreenManager.getInstance();
		float ds = sm.getDisplayScale();
		mMd.setDisplayScale(ds);
	}
	
	public static final int KIND_SELECT_OFF = 0;
	public static final int KIND_SELECT_ON = 1;
	public static final int KIND_NEXT = 2;
	/**
	 * Indexed by kind, so values outside 0–2 throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] PANEL_RES_ID_TBL = {
		R.drawable.bt_bonus_get04_a,
		R.drawable.bt_bonus_get04_b,
		R.drawable.bt_bonus_get04_c,
	};
	public static final int BN_KIND_CHARA = 1;
	public static final int BN_KIND_ITEM = 2;
	/**
	 * Names wrap at 6 characters per line, with a limit of 12.
	 */
	private static final int NAME_LINE_LEN = 6;
	private static final int NAME_LIMIT_LEN = 12;
	
	public static final int BASE_W = 160;
	public static final int BASE_H = 212;
	private static final int TXT_CNT_SIZE = 24;
	private static final int TXT_NAME_SIZE = 23;
	private static final int NAME_MAX_LINES_NUM = 2;
	
	private static final int FLAG_CC = 1280;
	
	public void draw(Canvas c, float cx, float cy, float scale, int kind, int bn_kind, int bn_id, int bn_count) {
		
		ImageCache cache = ImageCache.getInstance();
		
		// ベース描画
		Bitmap panel = cache.getBitmap(PANEL_RES_ID_TBL[kind]);
		
		if (panel != null) {
			mMd.drawIcon(c, panel, 1024, cx, cy, scale);
		}
		
		final MasterManager masMan = MasterManager.getInstance();
		MasterCharacter mc;
		
		// アイコン、個数、名前 描画
		switch (bn_kind) {
		case BN_KIND_CHARA:
			{
				Bitmap ic = cache.getCharaIconBmp(bn_id, true);
				final float ICWH = 96 * scale;
				float icx = cx + (8 * scale);
				float icy = cy + (16 * scale);
				mMd.drawIcon(c, ic, (FLAG_CC), icx, icy, ICWH);
				
				mc = masMan.getCharacter(bn_id);
				if (mc != null) {
					float ty = cy - (70 * scale);
					String name = mc.getName();
					drawNameText(c, mMd, scale, cx, ty, name, NAME_LINE_LEN, NAME_LIMIT_LEN, TXT_NAME_SIZE, TXT_NAME_SIZE, Color.BLACK);
				}
			}
			break;
			
		case BN_KIND_ITEM:
			{
				MasterItem mi = masMan.getItem(bn_id);
				if (mi != null) {
					final float icx = cx + (5 * scale);
					final float icy = (cy + (13 * scale));
					
					// The icon is smaller when a rarity badge is shown: 80 versus 90 base units.
					// Passing scale 1.0 makes badge offsets depend only on the icon size.
					final int ICWH = (mi.isDispItemRarityIcon()) ? 80 : 90;
					mCdii.draw(c, icx, icy, (ICWH * scale), (ICWH * scale), 1.0f, mi);
					
					float ty = cy - (70 * scale);
					String name = mi.getName();
					drawNameText(c, mMd, scale, cx, ty, name, NAME_LINE_LEN, NAME_LIMIT_LEN, TXT_NAME_SIZE, TXT_NAME_SIZE,  Color.BLACK);
				}
			}
			break;
		}
		
		float cnx = cx;
		float cny = cy + (82 * scale);
		float csize = TXT_CNT_SIZE * scale;
		// For example, bn_count 3 produces "×3".
		String cnt = "×" + bn_count;
		mMd.drawText(c, cnt, (FLAG_CC), cnx, cny, csize, Color.BLACK);
		
	}
	
	/**
	 * Clamps the line count to two and moves the first line up by half the extra line spacing so
	 * the block is centred on cy. Example: scale 1 with two lines gives dist_y 23, so y = cy −
	 * 11.5.
	 */
	private final void drawNameText(Canvas c, MyDraw md, float scale, float cx, float cy, String name, int line_len, int limit_len, float size, float dist_y, int color) {
		dist_y *= scale;
		size *= scale;
		int lineCnt = MyDraw.calcWrappingTextLines(name, line_len);
		final int FLAG = FLAG_CC;
		
		if (lineCnt > NAME_MAX_LINES_NUM) {
			lineCnt = NAME_MAX_LINES_NUM;
		}
		float y = (lineCnt > 1) ? cy + (-dist_y * (lineCnt - 1)) / 2 : cy;
		
		md.drawWrappingText(c, name, FLAG, cx, y, dist_y, size, line_len, limit_len, color);
		
	}

}
