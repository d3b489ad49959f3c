/*
 * Draws a fixed-layout status banner into the view's own bitmap. The banner has a base frame, a
 * three-piece counter frame, a one-line prompt, and a counter label with its value, all chosen by
 * a Mode. drawContent reads the view's layout params and creates a canvas of that size. It then
 * places each piece by scaling coordinates, laid out on a 640x120 base, to that size. getModeKind
 * sorts modes into kinds, and each kind picks the counter's centre width and the x for the count
 * text. isCountCurrentOnly picks how the number is formatted, and isShopSoulExchange adds the soul
 * icon and cyan colour.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.shop.ShopSoulExchangeItemListFragment;

/**
 * コレクション状態表示ビュー
 */
public class CollectStateView extends MyImageView {
    
    /** 画像サイズ */
    static final float SOUL_IMG_SIZE = 32.f;
    
    /** メッセージテキストサイズ比率 */
    static final float MSG_SIZE = 23.f / 640.f;
    
    /** タイトルベース左位置 */
    static final float TITLE_LEFT = 38.f;
    /** タイトルベース上下位置 */
    static final float TITLE_CY = 26.f;
    /** カウンタセンター幅 */
    static final float COUNTER_CENTER_W = 220.f;
    /**
     * Per-kind centre widths in base units, derived from the 220 middle width: default 292, admin
     * 160, soul 268.
     */
    static final float DEFAULT_COUNTER_CENTER_W = COUNTER_CENTER_W + 72.f;
    static final float ADMIN_COUNTER_CENTER_W = COUNTER_CENTER_W - 60.f;
    static final float SOUL_COUNTER_CENTER_W = COUNTER_CENTER_W + 48.f;
    /** カウンタ左右ベース幅・高さ */
    static final float COUNTER_SIDE_W = 22.f;
    static final float COUNTER_H = 36.f;
    /**
     * Left x of the counter frame in base units; it is also added to a centre width to get the
     * count text's x.
     */
    static final float RIGHT_DIFF = 42.f;
    /** カウンタ上下位置 */
    static final float COUNTER_CY = 80.f;
    /** カウンタ文字右位置 */
    static final float COUNT_RIGHT = COUNTER_CENTER_W + RIGHT_DIFF;
    /**
     * Worked values: default 292+42=334, middle 262, admin 202, soul 268+42=310. Each equals the x
     * where that kind's right cap is drawn.
     */
    static final float DEFAULT_COUNTER_COUNT_RIGHT = DEFAULT_COUNTER_CENTER_W + RIGHT_DIFF;
    static final float ADMIN_COUNT_RIGHT = ADMIN_COUNTER_CENTER_W + RIGHT_DIFF;
    static final float SOUL_COUNT_RIGHT = SOUL_COUNTER_CENTER_W + RIGHT_DIFF;
    
    /** ベース幅 */
    public static final float WIDTH = 640.f;
    /** ベース高さ */
    public static final float HEIGHT = 120.f;
    
    /** 属性：通常 */
    private static final int KIND_DEFAULT = 1;
    /** 属性：内政 */
    private static final int KIND_ADMIN = 2;
    /** 属性：中間 */
    private static final int KIND_MIDDLE = 3;
    /** 属性：魂 */
    private static final int KIND_SOUL = 4;

    /**
     * <h2>列挙定義</h2>
     * <p>
     * コレクション状態表示ビュー表示<br>
     * </p>
     */
    public enum Mode {
        /** 武将一覧      */ CATALOG_MAIN("武将の成長や装備、売却、捕虜の解放などを行えます", "所持数"),
        /** 継承武将選択  */ CATALOG_COMPOSITION("継承を受ける武将を選択してください", "所持数"),
        /** 継承素材選択  */ CATALOG_COMP_MATERIAL("継承で使用する武将を選択してください", "所持数"),
        /** 出世させる武将選択*/ CATALOG_EVOLUTION("出世させる武将を選択してください", "所持数"),
        /** 装備させる武将選択*/ CATALOG_EQUIPTION("装備させる武将を選択してください", "所持数"),
        /** 売却する武将選択*/ CATALOG_SALE("売却する武将を選択してください(最大１０人)", "所持数"),
        /** 虜囚にする武将選択*/ CATALOG_PRISONER("仲間にしたい武将を選択してください(最大１０人)", "所持数"),
        /** 武将詳細表示  */ CATALOG_DETAIL("閲覧する武将を選択してください", "所持数"),
        /** 太守選択      */ CATALOG_VICEROY("太守を選択してください", "所持数"),
        /** 内政武将選択  */ CATALOG_STAFF("内政武将を選択してください", "所持数"),
        /** 内政武将選択  */ CATALOG_ADMIN("内政武将を選択してください", "所持数"),
        /** 出陣武将選択  */ CATALOG_SORTIE_BATCH("出陣する武将を選択してください", "所持数"),
        /** 転生武将選択  */ CATALOG_REBIRTH("転生する武将を選択してください", "所持数"),
        /** 転生素材武将選択*/ CATALOG_REBIRTH_MATERIAL("使用する武将を選択してください", "所持数"),
        /** 攻防武将選択（攻撃）*/ CATALOG_RVR_ATTACK("攻防戦に参加する武将を選択してください", "所持数"),
        /** 攻防武将選択（拠点防衛）*/ CATALOG_RVR_DEFENSE("攻防戦に参加する武将を選択してください", "所持数"),
        /** 攻防武将選択（支援）*/ CATALOG_RVR_SUPPORT("支援を行う武将を選択してください", "所持数"),
        /** 開拓武将選択  */ CATALOG_RVR_DEVELOP("開拓を行う武将を選択してください(最大10人)", "所持数"),
        /** 武将選択      */ CATALOG_RVR_PROFILE("プロフィールに使用する武将を選択してください", "武将総数"),
        
