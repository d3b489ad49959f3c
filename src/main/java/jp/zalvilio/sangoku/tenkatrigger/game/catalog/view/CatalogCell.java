/*
 * Draws one cell of a character catalog grid. onDraw paints the character icon first, then one
 * stat string or icon set chosen by a display mode that every cell shares through the static
 * sDispMode, then overlays such as the flee timer, name band, marks and the in-use label. Callers
 * fill the public fields or setters, pick a mode with setDispMode and then request a redraw. reset
 * clears most per-character data so a cell can be reused. checkIsMask decides whether the lower
 * layers are drawn in the base view's mask mode, and drawInUseText is static so other views can
 * draw the same label with their own MyDraw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

//====================================================================================================================
/**
 * カタログ画面セル(View)
 */
public class CatalogCell extends MyView {
    /** モード(None) */
	public static final int DISP_MODE_NONE = 0;
    /** モード(Level) */
	public static final int DISP_MODE_LEVEL = 1;
    /** モード(Army Count) */
	public static final int DISP_MODE_ARMY_COUNT = 2;
    /** モード(Attak) */
	public static final int DISP_MODE_ATTACK = 3;
    /** モード(Cost) */
	public static final int DISP_MODE_COST = 4;
    /** モード(Army Type) */
	public static final int DISP_MODE_ARMY_TYPE = 5;
    /** モード(SkillLevel) */
	public static final int DISP_MODE_SKILL_LEVEL = 6;
    /** モード(Admin Agri) */
	public static final int DISP_MODE_ADMIN_AGRI = 10;
    /** モード(Admin Comm) */
	public static final int DISP_MODE_ADMIN_COMM = 11;
    /** モード(Admin Indu) */
	public static final int DISP_MODE_ADMIN_INDU = 12;
    /** モード(Admin Def) */
	public static final int DISP_MODE_ADMIN_DEF = 13;
    /** モード(Jamming Skill) */
	public static final int DISP_MODE_JAMMING_SKILL = 16;
    /** モード(Jamming Strategy) */
	public static final int DISP_MODE_JAMMING_STRATEGY = 15;
    /** モード(Army Defense) */
	public static final int DISP_MODE_ARMY_DEFENSE = 17;
    /** モード(Luck) */
	public static final int DISP_MODE_LUCK = 18;
    /** モード(Completion Exp) */
	public static final int DISP_MODE_COMP_EXP = 19;
    /** モード(Price) */
	public static final int DISP_MODE_PRICE = 20;
    /** モード(Equip Cost) */
	public static final int DISP_MODE_EQUIPMENT = 21;
    /** モード(Soul Point) */
	public static final int DISP_MODE_SOUL_POINT = 22;
    /** モード(Skill Type) */
	public static final int DISP_MODE_SKILL_TYPE = 23;
    /** モード(Strategy Type) */
	public static final int DISP_MODE_STRATEGY_TYPE = 24;

	/** ダミー **/
	private static final boolean IS_ENABLE_INFOMASK = false;
	/** ダミー **/
	private static final boolean IS_ENABLE_FADE = false;
	/** ダミー **/
	private static final int FREQ_TIME_MS = 2 * 1000;
	/** ダミー **/
	private static final int HIDE_TIME_MS = 750;

	/** 表示するテキストのタイプ(sDispMode) */
	private static byte sDispMode = DISP_MODE_NONE;
	/** 選択可能なセルをマスクするかどうか */
	private static boolean sEnableMask;
	/** キャラ名を表示するかどうか */
	private static boolean sEnableName;
	/** キャラ名を表示する為の色 */
	private static final int COLOR_NAME_MASK = Color.argb(192, 0, 0, 0 );
	/** 使用状態・逃亡表示の背景色(暗めの色) */
	private static final int COLOR_LIGHT_MASK = Color.argb(96, 0, 0, 0 );

	/** テキストのサイズ 23f */
	public static final int TEXT_INUSE_SIZE = 23;
	/** テキストのサイズ 26f */
	private static final int TEXT_SIZE = 26;
	/** テキストのサイズ 24f(レベルとスキルレベル用) */
	private static final int TEXT_SIZE_LV = 24;
	/** テキストのサイズ 18f(逃亡まで用) */
	private static final int TEXT_TOFLEE_SIZE = 18;
	/** 武将アイコンサイズ 100(表：キャラアイコン) */
	private static final int CHARA_ICON_SIZE = 100;
	/** アイコンのサイズ 倍率率 0.86f */
	private static final float ICON_SCALE = 0.86f;
	/** ダミー **/
	private static final float MASK_SCALE = 0.92f;
	/** 防御の文字色 */
	private static final int ARMY_DEFENSE_COLOR = Color.rgb(  80, 190, 255 );
	/** 運の文字色 */
	private static final int LUCK_COLOR = Color.rgb( 255, 255, 255 );
	/** 魂の文字色 */
	private static final int SOUL_POINT_COLOR = Color.rgb(  30, 255, 255 );

