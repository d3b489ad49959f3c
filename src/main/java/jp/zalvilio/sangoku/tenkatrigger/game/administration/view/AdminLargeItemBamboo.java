/*
 * Draws one city row of the item-use list in the administration screen and tracks whether an item
 * is assigned to that city. setUserAdminInfo copies the city name, ruby, level, item flags and
 * per-kind points from a UserAdminInfo and the matching UserTerritory, then invalidates. onDraw
 * reads those fields to pick the background, the pulsing "tap to select" prompt, the point figures
 * and the item status icon. setTapState moves one item between the shared ItemState stock and this
 * city. Bitmaps are created in onAttachedToWindow and released in onDetachedFromWindow.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectBlinker;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.home.AdminItemListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

/**
 * 政務大アイテムタケ
 */
public class AdminLargeItemBamboo extends MyView {

	public static final String TAG = AdminLargeBamboo.class.getSimpleName();

	/**
	 * KIND_ADMIN_NUM sizes the per-kind arrays, but the icon and position tables have three
	 * entries, so only kinds 0 to 2 are ever drawn.
	 */
	public static final int KIND_ADMIN_NUM = 4;
	public static final int KIND_ADMIN_INDUSTRY = 0;	// 工業
	public static final int KIND_ADMIN_AGRICULTURE = 1;	// 農業
	public static final int KIND_ADMIN_COMMERCE = 2;	// 商業
	public static final int KIND_ADMIN_DEFENSE = 3;		// 防衛

	public static final int MAX_CITY_LV = 10;

	public static final int COMMENT_TYPE_NONE = 0;
	public static final int COMMENT_TYPE_MENU = 1;

	public static final int OFF = 0;
	public static final int ON = 1;

	// 政務武将の最大人数
	public static final int MAX_CHARACTER = 5;

	public static final int LIGHT_GRAY = 0x828282;
	public static final int WHITE = 0xf5f5f5;

	// 基準サイズ
	public static final int STANDARD_WIDTH = 628;
	public static final int WIDTH = 628;
	public static final int HEIGHT = 140;

	protected boolean isTop = false;
	protected boolean isBottom = false;

	// 政務表示アイコン位置
	private static final int[] ICON_POS_X_TBL = {
		100 + 272, 16 + 28, 16 + 192	};
	/**
	 * Base-unit X positions indexed by kind (industry, agriculture, commerce): ICON_POS_X_TBL
	 * places the icon and ADMIN_POS_X_TBL places the point text, and drawAdmin multiplies both by
	 * the display scale.
	 */
	private static final int[] ADMIN_POS_X_TBL = {
			144 + 372, 16 + 172, 16 + 336	};
	private static final int ITEM_SIZE = 30;	// アイテム表示サイズ
	private static final int ITEM_INSUFFICIENT_SIZE = 22;	// アイテム (アイテム不足時)

	// アイテムボタン
	public static final int BUTTON_WIDTH = 80;

	// アイテム表示エリアの不足アイテムアイコンのリソースID
	private static final int INSUFFICIENT_ITEM_ID = R.drawable.ic_noitem01;

	// アイテム表示エリアのチェックアイテムアイコンのリソースID
	private static final int CHECK_ITEM_ID = R.drawable.ic_check01;

	// アイテム表示エリアの使用完了アイテムアイコンのリソースID
	private static final int DONE_ITEM_ID = R.drawable.ic_check04;

	/**
	 * Passed to the EffectBlinker as its interval.
	 */
	private static final int INTERVAL = 15;

	// EffectBlinker
	private final EffectBlinker mEBlinker = new EffectBlinker(INTERVAL);

	private long city_uid;
	private String name;
	private String name_r;
	private int level;	// 都市のレベル

	private final CacheBitmap[] mBmpBg = new CacheBitmap[2];
	private final CacheBitmap[] bmp_gage_bg = new CacheBitmap[3];

	// アイテムアイコンのビットマップ
	private CacheBitmap mInsufficientItemImg;
	private CacheBitmap mCheckItemImg;
	private CacheBitmap mDoneItemImg;

