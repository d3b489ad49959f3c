/*
 * Singleton that measures the screen from an Activity and derives a scale against a 640-pixel-wide
 * base layout. setScreenInfo must run before the getters mean anything, because every field is 0
 * until then. On screens whose height-to-width ratio is below 1.48, the stored width is cut down
 * to height / 1.48 and the trimmed amount is kept as the adjusted width. The setters can override
 * the measured width and height afterwards, which changes the scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import jp.zalvilio.sangoku.tenkatrigger.common.util.DeviceUtility;

public class ScreenManager {

	private static final boolean IS_LOG = false;
	private static final String TAG = ScreenManager.class.getSimpleName();

	/** 基本解像度の幅 **/
    private static final float BASIC_DIMENTION_WIDTH = 640;
    /** 基本解像度の高さ **/
    private static final float BASIC_DIMENTION_HEIGHT = 920;
    /*** 縦横比の補正基準 *****/
    private static final float ADJUSTING_SCALE = 1.48F;

	/**
	 * The instance is created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final ScreenManager instance = new ScreenManager();

	private boolean isDataSet;

	/** Device情にある、端末Widthの大きさ **/
	private int displayWidth;
	
	/**
	 * setScreenInfo writes this only on narrow screens, so it stays 0 unless a narrow screen was
	 * measured.
	 */
	private int displayAdjustedWidth;

	/** Device情にある、端末Heightの大きさ **/
	private int displayHeight;
	
	/** Container部分の高さ **/
	private int containerHeight;
	
	/** Spacer部分の高さ **/
	private int spacerHeight;
	
	/** 画面密度 **/
	private float scaledDensity;

	/**
	 * 初期化
	 */
	private ScreenManager() {
	}

	/**
	 * Instance 返却
	 */
	public static ScreenManager getInstance() {
		return instance;
	}

	/**
	 * 画面サイズを、 引数で受け取ったActivityより取得し 格納。
	 * @param act 起動中Activity
	 */
	public void setScreenInfo(Activity act) {

		// 解像度用Display を
        WindowManager wm = act.getWindowManager();
        Display display = wm.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        displayWidth = DeviceUtility.getDisplayWidth(displayMetrics);
        
        // This keeps the true device width before the narrow-screen branch can overwrite
        // displayWidth.
        int tmp_w = displayWidth;
        
        displayHeight = DeviceUtility.getDisplayHeight(displayMetrics);
        
        // The cast forces float division. For a 1080x1440 screen the ratio is 1.333, below 1.48,
        // so the width becomes round(1440 / 1.48) = 973 and the adjusted width becomes 1080 - 973
        // = 107.
        boolean isNarrow = ((float)displayHeight/displayWidth) < ADJUSTING_SCALE;
        
        if(isNarrow){
        	/** 幅の広さに応じて、補正計算 **/
        	displayWidth = Math.round(displayHeight / ADJUSTING_SCALE);
        	displayAdjustedWidth = tmp_w - displayWidth;
        }
        
        containerHeight = DeviceUtility.getContainerHeight(displayMetrics);
        spacerHeight = DeviceUtility.getSpacerHeight(displayMetrics);

		scaledDensity = DeviceUtility.getDensity(displayMetrics);
	}

	/**
	 * This overrides the measured or trimmed width, and getDisplayScale reads it directly.
	 */
	public void setDisplayWidth(int w){
		 displayWidth = w;
	}
	
	/**
	 * 端末の画面サイズ横幅取得
	 * @return displayWidth 端末の画面サイズ横幅を返す
	 */
	public int getDisplayWidth() {
		return displayWidth;
	}
	
	public void setDisplayHeight(int h){
		displayHeight = h;
	}

	/**
	 * 端末の画面サイズ縦幅取得
	 * @return displayHeight 端末の画面サイズ縦幅を返す
	 */
	public int getDisplayHeight() {
		return displayHeight;
	}

	/**
	 * 端末の画面サイズ比率取得
	 * @return scale 解像度の基準画面サイズから見ての比率
	 */
	public float getDisplayScale() {
		// Only the width is used: 1080 gives 1080 / 640 = 1.6875, and the trimmed 973 above gives
		// about 1.52.
		float scale =  displayWidth / BASIC_DIMENTION_WIDTH;
		return scale;
	}
	
	
	public int getAdjustedWidth(){
		return displayAdjustedWidth;
	}
}
