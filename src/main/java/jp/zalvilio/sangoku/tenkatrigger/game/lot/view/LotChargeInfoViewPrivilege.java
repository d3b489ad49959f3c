/*
 * Renders a button that shows a banner background and a few text pieces about progress toward the
 * next bonus of a limited lot. setLot builds the text table from the lot's master data and the
 * user's draw count from UserManager. onDraw draws the banner and then that text with a shadow,
 * all inside mask mode when isEnableMask is true. The banner is held as a CacheBitmap from attach
 * to detach. The text is fixed when setLot runs and does not change until setLot is called again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LimitLotInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class LotChargeInfoViewPrivilege extends NoticeButton {
	
	/**
	 * The banner is drawn at this base size from the top-left corner.
	 */
	public static final int BASE_W = 544;
	public static final int BASE_H = 72;
	
	private static final int FLAG_LCT = 272;
	private static final int FLAG_LBT = 274;
	
	private static final int TEXT_SIZE_L = 24;
	private static final int TEXT_SIZE_M = 16;
	
	private CacheBitmap mBg;
	
	private int mLotId;
	
	private MyDraw.DrawTextInfo[] mTxtInfoTbl;
	
	static final String TAG = LotChargeInfoViewPrivilege.class.getSimpleName();
	//-----------------------------------------
	
	public LotChargeInfoViewPrivilege(Context context) {
		super(context);
	}
	
	public LotChargeInfoViewPrivilege(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LotChargeInfoViewPrivilege(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		//------------------------------------------------------------
		// 画像読み込み
		this.mBg = new CacheBitmap(R.drawable.banner_privilege);
	}
	
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Releasing and nulling the banner leaves onDraw to skip it, since onDraw checks the
		// bitmap for null.
		CacheBitmap.releaseCacheBitmap(this.mBg);
		this.mBg = null;
	}
	
	public void onDraw(Canvas c) {
		super.onDraw(c);
		
		boolean isEnableMask = this.isEnableMask();
		// Mask mode covers both the banner and the text and is switched off at the end of onDraw.
		if (isEnableMask) this.setMaskDrawMode(true);
		
		Bitmap bg = CacheBitmap.getBitmap(this.mBg);
		
		if (bg != null) {
			this.drawIcon(c, bg, 273, 0f, 0f, (float)BASE_W, (float)BASE_H);
		} // if
		
		// テキスト描画
		MyDraw.DrawTextInfo[] infos = this.mTxtInfoTbl;
		// Before setLot the table is null, so only the banner is drawn.
		if (infos != null) {
			float ds = this.getDisplayScale();
			
			// テキスト位置
			float tx = 10f * ds;
			// The text table is drawn from a point 10 base units right and 36 down, scaled by the
			// display scale.
			float ty = 36f * ds;
			
			MyDraw md = this.getDrawer();
			md.setTextShadow(true);
			md.drawTextTblL(c, tx, ty, infos);
			// Switching the shadow off afterwards keeps later text drawn with the same drawer
			// unshadowed.
			md.setTextShadow(false);
		} // if
		
		if (isEnableMask) this.setMaskDrawMode(false);
		
	}
	
	//========================================================
	
	/**
	 * くじデータを設定
	 * @param lot くじマスターデータ
	 */
	public void setLot(MasterLot lot) {
		// Snapshot of the user's progress at the time of the call; later draws do not refresh it.
		this.mTxtInfoTbl = getPrivilegeState(lot);
		
		this.mLotId = lot.getId();
	}
	
	public int getLotId() {
		return this.mLotId;
	}
	
	//========================================================
	// 特典説明のテキスト項目
	
	private static final int COLOR_WHITE = Color.rgb(255, 255, 255);
	private static final int COLOR_YELLOW = Color.rgb(255, 255, 30);
	private static final int COLOR_CYAN = Color.rgb(147, 220, 255);
	
	/**
	 * 現在の報酬情報を取得
	 */
	private static final MyDraw.DrawTextInfo[] getPrivilegeState(MasterLot lot) {
		UserManager userMan = UserManager.getInstance();
		LimitLotInfo lli = userMan.getLimitLotInfo(lot.getId());
		// The user's total draw count for this lot is the input for working out the next reward
		// step.
		int totalCnt = lli.getDraw_count();
		
		// 次の報酬を貰える回数を取得
		int nextRewardCnt = lot.getLimitMultipleNextStepCount(totalCnt);
		StringBuilder sb = new StringBuilder();
		
		MyDraw.DrawTextInfo[] STR_LOT_INFO_TBL = null;
		
		// A result of zero from getLimitMultipleNextStepCount is treated as all rewards obtained,
		// and a single cyan line replaces the progress text.
		if (nextRewardCnt == 0) {
			// 報酬をコンプリート
			STR_LOT_INFO_TBL = new MyDraw.DrawTextInfo[] {
				new MyDraw.DrawTextInfo(
						"全ての特典を獲得しました！",
						FLAG_LCT,
						TEXT_SIZE_L,
						COLOR_CYAN,
						null,
						0, 0),
			};
		} else {
			// The first line names the button by its draw count: 1 gives "【1回】ボタンから引くと", and 10
			// gives "【10連続】ボタンから引くと".
			int draw_cnt = lot.totalDrawCount();
			sb.append("【");sb.append(draw_cnt);
			sb.append((draw_cnt == 1) ? "回】" : "連続】");sb.append("ボタンから引くと");
			
			// The remaining-count sentence is split into three pieces so the number alone uses the
			// large size. For example, 3 gives "特典獲得まであと", then "3", then "回", each with its own
			// trailing position numbers.
			STR_LOT_INFO_TBL = new MyDraw.DrawTextInfo[] {
				new MyDraw.DrawTextInfo(
						sb.toString(),
						FLAG_LBT,
						TEXT_SIZE_M,
						COLOR_WHITE,
						null,
						0, 0),
				
				new MyDraw.DrawTextInfo(
						"特典獲得！",
						FLAG_LBT,
						TEXT_SIZE_L,
						COLOR_YELLOW,
						null,
						2, 1),
				
				new MyDraw.DrawTextInfo(
						"特典獲得まであと",
						FLAG_LBT,
						TEXT_SIZE_M,
						COLOR_CYAN,
						null,
						-132, 27),
				
				
				new MyDraw.DrawTextInfo(
						Integer.toString(nextRewardCnt),
						FLAG_LBT,
						TEXT_SIZE_L,
						COLOR_CYAN,
						null,
						-130, 30),
				
				new MyDraw.DrawTextInfo(
						"回",
						FLAG_LBT,
						TEXT_SIZE_M,
						COLOR_CYAN,
						null,
						-127, 27),
				};
		}
		
		return STR_LOT_INFO_TBL;
	}
}