	/**
	 * Indexed by the KIND_ADMIN_* constants; drawAdmin shows the product of the chr and city
	 * entries for the same kind.
	 */
	private final int[] admin_point_chr = new int[AdminLargeItemBamboo.KIND_ADMIN_NUM];
	private final int[] admin_point_city = new int[AdminLargeItemBamboo.KIND_ADMIN_NUM];
	private final boolean[]is_bonus = new boolean[AdminLargeItemBamboo.KIND_ADMIN_NUM];
	private int group_id = 0;
	private boolean mbItemTap;	// 都市アイテムオブジェクトへのアイテム使用フラグ
	private boolean mbItemOut;	// アイテムが不足している場合に真になる
	private boolean mbDisable;	// 都市アイテム情報をすでに使用済みの場合に真になる

	private Bitmap mBmpLetsTap;	// 「タップして選択」表示用ビットマップ
	// アイコンのイメージ (種類ごと:工業、農業、商業)
	private static final int[] ICON_TBL = {
		R.drawable.ic_naisei_kougyo_l,
		R.drawable.ic_naisei_nougyo_l,
		R.drawable.ic_syougyo,
	};
	private static final int[] ICON_BONUS_TBL = {
		R.drawable.ic_bonus_kougyo,
		R.drawable.ic_bonus_nougyo,
		R.drawable.ic_bonus_syougyo,
	};
	// アイテムを選択
	private static final String STR_TAP = "タップして選択";
	// アイテム不足時の表示文字列
	private static final String ITEM_OUT_STR = "アイテムが不足しています";

	// アイテム文字列（このオブジェクトで使ってるアイテムの文字列）
	private String mItemString;

	// 表示タイプ
	public static enum Type {
		NORMAL,
		LEVEL_UP,
	};

	/**
	 * SRC_IN with white paints white wherever the ALPHA_8 prompt bitmap has coverage, so the
	 * prompt's colour comes from this filter rather than from the bitmap.
	 */
	private static final ColorFilter sCfLetsTap
	= new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

