/*
 * A touchable frame that shows the selected ruler's character icon over a fixed frame image.
 * setInfo looks up the leader in UserManager, stores its chara_id and creates the icon. Detach
 * releases both images and removes the touch listener. On the next attach, the frame is loaded
 * again and the icon is rebuilt from the stored chara_id if a ruler is still selected. Pressing
 * the view sets a mask flag, and onDraw turns on mask drawing while it is pressed or selected.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class AdminViceroyBamboo extends MyView implements View.OnTouchListener{

	/** 縦サイズ */
	private static final float BASE_H = 136f;
	/** アイコンサイズ */
	private static final int ICON_W = 70;
	/** アイコン表示Y座標 */
	private static final float		ICON_Y		= 66f / BASE_H;

	private CacheBitmap bg;

	/** 選択中 */
	private boolean	isMask = false;

	/** 太守が選択されているか */
	private boolean isSelectedViceroy = false;

	private CacheCharaIconBitmap chara_icon;

	/** 選択中太守のキャラID */
	private int chara_id;


	/**
	 * Android で new 演算子を使ってオブジェクトが生成されたとき、<br>
	 * あるいは、レイアウト XML からオブジェクトがインフレイトさたとき、呼ばれる<br>
	 * コンストラクタです
	 * @param context コンテキスト
	 */
	public AdminViceroyBamboo(Context context) {
		super(context);
	}

	/**
	 * Android で new 演算子を使ってオブジェクトが生成されたとき、<br>
	 * あるいは、レイアウト XML からオブジェクトがインフレイトさたとき、呼ばれる<br>
	 * コンストラクタです
	 * @param context コンテキスト
	 * @param attrs 属性　レイアウトファイル(xml)内で指定されたコントロールの属性情報
	 */
	public AdminViceroyBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Android で new 演算子を使ってオブジェクトが生成されたとき、<br>
	 * あるいは、レイアウト XML からオブジェクトがインフレイトさたとき、呼ばれるコンストラクタです
	 * @param context コンテキスト
	 * @param attrs 属性
	 * @param defStyle スタイル
	 */
	public AdminViceroyBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 画面上に表示された時に呼ばれます
	 * super.onAttachedToWindow()は必須です。
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
		loadImage();
		// Detach drops the icon but keeps chara_id, so a ruler chosen before a detach shows again
		// after reattaching.
		if (isSelectedViceroy && chara_icon == null) {
			chara_icon = new CacheCharaIconBitmap(chara_id);
		}
	}

	/**
	 * 画面から消えたときに呼ばれます
	 * super.onDetachedFromWindow()は必須です。
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		CacheBitmap.releaseCacheBitmap(bg);
		bg = null;

		CacheBitmap.releaseCacheBitmap(chara_icon);
		chara_icon = null;


		// Removing the listener undoes the registration that setParams makes on the next attach.
		setOnTouchListener(null);
	}

	private void setParams() {
		setClickable(true);
		setOnTouchListener(this);
	}


	/**
	 * 画像読み込み
	 */
	private void loadImage() {

		bg =new CacheBitmap(R.drawable.fr_naisei_busyouwaku01);
	}

	/**
	 * 画面へ描画します
	 * @param canvas  キャンバスオブジェクト
	 */
	public void onDraw(Canvas canvas) {

		// Mask mode covers both images and is turned off at the end, so later drawing is
		// unaffected.
		setMaskDrawMode(isMask || isSelected());

		super.onDraw(canvas);

		float cx, cy;

		if (bg != null) {
			cx = width * 0.5f;
			cy = height * 0.5f;
			drawIcon(canvas, CacheBitmap.getBitmap(bg), 256, cx, cy, 200f, BASE_H);
		}

		if(chara_icon !=null) {
			cx = width * 0.5f;
			cy = height * ICON_Y;
			drawIcon(canvas, CacheBitmap.getBitmap(chara_icon), 256, cx, cy, ICON_W, ICON_W);
		}

		setMaskDrawMode(false);
	}


	public void setInfo(int city_group_id) {
		UserManager userMan = UserManager.getInstance();
		// 親武将uid
		long uid = userMan.getArgsAttachUserCharaUid(0);
		UserCharacter m_uc = userMan.getUserProperty().getCharacter(uid);

		// This flag decides whether onAttachedToWindow recreates the icon.
		isSelectedViceroy = (m_uc != null ) ? true : false;

		if(m_uc != null){
			int chr_id = m_uc.getChara_id();
			chara_id = chr_id;
			chara_icon = new CacheCharaIconBitmap(chr_id);
		} else {
			CacheBitmap.releaseCacheBitmap(chara_icon);
			chara_icon = null;
		}
	}

	public void resetInfo() {
		// Clears the selection and redraws; chara_id is kept, but with the flag false the icon is
		// not rebuilt on attach.
		chara_icon = null;
		isSelectedViceroy = false;
		invalidate();
	}

	public boolean isSelectedViceroy() {
		return isSelectedViceroy;
	}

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
		invalidate();
		// Returning false lets the event continue to the view's own touch handling, so clicks
		// still work after the mask state is updated.
		return false;
	}




}
