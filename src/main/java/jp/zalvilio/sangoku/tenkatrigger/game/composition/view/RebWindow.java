/*
 * Draws a card that compares a general before and after rebirth. The post-rebirth character
 * supplies the name, level, skill level, luck and icons. Four combat stats are shown as
 * before-and-after pairs, and four domestic stats as post-rebirth values, each colored by how it
 * changed. setCharacter stores both characters, loads the character, army-type and fame icons, and
 * invalidates; onDraw then reads only the stored fields and cached bitmaps. Attaching to a window
 * creates the fader and flasher and starts the shaker, which jiggles the comparison arrows;
 * detaching stops them and calls release, which drops the loaded bitmaps and clears both
 * characters.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectFlasher;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectShaker;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 
 * 転生前後の武将を比較表示するウィンドウ
 * 
 */
public class RebWindow extends MyView {

	private static final String TAG = RebWindow.class.getSimpleName();

	private static final float CHARA_NAME_SIZE = 30;
	private static final float CHARA_LEVEL_SIZE = 24;
	private static final float SP_LEVEL_SIZE = 24;
	private static final float SP_LEVEL_LABEL_SIZE = 16;
	
	public static final int STATUS_MARGIN_SIZE_W = 2;
	public static final int STATUS_MARGIN_SIZE_H = 6;
	
	private static final float STATUS_SIZE = 20;
	private static final float STATUS_LABEL_SIZE = 18;
	
	/** パラメータの数値用 */
	private static final float STATUS_TEXT_NOMAL_SIZE = 20;
	private static final float STATUS_TEXT_LARGE_SIZE = 24;
	private static final float LUCK_TEXT_SIZE = 20;

	private static final float LUCK_MAX_TEXT_SIZE = 16;
	
	/**
	 * Horizontal offsets, before display scaling, of the four domestic icons from the origin
	 * passed to drawAdminStatus; onDraw passes x 257, so the first icon sits at (257 + 120) * ds.
	 */
	private static final int[] PARAMS_ADMIN_RX_TBL = {120, 186, 253, 320};
	
	/** 内政ラベルの文字サイズ */
	private static final float ADMIN_LABEL_SIZE = 16;
	private static final float ADMIN_ICON_SIZE = 28;
	private static final int ADMIN_ICON_NUM = 4;
	
	private static final float CHARA_IC_SIZE = 100;
	private static final float CHARA_LEVEL_ICON_WIDTH = 64;
	private static final float CHARA_LEVEL_ICON_HEIGHT = 32;
	private static final float INFLUENCE_IC_SIZE = 38;

	private static final float ICON_SIZE = 32;
	private static final float LUCK_IC_SIZE = 77;
	/**
	 * The order here must match STATUS_PARAMS_TITLE and the switch in onDraw: index 0 troops (hp),
	 * 1 attack, 2 food cost, 3 defense.
	 */
	private static final int[] STATUS_PARAM_RES_ID = {
		R.drawable.ic_status_heiryoku01,
		R.drawable.ic_status_atk01,
		R.drawable.ic_status_cost01,
		R.drawable.ic_status_def01,
	};

	private static final String[] STATUS_PARAMS_TITLE = {
		"兵",
		"攻",
		"糧",
		"防",
	};
	
	/** 内政アイコン */
	private final Bitmap[] adminIcon = new Bitmap[ADMIN_ICON_NUM];
	/**
	 * Scratch arrays refilled on each drawAdminStatus call with the pre-rebirth and post-rebirth
	 * agriculture, commerce, industry and defense values, in the same order as adminIcon.
	 */
	private final int[] adminData = new int[ADMIN_ICON_NUM];
	private final int[] adminRebData = new int[ADMIN_ICON_NUM];
	/** 文字列バッファ */
	private final StringBuilder mBuilder = new StringBuilder();
	/** 各パラメータのアイコン */
	private final CacheBitmap[] status_param_ico_tbl = new CacheBitmap[4];
	/** 左右反転した矢印アイコン */
	private Bitmap mBmArrow;

