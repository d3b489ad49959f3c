/*
 * Draws one situation row as a custom view. The row shows a background chosen by deployment kind
 * or backup state, separators, a title, an end time with a clock icon, five character slots, a
 * state icon, and either a days-left counter or a protect toggle. Attaching to a window fetches
 * all bitmaps from the shared ImageCache and registers the touch listener, and detaching drops
 * both. setUserStatusInfo copies the row data into fields and picks the state icon, and onDraw
 * renders from those fields. In backup mode, an ACTION_UP near the right edge flips the protect
 * flag, saves it through UserManager and redraws the view.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.LargeBambooView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;

public class SituationLargeBamboo extends LargeBambooView implements View.OnTouchListener
{
	//----------------------------------------------------
	// CONST
	//----------------------------------------------------
	//各タイプの背景画像
	public static final int TYPE_DEFAULT = 0;
	/**
	 * Type values double as indexes into bg, empty and npbox. type equals TYPE_BACKUP only when
	 * is_backup is set, and onDraw then uses bg_backup, so bg[TYPE_BACKUP] is never loaded or
	 * read.
	 */
	public static final int TYPE_BATTLE = 1;
	public static final int TYPE_SCENARIO = 2;
	public static final int TYPE_BACKUP = 3;
    
	//アニメーション周期
	public static final int ANIM_FREQ_MS = 500;
	
	//ラベル一覧
	public static final String STR_REST = "あと";
	/**
	 * Drawn by drawDate around the restDay digits, reading as "あと 12 日".
	 */
	public static final String STR_DAY = "日";

	//キャラアイコンの最大数
	public static final int MAX_CHARACTER = 5;

	
	//区切り画像のインデックス(端)
	private static final int END = 0;
	
	//保護アイコンのインデックス
	private static final int PROTECT_NUM = 2;
	/**
	 * Indexes into protectIco; drawProtectIcon picks between them with is_protect.
	 */
	private static final int PROTECT_OFF = 0;
	private static final int PROTECT_ON = 1;
	
	//区切り画像のインデックス(中央)
	private static final int CENTER = 1;
	
	//ベースサイズ
	private static final float BASE_W = 628;
	private static final float BASE_H = 156;

	//タイトル関係
    private static final float TEXT_SIZE = 30.0f;
    /**
     * Pixel constants are in base units and are multiplied by getDisplayScale() before drawing.
     */
    private static final float TITLE_LX = 125.0f;
    private static final float TITLE_Y = 36.0f;

    //タイマー関係
	private static final float TIME_LX = 406.0f;
    private static final float TIME_ICON_X = 388.0f;
    private static final float TIME_ICON_Y = 52.0f;
    private static final float TIME_SIZE = 17.0f;
    
    //キャラアイコン関係
	private static final float CHARA_ICON_START_X = 0.22929937f;
    /**
     * Unlike the pixel constants, the CHARA_ICON values are fractions of the view's width and
     * height. Measured against the 628x156 base size, the normal row starts at 144 and steps 74,
     * and the icons sit at y 100.
     */
    private static final float CHARA_ICON_Y = 0.641025641f;
    private static final float CHARA_ICON_DIST_X = 0.117834395f;
    /**
     * For the backup layout the same fractions give a start of 156 and a step of 84.
     */
    private static final float SV_CHARA_ICON_START_X = 0.248407643f;
    private static final float SV_CHARA_ICON_DIST_X = 0.133757962f;

    private static final int CHARA_ICON_TARGET_SIZE = 64;

    //区切り関係
    private static final float SEPARATER_LEFT_X = 104.0f;
    private static final float SEPARATER_RIGHT_X = 569.0f;
	
    //ナンバー
    private static final int[] NUMBER_TBL = {
    	R.drawable.ic_number01_0,
    	R.drawable.ic_number01_1,
    	R.drawable.ic_number01_2,
    	R.drawable.ic_number01_3,
    	R.drawable.ic_number01_4,
    	R.drawable.ic_number01_5,
    	R.drawable.ic_number01_6,
    	R.drawable.ic_number01_7,
    	R.drawable.ic_number01_8,
    	R.drawable.ic_number01_9,
    };
    
	
	//----------------------------------------------------
	// ATTRIBUTES
	//----------------------------------------------------
	private AnimStateIcon animStateIcon;
	
    //---背景関係
    
    //各タイプ毎の背景
    private final Bitmap[] bg;

    //配置待機の背景
    private Bitmap bg_backup;
    
    //各タイプ毎の空アイコン背景
    private final Bitmap[] empty;

    //各タイプ毎の枠外背景
    private final Bitmap[] npbox;
    
    //区切り(端/中央)
    private final Bitmap[] sep;

    //時計アイコン
    private Bitmap timeIco;
    
    //---数字関係
    
    //日付の数字(ic_number01_X)
    private final Bitmap[] number;
    
    //キャラアイコン
    public final CacheCharaIconBitmap[] charas;
    
    //---その他の状態アイコン関係
    
    //戦争後の結果アイコン(ic_record_xx)
    private Bitmap stateIcon;
    
    //交代アイコン(ic_change_s)
    private Bitmap chgIco;
   
    //保護アイコン(ic_favo_)
    private final Bitmap[] protectIco;
    
    //敗北アイコン
    private Bitmap icDuelLose;
    
    //----------------------------------------------------
    public boolean isTop = false;
    public boolean isBottom = false;

    //ローカル
    private String title;        //配置名

    private int restDay;         //残り日数

    /**
     * Shown until setUserStatusInfo receives a non-null end time; a null end time keeps the
     * previous string.
     */
    private String time = "00:00";
    
    private int kind = 0;   //出撃種別
    
    /**
     * Set only through convKindToType, so it always holds a valid index into bg, empty and npbox.
     */
    private int type = 0;   //背景のタイプ
    
    private long uid = 0;   //UID

    private int id = 0;     //ID
    
    /**
     * Read by loadStateImage to choose between an animated icon and a static record image.
     */
    private int sortie_state = 0; //出撃状態
    
    /**
     * Number of usable slots, taken from the MasterField head count. Slots at index max or above
     * draw the npbox frame.
     */
    private int max = MAX_CHARACTER;
    
	//配置待機中表示か
	private boolean is_backup;
	
	//保護状態か
	private boolean is_protect;

	//交代が発生した枠のINDEX
	private int changed_frame_id;
	
	//枠毎に敗北アイコンを表示するか
	private final boolean[] mbDuelOccur = new boolean[MAX_CHARACTER];
	
	//---------------------------------------------------------
	// CONSTRUCTOR
	//---------------------------------------------------------
	public SituationLargeBamboo(Context context)
	{
		// All three constructors build the same arrays: 4 for the types, 2 for the END/CENTER
		// separators, 10 for the digits and 2 for the protect states. Bitmaps are filled in later,
		// on attach.
		super(context);
        this.bg = new Bitmap[4];
        this.empty = new Bitmap[4];
        this.npbox = new Bitmap[4];
        this.sep = new Bitmap[2];
        this.number = new Bitmap[10];
        this.charas = new CacheCharaIconBitmap[MAX_CHARACTER];
        this.protectIco = new Bitmap[2];
        // Java already starts boolean arrays as false, so this loop only restates the default.
        for(int i=0;i<mbDuelOccur.length;i++){
        	mbDuelOccur[i]=false;
        }
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 */
	public SituationLargeBamboo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        this.bg = new Bitmap[4];
        this.empty = new Bitmap[4];
        this.npbox = new Bitmap[4];
        this.sep = new Bitmap[2];
        this.number = new Bitmap[10];
        this.charas = new CacheCharaIconBitmap[MAX_CHARACTER];
        this.protectIco = new Bitmap[2];
        for(int i=0;i<mbDuelOccur.length;i++){
        	mbDuelOccur[i]=false;
        }
	}

	/**
	 * コンストラクタ
	 */
	public SituationLargeBamboo(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        this.bg = new Bitmap[4];
        this.empty = new Bitmap[4];
        this.npbox = new Bitmap[4];
        this.sep = new Bitmap[2];
        this.number = new Bitmap[10];
        this.charas = new CacheCharaIconBitmap[MAX_CHARACTER];
        this.protectIco = new Bitmap[2];
        for(int i=0;i<mbDuelOccur.length;i++){
        	mbDuelOccur[i]=false;
        }
	}

    @Override
    protected void onAttachedToWindow()
    {
    	super.onAttachedToWindow();
    	// setup and loadImage run on every attach, because release on detach clears the listener
    	// and the bitmap arrays.
    	setup();
    	loadImage();
    }


    @Override
    protected void onDetachedFromWindow()
    {
    	super.onDetachedFromWindow();
    	// release also drops animStateIcon, which only setUserStatusInfo recreates.
    	release();
    }

    /**
     * セットアップ
     */
    private void setup()
    {
    	setOnTouchListener(this);
    }

    
    /**
     * 画像読み込み
     */
    private void loadImage()
    {
    	ImageCache cache = ImageCache.getInstance();
    	// DEFAULT and SCENARIO share one background; the backup background is held separately in
    	// bg_backup.
    	bg[TYPE_DEFAULT] = cache.getBitmap(R.drawable.fr_situation_busho02);
    	bg[TYPE_BATTLE] = cache.getBitmap(R.drawable.fr_situation_busho03);
    	bg[TYPE_SCENARIO] = cache.getBitmap(R.drawable.fr_situation_busho02);
    	bg_backup = cache.getBitmap(R.drawable.fr_situation_busho10);	//配置待機
        
        empty[TYPE_DEFAULT] = cache.getBitmap(R.drawable.fr_busho_empty08);
        empty[TYPE_BATTLE] = cache.getBitmap(R.drawable.fr_busho_empty08);
        empty[TYPE_SCENARIO] = cache.getBitmap(R.drawable.fr_busho_empty07);
        empty[TYPE_BACKUP] = cache.getBitmap(R.drawable.fr_busho_empty06);	//(配置待機用の空アイコン)

        npbox[TYPE_DEFAULT] = cache.getBitmap(R.drawable.fr_notput_box08);
        npbox[TYPE_BATTLE] = cache.getBitmap(R.drawable.fr_notput_box08);
        npbox[TYPE_SCENARIO] = cache.getBitmap(R.drawable.fr_notput_box07);
        npbox[TYPE_BACKUP] = cache.getBitmap(R.drawable.fr_notput_box06);
        
    	// Index 0 is END and index 1 is CENTER, matching the constants used in drawSeparater.
    	sep[0] = cache.getBitmap(R.drawable.fr_separate01_end);
    	sep[1] = cache.getBitmap(R.drawable.fr_separate01_center);
    	
    	timeIco = cache.getBitmap(R.drawable.ic_tim_left);
    	protectIco[PROTECT_ON] = cache.getBitmap(R.drawable.ic_favo01);
    	protectIco[PROTECT_OFF] = cache.getBitmap(R.drawable.ic_favo01_a);
    	
    	chgIco = cache.getBitmap(R.drawable.ic_change_s);

    	//数字
    	for(int i = 0 ; i < number.length ; i++)
    	{
    		// NUMBER_TBL is ordered by digit, so number[d] is the image for digit d, which is how
    		// drawDateNumber indexes it.
    		number[i] = cache.getBitmap(NUMBER_TBL[i]);
    	}
    	
    	//その他アイコン類
    	icDuelLose = cache.getBitmap(R.drawable.ic_senkyo_death02);
    }
    
    /**
     * 状態画像を読み込む
     */
    private void loadStateImage(UserStatusInfo usi)
    {
    	ImageCache cache = ImageCache.getInstance();	
    	// Only battle, scenario and backup rows get a state icon. A default-type row leaves
    	// animStateIcon and stateIcon as they already were.
    	switch(type)
    	{
    	case TYPE_BATTLE:
    	case TYPE_SCENARIO:
    	case TYPE_BACKUP:	//配置待機
    		{
    			int sortie_state_id = 0;//状態アイコンのリソースID
    			switch(sortie_state)
    			{
    			// States 0, 3 and 4 always animate. Any other state gets a static record image
    			// only for a backup row, and otherwise animates.
    			case 0:
    			case 3:
    			case 4:
    				animStateIcon = new AnimStateIcon(this, sortie_state);
    				break;
    			default:
    				// When called from setUserStatusInfo, this matches type == TYPE_BACKUP,
    				// because both come from the same item.
    				if(usi.IsBackup())
    				{
    					switch(sortie_state)
    					{
    					case 1: //勝利
    						sortie_state_id = R.drawable.ic_record_win;
    	        			// Clear ranks 2, 3 and 4 replace the plain win image with the B, A and
    	        			// S records; any other rank keeps ic_record_win.
    	        			switch(usi.getClear_rank())
    	        			{
    	        			case 2:
    	        				sortie_state_id = R.drawable.ic_record_b;
    	        				break;
    	        				
    	        			case 3:
    	        				sortie_state_id = R.drawable.ic_record_a;
    	        				break;
    	        				
    	        			case 4:
    	        				sortie_state_id = R.drawable.ic_record_s;
    	        				break;
    	        				
    	        			default:
    	        				break;
    	        			}
    						break;
    						
    					case 2: //敗北
    						sortie_state_id = R.drawable.ic_record_lose;
    						break;
    						
    					// States 5 and 6 share the escape record. Any unlisted state leaves
    					// sortie_state_id at 0, so no image is loaded.
    					case 5:
    					case 6:
    	        			sortie_state_id = R.drawable.ic_record_esc;
    						break;
    					}
    				}
    				else
    				{
    					animStateIcon = new AnimStateIcon(this, sortie_state);
    				}
    				break;
    			}
    			
    			//アイコン画像読み込み
    			if(sortie_state_id > 0)
    			{
    				// The guard skips the cache lookup for the animated cases, which never set an
    				// id.
    				stateIcon = cache.getBitmap(sortie_state_id);
    			}
    		}
    		break;
    	}
    }
    
    /**
     * 描画
     * @param canvas
     */
    public void onDraw(Canvas canvas)
    {
    	Bitmap b;
    	if(is_backup)
    	{
    		b = bg_backup;
    	}
    	else
    	{
    		// In this branch type is never TYPE_BACKUP, so the unloaded bg[TYPE_BACKUP] slot is
    		// never read.
    		b = bg[type];
    	}
    	float x;
    	float y;
    	float size;
    	float ds = getDisplayScale();
    	//背景
    	drawBackground(canvas, b);
    	
    	//区切り
    	drawSeparater(canvas);
    	
    	//title
    	if(title!=null)
    	{
    		x = TITLE_LX*ds;
	    	y = TITLE_Y*ds;
	    	size = TEXT_SIZE*ds;
	    	drawText(canvas, title, 16, x, y, size, 0xFFFFFFFF);
    	}
    	//キャラアイコン
    	drawCharacterIcon(canvas, is_backup);

    	//タイマー
    	drawTime(canvas);

		
    	//状態アイコン
    	if(animStateIcon != null)
    	{
    		// An animated icon takes precedence over the static stateIcon, so the two are never
    		// drawn together.
    		animStateIcon.drawIcon(canvas, 58.0f*ds, 70.0f*ds, 1.0f, 1.0f);
    	}
    	else
    	{
    		drawStateIcon(canvas);
    	}

		// Backup rows show the protect toggle in the right-hand area; the other rows show the
		// days-left counter there.
		if(is_backup)
		{
			drawProtectIcon(canvas);
		}
		else
		{
			drawDate(canvas);
		}
    }
    
    /**
     * 区切り線を描画
     * @param canvas
     */
    protected void drawSeparater(Canvas canvas)
    {
    	float x;
    	float y = 57.0f;

    	float ds = getDisplayScale();
    	
    	x = 341*ds;
    	// The centre piece is 465 wide, which is exactly the gap between the end caps at 109 and
    	// 574. Its x of 341 sits at their midpoint, 341.5, rounded down.
    	drawIcon(canvas, sep[CENTER], 256, x, y*ds, 465.0f, 10.0f);
    	x = 109*ds;
    	drawIcon(canvas, sep[END], 256, x, y*ds, 10.0f);
    	x = 574*ds;
    	drawIcon(canvas, sep[END], 256, x, y*ds, 10.0f);
    }


    /**
     * キャラアイコンを描画
     */
    private  void drawCharacterIcon(Canvas canvas, boolean is_backup)
    {
    	// Uses the width and height fields of the base view, so slot positions follow the actual
    	// view size rather than the display scale.
    	float basey = CHARA_ICON_Y*height;
    	float start;
    	float dist;
    	if(is_backup)
    	{
    		start = SV_CHARA_ICON_START_X*width;
        	dist = SV_CHARA_ICON_DIST_X*width;
    	}
    	else
    	{
    		start = CHARA_ICON_START_X*width;
        	dist = CHARA_ICON_DIST_X*width;
    	}

    	float ds = getDisplayScale();
    	float dx = start;
    	// Always walks all five slots. With a 628-wide view the normal layout places them at x
    	// 144, 218, 292, 366 and 440.
    	for(int i=0; i < charas.length; i++)
    	{
    		Bitmap bmp;
    		boolean is_entry = false;
    		// If max is 3, for example, slots 3 and 4 show the not-placeable frame and get no
    		// markers.
    		if(i >= max){
    			bmp = npbox[type];
    		}else{
	    		//キャラアイコンを置くだけ
    			Bitmap tmp_bmp = null;
	    		if(charas[i]!=null){
	    			tmp_bmp = charas[i].get();
	    		}
	    		
	    		if(tmp_bmp!=null){
	        		bmp = tmp_bmp;
	    		}else{
	    			// An empty slot, or a cached icon whose bitmap is no longer available, falls
	    			// back to the empty frame for this type.
	    			bmp = empty[type];
	    		}
	    		is_entry = true;
    		}
    		
    		drawIcon(canvas, bmp, 256, dx, basey, CHARA_ICON_TARGET_SIZE);
    		if(is_entry)
    		{
    			// changed_frame_id is the item's 1-based frame number minus one, so a frame number
    			// of 0 gives -1 and matches no slot. The change marker wins over the defeat
    			// overlay on the same slot.
    			if(changed_frame_id==i){
		    		// Moves the small change icon 38 base units up and to the left of the slot.
		    		float ofs = -38.0f*ds;
		    		float chgx = dx + ofs;
		    		float chgy = basey + ofs;
		    		drawIcon(canvas, chgIco, 273, chgx, chgy, 32);
    			}else if(mbDuelOccur[i]){
    				drawIcon(canvas, icDuelLose, 256, dx, basey, CHARA_ICON_TARGET_SIZE);
    			}
    		}
    		
    		dx += dist;
    	}
    }

    /**
     * 状態アイコンを描画
     */
    private void drawStateIcon(Canvas canvas)
    {
    	if(stateIcon != null)
    	{

        	float ds = getDisplayScale();

        	float x = 60.0f*ds;
        	// Centred vertically in the row, unlike most other elements, which use fixed y values.
        	float y = height*0.5f;
        	
    		drawIcon(canvas, stateIcon, 768, x, y, 90.0f);	
    	}
    }
    
    /**
     * 保護アイコン描画
     */
    private void drawProtectIcon(Canvas canvas)
    {
    	float ds = getDisplayScale();

    	// x 600 falls inside the touch zone that onTouch tests, which starts at about 530 of 628.
    	float x = 600.0f*ds;
    	float y = height*0.5f;
    	
    	Bitmap ico = protectIco[is_protect ? PROTECT_ON : PROTECT_OFF];
    	
    	drawIcon(canvas, ico, 256, x, y, 40.0f);
    }
    
    
    /**
     * タイマーを描画
     */
    private void drawTime(Canvas canvas)
    {
    	if(time!=null)
    	{
        	float x;
        	float y;
        	float size;
        	
        	float ds = getDisplayScale();

        	//終了時刻
        	x = TIME_LX*ds;
        	// Reuses TITLE_Y so the end time sits on the same line as the title.
        	y = TITLE_Y*ds;
        	size = TIME_SIZE*ds;
        	drawText(canvas, time, 16, x, y, size, 0xFFFFFFFF);
        	
        	//時計アイコン
        	x = TIME_ICON_X*ds;
        	y = TIME_ICON_Y*ds;
        	drawIcon(canvas, timeIco, 258, x, y, 32, 38);
    	}
    }
    
    /**
     * 日付を描画
     */
    private void drawDate(Canvas canvas)
    {
    	float x;
    	float y;
    	float size;
    	
    	float ds = getDisplayScale();

    	//あと***日
    	x = 482*ds;
    	y = 80*ds;
    	size = 22*ds;
    	drawText(canvas, STR_REST, 16, x, y, size, 0xFFFFFFFF);
    	
    	//残日数の数字描画
    	x = 480*ds;
    	y = 96*ds;
    	drawDateNumber(canvas, x, y, restDay);
    	
    	//日ラベル
    	x = 560*ds;
    	y = 117*ds;
    	size = 20*ds;
    	drawText(canvas, STR_DAY, 0, x, y, size, 0xFFFFFFFF);
    }
    
    /**
     * 日付の数字だけを描画する
     * @param c
     * @param x
     * @param y
     * @param day
     */
    private void drawDateNumber(Canvas c, float x, float y, int day)
    {
    	float ds = getDisplayScale();

    	float addx = 24.0f*ds;
    	//一の位から更新する
    	float dx = x + 3*addx;
    	float dy = y;
    	// At most three digits are drawn, so 1234 shows as 234. A day of 0 still draws a single 0.
    	for(int i=0;i<3;i++)
    	{
    		//一の位
    		int n = day % 10;
    		drawIcon(c, number[n], 289,
    				dx, dy, 24, 34);
    		dx -= addx;
    		day /= 10;
    		
    		// Stopping once the quotient is zero avoids drawing leading zeros.
    		if(day == 0)
    		{
    			break;
    		}
    	}
    }
    
    /**
     * 出撃している戦闘の状態から背景の種類に変換する
     * @param kind
     * @param is_backup
     * @return
     */
    private int convKindToType(int kind, boolean is_backup)
    {
    	int type;
    	// Backup overrides kind. Otherwise kind 1 maps to battle, kind 2 to scenario, and anything
    	// else to default.
    	if(is_backup){
			type = TYPE_BACKUP;
		}else{
	    	switch(kind)
	    	{
	    	case 1:
	    		type = TYPE_BATTLE;
	    		break;
	    		
	    	case 2:
	    		type = TYPE_SCENARIO;
	    		break;

	    	default:
	    		type = TYPE_DEFAULT;
	    		break;
	    	}
		}
    	return type;
    }
    
    /**
     * 敗北アイコンを表示するかをセットする
     */
    public void setDuelOccur(boolean bDuelOccur, int index){
    	// index must be 0 to 4, or the array access throws.
    	mbDuelOccur[index]=bDuelOccur;
    }

    /**
     * ユーザーステータス情報をセットする
     * @param item
     */
    public void setUserStatusInfo(UserStatusInfo item)
    {
    	// A null item is ignored, and the view keeps showing its previous data.
    	if(item!=null){
			MasterField mf = MasterManager.getInstance().getField(item.getId());
			if(mf!=null){
				// A field with no master record falls back to five usable slots.
				max = mf.getHead_count();
			}else{
				max = MAX_CHARACTER;
			}
	    	
			is_backup = item.IsBackup();
			is_protect = item.IsProtect();
	    	id = item.getId();
	    	uid = item.getUid();
	    	title = item.getTitle();
	    	kind = item.getKind();
	    	type = convKindToType(kind, is_backup);
	    	sortie_state = item.getSortie_state();
	    	restDay = item.getDay_rest();
	    	changed_frame_id = item.getChanged_frame_number()-1;
    	
			if(item.getEnd_time()!=null){
				time = Utility.changeFormat2yyyyMMddHHmm(item.getEnd_time());
			}
			
	    	// Must run after type and sortie_state are assigned, because loadStateImage reads
	    	// both.
	    	loadStateImage(item);
    	}
    }
    
    public long getUid(){
    	return uid;
    }
    
    @Override
    public int getId(){
    	return id;
    }
    
    public int getKind(){
    	return kind;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed=false;
		MyLog.DebugLog("Bamboo", "タッチされた("+event.getX()+","+event.getY()+")");
		// Active only in backup mode, right of 84.3949% of the width (530 of 628). Every event in
		// that zone is consumed, so the ACTION_UP for the same gesture is delivered here as well.
		if(is_backup && (width*0.843949f)<event.getX()){
			consumed=true;
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				UserManager userMan = UserManager.getInstance();
				EventLog0 log0 = userMan.getTotalEventLog0(getContext(), getUid());
				if(log0!=null){
					// The new state is the inverse of the stored event log's flag rather than of
					// the local is_protect. The cached UserStatusInfo is updated, the change is
					// saved, and the view is redrawn.
					is_protect = !log0.IsProtect();
					UserStatusInfo usi = userMan.getUserStatusInfo(this.getUid());
					if(usi!=null){
						usi.setIsProtect(is_protect);
					}
		    		userMan.protectSortieData(getContext(), log0, is_protect);
		    		invalidate();
				}
			// ACTION_UP falls through into default, which only breaks.
			default:
				break;
			}
		}
		return consumed;
	}
	
	/**
	 * 画像の解放
	 */
    @Override
    public void release()
    {
    	// Only references are dropped here; the bitmaps themselves come from ImageCache and are
    	// not recycled in this method.
    	super.release();
    	if(animStateIcon!=null){
    		animStateIcon.release();
    		animStateIcon = null;
    	}
    	releaseBmps(bg);
    	releaseBmps(empty);
    	releaseBmps(npbox);
    	releaseBmps(sep);
    	releaseBmps(number);
    	releaseBmps(protectIco);
    	bg_backup = null;
    	timeIco = null;
    	stateIcon = null;
    	chgIco = null;
    	icDuelLose = null;
    	// Undoes setup, so a detached view no longer reacts to touches.
    	setOnTouchListener(null);
    }
    private void releaseBmps(Bitmap[] bmps){
    	for(int i=0;i<bmps.length;i++){
    		bmps[i] = null;
    	}
    }
}
