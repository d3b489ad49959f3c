/*
 * A scene manager base for home map screens that slides a set of home buttons in and out and
 * applies group settings to them. updateHomeButtonsInOutPos turns a table of offsets into
 * camera-relative in and out positions for each button. setButtonInSide records the wanted state,
 * optionally delayed. On each call, updateButtonsVisual steps a counter toward 0 or
 * BUTTON_IN_COUNT, and setButtonsVisual turns that counter into a rate applied to every button in
 * mButtons. The remaining methods enable buttons, set circle-mark blink counts and toggle tutorial
 * icons, either across all of mButtons or by button id.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;

/**
 * 共通HomeMapManager
 */
public class CmnMapManager extends SceneManager
{
	private static final boolean IS_LOG = false;
	private static final String TAG = "CmnMapManager";

	protected final ArrayList<GLHomeButton> mButtons = new ArrayList<GLHomeButton>();

	/** ボタンイン・アウトのフレーム数とディレイ */
	private static final int BUTTON_IN_COUNT = 9, BUTTON_IN_DELAY = 18;
	/**
	 * The in state most recently requested through setButtonInSide.
	 */
	private boolean mIsButtonsInSide;
	/**
	 * The in state the counter is currently heading for; it lags behind mIsButtonsInSide while a
	 * delay is counting down.
	 */
	private boolean mIsButtonsInSideOld = false;
	/**
	 * Number of calls to updateButtonsVisual still left before a new in state takes effect.
	 */
	private int mButtonsInSideDelayCount;
	/**
	 * Slide progress, from 0 (fully out) to BUTTON_IN_COUNT (fully in).
	 */
	private int mButtonsInSideCount = 0;

	public CmnMapManager( Context context )
	{
		super(context);
		// ホームボタン初期化
		setButtonInSide(false);
	}

	public void loadResource( GL10 gl ){}
	public void create(){}

	public void update(){}
	public boolean isCreated(){return false;}

	/**
	 * ホームボタンのカメラ基準イン・アウト位置適用
	 *
	 */
	protected void updateHomeButtonsInOutPos( HomeButtonInitData[] Tbl, ArrayList<GLHomeButton> buttons )
	{
		if( buttons==null || buttons.isEmpty() ) return;

		GLRenderer glr = getGLRenderer();
		if( glr==null ) return ;

		// idで引けるホームボタン配列
		SparseArray<GLHomeButton> btn_array = new SparseArray<GLHomeButton>();
		// Buttons are indexed by id so each table row can find its button; if two buttons share an
		// id, the later one replaces the earlier.
		for( GLHomeButton btn : buttons ){
			btn_array.append( btn.getId(), btn );
		}

		// カメラ基準
		int cam_w_half = glr.getCameraW()/2;
		int cam_h_half = glr.getCameraH()/2;

		for( HomeButtonInitData hbd : Tbl )
		{
			GLHomeButton btn = btn_array.get(hbd.id);
			if( btn==null ) continue;

			// 配置方向に応じて画面上端・下端基準にする
			int disy=0;
			switch( hbd.dir ){
			case HomeButtonInitData.ATTACH_DIR_TOP:
				disy = -cam_h_half;
			break;
			case HomeButtonInitData.ATTACH_DIR_BOTTOM:
				disy = cam_h_half;
			break;
			}
			int in_x = hbd.in_ox - cam_w_half;
			int in_y = hbd.in_oy + disy;
			int out_x = in_x + hbd.out_ox;
			int out_y = in_y + hbd.out_oy;
			btn.setInPos(in_x,in_y);
			btn.setOutPos(out_x,out_y);
		}
	}

	/**
	 * ボタンアクション制御
	 *
	 */
	protected void updateButtonsVisual()
	{
		boolean trg = false;

		// ディレイ中は前回の状態を維持
		boolean is_inside = mIsButtonsInSide;
		// While a delay runs, the counter keeps heading for the old state. After a delayed
		// setButtonInSide(true), the new state is first used on the 19th call, once the count has
		// gone from 18 down to 0.
		if( mButtonsInSideDelayCount>0 ){
			mButtonsInSideDelayCount--;
			is_inside = mIsButtonsInSideOld;
		} else {
			// trg is true only on the call where an in request first takes effect, and it makes
			// setButtonsVisual reset touch on every button.
			if( is_inside && mIsButtonsInSideOld!=mIsButtonsInSide ) trg = true;
			mIsButtonsInSideOld = mIsButtonsInSide;
		}

		// The counter moves by one per call toward its target, so sliding fully in from 0 takes 9
		// calls.
		int trg_cnt = (is_inside)?BUTTON_IN_COUNT:0;
		int cnt = mButtonsInSideCount;
		if( cnt!=trg_cnt ){
			if( cnt<trg_cnt ){
				if( ++cnt>trg_cnt ) cnt=trg_cnt;
			} else {
				if( --cnt<trg_cnt ) cnt=trg_cnt;
			}
		}
		mButtonsInSideCount = cnt;
		setButtonsVisual(trg);
	}

