/*
 * Draws a 640x164 battle gauge for one city, comparing a left and a right influence. The view
 * needs setCityInfo before its first draw, because drawGauge reads the stored city info without a
 * null check. setCityInfo stores the city info and chooses between the in-battle and no-battle
 * layouts. Attaching creates the cached bitmaps and starts a SchedulingHandler that invalidates
 * the view every 500 ms. Each redraw flips the two-frame status marker placed at the gauge split.
 * Detaching stops the handler, drops the city info and releases every cached bitmap.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * Gauge view that is redrawn by a timer so the in-battle marker alternates between frames.
 */
public class RvrCityTacticalGauge extends MyView {
	
	//ログ用タグ
	private static final String TAG = RvrCityTacticalGauge.class.getSimpleName();

	//ベースインスタンス
	private CacheBitmap mCbMeter;
	private CacheBitmap mCbAttack;
	private CacheBitmap mCbDefense;
	private final CacheBitmap[]	mCbGauge	= new CacheBitmap[4];
	/**
	 * Indexed first by the state from calcActionRateState, then by animation frame 0 or 1.
	 */
	private final CacheBitmap[][]	mCbStateAnim	= new CacheBitmap[STATE_NUM][STATE_ANIM_STEP];
	
	//定数値
	public static final int BASE_W = 640;
	public static final int BASE_H = 164;
	
	//描画パラメータ
	private static final int FLAG_CCT		= 256;
	private static final int FLAG_LTT		= 273;
	private static final int FLAG_CTT		= 257;
	private static final int FLAG_LCT		= 272;
	private static final int FLAG_RCT		= 288;
	private static final int FLAG_RBT		= 290;
	private static final int FLAG_CBT		= 258;
	
	//都市勢力ステータス
	private static final int	STATE_LEFT	= 2;
	private static final int	STATE_RIGHT	= 1;
	private static final int	STATE_EVEN	= 0;
	private static final int	STATE_NUM	= 3;
	private static final int	STATE_ANIM_STEP	= 2;
	
	private static final long	ANIM_FREQ_TIME		= 1000;//更新までの時間間隔(ms)
	/**
	 * Period handed to SchedulingHandler.start; every tick calls invalidate.
	 */
	private static final long	ANIM_UPDATE_TIME	= 500;//更新時間間隔(ms)
	
	//ゲージ
	private static final int GAUGE_BASE_TOP_Y	= 52;
	private static final int GAUGE_W	= 392;
	private static final int GAUGE_H	= 16;
	private static final int GAUGE_CY	= 42;
	private static final int GAUGE_LX	= 124;
	
	//総戦闘力
	private static final long	TOTAL_BP	= 999999999999L;
	
	//ラウンド矩形色
	private static final int COLOR_ROUND_RECT	= Color.argb(191, 33, 16, 9);
	
	//テキスト
	private static final String STR_TITLE_NOTHING	= "攻防戦は発生していません";
	private static final int TXT_NOTHING_SIZE		= 26;
	private static final int TOTAL_BP_SIZE			= 20;
	
	//表示内容種別
	private static final int KIND_NOTHING_BATTLE	= 0;
	/**
	 * Chosen in setCityInfo; onDraw sends any other value to the no-battle layout.
	 */
	private static final int KIND_IN_BATTLE			= 1;
	
	//都市表示データ
	private int					mKind;
	private UserRvrTerritory.CityInfo	mCityInfo;
	
