/*
 * Draws a touchable bamboo frame that shows either a title prompt over a title backing image or a
 * row of five character icon slots. Callers set the usable slot count with setMaxCount and fill
 * slots with setCharacters. Once any character with a positive id is set, onDraw switches from the
 * title to the icons until reseet clears them. Images come from the shared ImageCache on attach
 * and are dropped on detach. The touch listener flips a mask flag so that MyView's mask drawing is
 * on while the view is pressed.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 出陣武将竹クラス.
 * 
 */
public class ArmyBamboo extends MyView implements View.OnTouchListener{
	/** 標準横幅. */
	public static final int STANDARD_WIDTH = 616;
	/** 標準高さ. */
	public static final int STANDARD_HEIGHT = 136;
	/** 標準アイコン横幅. */
	public static final int STANDARD_ICON_WIDTH = 80;
	/** 標準アイコン高さ. */
	public static final int STANDARD_ICON_HEIGHT = 80;
	
	/** 基準高さ. */
	private static final float BASE_H = 136;
	/** 武将表示中心Y座標. */
	private static final float CHARA_CENTER_Y = 0.4853f;
	/** タイトル文字サイズ. */
	private static final float TEXT_SIZE = 0.03896f;
	/** タイトル文字列. */
	private static final String TITLE = "\u30bf\u30c3\u30d7\u3057\u3066\u51fa\u9663\u6b66\u5c06\u3092\u9078\u629e";
	/** タイトル表示X座標. */
	public static final float TITLE_CENTER_X = 0.5f;
	/** タイトル表示Y座標. */
	public static final float TITLE_CENTER_Y = 0.4926f;
	/** 状態表示表示中心Y座標. */
	public static final float STATUS_CENTER_Y = 119 / BASE_H;
	/** 文字状態表示Y座標. */
	public static final float STATUS_TEXT_CENTER_Y = 0.89705884f;
	
	/** off. */
	private static final int OFF = 0;
	/** on. */
	private static final int ON = 1;

	/** 背景画像. */
	private Bitmap bg;
	
	/** タイトルバック画像. */
	private Bitmap tBg;
	
	/** 背景キャラクタ画像. */
	private Bitmap cBg;
	
	/** 未配置画像. */
	private Bitmap notput;
	
	/** 空テンキャライコン画像. */
	private Bitmap empty;
	
	/** キャラクタ画像リスト. */
	private final CacheCharaIconBitmap[] chara = new CacheCharaIconBitmap[5];
	/** タイトル武将表示アイコン座標X. */
	private static final float CHARACTER_X_1[] = new float[]{
		0.5f, 0.6536f, 0.3464f,
		0.8072f, 0.1928f};
	/** タイトル武将表示アイコン座標X. */
	private static final float CHARACTER_X_3[] = new float[]{
		0.3464f, 0.5f, 0.6536f,
		0.8072f, 0.1928f};
	/** タイトル武将表示アイコン座標X. */
	private static final float CHARACTER_X_5[] = new float[]{
		0.1928f, 0.3464f, 0.5f,
		0.6536f, 0.8072f};

	/** 対象アイコン画像. */
	private final Bitmap job[] = new Bitmap[2];
	
	/** 武将最大配置数. */
	private int maxCnt = 1;
	
	/** マスク設定 (on:マスク ,off: マスク解除). */
	private boolean isMask = false;
	
	/** on/off選択 (on:テンキャラ選択中 ,off: 未選択). */
	private boolean isOn = false;
	
	/**
	 * コンストラクタ.
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public ArmyBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * コンストラクタ.
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public ArmyBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	

	
	/**
	 * コンストラクタ.
	 * @param context Context
	 */
	public ArmyBamboo(Context context) {
		super(context);
	
	}
	/**
	 * (非 Javadoc).
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
		// The touch listener is registered here and removed in onDetachedFromWindow, so it is only
		// active while the view is attached.
		setParams();
		loadImage();
		
	}

	/**
	 * (非 Javadoc).
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// touch
		setOnTouchListener(null);
		
		// 画像種別
		bg = null;
		// Bitmap references are cleared on detach; loadImage fetches them again on the next
		// attach, so drawing never relies on references held from an earlier attachment.
		tBg = null;
		cBg = null;
		
		empty = null;
	    notput = null;
	    
		for (int i = 0; i < this.chara.length; i++) {
			this.chara[i] = null;
		}
		for (int i = 0; i < this.job.length; i++) {
			this.job[i] = null;
		}
	
	}
	
	/**
	 * 表示パラメータを設定.
	 */
	private void setParams() {
		
		// タッチ
		setClickable(true);
		setOnTouchListener(this);
	}

