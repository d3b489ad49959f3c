/*
 * Draws one bamboo plaque for an event or field entry as a vertical-text view: ropes, the bamboo
 * body and a vertical title, plus a swaying "new" icon and a countdown balloon while open, or a
 * dark overlay when closed. setEvent fills the state from a UserTerritory and UserEpisode and
 * loads the remaining bitmaps. For event entries, onDraw recomputes the open state from server
 * time on every frame. drawEvent and onDraw post two runnables: one redraws every 40 ms for the
 * sway and fade, the other re-checks closing every second. The open flag decides whether the
 * stored touch and click listeners are attached, and release, run on detach, drops bitmaps,
 * listeners and the territory reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDEventTimeBalloon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.AnimStateIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SelectEventFieldFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.view.VerticalTextView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

/**
 * 出陣・イベント選択用、竹アイコンクラス.
 */
public class EventListBamboo extends VerticalTextView implements Observer {
	/** ログ出力フラグ. */
	private static final boolean IS_LOG = false;
	/** ログ出力タグ. */
	private static final String TAG = "EventListBamboo";
	
	/** 基準幅. */
	public static final int STANDARD_WIDTH = 96;
	/** 基準高. */
	public static final int STANDARD_HEIGHT = 544;
	/** 更新感覚. */
	private static final int UPDATE_INTERVAL = 40;
	/** 表示更新間隔 : 1sec. */
	private static final long TIME_SEC = 1000;
	/** 表示更新間隔 : 1min. */
	private static final long TIME_MIN = 60 * TIME_SEC;
	/** 配置庁受付時間 : 6hour. */
	private static final long NOTICE_REST_TIME_MIN = 6 * 60 * 60L * 1000;
	
	/** 都市ID：城・陣. */
	private static final int CITY_FIELD = 0;
	/** 都市ID：城・陣. */
	private static final int CITY_ADMIN = 1;
	
	/** 都市アイコンの中心：Y座標(上辺からの基準値). */
	private static final float CITY_ICON_VERTICAL_MARGIN = 58F;
	/** ロープの中心：Y座標(中央を基準値). */
	private static final float ROPE_VERTICAL_MARGIN = 180F;
	/** 先陣選択テキストの中心：Y座標(上辺からの基準値). */
	private static final float TITLE_VERTICAL_MARGIN = ROPE_VERTICAL_MARGIN;
	/** 先陣選択テキストの文字サイズ.(幅との比率). */
	private static final float TEXT_SIZE = 0.265F;
	
	/** 新着アイコン位置：Y座標(中央からの基準値). */
	private static final float RANK_VERTICAL_MARGIN = 142F;
	/** その他イベント報告欄位置：Y座標(上辺からの基準値). */
	private static final float BALLOON_VERTICAL_MARGIN = 230F;
	
	/** 吹きだし用定義. */
	private static final CDEventTimeBalloon sCdBalloon = new CDEventTimeBalloon();
	
	/** 竹の高さ規定. */
	private static final int BASE_H = 528;
	
	/** 竹のベース幅. */
	private static final int BAMBOO_BASE_W = 88;
	/** 竹のベース高さ. */
	private static final int BAMBOO_BASE_H = 648 - 80 - 100;
	/** 元カットの左端. */
	private static final int CLIP_START_LX = 420;
	/** 元カットの右端. */
	private static final int CLIP_END_RX = CLIP_START_LX + 60;
	
	/**
	 * Icons indexed by CITY_FIELD and CITY_ADMIN; location is a reused buffer for
	 * getLocationOnScreen in calcFadeOutAlpha.
	 */
	private final Bitmap[] city_ico = new Bitmap[2];
	private final int[] location = new int[2];
	private Bitmap bg;
	private Bitmap rope;
	private Bitmap newImg;
	private View.OnTouchListener mOnTouchListener;
	private View.OnClickListener mOnClickListener;
	private String title;
	private AnimStateIcon stateIcon;
	private float degRotZ;
	
	/**
	 * Besides setting this flag, setOpen attaches or removes the stored listeners.
	 */
	private boolean isOpen = false;
	private boolean isNew = false;
	/** 期間でのイベント終了呼び出し用. */
	private WeakReference<UserTerritory> mUserTerritory;
	/** 期間でのイベント終了判定. */
	private long event_time_start;
	/** 期間でのイベント終了判定. */
	private long event_time_end;
	
