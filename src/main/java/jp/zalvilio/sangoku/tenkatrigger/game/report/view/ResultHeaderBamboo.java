/*
 * Draws a result header: a background, an icon and a title built from a name, with the result kind
 * chosen at draw time from the values given to setResult. loadBitmap fills the background and a
 * per-kind icon table from ImageCache on attach. onDraw maps clearRank, state or the sortie flag
 * to a kind that indexes both the icon table and TITLE_FORMAT. Detaching drops the bitmaps and the
 * name, so setResult must be called again after reattaching.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;

/**
 * 結果画面ヘッダー
 */
public class ResultHeaderBamboo extends BambooView {
    /** 結果 */
    static final int KIND_UNKNOWN = 0;
    /**
     * Kind values double as indices into icon and TITLE_FORMAT, so all three must stay in the same
     * order and MAX_KIND_NUM must match their length.
     */
    static final int KIND_WIN = 1;
    static final int KIND_LOSE = 2;
    static final int KIND_RETREAT = 3;
    static final int KIND_RETREAT_SUPER = 4;
    static final int KIND_BATTLE_DETAIL = 5;
    static final int MAX_KIND_NUM = 6;

	/** ログフラグ */
	private static final boolean IS_LOG = false;
	
	/** ClearRank */
	private int clearRank;
	/** State */
	private int state; 
	/** 名称 */
	private String fName;
	
	/* アイコン */
	private final Bitmap[] icon = new Bitmap[MAX_KIND_NUM];

	/** 出撃結果フラグ */
	private boolean isSortieResult;

	/** 結果文章フォーマットテーブル */
	private static final String[] TITLE_FORMAT = {
	    "%1$s", "%1$s制覇!!", "%1$s敗退!!", "%1$s撤退!!", "%1$s超撤退!!", "%1$s"
	    };
	
	/** 背景画像 */
	private Bitmap bgBmp;
	
	public ResultHeaderBamboo(Context context) {
		super(context);
	}
	
	public ResultHeaderBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ResultHeaderBamboo(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		setParams();

		loadBitmap();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		bgBmp = null;
		
		for (int i=0; i<icon.length; i++) {
			icon[i] = null;
		}

		fName = null;
	}

	private void setParams() {
	}
	
	/**
	 * アイコン読み込み
	 */
	private void loadBitmap() {
		ImageCache bmpCache = ImageCache.getInstance();
		
		/* 背景画像 */
		bgBmp = bmpCache.getBitmap(R.drawable.fr_other01);
		/* アイコン */
		icon[KIND_UNKNOWN] = bmpCache.getBitmap(R.drawable.ic_record_win);
		// Unknown and win share one icon, as do the two retreat kinds.
		icon[KIND_WIN] = bmpCache.getBitmap(R.drawable.ic_record_win);
		icon[KIND_LOSE] = bmpCache.getBitmap(R.drawable.ic_record_lose);
		icon[KIND_RETREAT] = bmpCache.getBitmap(R.drawable.ic_record_esc);
		icon[KIND_RETREAT_SUPER] = bmpCache.getBitmap(R.drawable.ic_record_esc);
		icon[KIND_BATTLE_DETAIL] = bmpCache.getBitmap(R.drawable.ic_title_busho01);
	}

	@Override
	public void onDraw(Canvas canvas) {
		System.currentTimeMillis();
		super.onDraw(canvas);
		
		// ウインドウ背景
		if (bgBmp != null) {
			drawBackground(canvas, bgBmp);
		}

		// 結果
		int retNo = KIND_UNKNOWN;
		// The sortie flag takes priority over everything else. Otherwise clear ranks 2 to 4 count
		// as a win, and only below that does state decide: 2 is a loss, 6 a super retreat, and any
		// other value a retreat.
		if (isSortieResult) {
		    retNo = KIND_BATTLE_DETAIL;
		} else {
	        switch (clearRank) {
	            case 2:
	            case 3:
	            case 4:
	                retNo = KIND_WIN;
	                break;
	            default:
	                switch (state) {
	                    case 2:
	                        retNo = KIND_LOSE;
	                        break;
	                    case 6:/* 超撤退 */
	                        retNo = KIND_RETREAT_SUPER;
	                        break;
	                    default:
	                        retNo = KIND_RETREAT;
	                        break;
	                }
	        }
		}
		
		Bitmap iconBmp = icon[retNo];
		if (iconBmp != null) {
			super.drawIcon(canvas, iconBmp);
		}

		// The name fills %1$s, so kind 1 with name A gives A制覇!!; a null name is formatted as the
		// text null.
		String title = TITLE_FORMAT[retNo];
		if (title != null) {
			title = String.format(title, fName);
			super.drawSimpleMessage(canvas, title);
		}
	}


	/**
	 * @param clearRank クリアランク
	 * @param state 結果
	 * @param fName 名称
	 */
	public void setResult(int clearRank, int state, String fName) {
		this.clearRank = clearRank;
		this.state = state;
		this.fName = fName;
	}
	
	/**
	 * @param clearRank クリアランク
	 * @param fName 名称
	 */
	public void setResult(int clearRank, String fName) {
	    this.clearRank = clearRank;
	    this.fName = fName;
	    // This flag is set only here and is never reset, not even by the three-argument setResult
	    // or by detaching, so once set every later draw shows the battle-detail kind.
	    isSortieResult = true;
	}
}