	/**
	 * @param context
	 */
	public AdminLargeItemBamboo(Context context) {
		super(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public AdminLargeItemBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AdminLargeItemBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (非 Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MyLog.DebugLog(TAG, "onAttachedFromWindow");

		// 画像読み込み
		loadImage();
		// 各種パラメータセット
		setParams();
	}

	/* (非 Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MyLog.DebugLog(TAG, "onDetachedFromWindow");

		// Released here and recreated by loadImage on the next attach; mBmpLetsTap is nulled so
		// onDraw rebuilds it.
		CacheBitmap.releaseCacheBitmap(mBmpBg);
		CacheBitmap.releaseCacheBitmap(bmp_gage_bg);
		CacheBitmap.releaseCacheBitmap(mInsufficientItemImg);
		CacheBitmap.releaseCacheBitmap(mCheckItemImg);
		CacheBitmap.releaseCacheBitmap(mDoneItemImg);
		Utility.recycleBitmap(mBmpLetsTap);
		mBmpLetsTap = null;
		name = null;
		name_r = null;
		// Stops the blinker so it no longer drives this detached view.
		stop();
	}

	/**
	 * Binds the blinker to this view; called on each attach.
	 */
	private void setParams() {
		mEBlinker.setTargetView(this);
	}

	/*
	 * 画像読み込み
	 */
	private void loadImage() {
		mBmpBg[0] = new CacheBitmap(R.drawable.fr_city_itemset_02);
		mBmpBg[1] = new CacheBitmap(R.drawable.fr_city_itemset_01);
		// ゲージ背景
		bmp_gage_bg[0] = new CacheBitmap(R.drawable.ga_barbg01_1);
		bmp_gage_bg[1] = new CacheBitmap(R.drawable.ga_barbg01_2);
		bmp_gage_bg[2] = new CacheBitmap(R.drawable.ga_barbg01_3);

		mInsufficientItemImg = new CacheBitmap(INSUFFICIENT_ITEM_ID);
		mCheckItemImg = new CacheBitmap(CHECK_ITEM_ID);
		mDoneItemImg = new CacheBitmap(DONE_ITEM_ID);
	}

	// 政務状態の描画
	private void drawAdmin(Canvas c, float rx, float cy, int kind, int chr_point, int city_point) {
		// 政務の武将が選ばれていないものは暗く表示
		final MyDraw md = getMyDraw();
		// Because && binds tighter than ?:, the mask is on when the row is disabled or no
		// character points are assigned for this kind.
		final boolean bMask = !mbDisable && (chr_point != 0) ? false : true;
		if (bMask)
			md.setHalfBrightColorMatrix(); // 暗くする

		final float ds = getDisplayScale();
		// The shown figure is character points times city points, e.g. 3 and 40 draw "120".
		final int point = chr_point * city_point;
		drawText(c, String.valueOf(point), 288, rx * ds, cy, 24f, WHITE);
		final ImageCache cache = ImageCache.getInstance();
		final Bitmap bitmap;
		// is_bonus stays false until a territory is found in setUserAdminInfo, so the plain icon
		// is the default.
		if (is_bonus[kind]) {
			bitmap = cache.getBitmap(ICON_BONUS_TBL[kind]);
		} else {
			bitmap = cache.getBitmap(ICON_TBL[kind]);
		}
		if (bitmap != null) {
			drawIcon(c, bitmap, 272, ICON_POS_X_TBL[kind] * ds, cy, 32f, 32f);
		}

		// Paired with the set above so later draws on the same MyDraw are not darkened.
		if (bMask)
			md.resetColorMatrix(); // 暗くした状態を解除する
	}

	/* (非 Javadoc)
	 * 描画
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
        // A row whose item is already used is drawn in mask mode throughout.
        setMaskDrawMode(mbDisable);
        final CacheBitmap cb;
        	final boolean bItemOut = mbItemOut;
        	// Index 0 (fr_city_itemset_02) is the background when items have run out; index 1
        	// otherwise.
        	final int index = bItemOut ? 0 : 1;
        	cb = mBmpBg[index];
    	if (cb != null) {
            drawIcon(canvas, cb.get(), 273, 0f, 0f, WIDTH, HEIGHT);
    	}

    	// アイテムを使ってないならばタップ状態に応じた表示
    	if(!bItemOut && !mbItemTap && !mbDisable) {
    		// 「タップして選択」表示
    		if (mBmpLetsTap == null) {
    			// Built once and reused on later frames; ALPHA_8 keeps only coverage, which the
    			// white filter then colours.
    			mBmpLetsTap = Bitmap.createBitmap(320, 40, Bitmap.Config.ALPHA_8);
    			final Canvas c = new Canvas(mBmpLetsTap);
    			drawText(c, STR_TAP, 0, 160f, 20f, 22f, WHITE);
    		}

    		final Paint ip = getIconPaint();
    			ip.setColorFilter(sCfLetsTap);
    			// Position within a repeating one-second cycle, from 0 to 999 ms.
    			final long curTime = System.currentTimeMillis() % 1000L;

    			// 1秒周期の前半500msだけ拡大する
    			final float scale = curTime < 500L ?
    					1.0f + (float)Math.sin((curTime * Math.PI) / 500L) : 1f ;
    			final float ds = ScreenManager.getInstance().getDisplayScale();

    			final float dx = 326f * ds;
    			final float dy = 50f * ds;
    			// With scale between 1 and 2 this gives about 1.067 to 1.133, a small pulse.
    			final float size = (1f + 2f * scale / 30f);
    			drawIcon(canvas, mBmpLetsTap, 0, dx, dy, size, size);
    			// The icon paint is shared, so the filter is cleared to keep later icons untinted.
    			ip.setColorFilter(null);
    			// Schedules the next frame in 20 ms; the animation ends once this branch stops
    			// running, for example after an item is assigned or runs out.
    			postInvalidateDelayed(20L);
    	}

		// 都市名
        setTextShadow(true);

        // Shadow is on for the name and the point figures and off again before the item area.
        drawCityName(canvas);

		// 政務状態
		drawAdminStatus(canvas);
        setTextShadow(false);

		// アイテム表示
		drawItemList(canvas);
	}

	/**
	 * 都市名を描画する。
	 * @param canvas Canvas
	 */
	private void drawCityName(Canvas canvas) {
		final float ds = getDisplayScale();
		final float dx = 40f * ds;
		// The ruby line sits at 24 and the city name below it at 76, both scaled.
		float dy = 24f * ds;

		// ルビ
	    if (name_r != null) {
			drawText(canvas, name_r, 272, dx, dy, 16f, WHITE);
	    }
		// 都市名
		dy = 76f * ds;
		if (name != null) {
			drawText(canvas, name, 274, dx, dy, 36f, WHITE);
		}
	}

	/**
	 * 政務状態を描画する。
	 * @param canvas Canvas
	 */
	private void drawAdminStatus(Canvas canvas) {

		final float ds = getDisplayScale();
		// 政務武将のステータス (座標系はテーブルを参考にして下さい)
		final float cy = 106f * ds;
		// Runs three times, one pass per drawn kind.
		for(int i = 0; i < AdminLargeItemBamboo.KIND_ADMIN_NUM - 1; i++) {
			drawAdmin(canvas, ADMIN_POS_X_TBL[i], cy,
					i, admin_point_chr[i], admin_point_city[i]);
		}
	}

	/**
	 * アイテム表示を描画する
	 * @param canvas Canvas
	 */
	private void drawItemList(Canvas canvas) {
		final float ds = getDisplayScale();
		float x = 176f * ds;
		float y = 22f * ds;
		int color = Color.WHITE;
		int size = ITEM_SIZE;

		final MyDraw md = getMyDraw();
		// When disabled, the whole item area is half-bright; it is reset at the end of the method.
		if (mbDisable) md.setHalfBrightColorMatrix();

		if (mbDisable) {
			// アイテム使用完了状態ならばアイテムは使用完了状態アイコンにする
			if (mDoneItemImg != null) {
				drawIcon(canvas, mDoneItemImg.get(), 273, x, y, 56f, 56f);
			}
		} else if(!mbItemOut) {
			// 選択アイテムが足りている状態
			if(mbItemTap) {
				// チェックアイテム
				final Bitmap check = CacheBitmap.getBitmap(mCheckItemImg);
				if (check != null) {
					drawIcon(canvas, check, 273, x, y, 56f, 56f);
					// The yellow text colour is used only when the check bitmap is available.
					color = Color.rgb(0xfe, 0xfe, 0);
				}
			}
		} else {
			// 選択アイテムが足りていない表示
			final Bitmap insufficient = CacheBitmap.getBitmap(mInsufficientItemImg);
			if(insufficient != null) {
				color = Color.rgb(0xff, 0x80, 0x80);
				drawIcon(canvas, insufficient, 273, x, y, 56f, 56f);
			}
			// The smaller text size is applied even if the icon is missing.
			size = ITEM_INSUFFICIENT_SIZE;
		}

		// アイテム名表示
		if ((mItemString != null) && (mbItemTap || mbDisable || mbItemOut)) {
			x = 240f * ds;
			y = 50f * ds;
			drawText(canvas, mItemString, 272, x, y, size, color);
		}

		if (mbDisable) md.resetColorMatrix();
	}

	/**
	 * ItemListFragmentからアイテム情報をセットする
	 * @param adminInfo ユーザ領地情報に含まれるAdminInfoのどれか一つ
	 * @param itemString 使用中アイテム名
	 */
	public void setUserAdminInfo(UserAdminInfo adminInfo, String itemString) {
		// Uses the NORMAL type.
		setUserAdminInfo(adminInfo, Type.NORMAL, itemString);
	}

	/**
	 * ItemListFragmentからアイテム情報をセットする
	 * @param adminInfo ユーザ領地情報に含まれるAdminInfoのどれか一つ
	 * @param type UIタイプ
	 * @param itemString 使用中アイテム名
	 */
	public void setUserAdminInfo(UserAdminInfo adminInfo,
			Type type, String itemString) {
		// Takes the displayed level from the record's own level.
		setUserAdminInfo(adminInfo, type, adminInfo.getLv(), itemString);
	}

	/**
	 * ItemListFragmentからアイテム情報をセットする
	 * @param adminInfo ユーザ領地情報に含まれるAdminInfoのどれか一つ
	 * @param type UIタイプ
	 * @param city_lv 表示する都市のレベル
	 * @param itemString 使用中アイテム名
	 */
	public void setUserAdminInfo(UserAdminInfo adminInfo,
			Type type, int city_lv, String itemString) {
		// The type is only logged here and does not change what is drawn.
		MyLog.DebugLog(TAG, "item[" + adminInfo + "] type[" + type + "] level[" + city_lv + "]");

		final MasterManager masterMan = MasterManager.getInstance();
		group_id = adminInfo.getMaster_city().getCity_group_id();
		city_uid = adminInfo.getCity_uid();
		name = adminInfo.getMaster_city().getName();
		name_r = adminInfo.getMaster_city().getR_name();
		level = city_lv;

		// 個別の都市のアイテム情報を読み込む
		if(adminInfo.isItemUsed() == false) {
			mbDisable = false;
			mbItemTap = adminInfo.getItemFlag();
			mbItemOut = adminInfo.getItemOut();
			if(mbItemOut == false) {
				mItemString = itemString;
			} else {
				// When items are short, the fixed message replaces the passed item name.
				mItemString = ITEM_OUT_STR;
			}
		} else {
			mbDisable = true;
			final int itemId = adminInfo.getItem_id();
			MasterItem msItem = masterMan.getItem(itemId);
			if(msItem != null) {
				mItemString = msItem.getName();
			}
		}

		// All four character points are copied, defense included, though defense is not drawn.
		admin_point_chr[AdminLargeItemBamboo.KIND_ADMIN_AGRICULTURE] = adminInfo.getAdmin_agriculture();		// 各政務ごとのユーザーの武将のポイント
		admin_point_chr[AdminLargeItemBamboo.KIND_ADMIN_INDUSTRY] = adminInfo.getAdmin_industry();
		admin_point_chr[AdminLargeItemBamboo.KIND_ADMIN_COMMERCE] = adminInfo.getAdmin_commerce();
		admin_point_chr[AdminLargeItemBamboo.KIND_ADMIN_DEFENSE] = adminInfo.getAdmin_defense();

		// Looked up by city group; if no territory is found, city points and bonus flags keep
		// their previous values, and the defense city point is never set here.
		final UserTerritory ut = UserManager.getInstance().getTerritory(group_id);
		if (ut != null) {
			final UserCity uc = ut.getCity();
			admin_point_city[AdminLargeItemBamboo.KIND_ADMIN_AGRICULTURE] = uc.getAgriculture();
			admin_point_city[AdminLargeItemBamboo.KIND_ADMIN_INDUSTRY] = uc.getIndustry();
			admin_point_city[AdminLargeItemBamboo.KIND_ADMIN_COMMERCE] = uc.getCommerce();

			// ボーナス都市の判定
			is_bonus[AdminLargeItemBamboo.KIND_ADMIN_AGRICULTURE] = ut.isBonus_agri();
			is_bonus[AdminLargeItemBamboo.KIND_ADMIN_INDUSTRY] = ut.isBonus_indu();
			is_bonus[AdminLargeItemBamboo.KIND_ADMIN_COMMERCE] = ut.isBonus_comm();
		}

		invalidate();
	}

	/**
	 * Does nothing on a disabled or item-out row. It reads mbItemTap to choose between assigning
	 * and unassigning but never changes it, and it updates the shared ItemState counts in place.
	 */
	public void setTapState(int itemId, AdminItemListFragment.ItemState itemState) {
		if(canItemTap() == true) {	// タップしてOKの場合だけ処理を行う
			if(mbItemTap == false) {	// チェックされてなかった場合はアイテムを割り当てる
				// アイテムの文字列
				final MasterManager masterMan = MasterManager.getInstance();
				MasterItem msItem = masterMan.getItem(itemId);
				if(msItem != null) {
					mItemString = msItem.getName();
				}

				// Example: with stock 1, stock goes to 0 and use count to 1, and mbItemOut becomes
				// true, so canItemTap then returns false. With stock 0, only the name changes.
				if(itemState.mItemNum > 0) {	// アイテムが手持ちにある場合
					itemState.mItemNum--;		// 手持ちのアイテム-1
					itemState.mItemUseNum++;
					if(itemState.mItemNum <= 0) {
						// 手持ちのアイテムがなくなった
						mbItemOut = true;
					}
				}
			} else {	// チェックされていた場合はチェックを外す 
				// Returns one item to the stock and takes one from the use count.
				mItemString = "";
				itemState.mItemNum++;
				itemState.mItemUseNum--;
			}

			invalidate();
		}
	}

	/**
	 * True only when the item is neither already used nor out of stock.
	 */
	public boolean canItemTap() {
		return !mbDisable && !mbItemOut;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}

	public void setIsBottom(boolean isBottom) {
		this.isBottom = isBottom;
	}

	public int getCityGroupId() {
		return group_id;
	}

	public long getCityUId() {
		return city_uid;
	}

	public int getLevel() {
		return level;
	}

	public void start() {
		mEBlinker.start();
	}

	public void stop() {
		mEBlinker.stop();
	}

	public boolean getItemOut() {
		return mbItemOut;
	}

	/**
	 * アイテムタップ状態を返す
	 * アイテムを使うにはタップする必要がある
	 * @return アイテムタップされていれば true、されていなければ false を返す
	 */
	public boolean getItemTap() {
		return mbItemTap;
	}
}