	/**
	 * Cached bitmap handles read with CacheBitmap.getBitmap or get while drawing; char_ico and
	 * army_type_ico stay null until setCharacter runs, and onDraw checks them before use.
	 */
	private CacheBitmap
		bg, // 背景
		char_ico, // 武将アイコン
		nazo_ico, // ???のアイコン
		luck_ico, // 運アイコン
		max_chara_level_ico, // max charaアイコン
		max_skill_level_ico, // max skillアイコン
		army_type_ico //兵種アイコン
		;
	
	/** 名声アイコン */
	private Bitmap influence_ico;
	/**
	 * Pre-rebirth character, read only for the stat comparisons and only when mRebUserCharacter is
	 * also set.
	 */
	private UserCharacter mUserCharacter;
	/**
	 * Post-rebirth character; it alone feeds the name, level, skill level, luck and the icons
	 * chosen in setCharacter.
	 */
	private UserCharacter mRebUserCharacter;
	private static final int SHAKE_INTERVAL = 15;
	/**
	 * Created once with the view; its target view is set and it is restarted on each attach.
	 */
	private final EffectShaker mEShaker = new EffectShaker(SHAKE_INTERVAL);
	static final int INTERVAL = 20;
	/**
	 * Created in onAttachedToWindow and set back to null by release, so start, stop and the flash
	 * getters check for null first.
	 */
	private EffectFader mEfader;
	private EffectFlasher mEFlasher;
	/**
	 * XMLから生成された時に呼び出される。
	 */
	public RebWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Index 0 of the EvolWindow styleable is read as an integer that defaults to 0, and the
		// array is recycled before loadImage runs because only that value is needed.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,  R.styleable.EvolWindow,0,0);

        int mode = mTypedArray.getInteger(0, 0);
        
        mTypedArray.recycle();
        