	/**
	 * 画像ロード.
	 */
	private void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		bg = cache.getBitmap(R.drawable.fr_shutujin_busyouwaku02);
		tBg = cache.getBitmap(R.drawable.fr_shutujin_busyouwaku01);
		cBg = cache.getBitmap(R.drawable.fr_shutujin_busyouwaku03);
		empty = cache.getBitmap(R.drawable.fr_busho_empty01);
		notput = cache.getBitmap(R.drawable.fr_notput_box03);
		// Only job[0] is loaded and job[1] stays null, so the overlay icon is drawn only on slot
		// 0; the null check in drawCharacterIcon skips slot 1.
		job[0] = cache.getBitmap(R.drawable.ic_taishou02);
		
	}

	/**
	 * (非 Javadoc).
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Mask drawing is on while a finger is down (isMask) or while the view is selected.
		setMaskDrawMode(isMask || isSelected());
		super.onDraw(canvas);
		
		// 背景
		if(bg != null){
			float dx = width * 0.5f;
			float dy = height * 0.5f;
			drawIcon(canvas,bg,256,dx,dy,STANDARD_WIDTH,STANDARD_HEIGHT);
		}
		
		// タイトル表示
 		switch (isOn ? ON : OFF) {
		case OFF:
			float dx = width * TITLE_CENTER_X;
			float dy = height * TITLE_CENTER_Y;
			// Text size scales with the view width, e.g. width 616 gives 616 × 0.03896 ≈ 24.
			float size = width * TEXT_SIZE;
			drawIcon(canvas, tBg,256,dx,dy,459,82);
			drawText(canvas,TITLE,0,dx,dy,size,Color.WHITE);
			break;
		case ON:
			drawCharacterIcon(canvas);
			break;
		default:
			break;
		}
	}

	/**
	 * テンキャラアイコン表示.
	 * @param canvas Canvas
	 */
	private void drawCharacterIcon(Canvas canvas) {
		
		float dy = height * CHARA_CENTER_Y;
		float[] character_x;
		// Only 1, 3 and 5 are handled; any other maxCnt returns early, so only the background is
		// drawn with no icons and no title.
		switch (maxCnt) {
		case 1:
			// Each table orders the slot positions so the active slots sit in the middle. For 1,
			// slot 0 is at 0.5. For 3, slots 0–2 are at 0.3464, 0.5 and 0.6536. For 5, the slots
			// run left to right. The unused slots take the outer positions.
			character_x = CHARACTER_X_1;
			break;
		case 3:
			character_x = CHARACTER_X_3;
			break;
		case 5:
			character_x = CHARACTER_X_5;
			break;
		default:
			return;
		}

		// テンキャラ背景
		// if not null
		if(cBg != null){
		    	// The slot background is drawn at all five positions whatever maxCnt is.
		    	for (int i = 0; i < 5; ++i) {
					float dx = width * character_x[i];
					drawIcon(canvas,cBg,256,dx,dy,78,78);
				}
		    }
		
		for (int i = 0; i < 5; ++i) {
			Bitmap bmp = null;
			if(chara[i] != null){
				bmp = chara[i].get();
			}
			float dx = width * character_x[i];
			// Slots below maxCnt show the character icon, or the empty placeholder if none is
			// loaded. The remaining slots show the not-placed image.
			if (i < maxCnt) {
				if (null == bmp) {
					drawIcon(canvas,empty,256,dx,dy,70);
				} else {
					drawIcon(canvas,bmp,256,dx,dy,70);
					// The i < 2 check keeps the index inside the two-element job array.
					if (i < 2) {
					       Bitmap ic = job[i];
					       if(ic != null){
					    	   drawIcon(canvas,ic,274,dx,dy,44,44);
					       }
					}
				}
			} else {
				drawIcon(canvas,notput,256,dx,dy,70);
			}
		}
	}
	
	/**
	 * 出陣テンキャラ最大数を設定.
	 * 
	 * @param maxCnt 出陣可能数
	 */
	public void setMaxCount(int maxCnt) {
		// The value is stored without checks; anything other than 1, 3 or 5 makes
		// drawCharacterIcon draw no icons.
		this.maxCnt = maxCnt;
	}

	/**
	 * 出陣テンキャラを設定.
	 * 
	 * @param pvpChara 出陣テンキャラリスト
	 */
	public void setCharacters(ArrayList<UserCharacter> pvpChara) {
		
		// if not null
		if(pvpChara != null){
			// 出陣ユーザ分ループ
			int i = 0;
			// i advances for every element, null ones included, so each list position maps to the
			// slot with the same index. The list must hold at most five entries.
			for (UserCharacter userChara : pvpChara) {
				if(userChara != null){
					int rid = userChara.getChara_id();
					// An id of zero or below leaves the slot's previous icon in place. If no id is
					// positive, isOn is not set here and the view stays in title mode.
					if (rid > 0) {
						// テンキャラ 画像キャッシュ登録
						chara[i] = new CacheCharaIconBitmap(rid);
						// テンキャラアイコン表示登録
						isOn = true;
					}
				}
				i++;
			}
		}
	}

	/**
	 * 表示設定をリセット.
	 */
	public void reseet() {
		// The view returns to title mode and all slots are emptied. No invalidate is issued, so
		// the change shows on the next redraw.
		isOn = false;
		for(int i = 0;i < 5; i++ ){
			chara[i] = null;
		}
	}

	/**
	 * (非 Javadoc).
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMask = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isMask = false;
			break;
		}
		// A redraw is requested on every touch event so a mask change shows at once.
		invalidate();
		// Returning false lets the view's own touch handling run as well, so click handling still
		// works.
		return false;
	}

}