	/** 対抗相性アイコンの幅(縮小表示用) */
	private static final int ANTI_W = 24;
	/** 対抗相性アイコンの高さ(縮小表示用) */
	private static final int ANTI_H = 24;
	/** 対抗相性アイコン: base offset x(縮小表示用) */
	private static final int ANTI_BASE_OX = 35;
	/** 対抗相性アイコン: base offset y(縮小表示用) */
	private static final int ANTI_BASE_OY = 42;
	
	//--------------------------------------------------------------------------------
	//使用状態（カタログの中央に表示するテキスト用
	public static final InUseFlag IN_USE_TBL[] = {
		  InUseFlag.NONE
		, InUseFlag.SORTIE
		, InUseFlag.ADMIN
		, InUseFlag.PVP
		, InUseFlag.RVR_ATTACK
		, InUseFlag.RVR_DEFENSE
		, InUseFlag.RVR_ATTACK_SUPPORT
		, InUseFlag.RVR_DEFENSE_SUPPORT
		, InUseFlag.RVR_DEVELOP
		, InUseFlag.RAID_RESTRAINT
		, InUseFlag.RAID_SELECT
	};
	//内政中：オフセットテーブル
	private static final float OFFSET_XY_TBL[] = { 
		//セルの右下基準のオフセット x,y の形式
		0, 0,	 //右下 x,y
		-65, 0,	 //左下 x,y
		0, -40,	 //右上 x,y
		-65, -40,//左上 x,y
		0, 0,	 //右下 x,y
	};

	//--------------------------------------------------------------------------------
	//武将に付随する画像
	public Bitmap charaIco;
	/**
	 * When any of these bitmaps is null, onDraw skips its drawing step.
	 */
	public Bitmap jobIco;
	public Bitmap itemIco;
	public Bitmap captiveIco;/* 捕虜アイコン */
	public Bitmap armyIco;
	public Bitmap costIco;
	/** 運マークアイコン */
	public Bitmap luckIco;
	/** 装備種別マークアイコン */
	public Bitmap equipSortIco;
	/** 内政アイコン群 [0:農業 1:商業 2:工業 3:防衛] */
	public Bitmap adminIcons[];

	//--------------------------------------------------------------------------------

	/** 士城マークアイコン */
	public Bitmap sectIco;
	/** お気に入りマークアイコン */
	public Bitmap favoriteIco;
	/** 未鑑定マークアイコン */
	public Bitmap identityIco;
	/** 新マークアイコン */
	public Bitmap newestIco;
	/** レベルMAXマークアイコン */
	public Bitmap levelMaxIco;
	/** スキルレベルMAXマークアイコン */
	public Bitmap skillLvMaxIco;

	/** 新たに、設定項目として、相性効果を選択した場合に、参照するアイコン群 */
	public Bitmap antiIco[];
	/** スキルの属性アイコン */
	public Bitmap abilityIco[];
	
	//--------------------------------------------------------------------------------
	/** 捕虜であるかどうか */
	public boolean isCaptive; 
	/** パッシブスキルのエラーがあるかどうか */
	public boolean isErrorPassiveSkill;
	/** 選択可能かどうか(マスクの制御用フラグ) */
	public boolean isSelectable = true;
	/** マスクカラー */
	private int mMaskColor;
	/** 影(マスク)表示するかどうか */
	public boolean isShadow;
	
	/* 表示用の情報 */
	public String strLevel;
	/**
	 * A null display string makes onDraw skip the text for the mode that uses it.
	 */
	public String strSkillLevel;
	public String strArmy;
	public String strArmyDefense;
	public String strAtk;
	public String strLuck;
	public String strCompExp;
	public String strSoulPoint;
	/** コスト */
	public String strCost;
	/** 装備コスト */
	public String strEquipCost;
	/** 対抗戦法用 */
	public String strStrategy;
	/** 対抗兵法用 */
	public String strSkill;
	/** 武将固有の対抗兵法 */
	public String strPassiveSkill;
	public String strName;
	/**
	 * strRName is drawn whenever strName is drawn, so it must be set together with strName.
	 */
	public String strRName;
	/** 武将固有の効果 */
	public String strAbilityType;

	/** 武将の所在地名 */
	public String strCityName;
	public String strPrice;
	/**
	 * Drawn only while isCaptive is true, inside the dark rounded box above the centre.
	 */
	public String strToflee;
	/** データカタログの表示を同期するためのID */
	public long chara_uid;
	public int chara_master_id;
	/** 武将の使用状態(IN_USE_TBL のインデックス) */
	public int inUse; 