        loadImage(mode);
	}

	public RebWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,  R.styleable.EvolWindow,0,0);

        int mode = mTypedArray.getInteger(0, 0);
        
        mTypedArray.recycle();
        
        loadImage(mode);
	}

	public RebWindow(Context context) {
		super(context);
		loadImage(0);
	}
	
	/**
	 * 画像の読み込みと初期化
	 */
	private void loadImage(int mode) {
		// Fallback character icon that onDraw shows while char_ico is still null.
		nazo_ico = new CacheBitmap(R.drawable.icon_0000001); 

		bg = new CacheBitmap(R.drawable.fr_trans_busho01);
		
		for (int i = 0; i < STATUS_PARAM_RES_ID.length;i++){
			status_param_ico_tbl[i] = new CacheBitmap(STATUS_PARAM_RES_ID[i]);
		}

		max_chara_level_ico = new CacheBitmap(R.drawable.ic_lvmax01);
		max_skill_level_ico = new CacheBitmap(R.drawable.ic_lvmax02);
		
		luck_ico = new CacheBitmap(R.drawable.ic_luck01);
				
		// The domestic icons come straight from the shared ImageCache, so release only drops these
		// references and does not recycle them.
		final ImageCache cache = ImageCache.getInstance();

		adminIcon[0] = cache.getBitmap(R.drawable.ic_naisei_nougyo_l);

		adminIcon[1] = cache.getBitmap(R.drawable.ic_naisei_syougyo_l);

		adminIcon[2]= cache.getBitmap(R.drawable.ic_naisei_kougyo_l);

		adminIcon[3] = cache.getBitmap(R.drawable.ic_naisei_ic_bougyo_l);
		
		//矢印アイコン反転
		final Bitmap bmpArT = cache.getBitmap(R.drawable.ic_arrow04);
		final Matrix matrix = new Matrix();

		/* 反転 */
		matrix.setScale(-1.0f, 1.0f); //鏡映

		mBmArrow = Bitmap.createBitmap(
				bmpArT, 0, 0, bmpArT.getWidth(), bmpArT.getHeight(), matrix, false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final float ds = getDisplayScale();
		// The shake offset is scaled once here and is added only to the comparison arrows' x, so
		// every other element stays still.
		final float shake_x = getShakeX() * ds;

		Bitmap mIc;
		float lx, ly, dx, dy;
		
		/**
		 * 背景表示
		 */
		mIc = CacheBitmap.getBitmap(bg);
		if(mIc!=null) {
			/* 4. 座標設定 */
			lx = width * 0.5f;
			ly = height * 0.5f;
			
			/* 5. 背景の描画 */
			drawIcon(canvas, mIc, 256, lx, ly, 620, 242);
		}

		/**
		 * 武将表示
		 */
		final	UserCharacter uc
				= mUserCharacter;
		final	UserCharacter uc_reb
			= mRebUserCharacter;
			
		// The army-type icon exists only after setCharacter, and the fame icon is drawn only
		// inside this branch, so the fame icon needs both.
		if(army_type_ico != null &&
			(mIc = CacheBitmap.getBitmap(army_type_ico)) != null) {

			/* 9. 座標設定 */
			//兵種
			dx = 497 * ds;
			dy = (22) * ds;
			
			/* 10. 兵種アイコン描画 */	
			drawIcon(canvas, mIc, 273, dx, dy, ICON_SIZE, ICON_SIZE);

			/* 11. 名声アイコン描画 */
			if(influence_ico!=null) {
				dx = (497+38) * ds;
				dy = (18) * ds;

				drawIcon(canvas, influence_ico, 273, dx, dy, INFLUENCE_IC_SIZE, INFLUENCE_IC_SIZE);
			}				
		}
			
		/*12. 名前描画 */
		String name;
		if(uc_reb!=null && (name = uc_reb.getName())!=null) {

			/* 9. 座標設定 */		
			dx = 180 * ds;
			dy = (40) * ds;
			
			/* 10. 武将の名前を描画 */
			drawText(canvas, name, 272, dx, dy, CHARA_NAME_SIZE, Color.WHITE);
		}
		
		/**
		 * 武将の特技レベル
		 */
				
		/* 1. 「特技レベル」文字描画 */
		dx = (281) * ds;
		dy = (176) * ds;		
		drawText(canvas, "特技レベル", 272, dx, dy, SP_LEVEL_LABEL_SIZE, Color.rgb(254, 120, 0));

		/* 2. レベル値描画 */
		{
			dx = (600) * ds;
			dy = (175) * ds;
			
			// The skill level is shown as Lv.current/max from the post-rebirth character; with no
			// character or no skill, the placeholder Lv.-/- is drawn at the same spot.
			if(uc_reb!=null && !uc_reb.isSkillNothing()) {
				/* 武将が特技を持つ */
				boolean bLevelMax = uc_reb.isSkillMaxLevel();
					
				if(bLevelMax!=false) {
					/* 武将特技MAX */
					if((mIc = CacheBitmap.getBitmap(max_skill_level_ico))!=null) {
						/* MAXアイコン */
						dx = (565) * ds;

						drawIcon(canvas, mIc, 256, dx, dy, 69, 28);
					}				
				} else {
					int acLevel = uc_reb.getSkill_level();
					int maxLevel = uc_reb.getSkill().getMax_level();
					mBuilder.setLength(0);
					mBuilder.append("Lv.").append(acLevel).append("/").append(maxLevel);

					drawText(canvas, mBuilder.toString(), 288, dx, dy, SP_LEVEL_SIZE, Color.WHITE);
				}					
			} else {
				drawText(canvas, "Lv.-/-", 288, dx, dy, SP_LEVEL_SIZE, Color.WHITE);
			}
			
			/* 3. 内政文字描画 */
			dx = (281) * ds;
			dy = (204) * ds;		
			drawText(canvas, "内政", 273, dx, dy, ADMIN_LABEL_SIZE, Color.rgb(75, 200, 70));
			
			/* 4-1. 内政アイコン */				
			if(uc!=null && uc_reb!=null){
				drawAdminStatus(canvas,257,212);
			}

		}
		
		/**
		 *  パラメータ
		 */
		final Bitmap bmArrow = mBmArrow;
		
		if(uc!=null && uc_reb!=null){
			// Cases 0 and 2 form the left column at x 160 and cases 1 and 3 the right column at x
			// 386, with rows at y 95 and 135, all multiplied by ds.
			for (int i = 0;i< STATUS_PARAM_RES_ID.length;i++) {
				
				mIc = CacheBitmap.getBitmap(status_param_ico_tbl[i]);
				if(mIc!=null) {
					float ico_x;
					float str_x;
					float allow_x;
					float str2_x;
					float title_x;
					int x_dir = 1;
					
					float str_y;					
					int value;
					int rebValue;					
					switch(i){
					case 1: //攻撃力
						str_y = 95 * ds;
						ico_x = 386*ds;
						value = uc.getAtk();
						rebValue = uc_reb.getAtk();
						break;
					case 2: //消費糧
						str_y = 135 * ds;
						ico_x = 160*ds;
						value = uc.getCostFood();
						rebValue = uc_reb.getCostFood();
						// Food cost is better when lower, so x_dir flips the sign of the change: a
						// cost of 10 falling to 8 gives diff = -1 * (8 - 10) = 2, drawn green and
						// large.
						x_dir = -1;
						break;
					case 3: //防御力
						str_y = 135 * ds;
						ico_x = 386*ds;
						value = uc.getDef();
						rebValue = uc_reb.getDef();
						break;
					case 0: //兵力アイコン描画
					default:
						str_y = 95 * ds;
						ico_x = 160*ds;
						value = uc.getHp();
						rebValue = uc_reb.getHp();
						break;
					}
					String strData1 = Integer.toString(value);
					String strData2 = Integer.toString(rebValue);					
					int diff = x_dir*(rebValue-value);
					
					/* 1-a. アイコン描画 */			
					drawIcon(canvas, mIc, 272, ico_x, str_y, ICON_SIZE, ICON_SIZE);
					
					/* 1-b. パラメータ名 */
					title_x = (ico_x + ICON_SIZE*ds);
					drawText(canvas, STATUS_PARAMS_TITLE[i], 272, title_x, str_y, STATUS_LABEL_SIZE, Color.WHITE);
					
					/* 1-c. 本数値 */
					str_x = (title_x + 90*ds);
					drawText(canvas, strData1, 288, str_x, str_y, STATUS_TEXT_NOMAL_SIZE, Color.WHITE);
					
					/* 1-d. 転生後の値 */
					str2_x = (str_x + 85*ds);
					int color = getParamColor(diff);
					// A changed value uses the larger text size, so gains and losses stand out
					// from unchanged ones.
					drawText(canvas, strData2, 288, str2_x, str_y, (diff!=0? STATUS_TEXT_LARGE_SIZE : STATUS_TEXT_NOMAL_SIZE), color);

					/* 1-e. 補正アロー */
					allow_x = (str_x + 25*ds + shake_x);
					drawIcon(canvas, bmArrow, 256, allow_x, str_y, 22, 26);
				}
			}
			

		}

		/* 5. 武将レベル表示 */
			if(uc_reb!=null) {
				dx = 24 * ds;
				dy = (185) * ds;			
				drawText(canvas, "Lv.", 272, dx, dy, CHARA_LEVEL_SIZE, Color.WHITE);
	
				/* 6. レベルアイコン表示 */
				boolean isMaxLevel = uc_reb.isMaxLevel();
				
				if(isMaxLevel!=false) {
					/* 武将MAXレベル */
					if((mIc = CacheBitmap.getBitmap(max_chara_level_ico))!=null) {
	
						/* 6-a. 座標設定 */
						dx = 96 * ds;
						dy = (185) * ds;
						
						/* 6-b. ICON MAX描画 */
						drawIcon(canvas, mIc, 256, dx, dy, CHARA_LEVEL_ICON_WIDTH, CHARA_LEVEL_ICON_HEIGHT);
						
						/* 8. 武将アップ時点滅 */
						int icon_alpha = getFlashAlpha();
						float icon_scale = getFlashScale();

						float icon_w = CHARA_LEVEL_ICON_WIDTH * icon_scale;
						float icon_h = CHARA_LEVEL_ICON_HEIGHT * icon_scale;
						
						PorterDuffXfermode xfermode = EffectFlasher.getXfermode();
						
						setIconPaintXfermode(xfermode);
						
						drawIcon(canvas, mIc, 256, dx, dy, icon_w, icon_h, icon_alpha);
						
						removeIconPaintXfermode();
					}				
				} else {
					/* 武将現レベル */
					dx = 124 * ds;
					dy = (185) * ds;
	
					// Below the max level, the text is cur/max, where max comes from the master
					// character's experience data, e.g. 35/80. It is drawn with a text shadow that
					// is turned off again straight after.
					MasterCharacter mc = uc_reb.getCharacter();
					int max_lv = mc.getCharacterExp().getCharacter_max_lv();
					int cur_lv = uc_reb.getLevel();
					mBuilder.setLength(0);
					mBuilder.append(cur_lv).append("/").append(max_lv);
					
					setTextShadow(true);
					drawText(canvas, mBuilder.toString(), 288, dx, dy,CHARA_LEVEL_SIZE, Color.WHITE);
					setTextShadow(false);
					
	
				}
	
			} else {
				/* 武将未設定時のレベル */
				dx = (85) * ds;
				dy = (185) * ds;				
				drawText(canvas, "-", 288, dx, dy,CHARA_LEVEL_SIZE, Color.WHITE);
			}								
		/* 5. 武将アイコンと運の表示 */
		{					
			/* 6. 武将アイコン描画 */
			if(char_ico!=null) {
				mIc = char_ico.get();
			} else {
				mIc = nazo_ico.get();
			}
			
			if(mIc!=null) {

				/* 6-a. 座標設定 */
				dx = 25 * ds;
				dy = 30 * ds;
				
				/* 6-b. アイコン描画 */
				drawIcon(canvas, mIc, 273, dx, dy, CHARA_IC_SIZE, CHARA_IC_SIZE);
			}				

			/* 7. 運アイコン描画 */
			dx = 68 * ds;
			dy = 85 * ds;			
			if(luck_ico!=null) {
				drawIcon(canvas, luck_ico.get(), 273, dx, dy, LUCK_IC_SIZE, LUCK_IC_SIZE);
			}			
			setTextShadow(true);
			/* 8. 運数値描画 */			
			final int maxLuck = (uc_reb!=null?uc_reb.getLuckMax() : 0);
			final int luck = (uc_reb!=null ?uc_reb.getLuck() : 0);
			dx = 112 * ds;
			dy = 138 * ds;			
			drawText(canvas, Integer.toString(maxLuck), 256, dx, dy, LUCK_MAX_TEXT_SIZE, Color.WHITE);
			dx = 102 * ds;
			dy = 115 * ds;	
			drawText(canvas, Integer.toString(luck), 256, dx, dy, LUCK_TEXT_SIZE, Color.WHITE);
			setTextShadow(false);				
		}

	}

	/**
	 * Draws the four domestic icons in a row from (lx, ly), given in unscaled units. Each icon is
	 * followed by its post-rebirth value, colored by the change from the pre-rebirth value; e.g.
	 * agriculture 40 falling to 35 gives diff -5 and red text. Both characters must be set, since
	 * they are read without checks.
	 */
	public void drawAdminStatus(Canvas canvas,float lx ,float ly) {
		final UserCharacter uc = mUserCharacter;

		final int[] tmpAdminData = adminData;
		tmpAdminData[0] = uc.getAdminAgriculture();
		tmpAdminData[1] = uc.getAdminCommerce();
		tmpAdminData[2] = uc.getAdminIndustry();
		tmpAdminData[3] = uc.getAdminDefense();

		final UserCharacter uc_reb = mRebUserCharacter;

		final int[] tmpAdminRebData = adminRebData;
		tmpAdminRebData[0] = uc_reb.getAdminAgriculture();
		tmpAdminRebData[1] = uc_reb.getAdminCommerce();
		tmpAdminRebData[2] = uc_reb.getAdminIndustry();
		tmpAdminRebData[3] = uc_reb.getAdminDefense();

		final float ds = getDisplayScale();
		
		float dx = (lx) * ds;
		float dy = (ly) * ds;
		final int[] tmpAdminRx = PARAMS_ADMIN_RX_TBL;	
		
		for(int i = 0; i < tmpAdminRx.length;i++) {
			float point_x = dx + (tmpAdminRx[i]) * ds;
			float point_y = dy;
			
			/* 9. アイコン描画 */			
			drawIcon(canvas, adminIcon[i], 288, point_x, point_y, ADMIN_ICON_SIZE, ADMIN_ICON_SIZE);
			int rebAdminValue = tmpAdminRebData[i];
			int adminValue = tmpAdminData[i];
			
			/* 10. 内政ステータスのパラメータ描画 */
			String strData1 = Integer.toString(rebAdminValue);
			// The value sits to the right of and below its icon. The icon width and margins are
			// multiplied by ds.
			point_x = point_x + (STATUS_SIZE + STATUS_MARGIN_SIZE_W)*ds;
			point_y = point_y + (STATUS_MARGIN_SIZE_H)*ds;
			int diff = rebAdminValue - adminValue;
			int color = getParamColor(diff);
			drawText(canvas, strData1, 288, point_x, point_y, STATUS_TEXT_NOMAL_SIZE, color);
		}
	}

	/**
	 * 吸収転生するUserCharacterをセット
	 * @param uc 転生前のUserCharacter
	 * @param uc_reb 転生後のUserCharacter
	 */
	public void setCharacter(UserCharacter uc, UserCharacter uc_reb) {
		
		MyLog.DebugLog(TAG, "#setCharacter");
		if(uc==null || uc_reb==null) {
			return;
		}
		mUserCharacter = uc;
		mRebUserCharacter = uc_reb;
		
		MasterCharacter mc = uc_reb.getCharacter();

		if(mc==null) {
			return;
		}
		
		final int chara_id = uc_reb.getChara_id();
		
		if(chara_id > 0) {
			char_ico = new CacheCharaIconBitmap(chara_id);
		}

		
		if(army_type_ico != null) {
			army_type_ico.release();
			army_type_ico = null;
		}
		int army_type_id = mc.getArmy_type();
		final int army_type_res_id = ImageCache.getArmyTypeIconResourceId(army_type_id);
		army_type_ico = new CacheBitmap(army_type_res_id);

		//名声アイコン
		influence_ico = ImageCache.getInstance().getInfluenceIcon(uc_reb.getInfluence());
		
		invalidate();
	}
	/**
	 *吸収転生するUserCharacterを取得
	 */
	public UserCharacter getCharacter() {
		return mRebUserCharacter;
	}

	/**
	 * 
	 * ウィジェットの表示をリセットする
	 * 
	 */
	public void resetWindow() {
		mUserCharacter = null;
		mRebUserCharacter = null;
	}
	public void startShaker() {
		mEShaker.start();
	}
	
	public void stopShaker() {
		mEShaker.stop();
	}
	private float getShakeX() {
		return mEShaker.getX();
	}

	private float getShakeY() {
		return mEShaker.getY();
	}
	/**
	 * Has an effect only between onAttachedToWindow and release, since both effects are created on
	 * attach.
	 */
	public void start() {
		if (mEfader != null) {
			mEfader.start();
		}
		if (mEFlasher != null) {
			mEFlasher.start();
		}
	}

	public void stop() {
		if (mEfader != null) {
			mEfader.stop();
		}
		if (mEFlasher != null) {
			mEFlasher.stop();
		}
	}
	/**
	 * Returns alpha 0 and scale 1 when no flasher exists; onDraw uses these values for the
	 * MAX-level flash.
	 */
	int getFlashAlpha() {
		return mEFlasher != null ? mEFlasher.getAlpha() : 0;
	}
	float getFlashScale() {
		return mEFlasher != null ? mEFlasher.getScale() : 1;
	}

	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		mEfader = new EffectFader(INTERVAL);
		
		mEFlasher = new EffectFlasher(INTERVAL);
		mEFlasher.setTargetView(this);
		

		mEShaker.setTargetView(this);
		startShaker();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mEfader.setTargetView(null);
		mEFlasher.setTargetView(null);
		stopShaker();
		release();
	}

	@Override
	public void release() {

		if(mBuilder!=null) {
			mBuilder.setLength(0);			
		}
		
		
		if (mEfader != null) {
			mEfader.stop();
			mEfader = null;
		}
		if (mEFlasher != null) {
			mEFlasher.stop();
			mEFlasher = null;
		}

		for(int i = 0;i < adminIcon.length;i++) {
			adminIcon[i] = null;
		}

		influence_ico = null;
		
		Utility.recycleBitmap(mBmArrow);
		mBmArrow = null;
			
		CacheBitmap.releaseCacheBitmap(bg);
		bg = null;
		
		CacheBitmap.releaseCacheBitmap(char_ico);
		char_ico = null;
		
		CacheBitmap.releaseCacheBitmap(nazo_ico);
		nazo_ico = null;
		
		CacheBitmap.releaseCacheBitmap(luck_ico);
		luck_ico = null;
		CacheBitmap.releaseCacheBitmap(max_chara_level_ico);
		max_chara_level_ico = null;
		CacheBitmap.releaseCacheBitmap(max_skill_level_ico);
		max_skill_level_ico = null;

		CacheBitmap.releaseCacheBitmap(army_type_ico);
		army_type_ico = null;
		
		resetWindow();

	}
	/**
	 * White for no change, red for a drop, green for a rise; e.g. diff 3 gives green.
	 */
	private final int getParamColor(int diff) {
		final int color = diff == 0 ? Color.WHITE : (diff < 0 ? Color.RED : Color.GREEN);
		return color;
	}	
	
	/**
	 * アルファをタイマーでオンオフ用
	 */
	static class EffectFader extends EffectTimerTask {

		View mTargetView;

		int mValueAlpha = 255;

		public EffectFader(int millisForFrame) {
			super(millisForFrame);
			// mRun is a field initializer, which Java runs before this constructor body, so it is
			// already set when handed to setTask.
			setTask(mRun);
		}
		
		private final Runnable mRun = new Runnable() {

			@Override
			public void run() {
				int tmpAlpha = mValueAlpha;
				if (mTargetView != null) {
					mTargetView.invalidate();
				}
				final long cur = Utility.getElapsedRealtime();
				
				final int yieldAlpha = (int) Math.round(Math.abs(255 * Math.sin((cur / 16L) * Math.PI / 60)));

				mValueAlpha = yieldAlpha;
			}
		};

		public void setTargetView(View v) {
			mTargetView = v;
		}

		/**
		 * Returns the value from the last tick, which is 255 before any tick has run.
		 */
		public int getAlpha() {
			return mValueAlpha;
		}
	}	
	

	
}
