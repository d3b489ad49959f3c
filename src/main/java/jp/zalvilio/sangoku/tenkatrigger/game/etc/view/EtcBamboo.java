/*
 * Draws one bamboo-shaped tab of the "other" menu, labelled and iconed by one of seven sections.
 * Every constructor resolves a section (from the layout attribute or zero), loads the shared
 * background, arrow and section icon from ImageCache, and registers itself as its own touch
 * listener. onDraw layers background, icon, title text and arrow over what BambooView draws, and
 * setSection swaps the section and icon at runtime.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * その他タブの竹型タブの描画用のビュー
 */
public class EtcBamboo extends BambooView {

	public static final String TAG = EtcBamboo.class.getSimpleName();

	/** セクション値：コレクション */
	public static final int COLLECTION = 0;
	/** セクション値：ランキング */
	public static final int RANKING = 1;
	/** セクション値：同盟 */
	public static final int ALLIANCE = 2;
	/** セクション値：プレイヤー情報 */
	public static final int PLAYER_INFO = 3;
	/** セクション値：ヘルプ */
	public static final int HELP = 4;
	/** セクション値：機能 */
	public static final int FUNCTION = 5;
	/** セクション値：利用規約・他 */
	public static final int ETC = 6;

	/** 文字サイズ */
	private static final float TITLE_TEXT_SIZE = 34;

	/**
	 * Pairs each section number with its title text; the numbers match the public int constants
	 * above, so callers can pass either.
	 */
	enum Section {
		/** コレクション */
		COLLECTION(0,"これくしょん"),
		/** ランキング */
		RANKING(1, "ランキング"),
		/** 同盟 */
		ALLIANCE(2,"同　盟"),
		/** プレイヤー情報 */
		PLAYERINFO(3, "プレイヤー情報"),
		/** 困ったときには */
		HELP(4, "困ったときには"),
		/** 機能 */
		FUNCTION(5, "機　能"),
		/** 利用規約・他 */
		ETC(6, "利用規約・他");

		/** value */
		int value;
		/** msg */
		String msg;

		Section(int value, String msg) {
			this.value = value;
			this.msg = msg;
		}
		public int getValue() {
			return value;
		}

		public String getMessage() {
			return msg;
		}

		/**
		 * Only 1 to 6 map to their own section; 0, negatives and anything above 6 fall to
		 * COLLECTION, so 7 gives COLLECTION.
		 */
		static Section getSectionOfValue(int value) {
			Section ret;
			switch(value) {
			case 1:
				ret = RANKING;
				break;
			case 2:
				ret = ALLIANCE;
				break;
			case 3:
				ret = PLAYERINFO;
				break;
			case 4:
				ret = HELP;
				break;
			case 5:
				ret = FUNCTION;
				break;
			case 6:
				ret = ETC;
				break;
			default:
				ret = COLLECTION;
				break;
			}

			return ret;
		}
	}
	/** 背景 */
	Bitmap bg;
	/** 矢印 */
	Bitmap arrow;

	/** アイコン */
	Bitmap icon;

	/** 画面モード */
	Section mSection = Section.COLLECTION;

	/** サウンドマネージャ */
	SoundManager mSndMan = SoundManager.getInstance();

	public EtcBamboo(Context context) {
		super(context);
		
		// Value 0 always resolves to COLLECTION here, the same as the field's initial value.
		mSection = Section.getSectionOfValue(0);

		loadImage();

		setClickable(true);

		this.setOnTouchListener(this);
	}

	public EtcBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);


		TypedArray tarry = context.obtainStyledAttributes(attrs, R.styleable.EtcBamboo, 0, 0);

		// Reads the first attribute of the EtcBamboo styleable with default 0, so a layout without
		// it shows COLLECTION; the value is copied before recycle() releases the array.
		int mode = tarry.getInteger(0, 0);
		tarry.recycle();

		mSection = Section.getSectionOfValue(mode);

		loadImage();

		setClickable(true);

		this.setOnTouchListener(this);
	}

	public EtcBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray tarry = context.obtainStyledAttributes(attrs, R.styleable.EtcBamboo, defStyle, 0);

		int mode = tarry.getInteger(0, 0);
		tarry.recycle();

		mSection = Section.getSectionOfValue(mode);

		loadImage();

		setClickable(true);

		this.setOnTouchListener(this);
	}

	/**
	 * Background and arrow are the same for every section; only the icon depends on mSection, so
	 * it must be set before this runs.
	 */
	private void loadImage() {
		ImageCache cash = ImageCache.getInstance();

		bg = cash.getBitmap(R.drawable.fr_other01);
		arrow = cash.getBitmap(R.drawable.ic_arrow02);

		loadIcon(cash);
	}

	/**
	 * セクションに応じたアイコンの読み込み
	 */
	private void loadIcon(ImageCache cash) {

		// The default branch repeats the COLLECTION icon for any section not listed.
		switch (mSection) {
		case COLLECTION:
			this.icon = cash.getBitmap(R.drawable.ic_sonota_collection_a);
			break;

		case RANKING:
			this.icon = cash.getBitmap(R.drawable.ic_sonota_rank);
			break;

		case ALLIANCE:
			this.icon = cash.getBitmap(R.drawable.ic_sonota_doumei01_a);
			break;

		case PLAYERINFO:
			this.icon = cash.getBitmap(R.drawable.ic_sonota_player);
			break;

		case HELP:
			this.icon = cash.getBitmap(R.drawable.ic_sonota_trouble);
			break;

		case FUNCTION:
			this.icon = cash.getBitmap(R.drawable.ic_sonota_function01_a);
			break;
			
		case ETC:
			this.icon = cash.getBitmap(R.drawable.ic_sonota_rule);
			break;

		default:
			this.icon = cash.getBitmap(R.drawable.ic_sonota_collection_a);
			break;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		// The mask mode is set before super.onDraw so the base drawing already uses it.
		setMaskDrawMode(this.isMask);
		// レイアウト処理
		super.onDraw(canvas);

		// 背景
		if(this.bg != null) {
			drawBackground(canvas, this.bg);
		}

		// アイコン
		if(this.icon != null) {
			drawIcon(canvas, this.icon);
		}

		// タイトル
		String str = mSection.getMessage();
		// Later draws paint over earlier ones, so the arrow sits on top of the title, icon and
		// background.
		float dis_scale = getDisplayScale();
		final float text_size = TITLE_TEXT_SIZE * dis_scale;
		// Position and size scale with the display; at scale 1.5 the title starts at x = 171 with
		// size 51, centred vertically at half the height.
		final float x = 114 * dis_scale;
		final float y = this.height * 0.5f;

		drawText(canvas, str, 16, x, y, text_size, Color.WHITE);

		// 矢印
		drawArrow(canvas, this.arrow);
	}

	public void setSection(int val) {

		// Only the icon is reloaded; background and arrow stay, and invalidate() schedules a
		// redraw with the new title.
		mSection = Section.getSectionOfValue(val);

		ImageCache cash= ImageCache.getInstance();

		loadIcon(cash);

		this.invalidate();
	}

	@Override
	public void resetArrowDegree() {
		super.resetArrowDegree();
	}
}