        /** 武将解放選択  */ COLLECTION_CHARACTER("所持したことのある武将のコレクションです", "所持数"),
        /** アイテム解放選択*/ COLLECTION_ITEM("発見したことのあるアイテムのコレクションです", "発見数"),
        /** 実績情報      */ COLLECTION_ACHIEVEMENT("今までに成し遂げた実績と使命の進捗を確認できます", "使命と実績達成数"),
        /** 実績情報      */ COLLECTION_ACHIEVEMENT_A("今までに成し遂げた実績を確認できます", "実績達成数"),
        /** 実績情報      */ COLLECTION_ACHIEVEMENT_M("挑戦している使命の進捗を確認できます", "使命達成数"),
        
        /** 書簡一覧（通常）  */ PRESENT_LIST("贈り物は期限内にお受け取りください", "贈り物未取得"),
        /** 書簡一覧（お知らせ）*/ PRESENT_NOTICE_LIST("贈り物は期限内にお受け取りください", "お知らせ未開封"),
        /** 書簡一覧（全部）*/ PRESENT_ALL_LIST("贈り物は期限内にお受け取りください", "未受け取り総数"),
        
        /** 同盟登録[所属]*/ ALLIANCE_REQUEST("同盟を組みたい相手を君主IDで検索します", "同盟数"),
        /** 同盟情報  */ ALLIANCE_FRIEND("選択すると同盟/申請中の詳細が見られます", "同盟と申請数"),
        /** 同盟申請一覧*/ ALLIANCE_UNAPPROVED("同盟を申請された群雄の一覧です", "申請数"),
        /** 同盟申請者詳細*/ ALLIANCE_DETAIL("選択すると同盟/申請中の詳細が見られます", "同盟と申請数"),
        
        /** 都市選択      */ ADMIN_LIST("内政する都市を選んでください", "実行中"),
        /** アイテム選択  */ ADMIN_ITEM_LIST("アイテムを使用する都市を選んでください", "実行中"),
        /** アイテム選択  */ USABLE_LIST("使用できるアイテムです", "アイテム数"),
        
        /** 対戦武将選択  */ PVP_OFFENSE("対戦を行う武将を選択してください", "所持数"),
        /** 援軍選択      */ PVP_REINFORCEMENT_LIST("援軍を選択してください", "同盟数"),
        
        /** 魂交換        */ SHOP_SOUL_EXCHANGE_ITEM_LIST("交換したい武将やアイテムを選択してください", "魂魄："),
        
        /** 既定               */ DEFAULT("投入する武将を選択してください", "所持数");
        
        /** メッセージ 1行目 */ String msg;
        /** メッセージ 2行目 */ String cnt_msg;
        
        /** コンストラクタ */
        Mode(String msg, String cnt_msg) {
            // msg is the prompt drawn at the top left; cnt_msg is the label drawn at the left end
            // of the counter frame.
            this.msg = msg;
            this.cnt_msg = cnt_msg;
        }
    }
    
