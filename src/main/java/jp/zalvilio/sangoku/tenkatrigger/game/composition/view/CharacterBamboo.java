/*
 * Draws the bamboo frame for the chosen successor characters: a full-width background plus either
 * a tap prompt or five icon slots. Bitmaps and the touch listener are set up in onAttachedToWindow
 * and dropped in onDetachedFromWindow. setCharacters fills the slots from UserManager and sets
 * isOn, which onDraw reads to choose between the prompt and the slots. Touches only toggle a mask
 * flag used while drawing, and they are not consumed.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * 選択された武将のバンブーアイコン 
 */
public class CharacterBamboo extends MyView implements View.OnTouchListener {
	/**
	 * Values of the local selector in onDraw: isOn true maps to ON and false maps to OFF.
	 */
	static final int ON = 1;
	static final int OFF = 0;
	
	private static final float BASE_W = 616f;
	private static final float BASE_H = 136f;
	/**
	 * Slot positions as fractions of width. At the base width 616 these give a first centre at 120
	 * and a step of 94, so the five centres fall at 120, 214, 308, 402 and 496, symmetric about
	 * the middle at 308.
	 */
	private static final float ICON_START_X = 0.194805194805f;
	private static final float ICON_DIST_X = 0.152597402597f;
	private static final float BASE_ICON_W = 70f;
	private static final String MESSAGE = "タップして継承人材を選択";
	private static final float MESSAGE_SIZE = 0.045454547f;

	
	private Bitmap bg;	
	private Bitmap empty;
	private Bitmap icon_bg;
	private Bitmap title_bg;

	/**
	 * True once setCharacters has found at least one slot with a positive character id; reset
	 * clears it.
	 */
	private boolean isOn;
	
	/**
	 * Set from touch down until touch up or cancel, and passed to setMaskDrawMode for the whole of
	 * onDraw.
	 */
	private boolean isMask;
	
	/**
	 * One entry per slot, matching the five indexes setCharacters requests from UserManager; a
	 * null entry draws the empty image.
	 */
	private final CacheCharaIconBitmap[] chara = new CacheCharaIconBitmap[5];
	
	public CharacterBamboo(Context context) {
		super(context);
	}

	public CharacterBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharacterBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void setParams() {
		setDisplayScale(ScreenManager.getInstance().getDisplayScale());
		setClickable(true);
		setOnTouchListener(this);
		setTag(Buttons.ClickSound.BAMBOO);
	}
	
	private void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		
		bg = cache.getBitmap(R.drawable.fr_shutujin_busyouwaku02);
		title_bg = cache.getBitmap(R.drawable.fr_shutujin_busyouwaku01);
		icon_bg = cache.getBitmap(R.drawable.fr_shutujin_busyouwaku03);
		empty = cache.getBitmap(R.drawable.fr_busho_empty01);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		bg = null;
		title_bg = null;
		icon_bg = null;
		empty = null;
		
		for(int i=0;i<chara.length;i++) {
			chara[i] = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		int which = OFF;
		if (isOn) {
			which = ON;
		}
		// The mask mode covers every draw call below and is switched off at the end so it does not
		// carry over to later drawing.
		setMaskDrawMode(isMask);
		if (bg != null) {
			float cx = 0.5f * width;
			float cy = 0.5f * height;
			drawIcon(canvas, bg, 256, cx, cy, BASE_W, BASE_H);
		}
		switch(which) {
		case OFF :
			drawMessage(canvas);
			break;
		case ON :
			drawCharacter(canvas);
			break;
		}
		setMaskDrawMode(false);
	}

	private void drawCharacter(Canvas canvas) {
		float start = ICON_START_X * width;
		float dist = ICON_DIST_X * width;
		float cy = 0.5f * height;
		
		for (int i=0;i<5;i++) {
			Bitmap bmp = null;
			float dx = start + dist * i;
			drawIcon(canvas, icon_bg, 256, dx, cy, 78f, 78f);
			// An unset slot, or one whose cached bitmap returns null, falls back to the empty
			// image.
			if (chara[i] != null) {
				bmp = chara[i].get();
			}
			if(bmp == null) {
				bmp = empty;
			}
			drawIcon(canvas, bmp, 256, dx, cy, BASE_ICON_W, BASE_ICON_W);
		}
	}

	/**
	 * タイトルを描画
	 * @param canvas
	 */
	private void drawMessage(Canvas canvas) {
		float cx = width * 0.5f;
		float cy = height * 0.5f;
		float size = width * MESSAGE_SIZE;
		drawIcon(canvas, title_bg, 256, cx, cy, 460f, 80f);
		drawText(canvas, MESSAGE, 0, cx, cy, size, Color.WHITE);
	}
	
	/**
	 * 変数をクリア
	 */
	public void reset() {
		isOn = false;
		for(int i=0;i<chara.length;i++) {
			chara[i] = null;
		}
	}
	
	/**
	 * 設定された継承人材を元に画像の準備。
	 */
	public void setCharacters() {
		UserManager userMan = UserManager.getInstance();
		// Clearing first means a slot that is no longer set stays null, and isOn stays false when
		// no slot qualifies.
		reset();
		for(int i=0;i<chara.length;i++) {
			long num = userMan.getArgsAttachUserCharaUid(i);
			// A uid of zero or less marks an empty slot, and the character id looked up from it
			// must also be positive before the slot is filled.
			if (0<num) {
				int id = userMan.getUserProperty().getCharacter(num).getChara_id();
				if (0<id) {
					chara[i] = new CacheCharaIconBitmap(id);
					isOn = true;
				}
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch(action) {
		case MotionEvent.ACTION_DOWN :
			isMask = true;
			break;
			
		case MotionEvent.ACTION_UP :
		case MotionEvent.ACTION_CANCEL :
			isMask = false;
			break;
		default :
			// do nothing
			break;
		}
		invalidate();
		
		// Returning false leaves the event unconsumed, so the view's normal click handling still
		// runs after the mask is updated.
		return false;
	}
}
