/*
 * Shows the combined harvest of all cities as one list row whose height grows with the number of
 * products. setTotalHarvest flattens the city product lists into item harvests, wraps them as
 * display records with a possession-limit flag and sets the layout height. getColumnHeight works
 * out a height from the same data without a view. Bitmaps are loaded when the view is attached and
 * released when it is detached. onDraw paints a tiled background, a framed panel and the heading
 * tag, then either one row per product or a no-product message.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminProductUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.common.HarvestProductInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemHarvest;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * 合計収穫View.
 *
 */
public class AdminHarvestTotal extends MyView {
    /** タイトル. */
	private static final String TITLE_MSG = "全都市の収穫";
	/** isOverするとき. */
    private static final String ISOVER_MSG = "(所持数最大)";
    /** もの無いとき. */
    private static final String NOTHING_MSG = "生産物なし";
	/** 表示基準と幅. */
	private static final float BASE_W = 600f;
	/** 表示基準と高さ. */
	static final float BASE_H = 98f;
	/** 上端の高さ（基準）. */
    private static final float TOP_BASE_H = 24f;
	/** 中継ぎ間隔（基準）. */
    private static final float MID_BASE_H = 24f;
	/** 収穫１アイテム列の高さ. */
    static final float COLUMN_H = 70f;
	/** 収穫背景のX幅（基準）. */
	private static final float HARV_BG_W = 520f;
	/** 収穫アイコンのX座標(基準). */
	private static final float HARV_CX = 0.15666667f;
	/** 収穫背景の上座標(基準). */
	private static final float HARV_TOP = 0.053333335f;
	/** 収穫背景センター上座標(基準). */
	private static final float HARV_CENTER_TOP = 0.093333334f;
	/** 収穫背景センター下座標(基準). */
	private static final float HARV_CENTER_BOTTOM = 0.083333336f;
	/** 列隙間. */
	private static final float COLUMN_DIST = 0.11666667f;
	/** 収穫項目数. */
	private int harvest_cnt;

	/** アイテムの生産量格納クラス. */
	  private ArrayList<HarvestProductInfo> item_infos;

	/** 都市アイコン(X座標). */
	private static final float TOWN_IC_X = 0.086666666f;
	/** 都市アイコン(Y座標). */
	private static final float TOWN_IC_Y = 0.055f;
	/** 合計文字まで空け. */
	private static final float TITLE_X = 0.14833333f;
	/** 合計文字サイズ(幅基準). */
	private static final float TITLE_SIZE = 0.043333333f;

	/** 合計タイトル背景右X座標. */
	private static final float TITLE_RIGHT_X = 0.43f;
	/** 収穫リスト始まり位置(Y座標). */
	private static final float ITEM_START_Y = 0.16333333f;
	/** 収穫数文字サイズ. */
	private static final float UNIT_SIZE = 24f;
	/** 収穫リスト文字サイズ. */
	private static final float ITEM_SIZE = 26f;
	/** 収穫リスト項目名Ｘ座標. */
	private static final float ITEM_LX = 0.21f;
	/** 収穫合計Ｘ座標. */
	private static final float COUNT_RX = 0.9033333f;
	/** 所持数最大文字サイズ. */
	private static final float OVER_SIZE = 20f;
	/** 背景間隔. */
	private static final float BG_DIST = 0.16f;
	/** 背景緑間隔. */
	private static final float BG_GREEN_DIST = 0.04f;
	/** アイコンのサイズ. */
	private static final int IC_SIZE = 52;
    /** 大きいアイコン. */
    private static final int BIG = 1;
	/** 小さいアイコン. */
    private static final int SMALL = 0;
    /** 描画フラグ(中央・中央). */
    private static final int FLAG_CCT = 256;
    /** 描画フラグ(中央・上). */
    private static final int FLAG_CTT = 257;
    /** 描画フラグ(左・中央). */
    private static final int FLAG_LCT = 272;

    /** アイテムアイコン描画ツール. */
    private final CDItemIcon mCdii = new CDItemIcon();
    /** キャラアイコン作成ツール. */
	private final CDCharacterIcon mCdCi = new CDCharacterIcon(CDCharacterIcon.BgColor.CITYLIST, getDisplayScale(), IC_SIZE);

	/** 画像格納リスト. */
	private CacheBitmap bg, frame_mid, item_icon, town_icon, title_back_left, title_back_right, frame_top;
	/** 上下反転用背景画像. */
	private Bitmap frame_bottom;

	/** 全都市収穫品. */
	  private final CacheBitmap[] food_icon = new CacheBitmap[2];
	  /**
	   * Like food_icon, this is indexed by SMALL (0) and BIG (1); drawItemList picks the big
	   * picture when a count is over 100.
	   */
	  private final CacheBitmap[] coin_icon = new CacheBitmap[2];