	/** 都市ID：イベント or 本筋. */
	private int city_group_id;
	/** フィールドID. */
	private int field_id;
	/** イベントエピソードID. */
	private int event_episode_id;
	/** イベントID. */
	private int event_id;
	/** イベント終了判定. */
	private boolean isEnd = false;
	/** 本筋以外判定. */
	private boolean isEvent = false;
	/** 週間イベント系判断. */
	private boolean bEventField;
	
	/** 本筋以外判定. */
	private final boolean isAdmin = false;
	
	/**
	 * コンストラクタ.
	 * @param context
	 */
	public EventListBamboo(Context context) {
		super(context);
		
		loadImage();
	}

	/**
	 * コンストラクタ.
	 * @param context
	 * @param attrs
	 */
	public EventListBamboo(Context context, AttributeSet attrs){
		super(context, attrs);
		
		loadImage();
	}

	/**
	 * コンストラクタ.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public EventListBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		loadImage();
	}
	
	/**
	 * イメージ読み込み.
	 */
	private void loadImage(){
		ImageCache cache = ImageCache.getInstance();

		rope = cache.getBitmap(R.drawable.fr_bamboo08_a);
		city_ico[CITY_FIELD] = cache.getBitmap(R.drawable.ic_city01_s);
		city_ico[CITY_ADMIN] = cache.getBitmap(R.drawable.ic_city02_s);
	}
	
	/**
	 * 追加画像 :ok.
	 */
	private void loadEtcImage(){
		ImageCache cache = ImageCache.getInstance();
		
		newImg = cache.getBitmap(R.drawable.ic_sonota_new_a);
	}
	
