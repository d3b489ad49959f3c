/*
 * Shows a tappable field info panel with two displays: advice text with gimmick notice messages,
 * and a list of rank condition names with index icons. setInfo copies the text from a MasterField.
 * The background CacheBitmaps, one per kind, are created on the first draw. Each ACTION_DOWN
 * advances the kind cyclically and plays a click sound. The touch listener is installed on attach
 * and removed on detach after release.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.home.BroadcastMessageUtil;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTips;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class FieldAdviceInfo extends NoticeButton implements View.OnTouchListener {
	/** 基準幅 (px). */
	public static final int BASE_W = 612;
	/** 基準高 (px). */
	public static final int BASE_H = 210;
	
	/** インデックスアイコンの表示サイズ (px). */
	private static final int INDEX_ICON_SIZE = 32;
	/** 条件名の文字サイズ (px). */
	private static final int CONDITION_NAME_SIZE = 24;
	
	/** 情報種別：アドバイス. */
	public static final int KIND_ADVICE = 0;
	/** 情報種別：ランク条件. */
	public static final int KIND_CONDITIONS = 1;
	/**
	 * BG_RES_ID_TBL and mCbBg must hold this many entries, because onDraw indexes mCbBg with
	 * mKind.
	 */
	private static final int KIND_NUM = KIND_CONDITIONS + 1;
	
	/** 表示背景画像配列 (要素数は「KIND_NUM」と合わせる事). */
	private static final int[] BG_RES_ID_TBL = {
		R.drawable.tab_advice01_a,
		R.drawable.tab_advice01_b,
		};
	
	/** アドバイス文字列. */
	private String mStrAdvice;
	/** ゲーム無効通知文字列. */
	private ArrayList<BroadcastMessageUtil.BroadcastMessage> mStrInvalidNotice;
	/** ランク条件文字列配列. */
	private ArrayList<String> mRankConditionNames;
	/** 表示種別. */
	private int mKind;
	/** 背景画像キャッシュ保持配列 (要素数は「KIND_NUM」と合わせる事). */
	private final CacheBitmap[] mCbBg = new CacheBitmap[KIND_NUM];
	/** フラグ：初期化済み判定. */
    private boolean mIsInitialize;
	
	
	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 */
	public FieldAdviceInfo(Context context) {
		super(context);
	}
	
	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attrs 属性セット
	 */
	public FieldAdviceInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attrs 属性セット
	 * @param defStyle スタイル定義ID
	 */
	public FieldAdviceInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        setOnTouchListener(this);
    }
	
	@Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        release();
        setOnTouchListener(null);
    }
	
	/**
	 * 初期化.
	 */
	private void init() {
		// Wraps each background resource id in a CacheBitmap, one slot per kind.
		final int len = BG_RES_ID_TBL.length;
		for (int i = 0; i < len; i++) {
			mCbBg[i] = new CacheBitmap(BG_RES_ID_TBL[i]);
		}
	}
	
	/**
	 * 解放.
	 */
	private void release() {
		// Releases the background caches and the notice messages, and empties the rank names.
		CacheBitmap.releaseCacheBitmap(mCbBg);
		mStrAdvice = null;
		BroadcastMessageUtil.release(mStrInvalidNotice);
		mStrInvalidNotice = null;
		if (mRankConditionNames != null) {
			mRankConditionNames.clear();
			mRankConditionNames = null;
		}
	}
	
	/**
	 * 情報設定.
	 * @param mf フィールドマスタデータ
	 */
	public void setInfo(final MasterField mf) {
		// mf must be non-null. Advice becomes an empty string when there are no tips, and the
		// notice stays null when no gimmick message exists, which makes drawAdvice skip it.
		final MasterTips tips = mf.getTips();
		mStrAdvice = (tips != null)?
				tips.getRank_c_comment() : "";
		mRankConditionNames = mf.getRankDefinitionNames();
		
		final String strSrc = mf.getStageGimmickMessage();
		mStrInvalidNotice = (strSrc != null)?
				BroadcastMessageUtil.analysisMessage(strSrc) : null;
	}
	
	/**
	 * 表示種別切替.
	 */
	private void switchKind() {
		// Cycles 0 → 1 → 0.
		mKind++;
		if (mKind >= KIND_NUM) {
			mKind = KIND_ADVICE;
		}
		
		invalidate();
	}
	
	/**
	 * 種別設定.
	 * @param kind 種別
	 */
	public void setKind(final int kind) {
		// Not range-checked; the value must be KIND_ADVICE or KIND_CONDITIONS, since onDraw
		// indexes mCbBg with it.
		mKind = kind;
	}
	
	/**
	 * 種別取得.
	 * @return 種別
	 */
	public int getKind() {
		return mKind;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Backgrounds are created on the first draw rather than in the constructors.
		if (!mIsInitialize) {
			init();
			mIsInitialize = true;
		}
		
		final int kind = mKind;
		final Bitmap bg = CacheBitmap.getBitmap(mCbBg[kind]);
		if (bg != null) {
			final float cx = getWidth() * 0.5F;
			// Background is centred horizontally on the view, at y = 0.
			drawIcon(canvas, bg, 257, cx, 0F, BASE_W, BASE_H);
		}
		
		switch (kind) {
		case KIND_ADVICE:
			drawAdvice(canvas, mStrAdvice, mStrInvalidNotice);
			break;
		case KIND_CONDITIONS:
			drawRankConditions(canvas, mRankConditionNames);
			break;
		}
	}
	
	/**
	 * アドバイス描画.
	 * @param c Canvas
	 * @param str アドバイス文字列
	 * @param bm_array ゲーム無効通知文字列配列
	 */
	private void drawAdvice(final Canvas c, final String str, ArrayList<BroadcastMessageUtil.BroadcastMessage> bm_array) {
		final MyDraw md = getDrawer();
		
		final float ds = getDisplayScale();
		
		if (str != null) {
			final float dist = INDEX_ICON_SIZE * ds;
			
			final float tx = 36F * ds;
			final float ty = 78F * ds;
			md.getTextPaint().setFakeBoldText(true);
			md.drawWrappingText(c, str, 272, tx, ty, dist, 22F, 24, Color.BLACK);
		}
		
		if (bm_array != null) {
			final float mes_size = 22F * ds;
			
			// Centres the notice on the 612-px panel width. Example with ds = 1 and a 200-px
			// message: cx = 306, so tx = 206.
			final float cx = 612F * ds * 0.5F;
			final float msg_w = BroadcastMessageUtil.measureText(md, bm_array, mes_size);
			final float tx = cx - msg_w*0.5F;
			final float ty = 176F * ds;
			BroadcastMessageUtil.draw(c, md, bm_array, tx, ty, mes_size);
		}
	}
	
	/**
	 * ランク条件描画.
	 * @param c Canvas
	 * @param str_array ランク条件文字配列
	 */
	private void drawRankConditions(final Canvas c, final ArrayList<String> str_array) {
		if (str_array != null) {
			final float ds = getDisplayScale();
			final ImageCache cache = ImageCache.getInstance();
			final Bitmap icon = cache.getBitmap(R.drawable.ic_index01);
			
			// Rows start at 82·ds and step 44·ds, so the third name sits at 170·ds; the list
			// length is not limited.
			final float step_y = 44F * ds;
			float cy = 82F * ds;
			
			final Paint tp = getTextPaint();
			tp.setFakeBoldText(true);
			
			final float ix = 42F * ds;
			final float tx = 62F * ds;
			
			for (String name : str_array) {
				drawIcon(c, icon, 256, ix, cy, INDEX_ICON_SIZE);
				drawText(c, name, 272, tx, cy, CONDITION_NAME_SIZE, Color.BLACK);
				cy += step_y;
			}
		}
	}
	
	/**
	 * タッチ時処理(切替).
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the event keeps propagating; invalidate runs for every action.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switchKind();
			SoundManager.getInstance().playSe(SoundManager.Se.CLICK_LIST_MENU);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		
		invalidate();
		return false;
	}
}