	/** {@inheritDoc} */
	public AdminHarvestTotal(Context context) {
		super(context);
		// Nothing is counted until setTotalHarvest or setHarvest runs.
		this.harvest_cnt = 0;
	}
	/** {@inheritDoc} */
	public AdminHarvestTotal(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.harvest_cnt = 0;
	}
	/** {@inheritDoc} */
	public AdminHarvestTotal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.harvest_cnt = 0;
	}
	/** {@inheritDoc} */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Text style and bitmaps are prepared only here and released in onDetachedFromWindow, so
        // onDraw finds them only between attach and detach.
        setParams();
        loadImage();
    }
    /** {@inheritDoc} */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // キャッシュ破棄
        CacheBitmap.releaseCacheBitmap(food_icon);
        CacheBitmap.releaseCacheBitmap(coin_icon);
        CacheBitmap.releaseCacheBitmap(item_icon);
        CacheBitmap.releaseCacheBitmap(bg);
        CacheBitmap.releaseCacheBitmap(town_icon);
        CacheBitmap.releaseCacheBitmap(title_back_left);
        CacheBitmap.releaseCacheBitmap(title_back_right);
        CacheBitmap.releaseCacheBitmap(frame_top);
        CacheBitmap.releaseCacheBitmap(frame_mid);
        // frame_bottom is a plain bitmap built in loadImage, not a cache entry, so it is recycled
        // directly.
        if (frame_bottom != null) {
        	frame_bottom.recycle();
        	frame_bottom = null;
        }
        // Dropping the list means a re-attached view shows the no-product message until
        // setTotalHarvest is called again.
        if (item_infos != null) {
        	item_infos.clear();
        	item_infos = null;
        }
    }

    /**
     * パラメータ設定
     */
    void setParams() {
    	getTextPaint().setFakeBoldText(true);
    }
    /**
     * 画像読み込み
     */
    void loadImage() {
    	bg = new CacheBitmap(R.drawable.table_menu01_m02);
    	town_icon = new CacheBitmap(R.drawable.ic_town01);
        title_back_left = new CacheBitmap(R.drawable.fr_06_1);
        title_back_right = new CacheBitmap(R.drawable.fr_06_2);
    	frame_mid = new CacheBitmap(R.drawable.fr_harvest01_2);
    	frame_top = new CacheBitmap(R.drawable.fr_harvest01_1);
        // 逆転
        {
            // The bottom edge of the panel reuses the top frame image, flipped vertically by a -1
            // y scale and copied once into frame_bottom.
            Matrix m = new Matrix();
            m.preScale(1, -1);
            int w = frame_top.get().getWidth();
            int h = frame_top.get().getHeight();
            frame_bottom = Bitmap.createBitmap(frame_top.get(), 0, 0, w, h, m, false);
        }

    	// 全都市収穫品
    	food_icon[0] = new CacheBitmap(R.drawable.ic_harvest_food01);
    	food_icon[1] = new CacheBitmap(R.drawable.ic_harvest_food02);
    	coin_icon[0] = new CacheBitmap(R.drawable.ic_harvest_zeni01);
    	coin_icon[1] = new CacheBitmap(R.drawable.ic_harvest_zeni02);
    	item_icon = new CacheBitmap(R.drawable.ic_item_seisan01_b);
    }
    /** {@inheritDoc} */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 背景描画
        drawBg(canvas);
        drawFrame(canvas);
        // タイトル
        drawTotalCityTag(canvas);

        // アイテムリスト
        if (item_infos != null) {
        	drawItemList(canvas);
        	return;
        }
        drawNothing(canvas);
    }
    /**
     * 生産物なし表示
     * @param canvas 描画元
     */
    private void drawNothing(Canvas canvas) {
        float oy = 6f * getDisplayScale();
        float cx = width * 0.5f;
        float cy = height * 0.5f + oy;
        drawText(canvas, NOTHING_MSG, FLAG_CCT, cx, cy, ITEM_SIZE, Color.BLACK);
	}
	// 背景
    private void drawBg(Canvas canvas) {
	 	Bitmap bmBg = CacheBitmap.getBitmap(bg);
	 	if (bmBg == null) {
	 		return;
	 	}
	 	// Background copies are stacked from the top every 0.16 of the width until they reach the
	 	// view height. At width 900 and height 147, two copies are drawn, at y 0 and 144.
	 	float dist = width * BG_DIST;
	 	float cx = width * 0.5f;
	 	float dy;
	 	for (dy = 0; dy < height; dy += dist) {
	 	    drawIcon(canvas, bmBg, FLAG_CTT, cx, dy, BASE_W, 96f);
		}
	}
	// フレーム系
    private void drawFrame(Canvas canvas) {
    	Bitmap bmM = CacheBitmap.getBitmap(frame_mid);
	 	if (bmM != null) {
	 		float cx = width * 0.5f;
	 		// The middle strip repeats every 0.04 of the width, from 0.0933 of the width down to
	 		// 0.0833 of the width above the bottom. At width 600 and height 238 that gives six
	 		// strips, at y 56, 80, 104, 128, 152 and 176.
	 		float dy = width * HARV_CENTER_TOP;
		 	float dist = width * BG_GREEN_DIST;
		 	float threshold = height - width * HARV_CENTER_BOTTOM;
	 		for (; dy < threshold; dy += dist) {
	 	    	drawIcon(canvas, bmM, FLAG_CTT, cx, dy, HARV_BG_W, MID_BASE_H);
			}
	 	}

	 	// Top and bottom frames are drawn after the strips so they cover the strip ends.
	 	Bitmap bmT = CacheBitmap.getBitmap(frame_top);
	 	if (bmT != null) {
	 		float cx = width * 0.5f;
	 		float dy = width * HARV_TOP;
	 	   	drawIcon(canvas, bmT, FLAG_CTT, cx, dy, HARV_BG_W, TOP_BASE_H + 2f);
	 	}
	 	Bitmap bmB = frame_bottom;
	 	if (bmB != null) {
	 		// The bottom frame is placed from the layout height set by setTotalHarvest, not from
	 		// the height field.
	 		float h = getLayoutParams().height;
	 		float cx = width * 0.5f;
	 		float dy = h - width * HARV_CENTER_BOTTOM;
 	    	drawIcon(canvas, bmB, FLAG_CTT, cx, dy, HARV_BG_W, TOP_BASE_H + 2f);
	 	}
	}
	/**
	 * タイトル
	 * @param canvas 描画元
	 */
    private void drawTotalCityTag(Canvas canvas) {
	    // 都市アイコン表示
	    float cx = width * TOWN_IC_X;
	    float cy = width * TOWN_IC_Y;
	    // The title back plate and the town icon share one anchor point, and the town icon is
	    // drawn second so it sits on the plate.
	    drawIcon(canvas, CacheBitmap.getBitmap(title_back_left), FLAG_LCT, cx, cy, 210f, 40f);
	    drawIcon(canvas, CacheBitmap.getBitmap(town_icon), FLAG_CCT, cx, cy, 64f, 64f);
	    cx = width * TITLE_RIGHT_X;
	    drawIcon(canvas, CacheBitmap.getBitmap(title_back_right), FLAG_LCT, cx, cy, 24f, 40f);
	    // タイトル表示
	    float dx = width * TITLE_X;
        float size = width * TITLE_SIZE;
	    drawText(canvas, TITLE_MSG, 16, dx, cy, size, Color.WHITE);
	}
	/**
	 * 合計アイテムリスト.
	 * @param canvas 描画元
	 */
    private void drawItemList(Canvas canvas) {
        // Every position follows from the width. At width 600, rows start at y 98 and step 70, the
        // same 98 and 70 base units that setTotalHarvest adds to the layout height.
        float ico_x = width * HARV_CX;
        float item_x = width * ITEM_LX;
        float count_x = width * COUNT_RX;
        float start_y = width * ITEM_START_Y;
        float dist = width * COLUMN_DIST;
        // This scaled size is used only to drop the limit notice one text line below the count.
        float size = ITEM_SIZE * getDisplayScale();
    	// 収穫リスト
        float cy = start_y;
        for (HarvestProductInfo info : item_infos) {
    		// アイコン
    		int kind = info.getKind();
    		int id = info.getId();
    		switch (kind) {
    		// 通貨特殊ケース
    		case 0:
    			{
	    			// Kind 0 covers currency-like products: id 1 takes the coin picture and id 2
	    			// the food picture. The big picture is used for a count above 100, so 100
	    			// gives small and 101 gives big.
	    			int which = (100 < info.getCnt() ? BIG : SMALL);
		    		Bitmap icon = null;
		    		switch (id) {
		    		case 1:
		    			icon = CacheBitmap.getBitmap(coin_icon[which]);
		    			break;
		    		case 2:
		    			icon = CacheBitmap.getBitmap(food_icon[which]);
		    			break;
		    		}
		    		if (icon != null) {
				        drawIcon(canvas, icon, FLAG_CCT, ico_x, cy, IC_SIZE, IC_SIZE);
		    			break;
		    		}
		    		// なにもなければ汎用アイテム扱い
		    		mCdii.draw(canvas, ico_x, cy, IC_SIZE, IC_SIZE, id);
		    		break;
    			}

    		case 1:
    			// Kind 1 draws a character icon; any other kind gets no icon but still shows its
    			// name and count.
    			mCdCi.drawIcon(canvas, ico_x, cy, id);
    			break;

    		default:
				break;
    		}

	        // 項目名
	        drawText(canvas, info.getName(), FLAG_LCT, item_x, cy, ITEM_SIZE, Color.BLACK);

	        // 数値
	        String strCnt = getItemCount(id, info.getCnt());
	        drawText(canvas, strCnt, 288, count_x, cy, UNIT_SIZE, Color.BLACK);

	        // setTotalHarvest sets this flag only when tutorial flag 140 is on.
	        if (info.isOver()) {
	        	float y = cy + size;
	        	drawText(canvas, ISOVER_MSG, 288, count_x, y, OVER_SIZE, Color.RED);
	        }

	        cy += dist;
        }
	}
    /**
     * 数
     * @param cnt 数
     * @return 文字列
     */
    private final String getItemCount(int item_id, int cnt) {
        // item_id is not used; the result is the multiplication sign followed by the count, so 5
        // becomes ×5.
        final String unit = "\u00d7";
        return unit + cnt;
    }
    /**
     * 縦長さ取得
     * @param cp_list 都市情報
     * @return 表示行数
     */
    public static int getColumnHeight(ArrayList<CityProduct> cp_list) {
    	// A null list gives 0 rather than a base height.
    	if (cp_list == null) {
    		return 0;
    	}
		ArrayList<ItemHarvest> items = getCollectedCityProductList(cp_list);
		int cnt = items.size();
    	float scale = ScreenManager.getInstance().getDisplayScale();
    	// Height is 98 base units plus 70 per product, so three products at scale 1.5 give
    	// (98+210)*1.5 = 462. An empty list gives just 98*1.5 = 147, with no reserved row, unlike
    	// setTotalHarvest.
    	int column_height = Math.round((BASE_H + COLUMN_H * cnt) * scale);
    	return column_height;
    }

    /**
     * 合計項目セット
     * @param cp_list 都市の収穫アイテムリスト
     */
    public void setTotalHarvest(ArrayList<CityProduct> cp_list) {
    	// A null list changes nothing: items, count and layout height keep their earlier values.
    	if (cp_list == null) {
    		return;
    	}
		ArrayList<ItemHarvest> items = getCollectedCityProductList(cp_list);
		// This id order only sets the order in which display records are built. The records are
		// sorted again below by the HarvestProductInfo comparator, and that order is what is
		// shown.
		Collections.sort(items, new TotalHarvestComparator());

		harvest_cnt = items.size();
		if (harvest_cnt > 0) {
			UserManager userMan = UserManager.getInstance();
			ArrayList<HarvestProductInfo> infos = new ArrayList<HarvestProductInfo>(harvest_cnt);
			// The possession-limit flag is filled in only when tutorial flag 140 is set; otherwise
			// each record keeps the value newInstance gave it.
			boolean isTutorialEnd = TutorialManager.getFlag(140);
			for (ItemHarvest item : items) {
				HarvestProductInfo info = HarvestProductInfo.newInstance(item);
				if (isTutorialEnd) {
					info.setIs_over(userMan.isMaxUserItem(item.getId()));
				}
				infos.add(info);
			}
			// 順番定義
			Collections.sort(infos, HarvestProductInfo.getHarvestProductComparator());
			item_infos = infos;
		}

		// 項目の数だけ縦に長く
    	float scale = ScreenManager.getInstance().getDisplayScale();
    	// An empty harvest still reserves one row for the no-product message. At scale 1 that is
    	// 98+70 = 168, and two products give 238.
    	int column_height = Math.round((BASE_H + COLUMN_H * (harvest_cnt > 0 ? harvest_cnt : 1)) * scale);
    	if (getLayoutParams() == null) {
    		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    	}
		getLayoutParams().height = column_height;
    }

    /**
     * 都市収穫項目リストをアイテム収穫リストに変換.
     * @param cp_list 都市収穫リスト
     * @return アイテム収穫リスト
     */
    private static final ArrayList<ItemHarvest> getCollectedCityProductList(ArrayList<CityProduct> cp_list) {
		ArrayList<ItemHarvest> items = new ArrayList<ItemHarvest>();
		for (CityProduct cp : cp_list) {
			// Each city's products are passed into the same list, giving one list for all cities.
			AdminProductUtils.convCityHarvestToCollectItems(items, cp.getItem());
		}
		return items;
	}

    /**
     * 収穫量セット
     * @param cnt 項目数
     */
    public void setHarvest(int cnt) {
    	// Only the count changes; item_infos and the layout height are left as they were.
    	harvest_cnt = cnt;
    }

	/**
	 * 収穫リスト順番比較.
	 */
	  private static class TotalHarvestComparator implements Comparator<ItemHarvest> {
		  /** {@inheritDoc} */
		  @Override
		  public int compare(ItemHarvest it1, ItemHarvest it2) {
			  // Orders ascending by id through subtraction; a negative result puts it1 first.
			  return it1.getId() - it2.getId();
		  }
	  }
}