	/**
	 * 背景画像.
	 */
	private void loadBgImage(){
		ImageCache cache = ImageCache.getInstance();
		bg = cache.getBitmap(R.drawable.fr_bamboo07_a);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final float ds = getDisplayScale();
		
		// Clips to the view so the rope images placed at x = 0 and x = width stay inside its
		// bounds.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(0F, 0F, width, height);
		
		//背景
		final float center_x = width * 0.5F;
		// Vertical centre comes from BASE_H rather than the view height: with ds = 1.5 it is 264 ×
		// 1.5 = 396 px.
		final float center_y = BASE_H*0.5F * ds;
		final float rope_vertical_margin = ROPE_VERTICAL_MARGIN * ds;
		final float title_vertical_margin = TITLE_VERTICAL_MARGIN * ds;
		
		//ロープ
		if(!isEnd){
			drawIcon(canvas, rope, 258, 0F,	center_y-rope_vertical_margin, 94F, 20F);
			drawIcon(canvas, rope, 257, 0F,	center_y+rope_vertical_margin, 94F, 20F);
		}
		drawIcon(canvas, rope, 258, width, center_y-rope_vertical_margin, 94F, 20F);
		drawIcon(canvas, rope, 257, width, center_y+rope_vertical_margin, 94F, 20F);
		//竹の中
		drawIcon(canvas, bg, 256, center_x, center_y, 88F, 468F);
		
		//タイトル
		if(title!=null){
			// Text size is a fixed ratio of width, e.g. width 96 gives about 25.4.
			float textSize = width * TEXT_SIZE;
			drawVerticalText(canvas, title, textSize, Color.BLACK, center_y-title_vertical_margin);
		}
		
		int req_update = 0;
		
		final float dx = width*0.5F;
		float dy;
		
		//最新情報
		if(isEvent){
			long curTime = UserManager.getInstance().getServerTime();
			boolean is_end = (0 < event_time_end && 0 > (event_time_end-curTime));
			setOpen(0 >= (event_time_start - curTime) && !is_end);
		}
		
		if(isOpen()){
			dy = center_y + RANK_VERTICAL_MARGIN*ds;
			// Only the new icon counts toward req_update; drawEvent schedules its own redraws.
			req_update += (drawNewIcon(canvas, dx, dy))? 1 : 0;
			
			dy = center_y - BALLOON_VERTICAL_MARGIN*ds;
			drawEvent(canvas, dx, dy);
			
		}else{
			// SRC_ATOP with alpha 128 darkens only pixels already drawn, leaving transparent areas
			// untouched.
			canvas.drawColor(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			if(isEvent){
				dy = center_y - BALLOON_VERTICAL_MARGIN*ds;
				drawEvent(canvas, dx, dy);
			}
		}
		
		if(req_update > 0){
			// Each draw with a visible new icon posts the next one, so the sway loops every 40 ms
			// until the icon is no longer drawn.
			postDelayed(mRunEffectUpdator, UPDATE_INTERVAL);
		}
		canvas.restore();
	}
	
	/**
	 * エフェクト実行用.
	 */
	private final Runnable mRunEffectUpdator = new Runnable() {
        public void run() {
        	// Counts 16 ms ticks modulo 60, so the sine completes one cycle per 960 ms with ±5°
        	// amplitude. Example: tick 15 gives 5·sin(π/2) = 5°.
        	int frameCnt = (int)((System.currentTimeMillis()/16)%60);
        	degRotZ = (float)(5*Math.sin(frameCnt*Math.PI/30));
        	invalidate();
	    }
    };
    
	/**
	 * フェードアウトのサポート.
	 * @return
	 */
	private int calcFadeOutAlpha(){
		final float ds = getDisplayScale();
		int adjustW = ScreenManager.getInstance().getAdjustedWidth();
		int alpha = 255;
		float CLIP_LX = CLIP_START_LX * ds;
		float CLIP_RX = CLIP_END_RX * ds;
		
		//左端からの距離の取得
		this.getLocationOnScreen(location);
		final int x = location[0] - (adjustW/2);
		if(x >= CLIP_LX){
			//距離に応じたアルファ値取得.
			alpha = 255 - (int)((int)(x-CLIP_LX)*255/(CLIP_RX-CLIP_LX));
			// Clamps past the right end; no upper clamp is needed because this branch only runs
			// when x ≥ CLIP_LX.
			alpha = (0>alpha)? 0 : alpha;
		}
		
		return alpha;
	}
	
	/**
	 * drawNewIcon:最新情報:ok.
	 * @param canvas
	 */
	private boolean drawNewIcon(Canvas canvas, float dx, float dy){
		boolean is_update = false;
		if(isNew && newImg!=null){
			//フェードアウトのサポート
			//移動と連動してフェードアウトを行う
			int alpha = calcFadeOutAlpha();
			drawIcon(canvas, newImg, 258, dx, dy, 76F, 38F, degRotZ, alpha);
			is_update = true;
		}
		return is_update;
	}
	
	/** イベント情報描画. */
	private boolean drawEvent(Canvas canvas, float dx, float dy){
		UserManager userMan = UserManager.getInstance();
		long start_time = this.event_time_start;
		long end_time = this.event_time_end;
		long curTime = userMan.getServerTime();
		
		long start_ms = start_time - curTime;
		long end_ms = end_time - curTime;
		
		boolean is_start_rest = false;
		long rest_ms = 0;
		//開始時間 start
		if(0 < start_ms){
			rest_ms = start_ms;
			is_start_rest = true;
		}else if(0 < end_ms && end_ms<((bEventField==true)? 8640000000L:NOTICE_REST_TIME_MIN )){
			//終了に近づいた場合
			rest_ms = end_ms;
		}
		
		boolean is_update = false;
		if(0 < rest_ms){
			//フェードアウトのサポート
			//移動と連動してフェードアウトを行う
			int alpha = calcFadeOutAlpha();
			
			// Rounds up to whole seconds: 1500 ms gives 2, and 1000 ms gives 1.
			int rest_sec = (int)((rest_ms+(TIME_SEC-1))/TIME_SEC);
			
			sCdBalloon.draw(canvas, dx, dy, 94F, 94F, rest_sec, is_start_rest, alpha);
			
			
			
			// Every draw that shows a balloon schedules a one-second state re-check and a 40 ms
			// redraw.
			postDelayed(mRunOpenStateUpdator, TIME_SEC);
			postDelayed(mRunEffectUpdator, UPDATE_INTERVAL);
			is_update = true;
		}
		return is_update;
	}
	
	/**
	 * setInvalidOpenStateUpdator:Run.
	 */
	private final Runnable mRunOpenStateUpdator = new Runnable() {
        // Only closes the entry, never reopens it; reopening happens in onDraw. It does nothing
        // but invalidate once the territory is gone.
        public void run() {
        	UserTerritory ut = (mUserTerritory != null)? mUserTerritory.get() : null;
        	if(ut != null){	//キャッシュ＆インスタンスの判定
        		UserManager userMan = UserManager.getInstance();
        		
        		//開始時間 start
	        	long curTime = userMan.getServerTime();
	        	long start_time = event_time_start;
	        	long end_time = event_time_end;
	        	
	        	long rest_ms = start_time - curTime;
				boolean is_end = (0 < end_time && 0 > (end_time-curTime))? true : false;
				
	        	// is_start is false before the start time or after a passed end, and either case
	        	// closes the entry.
	        	boolean is_start = (0 < rest_ms || is_end)? false : true;
	        	if((isOpen() && is_end) || !is_start){	//終了あるいは開始前
		        	//close
		        	setOpen(false);
	        	}
        	}
        	invalidate();
        }
    };
	
	/**
     * set open state : setOnTouchListener.
     * @param is_open
     */
    private void setOpen(boolean is_open){
    	if(is_open){
    		setOnTouchListener(mOnTouchListener);
    		setOnClickListener(mOnClickListener);
    	}else{
    		setOnTouchListener(null);
    		setOnClickListener(null);
    	}
    	this.isOpen = is_open;
    }
    
    /**
     * オンリスナの設定 : ok.
     * @param sef
     */
    public void setOnListener(SelectEventFieldFragment sef){
    	if(isOpen()){
    		setOnClickListener(sef);
    		setOnTouchListener(sef);
    	}
    	mOnTouchListener = sef;
    	mOnClickListener = sef;
    }
    
    /**
     * clearOnListener.
     */
    public void clearOnListener(){
    	setOnClickListener(null);
    	setOnTouchListener(null);
    	
    	mOnTouchListener = null;
    	mOnClickListener = null;
    }
    
	/**
	 * セットイベント.
	 * @param ue イベント設定を行うユーザエピソード
	 */
	public void setEvent(UserTerritory ut, UserEpisode ue){
		mUserTerritory = new WeakReference<UserTerritory>(ut);
		
		MasterManager masMan = MasterManager.getInstance();
		
		MasterEventCity mec= masMan.getEventCity(ut.getEvent_city_id());
		String str = "";
		if(mec != null){
			str = mec.getName();
		}
		MasterEpisode me = ue.getEpisode();
		this.event_episode_id = me.getEvent_episode_id();
		this.event_time_start = ue.getEvent_time_start();
		this.event_time_end   = ue.getEvent_time_end();
		this.isEvent = (event_episode_id>0)? true: false;
		MasterEventEpisode mee = me.getEventEpisode();
		if(mee != null){
			bEventField = mee.isPeriodEvent();
		}
		this.field_id = me.getField_id();
		title = str;
		this.isOpen = true;
		this.isNew = ue.isNew();
		
		//新着は都度取得
		loadEtcImage();
		loadBgImage();
	}
	
	/**
	 * フィールドIDの取得.
	 * @return
	 */
	public int getFieldId(){
		return field_id;
	}
	
	/**
	 * イベントエピソードIDの取得.
	 * 
	 * @return エピソードID
	 */
	public int getEventEpisodeId(){
		return event_episode_id;
	}
	
	/**
	 * getEventId.
	 * @return
	 */
	public int getEventId(){
		return event_id;
	}
	
	/**
	 * 都市グループIDの取得.
	 * 
	 * @return
	 */
	public int getCityGroupId(){
		return city_group_id;
	}
	
	/**
	 * シナリオIDの取得.
	 * @return
	 */
	public int getScenarioId(){
		// Falls back to 0 when the territory reference is gone.
		UserTerritory ut = getUserTerritory();
        int scenarioId = (ut != null)?
        		ut.getScenario_id() : 0;
        
        return scenarioId;
	}
	
	/**
	 * getUserTerritory.
	 * @return
	 */
	public UserTerritory getUserTerritory(){
		UserTerritory userTerri = null;
		
		userTerri = (mUserTerritory != null)? mUserTerritory.get() : null;
		return userTerri;
	}
	
	/**
	 * シナリオClear状態の設定.
	 * 
	 * @param isEnd 終了フラグ
	 */
	public void setEnd(boolean isEnd){
		this.isEnd = isEnd;
	}
	
	/**
	 * 開放状態の取得.
	 * @return
	 */
	public boolean isOpen(){
		return this.isOpen;
	}
	
	/**
	 * isAdmin.
	 * @return
	 */
	public boolean isAdmin(){
		return isAdmin;
	}
	
	/**
	 * release.
	 */
	@Override
	public void release(){
		clearOnListener();
		
		for(int i=0, size=city_ico.length; i<size; i++){
			city_ico[i] = null;
		}
		
		bg = null;
		
		rope = null;
		newImg = null;
		if(stateIcon != null){
			stateIcon.release();
			stateIcon = null;
		}
		if(mUserTerritory != null){
			mUserTerritory.clear();
			mUserTerritory = null;
		}
	}
	@Override
	public void update(Observable observable, Object data) {
		// data must be a Boolean; null throws on unboxing and another type throws
		// ClassCastException.
		boolean enabled =(Boolean)data;
		setEnabled(enabled);
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		release();
	}
}
