/*
 * Shows the experience a battle result awards, as an animated gauge that fills toward the next
 * level. setResultInfo must run first: it works out the starting experience, the bonus multipliers
 * and the view height, and renders the static table, headings and values into one background
 * bitmap. onDraw draws that bitmap, then the bonus ratio texts, the yellow gauge and the
 * remaining-to-next-level number on top. Each update of the inherited task loop runs the
 * updateProc state machine, which fills the gauge in 45 steps per level segment. At each level
 * boundary it posts onLevelUpStart and waits until setLevelUpEnd is called, and it ends with
 * cancel after at least 500 ms. skip jumps straight to the final experience.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTitleColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportResultFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyTaskView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterUser;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class ResultExp extends MyTaskView {
	
	//----------------------------------------------------------------------------------------------------
	private static final boolean IS_LOG = false;
	//----------------------------------------------------------------------------------------------------
	
    public static final String TAG = ResultExp.class.getSimpleName();
    
	//レベルアップ通知コールバック
	public static interface LevelUpCallback {
		public void onLevelUpStart();
		public void onLevelUp(int up_food, int up_chara);
	}
	
	/**
	 * Layout sizes in base units: BASE_H is three 96-unit columns, and each pair of active bonuses
	 * adds one more COLUMN_H.
	 */
	private static final float BASE_W = 600;
	private static final float BASE_H = 288;
	private static final float COLUMN_H = 96;
	private static final float TITLE_H = 96;
	/**
	 * Either 3, or 3 plus the bonus column count; the basic part starts at COLUMN_H * (mColumnCnt
	 * - 2).
	 */
	private int mColumnCnt; //横バーの個数
	private static final float BONUS_H = 96;
	/**
	 * Centre y of the first bonus row, with later rows 48 units apart; createExtentionPart and
	 * onDraw both use this spacing so frames and ratio texts line up.
	 */
	private static final float BONUS_UP_CY = 125;
	private static final float BASE_GAGE_LX = 124;
	
	public static final String MSG_TITLE_NORMAL = "獲得経験値";
	public static final String MSG_TITLE_LOSE = "敗北経験値";
	private static final String MSG_EXP = "経験値";
	private static final String MSG_BONUS = "ボーナス値";
	private static final String MSG_TOTAL = "合計";
	private static final String MSG_TOTAL_SUPER_SORTIE = "合計（超出陣）";
	private static final String MSG_NEXT_LV = "レベルアップまであと";
	
	private boolean mIsSuperSortie;
	private static final int COLOR_BONUS_RATE = Color.rgb( 0x00, 0xff, 0x1e );
	private final int COLOR_BONUS = -2638206;

	/**
	 * Slots in mBonuses. setResultInfo fills only the rank and exp slots, so the other slots stay
	 * 0 and never count as active, since only a ratio above 1.0 does.
	 */
	static final int BONUS_RANK = 0;
	static final int BONUS_EXP = 1;
	static final int BONUS_CNT = 5;
	private static final String[] MSG_BONUS_TBL = {
		"評価ボーナス（経験値）",
		"経験値UPボーナス",
		"",
		"",
		"",
		"",
	};
	/**
	 * Indexed by clear_rank, so a rank outside 0..4 throws; only ranks 3 and 4 give a multiplier
	 * above 1.0, matching isBonus and getRankIcon.
	 */
	private static final float[] BONUS_RATIO = { 1.0f, 1.0f, 1.0f, 1.1f, 1.2f };
	
	private static final boolean DEBUG_ALWAYS_PLAY = false;
	
	private int mRank = 0;
	private boolean mIsBonus = false;
	private final CDReportTitleColumn mCdRtc = new CDReportTitleColumn();
	
	/**
	 * minExp..maxExp is the experience range of the level shown; mCurExp is the animated value,
	 * moving from the pre-battle total toward mEndExp.
	 */
	private float maxExp = 6000;
	private float minExp = 0;
	private int mCurrentLv = 0;
	private int mEndExp = 0;
	private int mGetExp = 0;
	private float mCurExp = 0;
	private LevelUpCallback mLevelUpCallback;
	
	private String mExpStr;
	private String mLeverageStr;
	
	private Bitmap mBg;
	private Drawable mBar;
	private int mSndId = 0;
	
	//StringBuilder
	private final StringBuilder mStringBuilder = new StringBuilder();
	/**
	 * Multiplier per bonus slot; a slot counts as an active bonus only when it is above 1.0.
	 */
	final float[] mBonuses = new float[ BONUS_CNT ];
	
	//テキスト関連
	private String mToNextLevelStr;
	
    // コンストラクタ.
	public ResultExp(Context context) {
		super(context);
	}

	public ResultExp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ResultExp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

    	loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

    	// The background is rebuilt only by setResultInfo, so after detaching it stays empty until
    	// that is called again.
    	if( mBg != null ) {
    		Utility.recycleBitmap( mBg );
    		mBg = null;
    	}
    	mBar = null;
	}
	
	private void loadImage() {
		final Resources r = getResources();
		mBar  = r.getDrawable( R.drawable.shape_bar_yellow );
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		float base_h = COLUMN_H * mColumnCnt;
		
		float ds = getDisplayScale();
		final float bs = ds;

		if( mBg != null ) {
			drawIcon( canvas, mBg, 273, 0, 0, BASE_W, base_h );
		}
		
		if( mIsBonus ) {//ボーナス倍率
			float dx = 520*ds;//基準x
			float ref_y = BONUS_UP_CY*ds;//基準y
			float sz = 28*bs;
			float dist_y = 48*ds;//y間隔
			final StringBuilder sb = mStringBuilder;
			
			int cnt = 0;
			final int len = mBonuses.length;
			// cnt advances only for active slots, so the first active bonus always sits at
			// BONUS_UP_CY; for example, exp bonus 1.5 alone prints "1.5倍" at y = 125 * ds.
			for( int i = 0 ; i < len ; i++ ) {
				float ratio = mBonuses[ i ];
				if( 1.0f < ratio ) {
					float cy = ref_y + cnt * dist_y;
					
					//ボーナス倍率表示
					sb.setLength( 0 );
					String bonus = sb.append( ratio ).append( "倍" ).toString();
					drawText( canvas, bonus, 32, dx, cy, sz, COLOR_BONUS_RATE );
					
					cnt++;
				}
			}
		}

		// Top of the basic part; with 3 columns it is 96, putting the gauge centre at (96 + 119) *
		// ds.
		float base_y = COLUMN_H * (mColumnCnt - 2);
		//獲得経験値バー
		float cy = (base_y + 84 + 35) * ds;
		// Fill fraction, clamped to 0..1; e.g. min 1000, max 2000, current 1500 gives 0.5, a bar
		// 199.5 * bs wide.
		float vl = (float)(mCurExp - minExp)/(maxExp - minExp);
		if( vl < 0 ) {
			vl = 0;
		} else if( 1 < vl ){
			vl = 1;
		}
		float dx = BASE_GAGE_LX*ds;
		float w = 399 * bs * vl;
		float h = 16 * ds;
		drawShape( canvas, mBar, 17, dx, cy, w, h );
		
		//次のレベルまであと表示
		float sz = 28*ds;
		cy = (base_y + 84 + 78) * ds;
		dx = 524*ds;
		String nextLvStr;
		// A fixed string exists only for backup results; otherwise the number is recomputed from
		// the animated value, so it counts down as the gauge fills.
		if( mToNextLevelStr != null ) {
			nextLvStr = mToNextLevelStr;
		} else {
			int next = Math.round( maxExp - mCurExp );
			nextLvStr = TextConverter.convInt2CommaSeparatedValue( next );
		}
		drawText( canvas, nextLvStr, 32, dx, cy, sz, -1 );
	}
	
	public void setResultInfo( ReportResultFragment.ResultInfo info, String title ) { //title未使用
		System.currentTimeMillis();
		
		// For loss and retreat states this overwrites field_length in the caller's info object
		// with get_exp.
		switch( info.state )
		{
		case 2://敗北/撤退
		case 5://撤退（戦闘ポイントなし）
		case 6://撤退（食料切れ）
			info.field_length = info.get_exp;
			break;
		}
				
		mExpStr = TextConverter.convInt2CommaSeparatedValue( info.get_exp );
		mRank = info.clear_rank;
		mIsSuperSortie = info.isSuperSortie;
		// bonus_exp is a percentage, e.g. 150 gives 1.5. When it is 0 the slot keeps its earlier
		// value, which is 0 on a new view.
		mBonuses[ BONUS_RANK ] = BONUS_RATIO[ info.clear_rank ];
		if( info.bonus_exp != 0 ) {
			mBonuses[ BONUS_EXP ] = info.bonus_exp / 100.0f;
		}
		//その他レバレッジ
		float leverage = 1.0f;
		for( float ratio : mBonuses ) {
			if( 1.0f < ratio ) {
				leverage *= ratio;
			}
		}
		//レバレッジ拡大率表示
		final StringBuilder sb = mStringBuilder;
		sb.setLength( 0 );
		final int colorLeverage;
		if( 1.0f < leverage ) {
			String rate = String.format( "%.1f", leverage );
			mLeverageStr = sb.append( rate ).append( "倍" ).toString();
			colorLeverage = COLOR_BONUS_RATE;
		} else {//1.0f以下
			mLeverageStr = "なし";
			colorLeverage = -1;
		}

		final int now_exp = info.user_exp;
		final int get_exp = info.get_exp;

		// The gauge starts from the pre-battle total, e.g. user_exp 2300 and get_exp 500 start at
		// 1800 within the level that 1800 belongs to.
		int cur_exp = now_exp - get_exp;
		MasterUser mu = MasterManager.getInstance().getUserFromExp( cur_exp );
		
		int level = mu.getLevel();
		setExpMinMax( level );
		mCurrentLv = level;
		mEndExp = now_exp;
		mGetExp = get_exp;
		mCurExp = cur_exp;

		// The backup text is fixed from the final total: exp_max of the level holding now_exp,
		// minus now_exp, or 0 when no master entry is found.
		if( info.isBackup ) {
			//次のレベルまであと
			MasterUser mu_nx = MasterManager.getInstance().getUserFromExp( now_exp );
			int next = 0;
			if( mu_nx != null ) {
				next = mu_nx.getExp_max() - now_exp;
			}
			mToNextLevelStr = TextConverter.convInt2CommaSeparatedValue( next );
		}
		
		// Two bonuses fit in one extra column: ceil(count * 0.5), so 1 or 2 bonuses give one
		// column, height 384 and mColumnCnt 4.
		mIsBonus = false;
		int bonus_cnt = 0;
		for( float ratio : mBonuses ) {
			if( 1.0f < ratio ) {
				mIsBonus = true;
				bonus_cnt++;
			}
		}
		final int h;
		int bonus_column_cnt = 0;
		if( mIsBonus ) {
			final float divide_cnt = 0.5f;
			bonus_column_cnt = (int)Math.ceil( bonus_cnt * divide_cnt );
			float bonus_height = COLUMN_H * bonus_column_cnt;
			h = (int)(BASE_H + bonus_height);
			LayoutUtil.setLayoutParams( this, (int)BASE_W, h, 0, 0, 0, 0, null );
			mColumnCnt = 3 + bonus_column_cnt;
		} else {
			LayoutUtil.setLayoutParams( this, (int)BASE_W, h = (int)BASE_H, 0, 0, 0, 0, null );
			mColumnCnt = 3;
		}
		
		if( 0 < h ) {
			Bitmap bmp = Bitmap.createBitmap( (int)BASE_W, h, Bitmap.Config.ARGB_8888 );
			Canvas canvas = new Canvas( bmp );
			drawClear( canvas );
			final CDReportTitleColumn.KIND kind;
			// Only state 2 gets the lose title; retreat states 5 and 6 use the normal one.
			if( info.state == 2 ) {
				kind = CDReportTitleColumn.KIND.GET_LOSE_EXP;
			} else {
				kind = CDReportTitleColumn.KIND.GET_EXP;
			}
			mCdRtc.draw( canvas, BASE_W*0.5f, 0 , kind, false );
			
			// Below the title column and any bonus columns.
			float ref_y = COLUMN_H * (mColumnCnt - 2);

			createBasicPart( canvas, BASE_W, ref_y );
			createExtentionPart( canvas, BASE_W, bonus_column_cnt );

			//基本経験値
			float y = COLUMN_H * (mColumnCnt - 2) + 60;
			final float x0 = 174;
			float fh = 28;
			int base_exp = info.base_exp;
			{
				// Fallback when base_exp is 0. State 2 on a super sortie uses days - 1, at least 1
				// (5 days give 4). State 5 uses half the days, rounded up (5 give 3), and state 6
				// uses the days. Otherwise a super sortie uses field_length and a normal one uses
				// field_length / speed_id, with 0 read as 1 (integer division: 100 / 3 gives 33).
				if( base_exp == 0 ) {
					switch( info.state )
					{
					case 2://敗北/撤退
						if( mIsSuperSortie ) {
							int day_count = info.day_count;
							int next = day_count - 1;//日数で計算
							if( next < 1 ) {
								next = 1;
							}
							base_exp = next;
						} else {
							base_exp = info.get_exp;
						}
						break;
					case 5://撤退（戦闘ポイントなし）
						base_exp = (int)Math.ceil( info.day_count * 0.5f );
						break;
					case 6://撤退（食料切れ）
						base_exp = info.day_count;
						break;
					default:
						if( mIsSuperSortie ) {
							base_exp = info.field_length;
							MyLog.DebugMsg( getContext(), TAG, "超出陣による基本経験値[" + base_exp + "]" );
						}
						else {
							int speed_id = info.speed_id;
							base_exp = info.field_length / ( (speed_id == 0) ? 1 : speed_id  );
						}
						break;
					}
				}
				
				//経験値
				drawText( canvas, String.valueOf( base_exp ), 32, x0, y, fh, -1 );

				//係数
				final float x1 = 328;
				drawText( canvas, mLeverageStr, 32, x1, y, fh, colorLeverage );
				
				final float x2 = 522;
				fh = 34;
				drawText( canvas, mExpStr, 32, x2, y, fh, -1 );
			}
			
			// invalidate makes onDraw pick up the new background.
			mBg = bmp;
			invalidate();
		}
	}

	/**
	 * Draws one table background per bonus column from y = COLUMN_H down, then a framed row with
	 * icon and message for each active bonus, at the same y steps onDraw uses. A row with no icon
	 * is skipped, but it still advances cnt and leaves a gap.
	 */
	private void createExtentionPart( final Canvas canvas, final float w, final int bonus_column_cnt ) {
		if( !mIsBonus ) return;

		final ImageCache cache = ImageCache.getInstance();

		float x;

		x = w * 0.5f;
		final Bitmap bg_bonus = cache.getBitmap( R.drawable.senkyo_table_m01 );
		for( int loop = 0 ; loop < bonus_column_cnt ; loop++ ) {
			float draw_y = COLUMN_H * (1 + loop);
			drawIcon( canvas, bg_bonus, 1281, x, draw_y, BASE_W, COLUMN_H );
		}
		
		final Bitmap left   = cache.getBitmap( R.drawable.fr_13_1 );
		final Bitmap center = cache.getBitmap( R.drawable.fr_13_2 );
		final Bitmap right  = cache.getBitmap( R.drawable.fr_13_3 );

		final float extension_base = BONUS_UP_CY;
		final float extension_distance = 48.0f;

		int cnt = 0;
		for( int i = 0 ; i < BONUS_CNT ; i++ ) {
			float ratio = mBonuses[ i ];
			if( 1.0f < ratio ) {
				final Bitmap icon = getBonusIcon( i );
				final String msg = MSG_BONUS_TBL[ i ];
				float cy = extension_base + extension_distance * cnt;
				final int dy = Math.round( cy );
				if( icon != null && msg != null ) {
					drawBonusBase( canvas, left, center, right, icon, msg, dy );
				}
				
				cnt++;
			}
		}
	}
	
	//ボーナス用アイコンを返す。なければnull
	Bitmap getBonusIcon( int type ) {
		Bitmap ret = null;
		
		switch( type ) {
		case BONUS_RANK:
			ret = getRankIcon( mRank );
			break;
		case BONUS_EXP:
			final ImageCache cache = ImageCache.getInstance();
			ret = cache.getBitmap( R.drawable.ic_bonus_exp_up01 );
			break;
		}
		
		return ret;
	}
	
	/**
	 * Draws a three-slice frame: a 440-wide centre at x 80 with 16-wide caps at 64 and 520, then
	 * the 44-unit icon at 70 and the message at 122, all centred on cy.
	 */
	private final void drawBonusBase( final Canvas c, final Bitmap bmL, final Bitmap bmC, final Bitmap bmR, final Bitmap icon, final String msg, final int cy ) {
		float dx;
		//ベース
		dx = 80;
		final int flag = 1296;
		drawIcon( c, bmC, flag, dx, cy, 440, 34 );
		
		//左
		dx = 64;
		drawIcon( c, bmL, flag, dx, cy, 16, 34 );
		
		//右
		dx = 520;
		drawIcon( c, bmR, flag, dx, cy, 16, 34 );
		
		//左にアイコン
		if( icon != null ) {
			dx = 70;
			drawIcon( c, icon, flag, dx, cy, 44, 44 );
		}
		
		//テキスト
		dx = 122;
		drawText( c, msg, 16, dx, cy, 22, COLOR_BONUS );
	}
	
	/**
	 * Draws the basic part from y0: the table background, the framed value boxes with their arrow,
	 * the column headings at y0 + 21, the gauge table one column lower and the next-level label at
	 * y0 + 150.
	 */
	private void createBasicPart( final Canvas canvas, final float w, final float y0 ) {
		final ImageCache cache = ImageCache.getInstance();
		float x;
		float y;
		
		final Bitmap bg_title = cache.getBitmap( R.drawable.senkyo_table_m01 );
		x = w * 0.5f;
		y = y0;
		drawIcon( canvas, bg_title, 1281, x, y, BASE_W, TITLE_H );
		
		final Bitmap bg_info_l = cache.getBitmap( R.drawable.fr_14_1 );
		final Bitmap bg_info_c = cache.getBitmap( R.drawable.fr_14_2 );
		final Bitmap bg_info_r = cache.getBitmap( R.drawable.fr_14_3 );

		//基本経験値 / ボーナス / 合計
		y = y0 + COLUMN_H * 0.5f;//枠のy位置
		x = BASE_GAGE_LX - 43;
		drawIcon( canvas, bg_info_c, 1296, x, y, 246, 60 );
		
		x = BASE_GAGE_LX - 60;
		drawIcon( canvas, bg_info_l, 1296, x, y, 18, 60 );
		
		x = BASE_GAGE_LX + 202;
		drawIcon( canvas, bg_info_r, 1296, x, y, 18, 60 );
		
		final Bitmap bg_l = cache.getBitmap( R.drawable.fr_15_1 );
		final Bitmap bg_c = cache.getBitmap( R.drawable.fr_15_2 );
		final Bitmap bg_r = cache.getBitmap( R.drawable.fr_15_3 );
		
		//項目
		y = y0 + COLUMN_H * 0.5f;//枠のy位置
		x = 183 + 200;
		drawIcon( canvas, bg_c, 1296, x, y, 130, 74 );
		
		x = 183 + 177;
		drawIcon( canvas, bg_l, 1296, x, y, 24, 74 );
		
		x = 183+329;
		drawIcon( canvas, bg_r, 1296, x, y, 24, 74 );

		//矢印
		final Bitmap bg_arrow = cache.getBitmap( R.drawable.ic_arrow06 );
		x = 183 + 151;
		drawIcon( canvas, bg_arrow, 1296, x, y, 40, 40 );
		
		final float sz = 18;
		final int color = -2638206;

		x = 70;
		y = y0 + 21;
		drawText( canvas, MSG_EXP, 17, x, y, sz, color );
		
		x = 183+ 37;
		drawText( canvas, MSG_BONUS, 17, x, y, sz, color );
		
		x = 183+189;
		drawText( canvas, mIsSuperSortie ? MSG_TOTAL_SUPER_SORTIE : MSG_TOTAL, 17, x, y, sz, color );
		
		//経験値 //表記間隔
		final Bitmap bg_exp = cache.getBitmap( R.drawable.senkyo_table_exp01 );
		x = w*0.5f;
		y = y0 + COLUMN_H;
		drawIcon( canvas, bg_exp, 1281, x, y, BASE_W, COLUMN_H );

		//次のレベルまであと表記
		x = 142;
		y = y0 + 150;
		drawText( canvas, MSG_NEXT_LV, 17, x, y, 20, color );
	}
	
	/**
	 * Only ranks 3 (A) and 4 (S) have icons, the same ranks whose BONUS_RATIO is above 1.0.
	 */
	Bitmap getRankIcon( int rank ) {
		Bitmap ret;
		
		switch( rank ) {
		case 3://A
			final ImageCache cache = ImageCache.getInstance();
			ret = cache.getBitmap( R.drawable.ic_bonus_record_a );
			break;
		case 4://S
			ret = ImageCache.getInstance().getBitmap( R.drawable.ic_bonus_record_s );
			break;
		default:
			ret = null;
			break;
		}
		return ret;
	}
	
	/**
	 * updateProc state 1 waits until this flag is cleared, so the animation halts at a level
	 * boundary until the caller calls this.
	 */
	public void setLevelUpEnd() {
		mIsLevelUp = false;
	}

	private void playSeGaugeUp() {
		final SoundManager sm = SoundManager.getInstance();
		// Only the EXP_GAGE sound id is kept, so stopSeGaugeUp can stop it; GET_EXP_LOAD is not
		// tracked.
		mSndId = sm.playSe( SoundManager.Se.EXP_GAGE );
		sm.playSe( SoundManager.Se.GET_EXP_LOAD );
	}

	private void stopSeGaugeUp() {
		// mSndId is not reset, so later calls stop the same id again.
		if( mSndId != 0 ) {
			final SoundManager sm = SoundManager.getInstance();
			sm.stopSe( mSndId );
		}
	}
	
	private void releaseSeGaugeUp() {
		if( mSndId != 0 ) {
			final SoundManager sm = SoundManager.getInstance();
			sm.stopSe( mSndId );
		}
	}

	@Override
	public void start() {
		// The gauge sound starts only when experience was gained.
		if( mGetExp > 0 ) {
			playSeGaugeUp();
		}
		super.start();
	}
		
	@Override
	public void skip() {
		// Sets the gauge to the final total and that level's range, then cancels; no level-up
		// callbacks fire on this path.
		final MasterManager masterMan = MasterManager.getInstance();
		MasterUser mu = masterMan.getUserFromExp( mEndExp );
		int level = mu.getLevel();

		mAnimCallback = null;
		mCurExp = mEndExp;
		setExpMinMax( level );
		invalidate();

		cancel();
	}
	
	/**
	 * Stops the task thread, releases and ends the task, then stops the gauge sound.
	 */
	public void cancel() {
		threadStop();
		release();
		end();
		releaseSeGaugeUp();
	}

	/**
	 * min is exp_max of the previous level (0 for level 1) and max is exp_max of cur_lv. At the
	 * maximum level max is set equal to min, leaving an empty range.
	 */
	private void setExpMinMax( int cur_lv ) {
		final MasterManager masMan = MasterManager.getInstance();
		
		//レベル範囲取得
		MasterUser mu_cur = masMan.getUser( cur_lv );
		maxExp = mu_cur.getExp_max();
		int exp = 0;
		if( 1 < cur_lv ) {
			MasterUser mu = masMan.getUser( cur_lv - 1 );
			exp = mu.getExp_max();
		}
		minExp = exp;
		if( masMan.isUserLevelMax( cur_lv ) ) {
			maxExp = exp;
		}
	}
	
	//通常時、updateされるメソッド
	private int mRn0;
	private int mRn1;
	//更新処理
	private boolean mIsLevelUp = false;
	/**
	 * State 0 runs one fill segment; when it ends, the sound stops and the machine either posts
	 * the level-up and moves to 1, or goes to 10. State 1 waits for setLevelUpEnd, then raises the
	 * level, resets the range, restarts the sound and fills again. State 10 posts cancel once 500
	 * ms have passed, and state 11 calls cancel directly on later updates.
	 */
	private void updateProc() {
		switch( mRn0 ) {
		case 0://経験値
			if( updateExp() ) {
				stopSeGaugeUp();
				if( mIsLevelUp ) {
					levelUp();
					mRn0++;
				} else {
					mRn0 = 10;
				}
				mRn1=0;
			}
			break;
		case 1://レベル更新
			if( !mIsLevelUp) {
				mCurrentLv++;
				//経験値の範囲を再設定
				setExpMinMax( mCurrentLv );
				playSeGaugeUp();
				mRn1=0;
				mRn0=0;
			}
			break;
			
		case 10://開始から　最低表示時間
			if( !isWaitMinDisplayTime() ) {
				mHandler.post( new Runnable() {
		            public void run() {
		            	cancel();
		            }
		    	});
				mRn0++;
			}
			break;
		case 11:
			if( !isWaitMinDisplayTime() ) {
				cancel();
			}
			break;
		}
	}
	
	private boolean isWaitMinDisplayTime() {
		// start_time is inherited from MyTaskView.
		return System.currentTimeMillis() - start_time < 500;
	}
	
	private Runnable mRunLevelup;
	private void levelUpInit() {
		// Built once in taskInit and posted from the task thread, so the callback runs on the
		// handler's thread.
		mRunLevelup = new Runnable() {
			public void run() {
				if( mLevelUpCallback != null ) {
    				mLevelUpCallback.onLevelUpStart();
				}
			}
		};
	}

	private void levelUp() {
		mHandler.post( mRunLevelup );
	}
	
	//更新処理
	private Runnable mRunUpdate;
	private void updateViewInit() {
		// Built once and posted on each draw step, so invalidate runs on the handler's thread.
		mRunUpdate = new Runnable() {
            public void run() {
                invalidate();
            }
    	};
	}
	
	private void updateView() {
		mHandler.post( mRunUpdate );
	}
	
	//sub 
	private int mCount;
	private float mExpAdd;
	private float mExpUpEnd;
	private final int GAUGE_UP_COUNT = 45; //ゲージ上昇のフレーム数
	/**
	 * State 0 plans a segment: if the final total reaches the current level's exp_max, it fills to
	 * that max and flags a level-up, else it fills to the final total. A gap under 1 finishes at
	 * once. For example current 1800, max 2000 and end 2300 give gap 200 at about 4.44 per update,
	 * then 300 in the next segment. State 1 adds the step 45 times, then sets the exact end so
	 * float error does not build up.
	 */
	private boolean updateExp() {
		boolean ret = false;
		switch( mRn1 ) {
		case 0:
			final MasterManager masMan = MasterManager.getInstance();
			final MasterUser mu = masMan.getUser( mCurrentLv );
			if( mu != null ) {
				float gap = 0;
				// At the maximum level gap stays 0, so the segment ends at once and no level-up
				// follows.
				if( masMan.isUserLevelMax( mCurrentLv ) ) {
					mIsLevelUp= false;//レベルアップしない
				} else {
					if( mEndExp >= mu.getExp_max() ) {
						gap = mu.getExp_max() - mCurExp;
						mIsLevelUp= true;
					} else {
						gap = mEndExp - mCurExp;
						mIsLevelUp= false;
					}
				}
				
				if( gap < 1 ) {
					ret = true;
					break;
				}
				mExpAdd = gap/GAUGE_UP_COUNT;
				mExpUpEnd = mCurExp + gap;
				mCount = GAUGE_UP_COUNT;
				mRn1++;
			}
			break;
		case 1:
			mCurExp += mExpAdd;
			mCount--;
			if( mCount <= 0 ) {
				mCurExp = mExpUpEnd;
				ret = true;
			}
			break;
		}
		return ret;
	}

	@Override
	protected void taskInit() {
		updateViewInit();
		levelUpInit();
	}
	
	@Override
	protected void taskUpdateProc( ) {
		updateProc();
	}

	@Override
	protected void taskDrawProc( ) {
		updateView();
	}

	//レベルアップ内容を通知
	public void showLevelUpDialog() {
		if( mLevelUpCallback != null ) {
			final MasterManager masMan = MasterManager.getInstance();
			MasterUser mu_cur = masMan.getUser( mCurrentLv );
			MasterUser mu_nex = masMan.getUser( mCurrentLv + 1 );
			if( mu_cur != null &&  mu_nex != null) {
            	//キャラ最大保有数
            	int up_chara = mu_nex.getChara_max() - mu_cur.getChara_max();
            	//食料最大保有数
            	int up_food = mu_nex.getFood_max() - mu_cur.getFood_max();
            	
				mLevelUpCallback.onLevelUp( up_food, up_chara );
			}
		}
	}
	
	//static utility
	public static boolean isBonus( ReportResultFragment.ResultInfo info ) {
		return ( 3 <= info.clear_rank );
	}
	
	public static int getColumnCnt( ReportResultFragment.ResultInfo info ) {
		// Takes only the rank bonus into account: one extra column for it, otherwise the base 3.
		int ret;
		if( isBonus( info ) ) {
			ret = 4;
		} else {
			ret = 3;
		}
		return ret;
	}

	//setter
	public void setLevelUpCallback( LevelUpCallback cb ) {
		mLevelUpCallback = cb;
	}	
}