    public CollectStateView(Context context) {
        super(context);
    }
    public CollectStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CollectStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
    }
    
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Re-applied on every attach, so the view is clickable and enabled whenever it is in a
		// window.
		setClickable(true);
		setEnabled(true);
	}
	
    /**
     * モード値に対応する属性を返却する<br>
     * @param mode モード
     * @return 属性値
     */
    private final int getModeKind(final Mode mode) {
    	
    	// Admin city lists are KIND_ADMIN. Catalog, character collection, present and PvP offense
    	// lists plus DEFAULT are KIND_MIDDLE. Soul exchange is KIND_SOUL. Every other mode falls
    	// to KIND_DEFAULT, the widest counter: item and achievement collections, alliance lists,
    	// USABLE_LIST and PVP_REINFORCEMENT_LIST.
    	int ret;
    	
        switch (mode) {
		case ADMIN_ITEM_LIST:
		case ADMIN_LIST:
			ret = KIND_ADMIN;
			break;
		case CATALOG_MAIN:
		case CATALOG_COMPOSITION:
		case CATALOG_COMP_MATERIAL:
		case CATALOG_EVOLUTION:
		case CATALOG_EQUIPTION:
		case CATALOG_SALE:
		case CATALOG_PRISONER:
		case CATALOG_DETAIL:
		case CATALOG_VICEROY:
		case CATALOG_STAFF:
		case CATALOG_ADMIN:
		case CATALOG_SORTIE_BATCH:
		case CATALOG_REBIRTH:
		case CATALOG_REBIRTH_MATERIAL:
		case CATALOG_RVR_ATTACK:
		case CATALOG_RVR_DEFENSE:
		case CATALOG_RVR_SUPPORT:
		case CATALOG_RVR_DEVELOP:
		case CATALOG_RVR_PROFILE:
		case COLLECTION_CHARACTER:
		case PRESENT_LIST:
		case PRESENT_NOTICE_LIST:
		case PRESENT_ALL_LIST:
		case PVP_OFFENSE:
		case DEFAULT:
			ret = KIND_MIDDLE;
			break;
		case SHOP_SOUL_EXCHANGE_ITEM_LIST:
			ret = KIND_SOUL;
			break;
		default:
			ret = KIND_DEFAULT;
			break;
        }
    	
        return ret;
    }
    
    /**
     * モード値に対応するカウンタ中央幅を返却する<br>
     * @param mode モード
     * @return カウンタ中央幅
     */
    private float getCounterCenterWidth(final Mode mode) {
    	
    	int kind = getModeKind(mode);
    	
    	float ret;
    	
    	// Example: ALLIANCE_FRIEND is KIND_DEFAULT, so the centre piece is 292 wide and spans base
    	// x 42 to 334.
    	switch (kind) {
		case KIND_MIDDLE:
			ret = COUNTER_CENTER_W;
			break;
		case KIND_ADMIN:
			ret = ADMIN_COUNTER_CENTER_W;
			break;
		case KIND_SOUL:
			ret = SOUL_COUNTER_CENTER_W;
			break;
		default:
			ret= DEFAULT_COUNTER_CENTER_W;
			break;
    	}
    	
    	return ret;
        
    }
    
    /**
     * モード値に対応するカウンタ文字右位置を返却する<br>
     * @param mode モード
     * @return カウンタ文字右位置
     */
    private float getCounterCountRight(final Mode mode) {
    	
    	int kind = getModeKind(mode);
    	
    	float ret;
    	
    	// Kept in step with getCounterCenterWidth so the count text's x matches the start of the
    	// right cap. Example: an admin mode gives 160+42=202.
    	switch (kind) {
		case KIND_MIDDLE:
			ret = COUNT_RIGHT;
			break;
		case KIND_ADMIN:
			ret = ADMIN_COUNT_RIGHT;
			break;
		case KIND_SOUL:
			ret = SOUL_COUNT_RIGHT;
			break;
		default:
			ret= DEFAULT_COUNTER_COUNT_RIGHT;
			break;
    	}
    	
    	return ret;
    	
    }
    
    /**
     * 通算のみを表示するモードかを判定<br>
     * @param mode モード
     * @return 通算のみ表示モード true<br>
     */
    private boolean isCountCurrentOnly(final Mode mode) {
    	
    	boolean ret;
    	
    	// These modes show only cnt_all as a single number; cnt_usr is not used for them.
    	switch (mode) {
		case ALLIANCE_UNAPPROVED:
		case PRESENT_ALL_LIST:
		case PRESENT_NOTICE_LIST:
		case PRESENT_LIST:
		case USABLE_LIST:
		case SHOP_SOUL_EXCHANGE_ITEM_LIST:
			ret = true;
			break;
		default:
			ret = false;
			break;
    	}
    	
    	return ret;
    }
    
    /**
     * 魂交換モードかどうかを判定<br>
     * @param mode モード
     * @return 魂交換 true<br>
     */
    private boolean isShopSoulExchange(final Mode mode) {
    	// True for exactly one mode; it controls the soul icon, comma formatting and cyan count
    	// colour.
    	boolean ret;
    	
    	switch (mode) {
		case SHOP_SOUL_EXCHANGE_ITEM_LIST:
			ret = true;
			break;
		default:
			ret = false;
			break;
    	}
    	
    	return ret;
    }
    
    /**
     * ビューに表示内容を描画する（所持数 0）<br>
     * @param mode モード
     * @param cnt_all 総数
     */
    public void drawContent(final Mode mode, final int cnt_all) {
    	// cnt_usr is fixed at 0, so a mode that shows both numbers would format 0 as the first
    	// value.
    	drawContent(mode, 0, cnt_all);
    }
    
    /**
     * ビューに表示内容を描画する<br>
     * @param mode モード
     * @param cnt_usr 所持数
     * @param cnt_all 総数
     */
    public void drawContent(final Mode mode, final int cnt_usr, final int cnt_all) {
    	
    	// A null mode returns before any canvas is created, so nothing is drawn.
    	if (mode == null) {
        	return;
    	}
    	
        // Size comes from the layout params rather than the measured size, so params must be set
        // before this call. Base positions are scaled by width/640 and height/120.
        final float width = getLayoutParams().width;
        final float height = getLayoutParams().height;
        
        MyLog.DebugLog(TAG, "width:" + width + " height:" + height);
        
        // 描画領域作成
        Canvas canvas = createCanvas((int)width, (int)height, Bitmap.Config.ARGB_8888);
        // If no canvas could be created, nothing is drawn.
        if (canvas == null) {
        	return ;
        }
        
        // 素材取得
        ImageCache imgCache = ImageCache.getInstance();
        
        // All frame bitmaps are taken from the shared ImageCache singleton.
        Bitmap base = imgCache.getBitmap(R.drawable.fr_message01);
        Bitmap center = imgCache.getBitmap(R.drawable.fr_01_1);
        Bitmap middle = imgCache.getBitmap(R.drawable.fr_01_2);
        Bitmap right = imgCache.getBitmap(R.drawable.fr_01_3);
        
        // ベース
        drawIcon(canvas, base, 273, 0, 0, WIDTH, HEIGHT);
        
        // カウンタ
        float mid_w = getCounterCenterWidth(mode);
        
        // Example: at width 1080 and height 202.5, x = 42/640*1080 = 70.875 and y = 80/120*202.5 =
        // 135.
        float x = RIGHT_DIFF / WIDTH * width;
        float y = COUNTER_CY / HEIGHT * height;
        // 中央
        drawIcon(canvas, middle, 272, x, y, mid_w, COUNTER_H);
        // 左
        drawIcon(canvas, center, 288, x, y, COUNTER_SIDE_W, COUNTER_H);
        // 右
        x = (RIGHT_DIFF + mid_w) / WIDTH * width;
        drawIcon(canvas, right, 272, x, y, COUNTER_SIDE_W, COUNTER_H);
        
        // 説明テキスト
        // 説明文字列
        final float textSize = MSG_SIZE * width;
        // 左
        float txtLeft = TITLE_LEFT / WIDTH * width;
        float baseY = TITLE_CY / HEIGHT * height;
        String text = mode.msg;
        // The prompt sits at base (38, 26).
        drawText(canvas, text, 16, txtLeft, baseY, textSize, Color.WHITE);
        
        // カウンタ
        // カウント文字列
        baseY = COUNTER_CY / HEIGHT * height;
        boolean isSoul = isShopSoulExchange(mode);
        if (isSoul) {
        	// 魂アイコン
        	Bitmap soul = imgCache.getBitmap(R.drawable.ic_kompaku01);
        	// The soul icon takes the label's start position. The label is then moved right by the
        	// icon size times the display scale, not by the width ratio used elsewhere.
        	drawIcon(canvas, soul, 272, txtLeft, baseY, SOUL_IMG_SIZE, SOUL_IMG_SIZE);
        	txtLeft += SOUL_IMG_SIZE * getDisplayScale();
        }
        // 左　
        text = mode.cnt_msg;
        drawText(canvas, text, 16, txtLeft, baseY, textSize, Color.WHITE);
        
        // 右
        txtLeft = getCounterCountRight(mode) / WIDTH * width;
        // Soul mode gives a comma-separated cnt_all, and other single-count modes give a plain
        // integer. All remaining modes format cnt_usr and cnt_all through the common_slash string
        // resource.
        text = isCountCurrentOnly(mode) ? (isSoul ?
        		TextConverter.convInt2CommaSeparatedValue(cnt_all) :
        		Integer.toString(cnt_all)) :
        	getResources().getString(R.string.common_slash, cnt_usr, cnt_all);
        // The soul count uses the shop fragment's cyan constant, and every other count is white.
        int color = isSoul ? ShopSoulExchangeItemListFragment.COLOR_CYAN : Color.WHITE;
        drawText(canvas, text, 32, txtLeft, baseY, textSize, color);
    }
    
}