	/**
	 * ホームボタンイン・アウトビジュアル適用
	 *
	 * @param trg トリガーフラグ
	 */
	protected void setButtonsVisual( boolean trg )
	{
		// The rate is derived from the current counter measured against BUTTON_IN_COUNT, and every
		// button receives the same value.
		float rate = MathUtil.getRateDeceleration( mButtonsInSideCount, BUTTON_IN_COUNT );
		for( GLHomeButton btn : mButtons ){
			btn.setVisualRate(rate);
			if(trg) btn.resetTouch();
		}
	}

	/**
	 * ホームボタンイン状態を設定
	 *
	 * @param is_inside インフラグ
	 * @param is_delay ディレイフラグ
	 */
	public void setButtonInSide( boolean is_inside, boolean is_delay )
	{
		mIsButtonsInSide = is_inside;
		// Only an in request is delayed; an out request sets the delay to 0, which also cancels
		// any pending delay, so the buttons start leaving on the next update.
		mButtonsInSideDelayCount = (is_inside&&is_delay)?BUTTON_IN_DELAY:0;
	}

	/**
	 * ホームボタンイン状態を設定
	 *
	 * @param is_inside イン状態
	 */
	public void setButtonInSide( boolean is_inside )
	{
		// The one-argument form always asks for the delay; it takes effect only when is_inside is
		// true.
		setButtonInSide( is_inside, true );
	}

	/**
	 * 指定ボタンのみ有効化
	 *
	 * @param id ボタンid
	 */
	public void setButton( int id )
	{
		// Enables the button whose id matches and disables every other one; if no id matches, all
		// buttons end up disabled.
		for( GLButton btn : mButtons ){
			if( btn.getId()==id )
				btn.setEnable(true);
			else
				btn.setEnable(false);
		}
	}

	/**
	 * ボタン有効・無効を設定
	 *
	 * @param is_enable ボタン有効・無効
	 */
	public void setButtons( boolean is_enable )
	{
		if( mButtons==null ) return ;
		for( GLButton btn : mButtons ){
			btn.setEnable(is_enable);
		}
	}

	/**
	 * 全ボタン点灯設定
	 *
	 * @param cnt 点滅カウント
	 */
	public void setCircleMark(int cnt)
	{
		for( GLHomeButton btn : mButtons ){
			btn.setCircleMarkBlinkCnt(cnt);
		}
	}

	/**
	 * 指定ボタンのみ点灯設定
	 *
	 * @param id ボタンid
	 * @param cnt 点滅カウント
	 */
	public void setCircleMark( int id, int cnt )
	{
		for( GLHomeButton btn : mButtons ){
			// The matching button gets cnt and every other button's blink count is set to 0, so
			// only one mark blinks.
			if(btn.getId()==id) btn.setCircleMarkBlinkCnt(cnt);
			else btn.setCircleMarkBlinkCnt(0);
		}
	}

	/**
	 * チュートリアル専用！チュートリアルアイコン表示フラグ
	 *
	 * @param is_disp 表示フラグ
	 */
	public void setButtonsIsDispTutoIcon( boolean is_disp )
	{
		for( GLButton btn : mButtons ){
			if( btn instanceof GLHomeButton ||
					btn instanceof GLHarvestButton ){
				((GLHomeButton)btn).setIsDispTutoIcon( is_disp );
			}
		}
	}

	/**
	 * チュートリアル専用！チュートリアルアイコン表示フラグ取得
	 *
	 * @return 表示フラグ
	 */
	public boolean isButtonsIsDispTutoIcon()
	{
		for( GLButton btn : mButtons ){
			// True as soon as any GLHomeButton has its tutorial icon shown.
			if( btn instanceof GLHomeButton && ((GLHomeButton)btn).isDispTutoIcon() ) return true;
		}
		return false;
	}

	/**
	 * チュートリアル専用！チュートリアルアイコン表示フラグ
	 *
	 * @param id ボタンid
	 * @param is_disp 表示フラグ
	 */
	public void setIsDispTutoIcon( int id, boolean is_disp )
	{
		for( GLButton btn : mButtons )
		{
			if( btn.getId() == id  ){
				// A GLHarvestButton with the matching id is skipped; other GLHomeButton instances
				// with that id get the flag.
				if( btn instanceof GLHarvestButton ) continue;
				if( btn instanceof GLHomeButton ){
					((GLHomeButton)btn).setIsDispTutoIcon( is_disp );
				}
			}
		}
	}
}
