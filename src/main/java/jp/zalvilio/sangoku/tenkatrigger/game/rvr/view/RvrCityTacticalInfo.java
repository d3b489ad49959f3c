/*
 * Draws a panel for one city group: a single rounded banner when no contest is flagged, or else a
 * left and a right half, each with a balloon backdrop chosen by influence, a support title, an
 * optional support-count badge and supporter icons scaled by support level. setCityInfo must run
 * first: it reads RvrUserManager to pick mKind and stores the group id and support count, and the
 * in-battle draw then re-reads that city's data on every pass. Bitmaps are created on attach and
 * released on detach, so drawing relies on the view being in a window. When either side is at max
 * support, drawing schedules another frame every 40 ms, which animates a pulsing additive glow.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class RvrCityTacticalInfo extends MyView {
	// 定数定義
	private static final String TAG = RvrCityTacticalInfo.class.getSimpleName();
	
	/** ベースサイズ */
	public static final int BASE_W = 640;
	public static final int BASE_H = 356;

	/**
	 * setCityInfo writes the literals 1 and 0, which must keep matching these two values.
	 */
	public static final int KIND_NOTHING_BATTLE = 0;// 戦闘中以外
	public static final int KIND_IN_BATTLE = 1;		// 戦闘中
		
	private static final int COLOR_TITIE = Color.rgb(215, 191, 129);
	private static final int COLOR_ROUND_RECT = Color.argb(191, 33, 16, 9);
	
	private static final String STR_TITLE_NOTHING = "攻防戦は発生していません";
	private static final int TITLE_NOTHING_Y = 42;

	private static final String STR_TITLE_SUPPORT = "支援状況";
	private static final int TITLE_SUPPORT_SIZE = 22;
	
	private static final String STR_TITLE_NOTHING_SUPPORT = "支援なし";

	private static final int TXT_NOTHING_SIZE = 26;
	
	private static final int BALLOON_W = 248;
	private static final int BALLOON_TOP_H = 32;
	private static final int BALLOON_BTM_H = 192;
	
	private static final int FLAG_CBT = 258;
	private static final int FLAG_CTT = 257;
	private static final int FLAG_CCT = 256;

	private static final int FLAG_LTT = 273;
	private static final int FLAG_LCT = 272;

	private static final int FLAG_RCT = 288;
	
	private static final int DIR_LEFT = 0;
	private static final int DIR_RIGHT = 1;

	private static final int INTERVAL = 40;
	
	/**
	 * Indexed by the influence value from CityInfo, with slot 0 holding no resource; the L/R
	 * tables give the top strip for each side and this table the body drawn beneath it.
	 */
	private static final int[] FLAG_BALLOON_ICON_TBL = {
		0,
		R.drawable.fr_gw_balloon10_2,
		R.drawable.fr_gw_balloon20_2,
		R.drawable.fr_gw_balloon30_2,
	};
	private static final int[] FLAG_BALLOON_ICON_L_TBL = {
		0,
		R.drawable.fr_gw_balloon10_1_l,
		R.drawable.fr_gw_balloon20_1_l,
		R.drawable.fr_gw_balloon30_1_l,
	};
	private static final int[] FLAG_BALLOON_ICON_R_TBL = {
		0,
		R.drawable.fr_gw_balloon10_1_r,
		R.drawable.fr_gw_balloon20_1_r,
		R.drawable.fr_gw_balloon30_1_r,
	};
	
	private static final int[] SUPPORTER_ICON_TBL = {
		R.drawable.ic_gw_supporter01,
		R.drawable.ic_gw_supporter02,
	};
	
	/**
	 * Centre x of each half at base scale, indexed by direction; the same index picks the entry in
	 * SUPPORTER_ICON_TBL.
	 */
	private static final int[] DIR_X_TBL = {
		168 , 472,	// 0 = DIR_LEFT , 1 = DIR_RIGHT
	};
	
	private static final int SUP_OX = 36;
	private static final int SUP_OY = 38;

	/**
	 * Read in parallel with SUPPORTER_LV_TBL: the first rate not above the support value gives the
	 * icon count at the same index.
	 */
	private static final int[] SUPPORTER_RATE_TBL = {
		90,80,70,60,50,40,30,20,10,1
	};

	private static final int[] SUPPORTER_LV_TBL = {
		10,9,8,7,6,5,4,3,2,1
	};
	
	/**
	 * Indexed by icon number 1 to 10, so slot 0 is never read; icons 1 to 5 form the first row 36
	 * apart, and 6 to 10 repeat those x offsets 38 lower.
	 */
	private static final int[] SUPPORTER_X_TBL = {
		0,0,
		SUP_OX,
		SUP_OX*2,
		SUP_OX*3,
		SUP_OX*4,
		0,// ここからは段組みパターン
		SUP_OX,
		SUP_OX*2,
		SUP_OX*3,
		SUP_OX*4,
	};
	private static final int[] SUPPORTER_Y_TBL = {
		0,0,
		0,
		0,
		0,
		0,
		SUP_OY,// ここからは段組みパターン
		SUP_OY,
		SUP_OY,
		SUP_OY,
		SUP_OY,
	};
	
	/**
	 * ADD is chosen only on API 11 and above; older devices fall back to SCREEN.
	 */
	private static final PorterDuffXfermode sXferAdd = new PorterDuffXfermode( Build.VERSION.SDK_INT >= 11 ? PorterDuff.Mode.ADD : PorterDuff.Mode.SCREEN );
	
	public RvrCityTacticalInfo(Context context) {
		super(context);
	}

	public RvrCityTacticalInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RvrCityTacticalInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Icons are rebuilt on every attach and released on detach, so they exist only while the
		// view is in a window.
		setParams();
		readyIcon();
	
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		releaseIcon();
	}

	
	/**
	 * Each array is sized from its resource table so that slot i always holds the bitmap for table
	 * entry i.
	 */
	private final CacheBitmap mCbBalL[] = new CacheBitmap[FLAG_BALLOON_ICON_L_TBL.length];
	private final CacheBitmap mCbBalR[] = new CacheBitmap[FLAG_BALLOON_ICON_R_TBL.length];
	private final CacheBitmap mCbBal[] = new CacheBitmap[FLAG_BALLOON_ICON_TBL.length];
	private final CacheBitmap mCbSupporter[] = new CacheBitmap[SUPPORTER_ICON_TBL.length];
	private CacheBitmap mCbMax;
	private CacheBitmap mNoticeNumIco;

	private void readyIcon() {
		loadCacheBitmap( mCbBal, FLAG_BALLOON_ICON_TBL );
		loadCacheBitmap( mCbBalL, FLAG_BALLOON_ICON_L_TBL );
		loadCacheBitmap( mCbBalR, FLAG_BALLOON_ICON_R_TBL );
		loadCacheBitmap( mCbSupporter, SUPPORTER_ICON_TBL );
		
		mCbMax = new CacheBitmap( R.drawable.ic_lvmax01 );
		mNoticeNumIco = new CacheBitmap( R.drawable.ic_badge01);
		
	}
	private void loadCacheBitmap( CacheBitmap[] cb_target , int[] RES_ID_TBL ) {
		final int len = RES_ID_TBL.length;
		for ( int i = 0; i < len; i++) {
			cb_target[i] = new CacheBitmap( RES_ID_TBL[i] );
		}
	}
	private void releaseIcon() {
		CacheBitmap.releaseCacheBitmap( mCbBal );
		CacheBitmap.releaseCacheBitmap( mCbBalL );
		CacheBitmap.releaseCacheBitmap( mCbBalR );
		CacheBitmap.releaseCacheBitmap( mCbSupporter );
		CacheBitmap.releaseCacheBitmap( mCbMax );
	}

	private void setParams() {
		// 共通で使う太文字設定
		getTextPaint().setFakeBoldText(true);

	}
	
	// 描画処理
	@Override
	public void onDraw(Canvas canvas) {
		// Any value other than KIND_IN_BATTLE, including the default 0 before setCityInfo runs,
		// draws the no-battle banner.
		switch(mKind) {
		case KIND_IN_BATTLE:
			drawInBattle(canvas);
			break;
		default:
			drawNothingBattle(canvas);
			break;
		}
	}
	
	private int mKind;
	private int mCityGroupId;
	private int mSupportCnt;

	/**
	 * Decides whether the city is flagged from the term and the city's battle status, and stores
	 * the group id and support count that later draws use.
	 */
	public void setCityInfo(int city_group_id ) {
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		UserRvrTerritory urt = ruMan.getRvrTerritory( city_group_id );
		RvrInfo rvrInfo = ruMan.getRvrInfo();
		mSupportCnt = rvrInfo.getCitySupportNums(city_group_id);
		
		final int inf_l,inf_r;
		
		boolean is_attention;
		// In terms 1 and 2, statuses 1 and 2 are flagged without checking isInBattle; in every
		// other term they still need isInBattle.
		switch ( rvrInfo.getTerm_info() ){
		case 1:
		case 2:
			switch ( urt.getCity_battle_status() ) {
			case 1:
			case 2:
				is_attention = true;
				break;
			case 3:
				final UserRvrTerritory.CityInfo cityInfo = urt.getCityInfo(rvrInfo);
				inf_l = cityInfo.getInfluence_l();
				inf_r = cityInfo.getInfluence_r();
				// Status 3 needs both different influences and an active battle; for example,
				// influences 2 and 2 give false whatever isInBattle returns.
				is_attention = (inf_l != inf_r) && cityInfo.isInBattle();
				break;
			default:
				is_attention = false;
				break;
			}
			break;
		default:
			{
				final UserRvrTerritory.CityInfo cityInfo = urt.getCityInfo(rvrInfo);
				switch ( urt.getCity_battle_status() ) {
				case 1:
				case 2:
					is_attention = cityInfo.isInBattle();
					break;
				case 3:
					inf_l = cityInfo.getInfluence_l();
					inf_r = cityInfo.getInfluence_r();
					is_attention = (inf_l != inf_r) && cityInfo.isInBattle();
					break;
				default:
					is_attention = false;
					break;
				}
			}
			break;
		}
		final int kind = is_attention ? 1 : 0;
		mCityGroupId = city_group_id;
		mKind = kind;
	}
	
	/**
	 * Sets the kind without the checks in setCityInfo; the in-battle draw still reads
	 * mCityGroupId, which stays 0 until setCityInfo runs.
	 */
	public void setKind( int kind ) {
		mKind = kind;
	}
	private void drawNothingBattle( Canvas c ) {
		final float ds = getDisplayScale();
		final float cx = width * 0.5f;
		final float cy = TITLE_NOTHING_Y * ds;
		final MyDraw md = getMyDraw();
		// Banner and text share the same centre point: half the view width across, 42 base units
		// scaled down.
		md.drawRoundRect( c , FLAG_CCT , cx , cy , 536 , 44 , COLOR_ROUND_RECT,8);
		drawText( c , STR_TITLE_NOTHING , FLAG_CCT , cx , cy , TXT_NOTHING_SIZE , Color.WHITE);
	}
	
	private void drawInBattle( Canvas c ) {
		final RvrUserManager ruMan = RvrUserManager.getInstance();
		final RvrInfo info = ruMan.getRvrInfo();
		// Read again on each draw, so the panel shows the manager's current data rather than a
		// copy taken in setCityInfo.
		final UserRvrTerritory urt = ruMan.getRvrTerritory( mCityGroupId );
		final UserRvrTerritory.CityInfo cityInfo = urt.getCityInfo(info);
		
		final int support_lv_l = cityInfo.getSupport_l();
		final int support_lv_r = cityInfo.getSupport_r();
		
		drawInfluenceInfo( c ,
				DIR_LEFT ,
				cityInfo.getInfluence_l() ,
				support_lv_l
				);
		drawInfluenceInfo( c ,
				DIR_RIGHT ,
				cityInfo.getInfluence_r() ,
				support_lv_r
				);

		// The 40 ms delay gives about 25 redraws a second, which the glow alpha needs to animate;
		// without a max level no further frame is requested.
		if ( UserRvrTerritory.isSupportLvMax( support_lv_l ) || UserRvrTerritory.isSupportLvMax(support_lv_r ) ) {
			postInvalidateDelayed(INTERVAL);
		}
	}
	private void drawInfluenceInfo( final Canvas c , final int dir , final int influence , final int support_lv ) {
		final float ds = getDisplayScale();
		// At base scale with a view height of 356, cy is 178, so lty is 0; ltx is 32 for the left
		// half and 336 for the right.
		final float cx = DIR_X_TBL[dir] * ds;
		final float cy = height * 0.5f;// 縦はビュー中央でOK
		final float ltx = cx - 136 * ds;
		final float lty = cy - 178 * ds;

		final MyDraw md = getMyDraw();
		final Paint ip = md.getIconPaint();
		// Influence values of 4 or more have no balloon and skip the backdrop.
		if ( influence < mCbBal.length ) {
			final Bitmap icBalTop = CacheBitmap.getBitmap( dir == DIR_LEFT ? mCbBalL[influence] : mCbBalR[influence] );
			float byt = lty;
			drawIcon( c , icBalTop , FLAG_CTT , cx , byt , BALLOON_W , BALLOON_TOP_H );
			// The body starts directly under the 32-unit top strip, so the two pieces join without
			// a gap.
			float byb = byt + BALLOON_TOP_H * ds;
			final Bitmap icFlag = CacheBitmap.getBitmap( mCbBal[influence] );
			drawIcon( c , icFlag , FLAG_CTT , cx , byb , BALLOON_W , BALLOON_BTM_H);
		}
		final float ay = lty + 46 * ds;
		final float ax;
		final int flag;
		// The title is mirrored: left-anchored near the left edge on the left half, right-anchored
		// 230 units in on the right half.
		if ( dir == DIR_LEFT ) {
			ax = ltx + 46 * ds;
			flag = FLAG_LCT;
		}else{
			ax = ltx + 230 * ds;
			flag = FLAG_RCT;
		}
		
		drawText( c , STR_TITLE_SUPPORT , flag, ax , ay, TITLE_SUPPORT_SIZE , COLOR_TITIE );
		
		// 支援数バッジは左側のみ表示
		if ( mSupportCnt > 0 && dir == DIR_LEFT ) {
			final Bitmap icBadge = CacheBitmap.getBitmap(mNoticeNumIco);
			final float bx = ax + 190 * ds;
			drawIcon( c , icBadge , FLAG_CCT, bx , ay , 38 );
			drawText( c , Integer.toString( mSupportCnt ) , FLAG_CCT , bx , ay , 22 , Color.WHITE );
		}
		
		// Zero support shows text instead of icons; any nonzero level goes through the rate
		// lookup.
		if ( support_lv == 0 ) {
			final float ty = lty + 108 * ds;
			drawText( c , STR_TITLE_NOTHING_SUPPORT , FLAG_CCT , cx , ty , 22 , Color.WHITE );
		}else{
			// 支援アイコン表示
			final float bsx = ltx + 40 * ds;
			final float bsy = lty + 68 * ds;
			final Bitmap ic = CacheBitmap.getBitmap(mCbSupporter[dir]);
			drawSupporterIcon( c , md , bsx , bsy , ic , support_lv , dir , 255 );
			if ( UserRvrTerritory.isSupportLvMax(support_lv) ) {
				// Lv.MAX時のキラキラ
				
				// ライトエフェクト処理
				final boolean isShowLightEf = isDrawLightEffect();
				if ( isShowLightEf ) {
					ip.setXfermode(sXferAdd);
					if ( dir == DIR_RIGHT ){
						// 赤味を増やす。ただしライトエフェクトのときだけ
						md.setColorMatrix( 1 , 0.7058824f,0.15686275f , 1.0f );
					}
					int alpha = getDrawLightEffectAlpha();
					drawSupporterIcon( c , md, bsx , bsy , ic, support_lv , dir, alpha );

					// The Xfermode and colour matrix are cleared right after the glow pass so that
					// later icons drawn through the same MyDraw are not tinted or blended
					// additively.
					ip.setXfermode(null);
					md.resetColorMatrix();
					
					
				}
				final Bitmap icMax = CacheBitmap.getBitmap(mCbMax);
				// The MAX mark sits 46 units below the first icon row, centred on the half.
				final float iy = bsy + 46 * ds;
				drawIcon( c , icMax , FLAG_CCT ,
						cx , iy , 64 , 32
				);
			}
		}
	}
	
	// 支援アイコン表示
	private void drawSupporterIcon( Canvas c ,MyDraw md, float bx, float by , Bitmap icon, int support_rate , int dir , int alpha ) {
		// Example: a support value of 75 fails 90 and 80, stops at 70 with index 2, and gives 8
		// icons.
		int lv = 0;
		if ( support_rate != 0 ) {
			int index = 0;
			for ( int rate : SUPPORTER_RATE_TBL ) {
				if ( support_rate >= rate ) {
					break;
				}
				index++;
			}
			// A negative value passes every rate, so index reaches 10 and lv stays 0, drawing
			// nothing.
			if ( index < SUPPORTER_LV_TBL.length ) {
				lv = SUPPORTER_LV_TBL[index];
			}
		}
		if ( lv > 0 ) {
			if ( lv >= SUPPORTER_X_TBL.length ) {
				lv = SUPPORTER_X_TBL.length-1;// 十個並びまで
			}
			if ( dir == DIR_LEFT ) {
				for ( int l = 1; l <= lv;  l++ ) {
					drawSupporterSub(c,md,icon,bx,by,l,alpha);
				}
			}else{
				// The icons are 48 wide but placed 36 apart, so they overlap; the right side draws
				// in reverse so that its overlap mirrors the left side's.
				for ( int l = lv; l>= 1; l-- ) {
					drawSupporterSub(c,md,icon,bx,by,l,alpha);
				}
			}
		}
	}
	
	
	private static final long LIGHT_ANIM_DISP_TIME = 750;
	private static final long LIGHT_ANIM_FREQ_TIME = 1500;
	
	/**
	 * True during the first 750 ms of each 1500 ms cycle, so the glow shows half the time.
	 */
	private final boolean isDrawLightEffect() {
		return System.currentTimeMillis() % LIGHT_ANIM_FREQ_TIME < LIGHT_ANIM_DISP_TIME;
	}

	// アルファ値取得
	private final int getDrawLightEffectAlpha() {
		// The sine covers half a period across the 750 ms window; at 375 ms it gives 240, at 187.5
		// ms about 169, and at 0 or 750 ms it gives 0.
		return (int) ( 240 * Math.abs( Math.sin( System.currentTimeMillis() % LIGHT_ANIM_FREQ_TIME * Math.PI / LIGHT_ANIM_DISP_TIME ) ) );
	}
	
	
	private final void drawSupporterSub(Canvas c,MyDraw md, Bitmap icon, float bx, float by , int index, int alpha) {
		final float ds = getDisplayScale();
		// Offsets come from the tables for this icon number and are scaled by the display factor;
		// the base point is the icon's top-left.
		float x = bx + SUPPORTER_X_TBL[index] * ds;
		float y = by + SUPPORTER_Y_TBL[index] * ds;
		md.drawIcon(c, icon, FLAG_LTT, x, y, 48,48,alpha);
	}
}
