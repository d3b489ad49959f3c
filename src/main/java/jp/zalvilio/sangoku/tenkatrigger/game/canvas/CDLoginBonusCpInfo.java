/*
 * Draws a login-bonus campaign board: a base image, up to two campaign lines stacked around a
 * point above centre, and a period line below. All of this comes from a newline-separated message.
 * Each line is parsed by BroadcastMessageUtil for inline styling, and the underline, bold and
 * color state of a line's last segment is passed into the next line, so styling carries over line
 * breaks. Color indices resolve through LB_COLOR_TBL.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.home.BroadcastMessageUtil;

public class CDLoginBonusCpInfo extends CanvasDrawer {

	private static final int RES_ID_BASE_BOARD = R.drawable.fr_login_title01;
	public static final int BASE_W = 624;
	public static final int BASE_H = 176;
	
	/**
	 * '.' does not match a newline, so find() succeeds only when the message contains one. A
	 * single-line message draws just the board.
	 */
	private static final Pattern ENTER_PAT = Pattern.compile(".*\n.*");
	
	private static final int TXT_MSG_SIZE = 34;
	private static final int TXT_PERIOD_SIZE = 22;
	private static final int CP_TXT_LINE_H = 42;
	/**
	 * Vertical offsets from cy in base units, multiplied by scale.
	 */
	private static final int PERIOD_INFO_Y = (+44);
	private static final int CP_INFO_Y = (-20);
	
	private static final int[] LB_COLOR_TBL = {
		Color.rgb(0xff, 0xff, 0xff),
		Color.rgb(0xff, 0x1e, 0x1e),
		Color.rgb(0x1e, 0xff, 0xff),
		Color.rgb(0x1e, 0xff, 0x1e),
		Color.rgb(0xff, 0xff, 0x1e),
		Color.rgb(0xdc, 0x84, 0xfd),
		Color.rgb(0xb4, 0xb4, 0xb4),
		Color.rgb(0xff, 0x80, 0x32),
		Color.rgb(0xa0, 0x52, 0x2d),
		Color.rgb(0xff, 0xc8, 0xc8),
	};
	
	private final MyDraw mMd = new MyDraw();
	
	public CDLoginBonusCpInfo() {
		init();
	}
	
	private void init() {
		final float DS = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(DS);
	}
	
	/**
	 * Centres the board on the canvas at scale 1.
	 */
	public void draw(Canvas c, String strMsg) {
		float cx = c.getWidth() / 2;
		float cy = c.getHeight() / 2;
		float scale = 1.0f;
		draw(c, cx, cy, scale, strMsg);
	}
	
	public void draw(Canvas c, float cx, float cy, float scale, String strMsg) {
		
		ImageCache cache = ImageCache.getInstance();
		Bitmap b = cache.getBitmap(RES_ID_BASE_BOARD);
		int flag = 1024;
		
		// ベース
		if (b != null) {
			mMd.drawIcon(c, b, flag, cx, cy, scale);
		}
		if (TextUtils.isEmpty(strMsg)) {
			return;
		}
		
		// 改行を含むか調べる
		Matcher m = ENTER_PAT.matcher(strMsg);
		if (m.find() == false) {
			return;
		}
		// 行毎の項目に分割
		String[] str = strMsg.split("\n", 32);
		if (str == null || str.length == 0) {
			return;
		}
		
		ArrayList<String> msg_info;
		
		BroadcastMessageUtil.BroadcastMessage lastBm = null;
		
		// CP情報抽出
		msg_info = getMsgList(str, 0, 1);
		
		if (! msg_info.isEmpty()) {
			int len = msg_info.size();
			float dist_y = CP_TXT_LINE_H * scale;
			
			// The block is centred on cy + CP_INFO_Y·scale. For len = 2: −20 − 42 + 21 = −41, so
			// the lines sit at cy−41·s and cy+1·s. For len = 1 the line sits at cy−20·s.
			float y = (cy + ((CP_INFO_Y - ((len * CP_TXT_LINE_H) / 2) + (CP_TXT_LINE_H / 2)) * scale));
			float txt_size = TXT_MSG_SIZE * scale;
			
			for (String s : msg_info) {
				lastBm = drawBmText(c, mMd, s, cx, y, txt_size, lastBm);
				y += dist_y;
			}
		}
		
		// 適用期間抽出
		msg_info = getMsgList(str, 2, 2);
		
		if (! msg_info.isEmpty()) {
			String s = msg_info.get(0);
			
			float y = cy + (PERIOD_INFO_Y * scale);
			float txt_size = TXT_PERIOD_SIZE * scale;
			// The period line continues the style left by the last campaign line.
			drawBmText(c, mMd, s, cx, y, txt_size, lastBm);
		}
		
	}
	
	/**
	 * Measures the whole styled line, starts it half its width left of cx so it is centred, and
	 * returns the last segment (or null when empty) for chaining.
	 */
	private final BroadcastMessageUtil.BroadcastMessage drawBmText(Canvas c, MyDraw md, String s, final float cx, float y, final float text_size, final BroadcastMessageUtil.BroadcastMessage prevBm) {
		ArrayList<BroadcastMessageUtil.BroadcastMessage> bm_list;
		if (prevBm != null) {
			bm_list = BroadcastMessageUtil.analysisMessage(s, prevBm.isUnderLine(), prevBm.isBoldType(), prevBm.getColor());
		} else {
			bm_list = BroadcastMessageUtil.analysisMessage(s);
		}
		
		float w = BroadcastMessageUtil.measureText(md, bm_list, text_size);
		float x = cx - (0.5f * w);
		
		BroadcastMessageUtil.draw(c, md, bm_list, LB_COLOR_TBL, x, y, text_size);
		
		return bm_list.isEmpty() ? null : bm_list.get(bm_list.size() - 1);
	}
	
	/**
	 * The index range is inclusive. Empty lines are skipped, and the loop stops at the end of the
	 * array.
	 */
	private final ArrayList<String> getMsgList(String[] tbl, int index_start, int index_end) {
		ArrayList<String> list = new ArrayList<String>();
		
		final int len = tbl.length;
		for (int i = index_start; i <= index_end; ++i) {
			if (len > i) {
				String s = tbl[i];
				if (TextUtils.isEmpty(s) == true) {
					continue;
				}
				list.add(s);
			} else {
				break;
			}
		}
		
		return list;
	}
	
	
	/**
	 * Returns a factor of at most 1 that shrinks text to fit target_w. Example: measured width 300
	 * and target 240 give 0.8. The text paint's size is left at txt_size.
	 */
	private float fixedScale(String str, int txt_size, int target_w) {
		float scale = 1.0f;
		
		Paint tp = mMd.getTextPaint();
		tp.setTextSize(txt_size);
		
		float ts = tp.measureText(str);
		if (ts >= target_w) {
			scale *= (float)target_w / ts;
		}
		return scale;
	}
	
}