	/** 対抗兵法 */
	public int anti_skill;
	/** 対抗戦法 */
	public int anti_strategy;
	public int ability_skill;
	public int ability_strategy;
	/**
	 * A nonzero value makes its admin slot appear and is printed with Integer.toString. The four
	 * fields map to adminIcons indexes 0 to 3 in this order.
	 */
	public byte adminAgri;	/* 内政事業 0:無効値 */
	public byte adminComm;	/* 内政事業 0:無効値 */
	public byte adminIndu;	/* 内政事業 0:無効値 */
	public byte adminDef;	/* 内政事業 0:無効値 */
	/**
	 * Scratch table refilled on every admin draw, so onDraw allocates no array.
	 */
	private final int[] mAdminParamTbl = new int[4];
	/** 補助ボーナスありのフラグ */
	private boolean isDispBonus;

	//================================================================================
	public static void setDispMode( byte dispMode )
		{ sDispMode = dispMode; }
	/**
	 * The mode is class-wide: changing it alters what every cell shows on its next draw. Cells
	 * already on screen keep their old content until they are invalidated.
	 */
	public static byte  getDispMode()
		{ return sDispMode;    }

	//================================================================================
	public static void setMask( boolean is_enable )
		{ sEnableMask = is_enable; }
	/**
	 * Like the mode, the mask and name switches are static, so they apply to all cells at once.
	 */
	public static void setDispNameMode( boolean is_enable )
		{ sEnableName = is_enable; }

	//================================================================================
	//コンストラクタ
	//================================================================================
    public CatalogCell(Context context) {
        super(context);
    }

