/*
 * Draws one row of a sortie speed picker, showing that speed's message, its cost, its march time
 * and the food it needs. setSpeed fills the display strings and takes a snapshot of the user's
 * food, and setSelectable sets whether the row can be chosen. onDraw uses these to pick the
 * background, a highlighted or plain icon and the text colours, adds a check icon on the row for
 * the current speed, and dims the row in mask mode when it can't be chosen or the food limit is
 * too low. Bitmaps are loaded from ImageCache on attach and released on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts.SortieSpeed;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class FoodColumn extends BambooView {
	// 出陣速度パターン
	public static final int SPD_NUM =5;
	public static final int SPD_NON =0;
	public static final int SPD_LOW =1;
	public static final int SPD_MID =2;
	public static final int SPD_HIGH=3;
	public static final int SPD_BILL=4;

	// 基準画像サイズ
	static final float BASE_W = 600;
	static final float BASE_H = 100;
	static final int COLOR_GREEN = 0xFB4F;

	private static final int OFF = 0;
	private static final int ON  = 1;

	/**
	 * Indexed by speed id and then OFF or ON. The unset and low speeds share bitmaps, and so do
	 * high and BILL.
	 */
	private final Bitmap[][] speedIcon = new Bitmap[SPD_NUM][ON+1];
	private Bitmap checkIcon;
	private Bitmap[] bg = new Bitmap[ON+1];

	private String message;

	private int speedId;
	private int curSpeedId;

	private String strCost;
	private String strDays;
	private String strNeeds;

	private boolean is_selectable;
	private boolean is_short = false;
	private int need_bill_cnt = 0;

	// 残兵糧と必要兵糧比較
	private int mNeeds;
	private int mFoodCur;
	private int mPossessesMax;
	/**
	 * Food the user can draw on. It is held stock plus the maximum when stock is below the
	 * maximum, otherwise just the stock (see setSpeed).
	 */
	private int mFoodLimits;

	public FoodColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FoodColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FoodColumn(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The references are cleared here, and bg is set to null, but loadImage builds a new bg
		// array on the next attach.
		for( int i=0 ; i<SPD_NUM ; i++){
			for( int j=0 ; j<speedIcon[i].length ; j++){
				speedIcon[i][j] = null;
			}
		}
		checkIcon = null;
		for( int i=0 ; i<bg.length ; i++){
			bg[i] = null;
		}
		bg = null;
		message = null;
	}

	private void loadImage() {
		// 画像読み込み
		final ImageCache cache = ImageCache.getInstance();

		// 背景
		bg = new Bitmap[ON+1];
		bg[OFF] = cache.getBitmap(R.drawable.fr_shutujin_speed01);
		bg[ON] = cache.getBitmap(R.drawable.fr_shutujin_speed02);

		// アイコン
		// 低速（未設定も同じ画像）
		speedIcon[SPD_NON][OFF] = speedIcon[SPD_LOW][OFF] = cache.getBitmap(R.drawable.ic_speed01_a);
		speedIcon[SPD_NON][ON] = speedIcon[SPD_LOW][ON] = cache.getBitmap(R.drawable.ic_speed01_b);

		// 中速
		speedIcon[SPD_MID][OFF] = cache.getBitmap(R.drawable.ic_speed02_a);
		speedIcon[SPD_MID][ON] = cache.getBitmap(R.drawable.ic_speed02_b);

		// 高速
		speedIcon[SPD_HIGH][OFF] = speedIcon[SPD_BILL][OFF] = cache.getBitmap(R.drawable.ic_speed03_a);
		speedIcon[SPD_HIGH][ON] = speedIcon[SPD_BILL][ON] = cache.getBitmap(R.drawable.ic_speed03_b);

		// チェックアイコン
		checkIcon = cache.getBitmap(R.drawable.ic_check01);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float ds = getDisplayScale();
		final int id = speedId;
		final int cur_id = curSpeedId;
		// ON only when this row's speed equals the currently chosen speed; this selects the
		// highlighted icon.
		final int which = which(cur_id, id);
		final boolean isMask = isMask(id);
		// The mask and the red "not enough" colour are computed apart because they compare needs
		// against different food values.
		final boolean isNotEnoughFoods = isNotEnoughFoods(id);

		if(isMask){
			setMaskDrawMode(true);
		}

		// 背景
		Bitmap bmp = SPD_BILL == id ? bg[ON] : bg[OFF];
		// Only the BILL row uses the ON background; every other speed uses the OFF frame.
		drawBackground(canvas, bmp);

		// アイコン
		Bitmap icon = getSpeedIcon(id, which);
		float x = 75f*ds;
		float y = height*.5f;
		drawIcon(canvas, icon, 256, x, y, 64f, 64f);

		// メッセージ
		x = 112f*ds;
		y = 35f*ds;
		drawText(canvas, message, 274, x, y, 18f, Color.BLACK);

		// 消費兵糧
		x = 218f*ds;
		y = 65f*ds;
		drawText(canvas, strCost, 288, x, y, 24f, Color.WHITE);

		// 進軍時間
		x = 355f*ds;
		y = 65f*ds;
		// Minutes are shown in COLOR_GREEN when this speed is faster than the LOW baseline.
		drawText(canvas, strDays, 288, x, y, 24f, is_short								? COLOR_GREEN
													 : Color.WHITE
													 );
		// 必要兵糧
		x = 542f*ds;
		y = 65f*ds;
		// The BILL row's needs are always COLOR_GREEN. Other rows turn red when current stock is
		// below the needs.
		drawText(canvas, strNeeds, 288, x, y, 24f, SPD_BILL == id		                        ? COLOR_GREEN
																	  : isNotEnoughFoods			? Color.RED
																									: Color.WHITE
																	  );

		// チェックアイコン
		if(SPD_NON != which){
			if(speedId == curSpeedId){
				x = 550f*ds;
				y = height*.5f;
				drawIcon(canvas, checkIcon, 256, x, y, 49, 50);
			}
		}

		if(isMask){
			setMaskDrawMode(false);
		}
	}

	/* 兵糧が足りてるかチェック（足りていない場合はマスクを現す）*/
	private boolean isMask(int speed_id) {
		// Defaults to masked. BILL is unmasked whenever it is selectable; other speeds also need
		// mFoodLimits to be at least mNeeds.
		boolean result = true;
		switch(speed_id){
		case SPD_BILL:
			result = isSelectable() ? false : true;
			break;
		default:
			result = isSelectable() && mFoodLimits>=mNeeds ? false : true;
			break;
		}
		return result;
	}

	/* 兵糧が足りてないかチェック（足りていない場合もマスクなし）*/
	private boolean isNotEnoughFoods(int speed_id) {
		boolean result = false;
		switch(speed_id){
		case SPD_BILL:
			result = isSelectable() ? false : true;
			break;
		default:
			// Compares against current stock rather than mFoodLimits. For example, with stock 300,
			// maximum 1000 and needs 500, the row is not masked (limit 1300) but its needs show
			// red.
			result = mFoodCur < mNeeds ? true : false;
			break;
		}
		return result;
	}

	private int which(int iId, int sId) {
		return iId == sId ? ON : OFF;
	}

	private Bitmap getSpeedIcon(int speedId, int which) {
		// The modulo keeps the index inside speedIcon, so id 7 uses the icons at index 2.
		int idx = speedId%SPD_NUM;
		return speedIcon[idx][which];
	}

	/**
	 * 出陣速度情報をセット
	 * @param speed
	 * @param field_id
	 * @param isContinue
	 */
	public void setSpeed(SortieSpeed speed, int cur_speed_id, int field_id, int team_cost, boolean isContinue) {
		// Any exception is printed and swallowed, so fields set before the failure keep their new
		// values and the rest keep their old ones.
		try{
			curSpeedId = cur_speed_id;
			speedId = speed.getId();
			message = speed.getMessage();

			// コスト
			int tmp_cost = speed.getCost(team_cost);
			strCost = TextConverter.convInt2CommaSeparatedValue(tmp_cost);

			// 分数
			UserManager userMan = UserManager.getInstance();
			UserProperty userPro = userMan.getUserProperty();

			int item_id = userMan.getArgsItemId();
			// Speeds above 3, such as BILL, use speed 3's field length for the minutes shown.
			int tmp_id = 3 < speed.getId() ? 3 : speed.getId();
			int tmp_days = getFieldLength(field_id, tmp_id, item_id, isContinue);
			strDays = String.valueOf(tmp_days)+"分";
			int tmp_base_days = getFieldLength(field_id, SortieSpeed.LOW.getId(), item_id, isContinue);
			// The row is short when its minutes are fewer than those for LOW on the same field and
			// item.
			is_short = tmp_days < tmp_base_days ? true : false;

			// 必要兵糧
			int tmp_needs = 3 < speed.getId() ? 0
											: getNeedFood(field_id, speed.getId(), team_cost, isContinue);
			// tmp_needs is 0 for speed ids above 3; otherwise it comes from the user manager's
			// sortie food calculation.
			strNeeds = TextConverter.convInt2CommaSeparatedValue(tmp_needs);
			mNeeds = tmp_needs;

			int possesses_max = userPro.getFoodsMax();
			int possesses = userPro.getFoods();
			int possesses_max_tmp = possesses;
			int possesses_cur = possesses;
			int possesses_max_cur = possesses;
			// For example, stock 300 and maximum 1000 give cur 300, max 1000 and limits 1300,
			// while stock 1200 and maximum 1000 set all three to 1200.
			if(possesses < possesses_max ){
				possesses_max_tmp += possesses_max;
				possesses_max_cur = possesses_max;
				possesses_cur = possesses;
			}
			mFoodCur = possesses_cur;
			mPossessesMax = possesses_max_cur;
			mFoodLimits = possesses_max_tmp;
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setSelectable(boolean is_selectable) {
		this.is_selectable = is_selectable;
	}
	public boolean isSelectable() {
		return is_selectable;
	}

	public int getSpeedId(){
		return speedId;
	}

	/** お金必要数を計測した時にセットする(進軍速度のお金を選択したとき) */
	public void setNeedBillCount(int need_bill_cnt){
		this.need_bill_cnt = need_bill_cnt;
	}

	public int getNeedFood(int field_id, int speed_id, int cost, boolean isContinue){
		return UserManager.getInstance().getSortieNeedFood(field_id, speed_id, cost, isContinue);
	}

	private int getFieldLength(int field_id, int speed_id, int item_id, boolean isContinue){
		return UserManager.getInstance().getSortieFieldLength(field_id, speed_id, item_id, isContinue);
	}
}
