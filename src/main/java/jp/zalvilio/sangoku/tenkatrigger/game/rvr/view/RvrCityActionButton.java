/*
 * Button for a city action that overlays bonus text, an optional balloon, and a ceasefire icon on
 * the NoticeButton drawing. setParams picks the background by asking MasterRvrSeason whether the
 * rate is a bonus. It also builds the "title + magnification + 倍!!" text and copies the layout
 * values from Kind. setStop toggles the centered stop icon and redraws. onDraw draws the parent
 * first, then these overlays, and wraps them in mask mode while the mask is enabled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;

//////////////////////////////////////////////////////////////////////////////////
//
// 都市アクションボタン
//
public class RvrCityActionButton extends NoticeButton {
	// 種別
	public enum Kind {
		/**
		 * Columns are: normal background, bonus background, title, text x and y offsets, text
		 * size, and balloon flag. DEVELOP and the SUPPORT kinds repeat the same image, so their
		 * background does not change on a bonus.
		 */
		ATTACK	(R.drawable.bt_gw_attack01_a	, R.drawable.bt_gw_attack01_bonus	, "獲得名声"		, 0, 96, 22, false),
		DEFENSE	(R.drawable.bt_gw_defense01_a	, R.drawable.bt_gw_defense01_bonus	, "獲得名声"		, 0, 96, 22, false),
		DEVELOP	(R.drawable.bt_gw_pioneer01_a	, R.drawable.bt_gw_pioneer01_a		, "獲得資源"		, 16, 8, 15, true),
		SUPPORT_ATK(R.drawable.bt_gw_support01_a, R.drawable.bt_gw_support01_a		, "支援値【福】"	, 16, 8, 15, true),
		SUPPORT_DEF(R.drawable.bt_gw_support01_a	, R.drawable.bt_gw_support01_a		, "支援値【福】"	, 16, 8, 15, true);
		
		private int res_id;
		private int bonus_res_id;
		private String title;
		private int text_ofs_x;
		private int text_ofs_y;
		private int text_size;
		private boolean is_show_balloon;
		Kind(int res_id, int bonus_res_id, String title, int text_ofs_x, int text_ofs_y, int text_size, boolean is_balloon) {
			this.res_id = res_id;
			this.bonus_res_id = bonus_res_id;
			this.title = title;
			this.text_ofs_x = text_ofs_x;
			this.text_ofs_y = text_ofs_y;
			this.text_size = text_size;
			this.is_show_balloon = is_balloon;
		}
		public int getRes_id() {return res_id;}
		public int getBonus_res_id() {return bonus_res_id;}
		public String getTitle() {return title;}
		public int getText_ofs_x() {return text_ofs_x;}
		public int getText_ofs_y() {return text_ofs_y;}
		public int getText_size() {return text_size;}
		public final boolean isShowBalloon() {return this.is_show_balloon;}
	}
	// 画像解像度
	private static final int BALLOON_ORG_W = 196;
	private static final int BALLOON_ORG_H = 48;
	private static final int BALLOON_W = 150;
	private static final int BALLOON_H = 36;
	private static final int BALLOON_OX = 16;
	private static final int BALLOON_OY = 12;
	// 画像フラグ
	private static final int FLAG_CCT = 256;
	// メンバ変数
	private CacheBitmap mCbStop; // 停戦中画像
	private CacheBitmap mCbBalloon;
	private boolean mIsStop;	// 停戦中か
	private boolean mIsShowBalloon;	// バルーンを表示するならtrue
	private String mStrBonus; // ボーナステキスト、ボーナス出ていない場合はnull
	private int mTextSize;	// テキストの大きさ
	private int mTextOfsX;	// テキスト位置
	private int mTextOfsY;	// テキスト位置
	public RvrCityActionButton(Context con) {super(con);}
	public RvrCityActionButton(Context con, AttributeSet attr) {super(con,attr);}
	public RvrCityActionButton(Context con, AttributeSet attr, int ds) {super(con,attr,ds);}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// マスク中ならマスクモード
		boolean isEnableMask = this.isEnableMask();
		// Mask mode is turned on for the overlays and turned off at the end of onDraw, so the
		// overlays match a masked button and the mode does not leak into later drawing.
		if(isEnableMask) super.setMaskDrawMode(true);
		MyDraw md = this.getDrawer();
		String strBonus = this.mStrBonus;
		if(strBonus != null) {
			float ds = getDisplayScale();
			float cx = getWidth() * 0.5f;
			
			// save and restore bracket the clip, so the stop icon drawn afterwards is not limited
			// by it.
			canvas.save();
			this.setClipArea(canvas, 0, -20);
			
			// バルーン
			if(this.mIsShowBalloon) {
				Bitmap icBalloon = CacheBitmap.getBitmap(this.mCbBalloon);
				// The balloon is centered 16 units right of the button's horizontal center and 12
				// units from the top, both scaled by ds.
				float bx = cx + BALLOON_OX * ds;
				float cy = BALLOON_OY * ds;
				md.drawIcon(canvas, icBalloon, FLAG_CCT, bx, cy, BALLOON_W, BALLOON_H);
			}
			// 補正
			cx += this.mTextOfsX * ds;
			float cy = this.mTextOfsY * ds;
			// テキスト
			md.setTextShadow(true);
			md.drawText(canvas, strBonus, FLAG_CCT, cx, cy, this.mTextSize, Color.YELLOW);
			md.setTextShadow(false);
			
			canvas.restore();
		}
		//////////
		//
		// 停戦中アイコン
		if(this.mIsStop) {
			Bitmap icStop = CacheBitmap.getBitmap(this.mCbStop);
			float cx = getWidth() * 0.5f;
			float cy = getHeight() * 0.5f;
			md.drawIcon(canvas, icStop, FLAG_CCT, cx, cy, 72);
		}
		// マスクモード解除
		if(isEnableMask) super.setMaskDrawMode(false);
	}
	
	//////////////////////////////////////////////////////////////////
	//
	// パラメータ設定
	//
	public void setParams(Kind kind, int rate) {
		boolean isBonus = MasterRvrSeason.isBonus(rate);
		this.setBackgroundResource(isBonus ? kind.getBonus_res_id(): kind.getRes_id());
		this.mTextOfsX = kind.getText_ofs_x();
		this.mTextOfsY = kind.getText_ofs_y();
		this.mTextSize = kind.getText_size();
		// With no bonus the text is null, and onDraw then skips the balloon and text entirely.
		this.mStrBonus = isBonus ? new StringBuilder(kind.getTitle()).append(TextConverter.getMagnification(rate)).append("倍!!").toString(): null;
		boolean isShowBalloon = kind.isShowBalloon();
		this.mIsShowBalloon = isShowBalloon;
		// The balloon cache is created only for kinds that show it; a leftover cache is ignored
		// because mIsShowBalloon gates drawing.
		if(isShowBalloon) this.mCbBalloon = new CacheBitmap(R.drawable.fr_gw_bt_balloon01);
	}
	
	public void setStop(boolean is_stop) {
		this.mIsStop = is_stop;
		// 停戦中アイコン
		if(this.mCbStop == null) this.mCbStop = new CacheBitmap(R.drawable.ic_gw_stop01);
		this.invalidate();	// 再描画
	}
}