    /**
     * Standard View constructors used for inflation from layout XML, with and without a default
     * style.
     */
    public CatalogCell( Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    public CatalogCell( Context context, AttributeSet attrs, int defStyle ){
        super(context, attrs, defStyle);
    }
    
	//================================================================================
	//描画系
	//================================================================================
	static final String TAG = "CatalogCellView";

	//--------------------------------------------------------------------------------
	/**
	 * 影付きで文字列を描画します
	 */
	private void drawStr( Canvas c, String str, int size, int col, float rbx, float rby, int flag ) {
		// The shadow is switched off again right after the text, so it does not carry over to
		// later plain drawText calls such as the name band.
		setTextShadow( true );
		drawText( c, str, flag, rbx, rby, size, col );
		setTextShadow( false );
	}

	/**
	 * 右下基準で情報文字列を描画し、文字列の左端のX座標を返します
	 */
	private float drawInfoStr( Canvas c, String str, int size, int col, float right, float bottom ) {
		// Width is measured on the shared text paint at size times the display scale. The string's
		// right edge is at right, and right minus the width is returned; for example, right 186
		// and width 60 give 126.
		float textSize = size * getDisplayScale();
		Paint tp = getTextPaint();
		tp.setTextSize( textSize );
		float w = tp.measureText( str );
		float dx = right;
		float dy = bottom;
		drawStr( c, str, size, col, dx, dy, 290 );
		return dx - w;
	}

	/**
	 * 情報文字列と、その左側にアイコンを描画します
	 */
	public final void drawIconAndInfoStr( Canvas canvas, String str, int txt_color, Bitmap ico, float cy, float scale,
			float right, float bottom ) {
		// Draws nothing when str is null. ico is dereferenced without a check, so callers in
		// onDraw test both values first.
		if( str != null ) {
			float lx = drawInfoStr( canvas, str, TEXT_SIZE, txt_color, right, bottom );
			// The icon's vertical anchor is cy plus 46% of the height, which is 96% of the height
			// when cy is the centre.
			float ih = cy + height * 0.92f * 0.5f;
			float ir = ico.getWidth();
			float ib = ico.getHeight() * 0.90625f;
			drawIcon( canvas, ico, ir, ib, lx, ih, scale );
		}
	}

	//--------------------------------------------------------------------------------
	@Override
	public void onDraw( Canvas canvas ) {
		float ds = getDisplayScale();
		float cx = width * 0.5f;
		float cy = height * 0.5f;
		float right = width;
		float bottom = height;
		// Every layer drawn between here and setMaskDrawMode(false) is masked: the character, the
		// type, the mode info, the army and the captive icons. Later overlays stay unmasked.
		boolean isMask = checkIsMask();
		if( isMask ) {
			setMaskDrawMode( true );
		}
		//武将アイコン
		if( charaIco != null ) {
			drawIcon( canvas, charaIco, 256, cx, cy, 100.0f );
			float w = charaIco.getWidth();
			float h = charaIco.getHeight();
			float sx = width / w * ICON_SCALE;
			float sy = height / h * ICON_SCALE;
			// right moves to the scaled icon's right edge. The bitmap is scaled to 86% of the cell
			// width, so right = cx + 0.43 × width; a width of 200 gives 186. Mode text and icons
			// anchor on this edge.
			right = cx + w * sx * 0.5f;
		}
		float dx;
		float dy;
		//タイプアイコン(内政表示時は出さない)
		if( itemIco != null ) {
			// Admin modes leave out the type icon. Every other mode draws it at the right edge, 48
			// scaled units down.
			switch( sDispMode ) {
				case DISP_MODE_ADMIN_AGRI:
				case DISP_MODE_ADMIN_COMM:
				case DISP_MODE_ADMIN_INDU:
				case DISP_MODE_ADMIN_DEF:
					break;
				default:
					dx = width - 2.0f * ds;
					dy = 0.0f + 48.0f * ds;
					drawIcon( canvas, itemIco, 289, dx, dy, 32.0f );
					break;
			}
		}
		// A non-captive cell gets the mode info and then possibly the army icon. A captive cell
		// shows only its captive icon, plus price or soul point.
		if( !isCaptive ) {
			Paint paint = getIconPaint();
			//表示モード毎の情報
			switch( sDispMode ) {
				case DISP_MODE_LEVEL:
					if( !isCaptive ) {
						float rby = bottom - 4.0f * ds;
						if( levelMaxIco != null ) {
							// When the level-max icon is set it replaces the level text, and break
							// leaves the whole switch.
							drawIcon( canvas, levelMaxIco, 290, right, rby, 68.0f, 28.0f );
							break;
						}
						if( strLevel != null ) {
							bottom = rby;
							drawStr( canvas, strLevel, TEXT_SIZE_LV, Color.WHITE, right, bottom, 290 );
						}
					}
					break;
				case DISP_MODE_ARMY_COUNT:
					if( strArmy != null ) {
						drawStr( canvas, strArmy, TEXT_SIZE, Color.GREEN, right, bottom, 290 );
					}
					break;
				case DISP_MODE_ATTACK:
					if( strAtk != null ) {
						int col = Color.rgb( 255, 128, 128 );
						drawStr( canvas, strAtk, TEXT_SIZE, col, right, bottom, 290 );
					}
					break;
				case DISP_MODE_COST:
					if( strCost != null && costIco != null ) {
						// The scale makes the icon width times s equal a quarter of the cell
						// width; for example, width 200 and a 40-pixel icon give s = 1.25.
						float s = width * 0.25f / costIco.getWidth();
						drawIconAndInfoStr( canvas, strCost, Color.WHITE, costIco, cy, s, right, bottom );
					}
					break;
				case DISP_MODE_SKILL_LEVEL:
					if( skillLvMaxIco != null ) {
						float rby = bottom - 4.0f * ds;
						drawIcon( canvas, skillLvMaxIco, 290, right, rby, 68.0f, 28.0f );
						break;
					}
					if( strSkillLevel != null ) {
						float rby = bottom - 4.0f * ds;
						bottom = rby;
						drawStr( canvas, strSkillLevel, TEXT_SIZE_LV, Color.WHITE, right, bottom, 290 );
					}
					break;
				case DISP_MODE_ADMIN_AGRI:
				case DISP_MODE_ADMIN_COMM:
				case DISP_MODE_ADMIN_INDU:
				case DISP_MODE_ADMIN_DEF:
					{
						boolean isDisp = true;
						if( isDisp ) {
							drawAdminIcon( canvas, width, height );
						}
						break;
					}
				case DISP_MODE_JAMMING_STRATEGY:
					// Both jamming modes draw one small icon per set bit of the value, starting at
					// the cell centre.
					drawAbilityIcon( canvas, cx, cy, anti_strategy, 0 );
					break;
				case DISP_MODE_JAMMING_SKILL:
					drawAbilityIcon( canvas, cx, cy, anti_skill, 0 );
					break;
				case DISP_MODE_ARMY_DEFENSE:
					if( strArmyDefense != null ) {
						drawStr( canvas, strArmyDefense, TEXT_SIZE, ARMY_DEFENSE_COLOR, right, bottom, 290 );
					}
					break;
				case DISP_MODE_LUCK:
					if( strLuck != null && luckIco != null ) {
						float s = width * 0.25f / luckIco.getWidth();
						drawIconAndInfoStr( canvas, strLuck, LUCK_COLOR, luckIco, cy, s, right, bottom );
					}
					break;
				case DISP_MODE_COMP_EXP:
					if( strCompExp != null ) {
						// The bonus flag turns the completion value green instead of white.
						int col = isDispBonus() ? Color.GREEN : Color.WHITE;
						drawStr( canvas, strCompExp, TEXT_SIZE, col, right, bottom, 290 );
					}
					break;
				case DISP_MODE_PRICE:
					if( strPrice != null ) {
						drawStr( canvas, strPrice, TEXT_SIZE, Color.YELLOW, right, bottom, 290 );
					}
					break;
				case DISP_MODE_EQUIPMENT:
					if( strEquipCost != null && equipSortIco != null ) {
						float s = width * 0.25f / equipSortIco.getWidth();
						drawIconAndInfoStr( canvas, strEquipCost, Color.WHITE, equipSortIco, cy, s, right, bottom );
					}
					break;
				case DISP_MODE_SOUL_POINT:
					if( strSoulPoint != null ) {
						drawStr( canvas, strSoulPoint, TEXT_SIZE, SOUL_POINT_COLOR, right, bottom, 290 );
					}
					break;
				default:
					break;
			}
			// Restores full opacity on the shared icon paint before the army icon is drawn.
			paint.setAlpha( 255 );
			//部隊アイコン
			switch( sDispMode ) {
				// Only these modes show the army icon, placed left of centre and below it.
				case DISP_MODE_LEVEL:
				case DISP_MODE_ARMY_COUNT:
				case DISP_MODE_ATTACK:
				case DISP_MODE_COST:
				case DISP_MODE_ARMY_TYPE:
				case DISP_MODE_ARMY_DEFENSE:
				case DISP_MODE_LUCK:
				case DISP_MODE_EQUIPMENT:
					if( armyIco != null ) {
						float iw = cx - 24.0f * ds;
						float ih = cy + 26.0f * ds;
						drawIcon( canvas, armyIco, 289, iw, ih, 32.0f );
					}
					break;
				default:
					break;
			}
		} else if( captiveIco != null ) {
			//捕虜
			drawIcon( canvas, captiveIco, 256, cx, cy, 100.0f );
			// Captive cells show only the price or the soul-point value; every other mode shows
			// the bare icon.
			switch( sDispMode ) {
				case DISP_MODE_PRICE:
					if( strPrice != null ) {
						drawStr( canvas, strPrice, TEXT_SIZE, Color.YELLOW, right, bottom, 290 );
					}
					break;
				case DISP_MODE_SOUL_POINT:
					if( strSoulPoint != null ) {
						drawStr( canvas, strSoulPoint, TEXT_SIZE, SOUL_POINT_COLOR, right, bottom, 290 );
					}
					break;
				default:
					break;
			}
		}
		// Must mirror the earlier call so that the mask mode does not leak into the overlays or
		// into other views using the same drawing state.
		if( isMask ) {
			setMaskDrawMode( false );
		}
		//逃亡までの時間
		if( isCaptive && strToflee != null ) {
			float ty0 = cy - 42.0f * ds;
			float ty1 = ty0 + 18.0f * ds;
			MyDraw md = getMyDraw();
			md.drawRoundRect( canvas, 256, cx, ty1, 80.0f, 44.0f, COLOR_LIGHT_MASK, 8 );
			drawStr( canvas, "逃亡まで", TEXT_TOFLEE_SIZE, Color.WHITE, cx, ty0, 257 );
			drawStr( canvas, strToflee, TEXT_TOFLEE_SIZE, Color.WHITE, cx, ty1, 257 );
		}
		//キャラ名
		if( sEnableName && strName != null ) {
			// The band runs from 26 scaled units below the centre to the bottom. With height 200
			// and ds 1, ry is 126 and rh is 74, so the name baseline is at about 174 and strRName
			// sits at 126.
			float ry = cy + 26.0f * ds;
			float rw = width * 0.95f;
			float rh = height - ry;
			drawRect( canvas, 1, cx, ry, rw, rh, COLOR_NAME_MASK );
			float ty = ry + 0.65f * rh;
			drawText( canvas, strName, 256, cx, ty, 19.0f, Color.WHITE );
			ty = ry;
			drawText( canvas, strRName, 257, cx, ty, 12.0f, Color.WHITE );
		}
		if( favoriteIco != null ) {
			float rtx = width;
			drawIcon( canvas, favoriteIco, 289, rtx, 0.0f, 40.0f );
		}
		if( newestIco != null ) {
			// The new mark is placed 50 scaled units up and left of the centre.
			float ofs = 50.0f * ds;
			float nx = cx - ofs;
			float ny = cy - ofs;
			drawIcon( canvas, newestIco, 785, nx, ny, 100.0f );
		}
		if( identityIco != null ) {
			float ofsx = 56.0f * ds;
			float ofsy = 62.0f * ds;
			float nx = cx - ofsx;
			float ny = cy - ofsy;
			drawIcon( canvas, identityIco, 785, nx, ny, 28.0f, 52.0f );
		}
		//使用状態
		if( inUse > 0 ) {
			// Shown only for inUse above zero. inUse() also reports negative values as in use, but
			// no label is drawn for them.
			MyDraw md = getMyDraw();
			md.drawRoundRect( canvas, 256, cx, cy, 76.0f, 52.0f, COLOR_LIGHT_MASK, 8 );
			drawInUseText( canvas, md, cx, cy, ds, TEXT_INUSE_SIZE, inUse, strCityName );
		}
		if( jobIco != null ) {
			dx = width;
			dy = 0.0f;
			drawIcon( canvas, jobIco, 289, dx, dy, 40.0f );
		}
		if( sectIco != null ) {
			// The sect icon is drawn last, over everything else. Its presence also turns the mask
			// off in checkIsMask unless isShadow is set.
			drawIcon( canvas, sectIco, 256, cx, cy, 100.0f );
		}
	}

	//--------------------------------------------------------------------------------
	/**
	 * 使用状態のテキストを描画します
	 */
	public static final void drawInUseText( Canvas canvas, MyDraw md, float cx, float cy, float ds, int textSize,
			int inUse, String strCityName ) {
		md.setTextShadow( true );
		// The flag word gains the extra 1024 bit only when the display scale is exactly 1.0.
		int FLAG = ( ds == 1.0f ? 1024 : 0 ) | 0x100;
		InUseFlag iuf;
		// An index past the table falls back to NONE's text and colour.
		if( inUse < IN_USE_TBL.length ) {
			iuf = IN_USE_TBL[inUse];
		} else {
			iuf = InUseFlag.NONE;
		}
		int col = iuf.getColor();
		float bcy = cy;
		switch( inUse ) {
			// Two lines are split by half a scaled text height. With textSize 23 and ds 2, oy is
			// 23: the city name goes at cy − 23 and the label at cy + 23. Without a city name the
			// label stays at cy.
			case 2:
				//内政中：所在地名を上段に表示
				if( strCityName != null ) {
					float oy = textSize * ds * 0.5f;
					float tcy = cy - oy;
					md.drawText( canvas, strCityName, FLAG, cx, tcy, textSize, col );
					bcy = cy + oy;
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			// 100 lies past IN_USE_TBL, so it is labelled 【選択】 above NONE's red "使用中".
			case 100:
				{
					float oy = textSize * ds * 0.5f;
					float tcy = cy - oy;
					String str;
					// Value 5 has no case of its own and takes the default 【防衛】 tag.
					switch( inUse ) {
						case 4:
							str = "【攻撃】";
							break;
						case 6:
							str = "【支援】";
							break;
						case 7:
							str = "【支援】";
							break;
						case 8:
							str = "【開拓】";
							break;
						case 9:
							str = "【拘束】";
							break;
						case 10:
						case 100:
							str = "【選択】";
							break;
						default:
							str = "【防衛】";
							break;
					}
					md.drawText( canvas, str, FLAG, cx, tcy, textSize, col );
					bcy = cy + oy;
					break;
				}
			default:
				break;
		}
		// Single-line states such as 1 and 3 draw only this label, centred at cy.
		md.drawText( canvas, iuf.getComment(), FLAG, cx, bcy, textSize, col );
		md.setTextShadow( false );
	}

	//--------------------------------------------------------------------------------
	/**
	 * マスク表示するかどうかを判定します
	 */
	private boolean checkIsMask() {
		// isShadow always masks, and a sect icon otherwise unmasks. Without either: selectable
		// cells are masked only while sEnableMask is on. Unselectable cells are masked when their
		// id is above zero and unmasked when it is zero or negative.
		boolean isMask = true;
		if( !isShadow ) {
			if( sectIco != null ) {
				isMask = false;
			} else {
				if( sEnableMask && isSelectable ) {
					isMask = true;
				} else {
					isMask = false;
				}
				if( !isMask && ( isSelectable || 0L >= getCharaId() ) ) {
					isMask = false;
				} else {
					isMask = true;
				}
			}
		}
		return isMask;
	}

	//--------------------------------------------------------------------------------
	/**
	 * 内政事業のアイコンと値を描画します
	 */
	private void drawAdminIcon( Canvas c, float w, float h ) {
		mAdminParamTbl[0] = adminAgri;
		mAdminParamTbl[1] = adminComm;
		mAdminParamTbl[2] = adminIndu;
		mAdminParamTbl[3] = adminDef;
		if( adminIcons != null ) {
			// Anchor point at 96% of the width and height; for example, a 200 by 200 cell anchors
			// at 192, 192.
			float iw = 0.5f * w + 0.92f * w * 0.5f;
			float ih = 0.5f * h + 0.92f * h * 0.5f;
			int MAX_LENGTH = OFFSET_XY_TBL.length;
			float ds = getDisplayScale();
			float NUM_TEXT_OFS = -15.0f * ds;
			int pcnt = 0;
			int i;
			//有効な項目数を数える
			for( i = mAdminParamTbl.length - 1; i >= 0; i-- ) {
				int val = mAdminParamTbl[i];
				if( val != 0 ) {
					pcnt++;
				}
			}
			//背景
			if( pcnt > 0 ) {
				float rbx = iw + OFFSET_XY_TBL[0] * ds;
				float rby = ih + OFFSET_XY_TBL[1] * ds;
				MyDraw md = getMyDraw();
				int rect_h;
				// Up to two items fit on one 30-unit row; three or four need the 70-unit box.
				if( pcnt > 2 ) {
					rect_h = 70;
				} else {
					rect_h = 30;
				}
				md.drawRoundRect( c, 290, rbx, rby, 118.0f, rect_h, COLOR_LIGHT_MASK, 8 );
			}
			//pcnt はオフセットテーブルの x,y 位置(2つずつ進む)
			pcnt = 0;
			// Walks from defence down to agriculture. Each nonzero item takes the next offset
			// pair: bottom right, bottom left, top right, then top left. For example, agri 3 and
			// def 5 put def bottom right and agri bottom left.
			for( i = mAdminParamTbl.length - 1; i >= 0; i-- ) {
				int val = mAdminParamTbl[i];
				if( val != 0 ) {
					Bitmap ico = adminIcons[i];
					if( ico != null ) {
						if( MAX_LENGTH <= pcnt ) {
							return;
						}
						float x = iw + OFFSET_XY_TBL[pcnt + 0] * ds;
						float y = ih + OFFSET_XY_TBL[pcnt + 1] * ds;
						float ix = x + NUM_TEXT_OFS;
						// The icon sits 15 scaled units left of the number, which is
						// right-anchored at x.
						drawIcon( c, ico, 290, ix, y, 40.0f );
						setTextShadow( true );
						drawText( c, Integer.toString( val ), 290, x, y, 26.0f, Color.WHITE );
						setTextShadow( false );
					}
					// The slot advances even when the icon is null, leaving that position empty.
					pcnt += 2;
				}
			}
			return;
		}
	}

	//--------------------------------------------------------------------------------
	private int getAbilityIconOfsX( int index )
		{ return ANTI_BASE_OX - index % 4 * ANTI_W; }
	/**
	 * Icons fill a grid four per row, moving left and then up. Index 0 is at offset 35, 42, and
	 * index 5 is at offset 11, 18.
	 */
	private int getAbilityIconOfsY( int index )
		{ return ANTI_BASE_OY - index / 4 * ANTI_H; }

	/**
	 * 対抗相性のアイコンを描画します(ビット6から0の順に判定)
	 */
	private void drawAbilityIcon( Canvas c, float cx, float cy, int anti_value, int ability_value ) {
		// A zero value draws nothing.
		if( anti_value != 0 ) {
			float ds = getDisplayScale();
			int index = 0;
			// Shifting left each round brings the original bit i into 0x40 when loop variable i is
			// tested. Bit i therefore selects antiIco[i], while index counts only the icons drawn.
			for( int i = 6; i >= 0; i-- ) {
				int n = anti_value;
				anti_value <<= 1;
				if( ( n & 0x40 ) != 0 ) {
					float ix = cx + getAbilityIconOfsX( index ) * ds;
					float iy = cy + getAbilityIconOfsY( index ) * ds;
					// antiIco must hold an entry for each set bit from 0 to 6.
					Bitmap ico = antiIco[i];
					drawIcon( c, ico, 256, ix, iy, 24.0f );
					index++;
				}
			}
		}
	}
	
	//--------------------------------------------------------------------------------
	/**
	 * 武将に関わる使用状態を表す列挙型
	 *
	 */ 
	public enum InUseFlag {
		//各格納用
		NONE( 0, "使用中", Color.RED ),
		/**
		 * Each index equals the value's position in IN_USE_TBL, so a table lookup by inUse matches
		 * the value's own index. All five RVR states share one text and colour.
		 */
		SORTIE( 1, "出陣中", Color.rgb( 0xFF, 0xAA, 0xAA) ),
		ADMIN( 2, "内政中",  Color.rgb( 0xAA, 0xFF, 0xAA) ),
		PVP( 3, "対戦中",    Color.rgb( 0xFF, 0xC8, 0x50) ),
		RVR_ATTACK( 4, "大対戦", Color.rgb( 0xFF, 0x96, 0x50) ),
		RVR_DEFENSE( 5, "大対戦", Color.rgb( 0xFF, 0x96, 0x50) ),
		RVR_ATTACK_SUPPORT( 6, "大対戦", Color.rgb( 0xFF, 0x96, 0x50) ),
		RVR_DEFENSE_SUPPORT( 7, "大対戦", Color.rgb( 0xFF, 0x96, 0x50) ),
		RVR_DEVELOP( 8, "大対戦", Color.rgb( 0xFF, 0x96, 0x50) ),
		RAID_RESTRAINT( 9, "騒乱", Color.RED ),
		RAID_SELECT( 10, "騒乱", Color.RED );
		
		//内部値
		int index;
		/** 表示する文字列 */
		String comment;
		int color;
		
		private InUseFlag( int index, String comment, int color ) {
			this.index = index;
			this.comment = comment;
			this.color = color;
		}
		//ゲッター群
		public int getIndex()
			{ return index; }
		public String getComment()
			{ return comment; }
		public int getColor()
			{ return color; }
	}
	
	/**
	 * An id of zero or below counts as no character in checkIsMask, so unselectable cells without
	 * an id are not masked.
	 */
	public void setCharaId( long val )
		{ chara_uid = val; }
	public long getCharaId()
		{ return chara_uid; }
	public void setCaptive( boolean val )
		{ isCaptive = val; }
	public boolean isCaptive() 
		{ return isCaptive; }
	public void setDispBonus( boolean val )
		{ isDispBonus = val; }
	public boolean isDispBonus() 
		{ return isDispBonus; }
	public void setCaptiveIcon( Bitmap ico )
		{ captiveIco = ico; }
	/**
	 * Selects the in-use label; values from 1 up to the table length choose an entry.
	 */
	public void setUse( int val )
		{ inUse = val; }
	public boolean inUse()
		{ return (inUse != 0); }
    /**
     * Unselectable cells with an id are masked regardless of the shared mask switch.
     */
    public void setSelectable( boolean val )
        { isSelectable = val;  }
    public boolean isSelectable()
        { return isSelectable;  }
    /**
     * A shadowed cell is always masked, even over a sect icon.
     */
    public void setShadow( boolean val )
        { isShadow = val;  }
    public byte getAdminAgri()
        { return adminAgri;  }
	public void setFavoriteIcon( Bitmap val )
		{ favoriteIco = val; }
	public void setNewestIcon( Bitmap val )
		{ newestIco = val; }
    public void setIdentityIcon( Bitmap val )
        { identityIco = val; }
    public void setLvMaxIcon( Bitmap val )
        { levelMaxIco = val; }
    public void setSkillLvMaxIcon( Bitmap val )
        { skillLvMaxIco = val; }

	//--------------------------------------------------------------------------------
    /**
     * 文字列、グラフィック等、必要なものをリセットします
     */
	public void reset() {
		// Clears the bitmaps, admin values, ids, anti values and display strings. isCaptive,
		// inUse, isSelectable, isDispBonus, the icon arrays and the ability fields keep their
		// values, so a reused cell must have them set again.
		this.charaIco        = null;	/* バスト 			*/
		this.jobIco          = null;	/* 職アイコン 		*/
		this.itemIco         = null;	/* タイプアイコン	*/
		this.captiveIco      = null;	/* 捕虜アイコン	*/
		this.armyIco         = null;	/* 部隊アイコン 	*/
		this.costIco         = null;	/* コストアイコン */
		this.sectIco         = null;	/* 士城マーククアイコン */
		this.favoriteIco     = null;	/* お気に入りマークアイコン */
		this.newestIco       = null;	/* 新マークアイコン */
        this.levelMaxIco     = null;	/* レベルMAXマークアイコン */
        this.skillLvMaxIco   = null;	/* スキルレベルMAXマークアイコン */
		this.identityIco     = null;	/* 未鑑定マークアイコン */
        this.luckIco        = null;	/* 運マークアイコン */
        this.equipSortIco    = null;	/* 装備種別マークアイコン */
        this.adminAgri       = 0;
        this.adminComm       = 0;
        this.adminIndu       = 0;
        this.adminDef        = 0;
        this.chara_uid       = 0;		//状態を同期するためのユニークなID
        this.chara_master_id = 0;
        this.anti_skill      = 0;		//対抗兵法用
        this.anti_strategy   = 0;		//対抗戦法用
		this.strLevel        = null;
		this.strSkillLevel   = null;
		this.strArmy         = null;
		this.strAtk          = null;
		this.strArmyDefense  = null;
		this.strLuck         = null;
		this.strCost         = null;
		this.strName         = null;
		this.strRName        = null;
		this.strCityName     = null;
		this.strCompExp      = null;
		this.strPrice        = null;
		this.strToflee       = null;
        this.strEquipCost    = null;
        this.strSoulPoint    = null;
        // Clearing the shadow returns masking to the rules based on sEnableMask, isSelectable and
        // the id.
        this.isShadow         = false;
	}
	
	/**
	 * 武将のマスターIDを取得します。
	 */
    public int getChara_master_id() {
		return chara_master_id;
	}

	/**
	 * 武将のマスターIDを設定します。
	 */
	public void setChara_master_id(int chara_master_id) {
		this.chara_master_id = chara_master_id;
	}
	
	//--------------------------------------------------------------------------------
	
	public void setInvalidate( ){ 
		// Requests a new onDraw with the current fields. Android requires invalidate to be called
		// on the UI thread.
		invalidate();
	}

}