	//アニメーション
	private SchedulingHandler	mSHandler;
	private int	mAnimStep;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public RvrCityTacticalGauge(Context context) {
		super(context);
	}
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 */
	public RvrCityTacticalGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}


	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RvrCityTacticalGauge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (非 Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		setParams();
		
		// playAnimation does nothing if a handler already exists, so repeated attaches do not
		// stack timers.
		playAnimation();
	}

	/* (非 Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		stopAnimation();
		
		// After a reattach, setCityInfo must be called again before drawing, because drawGauge
		// dereferences this field.
		mCityInfo	= null;

		CacheBitmap.releaseCacheBitmap(mCbMeter);
		mCbMeter	= null;
		
		CacheBitmap.releaseCacheBitmap(mCbAttack);
		mCbAttack	= null;

		CacheBitmap.releaseCacheBitmap(mCbDefense);
		mCbDefense	= null;
		
		// mCbGauge slot 0 is never filled, so its release covers only slots 1 to 3.
		CacheBitmap.releaseCacheBitmap(mCbGauge);
		CacheBitmap.releaseCacheBitmap(mCbStateAnim);
	}

	/**
	 * 初期設定
	 */
	private void setParams(){
		Paint tp	= getTextPaint();
		tp.setFakeBoldText(true);
		
		mCbMeter	= new CacheBitmap(R.drawable.fr_gw_senkyo_meter01);
		mCbAttack	= new CacheBitmap(R.drawable.ic_gw_turn_attack01);
		mCbDefense	= new CacheBitmap(R.drawable.ic_gw_turn_defense01);
		
		// Slots are indexed by influence number. Slot 0 stays null, so influence 0 draws no bar,
		// because drawIcon skips null holders.
		mCbGauge[1]	= new CacheBitmap(R.drawable.gw_bar_red02_10);
		mCbGauge[2]	= new CacheBitmap(R.drawable.gw_bar_yellow02_20);
		mCbGauge[3]	= new CacheBitmap(R.drawable.gw_bar_green02_30);
		
		mCbStateAnim[STATE_EVEN][0]		= new CacheBitmap(R.drawable.ic_gw_battle_status01_a);
		mCbStateAnim[STATE_EVEN][1]		= new CacheBitmap(R.drawable.ic_gw_battle_status01_b);

		mCbStateAnim[STATE_RIGHT][0]	= new CacheBitmap(R.drawable.ic_gw_battle_status02_a);
		mCbStateAnim[STATE_RIGHT][1]	= new CacheBitmap(R.drawable.ic_gw_battle_status02_b);

		mCbStateAnim[STATE_LEFT][0]		= new CacheBitmap(R.drawable.ic_gw_battle_status03_a);
		mCbStateAnim[STATE_LEFT][1]		= new CacheBitmap(R.drawable.ic_gw_battle_status03_b);
	}
	
	
	/* 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		drawGauge(canvas);
		
		switch(mKind){
		default:
		case KIND_NOTHING_BATTLE:
			drawNothingBattle(canvas);
			break;
		case KIND_IN_BATTLE:
			//ここでアニメーション
			drawInBattle(canvas);
			break;
		}
	}
	
	/**
	 * 表示都市設定
	 * @param city_group_id
	 */
	public void setCityInfo(int city_group_id){
		
		RvrUserManager rvrUserMan	= RvrUserManager.getInstance();
		
		UserRvrTerritory urt			= rvrUserMan.getRvrTerritory(city_group_id);
		UserRvrTerritory.CityInfo	cityInfo		= urt.getCityInfo(rvrUserMan.getRvrInfo());
		mCityInfo	= cityInfo;
		
		// mKind is fixed here and not rechecked in onDraw, so a change in battle state shows only
		// after another setCityInfo.
		boolean bBattle	= cityInfo.isInBattle();//戦闘中チェックを手前でする
		mKind	= bBattle ? KIND_IN_BATTLE : KIND_NOTHING_BATTLE;
		
		
	}
	
	
	/**
	 * アイコン描画
	 * @param c
	 * @param cb
	 * @param flag
	 * @param x
	 * @param y
	 * @param sx
	 * @param sy
	 */
	private void drawIcon(Canvas c, CacheBitmap cb, int flag, float x, float y, float sx, float sy){
		Bitmap bmp	= (cb != null) ? cb.get() : null;
		if(bmp != null){
			drawIcon(c, bmp, flag, x, y, sx, sy);
		}
	}
	
	
	private static final int		INFLUENCE_SIZE	= 22;
	
	
	/**
	 * 戦況ゲージの描画
	 * @param canvas
	 */
	private void drawGauge(Canvas canvas){
		float ds	= getDisplayScale();
		
		// Horizontal centre of the view; the side icons, names and texts are mirrored around it.
		float cx	= width * 0.5f;
		float my	= GAUGE_BASE_TOP_Y * ds;
		
		drawIcon(canvas, mCbMeter, FLAG_CTT, cx, my, 592, 112);
		
		UserRvrTerritory.CityInfo cityInfo	= mCityInfo;
		
		// Attack and defense icons sit 246 * ds either side of the centre and swap sides when the
		// right side attacks.
		final float ad_ofs	= 246 * ds;
		
		float lx	= cx - ad_ofs;
		float rx	= cx + ad_ofs;
		
		float atk_x	= lx;
		float def_x	= rx;
		if(cityInfo.isLeftAttack()){
			//左側が攻撃側(初期値のまま)
		}else{
			atk_x	= rx;
			def_x	= lx;
		}
		float iy	= (GAUGE_BASE_TOP_Y + 46) * ds;
		drawIcon(canvas, mCbAttack, FLAG_CCT, atk_x, iy, 56, 56);
		drawIcon(canvas, mCbDefense, FLAG_CCT, def_x, iy, 56, 56);
		
		int infl_l	= cityInfo.getInfluence_l();
		int infl_r	= cityInfo.getInfluence_r();
		
		//勢力名
		float infy	= (GAUGE_BASE_TOP_Y + 88) * ds;
		
		// Influence names are centred 222 * ds either side of the centre, at y = 140 * ds, in each
		// influence's colour.
		final float inf_ofsx		= 222 * ds;
		float ilx	= cx - inf_ofsx;
		
		String strInfL	= RvrConsts.getInfluenceStr(infl_l);
		int colL		= RvrConsts.getInfluenceColor(infl_l);
		drawText(canvas, strInfL, FLAG_CCT, ilx, infy, INFLUENCE_SIZE, colL);
		
		float irx	= cx + inf_ofsx;
		
		String strInfR	= RvrConsts.getInfluenceStr(infl_r);
		int colR		= RvrConsts.getInfluenceColor(infl_r);
		drawText(canvas, strInfR, FLAG_CCT, irx, infy, INFLUENCE_SIZE, colR);
		
		int action_l	= cityInfo.getAction_l();
		int action_r	= cityInfo.getAction_r();
		
		// With both action values at zero, no bars are drawn and only the meter frame remains.
		if(action_l > 0 || action_r > 0){
			//ゲージ描画
			float gy	= (GAUGE_CY * ds) + my;
			float glx	= GAUGE_LX * ds;
			
			// The left influence's bar always spans the full gauge width from x = 124.
			drawIcon(canvas, mCbGauge[infl_l], FLAG_LCT, glx, gy, GAUGE_W, GAUGE_H);
			
			float r_rate	= cityInfo.calcActionRateRight();
			
			if(0.0f < r_rate){
				//右側基点
				float grx	= (GAUGE_LX + GAUGE_W) * ds;
				
				// The right bar is anchored at x = 516 and painted over the left one. For example,
				// r_rate 0.25 gives a width of 98, so the split sits at x = 418.
				drawIcon(canvas, mCbGauge[infl_r], FLAG_RCT, grx, gy, (GAUGE_W * r_rate), GAUGE_H);
			}
		}
		
		//戦闘力
		float bpy	= (GAUGE_BASE_TOP_Y + 75) * ds;
		
		// (392 / 2 + 2) * ds = 198 * ds: the left text starts this far left of centre and the
		// right text ends this far right of it.
		final float bp_ofsx		= (GAUGE_W/2 + 2) * ds;
		float bplx	= cx - bp_ofsx;

		float bprx	= cx + bp_ofsx;
		
		// The numbers shown are the same action values that drive the gauge.
		long bp_l	= cityInfo.getAction_l();
		long bp_r	= cityInfo.getAction_r();
		
		String strBpL		= getStrBp(bp_l);
		drawText(canvas, strBpL, FLAG_LCT, bplx, bpy, TOTAL_BP_SIZE, Color.WHITE);
		
		String strBpR		= getStrBp(bp_r);
		drawText(canvas, strBpR, FLAG_RCT, bprx, bpy, TOTAL_BP_SIZE, Color.WHITE);
	}
	
	/**
	 * 戦闘力文字列の生成
	 * @param bp
	 * @return
	 */
	private final String getStrBp(long bp){
		// Values at or above 999,999,999,999 are clamped to it before TextConverter formats them.
		if(bp >= TOTAL_BP){
			bp	= TOTAL_BP;
		}
		return TextConverter.convLong2CommaSeparatedValue(bp);
	}
	
	/**
	 * "攻防戦は発生していません"
	 * @param canvas
	 */
	private void drawNothingBattle(Canvas canvas){
		float ds	= getDisplayScale();
		
		final float cx	= width * 0.5f;
		final float cy	= (29 + 9) * ds;
		
		MyDraw md	= getMyDraw();
		
		// The 536x44 rounded box with corner 8 is drawn first, so the message text sits on top of
		// it.
		md.drawRoundRect(canvas, FLAG_CCT, cx, cy, (67 * 8), 44, COLOR_ROUND_RECT, 8);
		
		drawText(canvas, STR_TITLE_NOTHING, FLAG_CCT, cx, cy, TXT_NOTHING_SIZE, Color.WHITE);
		
	}
	
	/**
	 *  動的に表示施策(0.0f～1.0fを利用)
	 * @param canvas
	 */
	private void drawInBattle(Canvas canvas){
		UserRvrTerritory.CityInfo cityInfo	= mCityInfo;
		if(cityInfo != null){
			float r_rate	= cityInfo.calcActionRateRight();
			float ds	= getDisplayScale();
			
			
			// cy = 94 * ds, the same vertical centre as the gauge bars in drawGauge.
			float cy	= (GAUGE_BASE_TOP_Y + GAUGE_CY) * ds;
			// Matches the split computed in drawGauge. For r_rate 0.25 and ds = 1, gcx = 124 + 392
			// - 98 = 418, so the marker rides the boundary between the two bars.
			float gcx	= (GAUGE_LX + GAUGE_W - GAUGE_W * r_rate) * ds;
			
			// The frame flips on every onDraw call, so any extra invalidate also advances the
			// animation.
			if(++mAnimStep >= STATE_ANIM_STEP) mAnimStep = 0;
			int index	= mAnimStep;
			
			int state	= UserRvrTerritory.CityInfo.calcActionRateState(r_rate);
			
			CacheBitmap cb	= mCbStateAnim[state][index];
			drawIcon(canvas, cb, FLAG_CBT, gcx, cy, 192, 96);
		}
	}
	
	/**
	 * アニメーション開始
	 */
	private void playAnimation(){
		if(mSHandler == null){
			mSHandler = new SchedulingHandler();
			mSHandler.start(ANIM_UPDATE_TIME, new SchedulingHandler.ICallback() {
				@Override
				public void execFunc(){
					// Each tick only requests a redraw; the frame change happens in drawInBattle.
					invalidate();//onDrawの呼び出し
				}
			});
		}
	}
	
	/**
	 * アニメーション停止
	 */
	private void stopAnimation(){
		if(mSHandler != null){
			// The handler is nulled after stopping, so a later attach can start a new one.
			mSHandler.stop();
			mSHandler	= null;
		}
	}
}
