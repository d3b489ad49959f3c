/*
 * Holds the per-city state of the home map: its placement, its links to other cities both as
 * integer ids and as CityData objects, the territory record, event master data with its icon
 * texture, bonus flags, and the values that animate its pin. Most members are plain accessors over
 * public fields, so callers can read or write the same value either way. setRn0 is the one setter
 * with side effects: changing rn0 to RN0_NONE resets the animation fields through init_param, and
 * changing it to any other value clears rn1. release drops the held references and empties
 * link_cds.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

/** 都市データ */
public class CityData
{
	/** ID */
	public short group_id;

	/** 地域サイズ */
	public short size;

	/** 座標 */
	public short x, y;

	/** マップ座標 */
	public short map_x, map_y;

	/** シナリオ番号 */
	public short scenario_number;

	/** シナリオレベル */
	public short scenario_lv;

	/** イベント都市マスタデータ */
	private MasterEventCity event_city;

	/** 繋がってる都市 */
	public ArrayList<Integer> link_cities;

	/** リンク都市 */
	public ArrayList<CityData> link_cds;

	/** 領地ユーザデータ */
	public UserTerritory ut;

	/** 都市状態 */
	public short state;

	/** 出撃制御 */
	public short sortie_state;

	/** 制御値0 */
	public short rn0;
	/**
	 * Values for rn0, in the order a capture action passes through them; setRn0 resets everything
	 * when rn0 returns to RN0_NONE, and only clears rn1 when rn0 enters any of the other three.
	 */
	public static final short RN0_NONE = 0;
	public static final short RN0_ACTION_START = 1;	// 制圧アクション開始
	public static final short RN0_ACTION_SORTIE = 2;	// 制圧アクション出撃中
	public static final short RN0_ACTION_END = 3;	// 制圧アクション終了(制圧成功)
	/**
	 * Second control value that works alongside rn0; it is zeroed by init_param and again whenever
	 * setRn0 moves rn0 to a different non-none value.
	 */
	public short rn1;

	/** 行動カウンタ */
	public int count;

	/** 制圧終了時間 */
	public long sortie_end_time;

	/** 当選終了時間 */
	public long event_end_time;
	
	/** 制圧成功フラグ */
	public boolean is_admin_success;

	/** 制圧事故フラグ */
	public boolean is_admin_accident;

	/** 極ピンステート */
	public int pin_state;

	/** 極ピン地域拡大率 */
	public float scalex,scaley;

	/** 極ピン回転z:回転シェイク */
	public float rotz;

	/** 極ピン地域座標:左右シェイク */
	public float ox,oy;

	/** 有効表示フラグ */
	private boolean isDisp;

	/** 残り時間 */
	public int rest_ms;

	/** アイコン再読込要求フラグ */
	public boolean is_req_reload_icon;

	/**
	 * コンストラクタ
	 */
	public CityData( int g_id, int s, int x, int y, int mx, int my, UserTerritory ut, ArrayList<Integer> link_cities )
	{
		// Every int argument is narrowed to short by a plain cast, so a value outside
		// -32768..32767 wraps silently; for example, 40000 is stored as -25536.
		this.group_id = (short) g_id;
		this.size = (short) s;
		this.x = (short) x;
		this.y = (short) y;
		this.map_x = (short) mx;
		this.map_y = (short) my;
		this.ut = ut;
		// The list is stored by reference rather than copied, so any later change the caller makes
		// to it is visible here.
		this.link_cities = link_cities;
		init_param();
	}

	/**
	 * Puts the control and pin animation values at their starting point: sortie and pin states
	 * become -1, there is no rotation or offset, the count is zero, horizontal scale is 0 and
	 * vertical scale is 1, and both rn values are 0. State, times, flags and references are left
	 * untouched.
	 */
	private void init_param()
	{
		sortie_state = -1;
		pin_state = -1;
		rotz=0;
		count = 0;
		ox=oy=0;
		scalex = 0.f;
		scaley = 1.0f;
		rn0=rn1=0;
	}

	/**
	 * ID取得
	 */
	public short getGroup_id()
	{
		return group_id;
	}

	/**
	 * ID設定
	 */
	public void setGroup_id( short g_id )
	{
		this.group_id = g_id;
	}

	/**
	 * 地域サイズ取得
	 */
	public short getSize()
	{
		return size;
	}

	/**
	 * 地域サイズ設定
	 */
	public void setSize( short s )
	{
		this.size = s;
	}

	/**
	 * 座標x取得
	 */
	public short getX()
	{
		return x;
	}

	/**
	 * 座標x設定
	 */
	public void setX( short x )
	{
		this.x = x;
	}

	/**
	 * 座標y取得
	 */
	public short getY()
	{
		return y;
	}

	/**
	 * 座標y設定
	 */
	public void setY( short y )
	{
		this.y = y;
	}

	/**
	 * マップ座標x取得
	 */
	public short getMap_x()
	{
		return map_x;
	}

	/**
	 * マップ座標x設定
	 */
	public void setMap_x( short mx )
	{
		this.map_x = mx;
	}

	/**
	 * マップ座標y取得
	 */
	public short getMap_y()
	{
		return map_y;
	}

	/**
	 * マップ座標y設定
	 */
	public void setMap_y( short my )
	{
		this.map_y = my;
	}

	/**
	 * シナリオ番号取得
	 */
	public int getScenario_number()
	{
		return scenario_number;
	}

	/**
	 * シナリオ番号設定
	 */
	public void setScenario_number( int num )
	{
		// The int is cast to short, so values beyond the short range wrap, as in the constructor;
		// setScenario_lv narrows the same way.
		this.scenario_number = (short) num;
	}

	/**
	 * シナリオレベル取得
	 */
	public final int getScenario_lv()
	{
		return scenario_lv;
	}

	/**
	 * シナリオレベル設定
	 */
	public final void setScenario_lv( int lv )
	{
		this.scenario_lv = (short) lv;
	}

	/**
	 * 地域リンク取得
	 */
	public ArrayList<Integer> getLink_cities()
	{
		return link_cities;
	}

	/**
	 * 地域リンク設定
	 */
	public void setLink_cities( ArrayList<Integer> list )
	{
		this.link_cities = list;
	}

	/**
	 * リンク CD取得
	 */
	public final ArrayList<CityData> getLink_cds()
	{
		return link_cds;
	}

	/**
	 * リンク CD設定
	 */
	public final void setLink_cds( ArrayList<CityData> list )
	{
		this.link_cds = list;
	}
	
	/**
	 * 領地ユーザデータ取得
	 */
	public UserTerritory getUt()
	{
		return ut;
	}

	/**
	 * 領地ユーザデータ設定
	 */
	public void setUt( UserTerritory ut )
	{
		this.ut = ut;
	}

	/**
	 * ステート取得
	 */
	public short getState()
	{
		return this.state;
	}

	/**
	 * ステート設定
	 */
	public void setState( short state )
	{
		this.state = state;
	}

	/**
	 * 出撃状態取得
	 */
	public short getSortie_state()
	{
		return this.sortie_state;
	}

	/**
	 * 出撃状態設定
	 */
	public void setSortie_state( short sortie_state )
	{
		this.sortie_state = sortie_state;
	}

	/**
	 * 出撃終了時間取得
	 */
	public long getSortie_end_time()
	{
		return this.sortie_end_time;
	}

	/**
	 * 出撃終了時間設定
	 */
	public void setSortie_end_time( long time )
	{
		this.sortie_end_time = time;
	}

	/**
	 * イベント終了時間取得
	 */
	public long getEvent_end_time()
	{
		return event_end_time;
	}

	/**
	 * イベント終了時間設定
	 */
	public void setEvent_end_time( long li )
	{
		event_end_time=li;
	}

	/**
	 * 制圧成功フラグ取得
	 */
	public boolean isAdminSuccess()
	{
		return is_admin_success;
	}

	/**
	 * 制圧成功フラグ設定
	 */
	public void setIsAdminSuccess( boolean flg )
	{
		this.is_admin_success = flg;
	}

	/**
	 * 制圧事故フラグ取得
	 */
	public boolean isAdminAccident()
	{
		return is_admin_accident;
	}

	/**
	 * 制圧事故フラグ設定
	 */
	public void setIsAdminAccident( boolean flg )
	{
		this.is_admin_accident = flg;
	}

	/**
	 * 制御値RN0取得
	 */
	public short getRn0()
	{
		return this.rn0;
	}

	/**
	 * 制御値RN0設定
	 */
	public void setRn0( short v )
	{
		// The reset runs only when the value actually changes, so setting the same value again
		// keeps rn1 and the animation as they are. For example, with rn0 at RN0_ACTION_SORTIE and
		// rn1 at 5, setRn0(RN0_ACTION_END) sets rn1 to 0, while setRn0(RN0_NONE) runs init_param
		// instead.
		if(rn0!=v){
			// 変更されたときの初期化
			if(v==RN0_NONE) init_param();
			else {
				rn1=0;
			}
		}
		// Assigned last so that the comparison above still sees the previous value.
		this.rn0 = v;
	}

	/**
	 * 制御値RN1取得
	 */
	public short getRn1()
	{
		return this.rn1;
	}

	/**
	 * 制御値RN1設定
	 */
	public void setRn1( short v )
	{
		this.rn1 = v;
	}

	/**
	 * 制御カウント取得
	 */
	public int getCount()
	{
		return this.count;
	}

	/**
	 * 制御カウント設定
	 */
	public void setCount( int cnt )
	{
		this.count = cnt;
	}

	/**
	 * イベント都市マスタデータ取得
	 */
	public MasterEventCity getEventCity()
	{
		return event_city;
	}

	/**
	 * イベント都市マスタデータ設定
	 */
	public void setEventCity( MasterEventCity mec )
	{
		event_city = mec;
	}

	/**
	 * イベント都市情報存在確認
	 */
	public boolean isEventCity()
	{
		// True only after setEventCity has been given a non-null value; release sets the field
		// back to null.
		return event_city != null;
	}

	/** イベントで使用するアイコンTexクラス */
	private Texture mTexEcIcon;

	/** イベントで使用するアイコン画像幅 */
	private int mTexEcIconWidth;

	/** イベントで使用するアイコン画像高さ */
	private int mTexEcIconHeight;

	/**
	 * イベントで使用するアイコンTexクラス取得
	 */
	public Texture getEventCityIcon()
	{
		return mTexEcIcon;
	}

	/**
	 * イベントで使用するアイコンTexクラス設定
	 */
	public void setEventCityIcon( Texture tex )
	{
		mTexEcIcon = tex;
	}

	/**
	 * イベントで使用するアイコン画像幅取得
	 */
	public int getEventCityIconWidth()
	{
		return mTexEcIconWidth;
	}

	/**
	 * イベントで使用するアイコン画像幅設定
	 */
	public void setEventCityIconWidth( int w )
	{
		mTexEcIconWidth = w;
	}

	/**
	 * イベントで使用するアイコン画像高さ取得
	 */
	public int getEventCityIconHeight()
	{
		return mTexEcIconHeight;
	}

	/**
	 * イベントで使用するアイコン画像高さ設定
	 */
	public void setEventCityIconHeight( int h )
	{
		mTexEcIconHeight = h;
	}

	/** 商業ボーナスフラグ */
	public boolean is_bonus_comm;

	/**
	 * 商業ボーナスフラグ取得
	 */
	public boolean isBonus_comm()
	{
		return is_bonus_comm;
	}

	/**
	 * 商業ボーナスフラグ設定
	 */
	public void setIs_bonus_comm( boolean flg )
	{
		is_bonus_comm = flg;
	}

	/** 農業ボーナスフラグ */
	public boolean is_bonus_agri;

	/**
	 * 農業ボーナスフラグ取得
	 */
	public boolean isBonus_agri()
	{
		return is_bonus_agri;
	}

	/**
	 * 農業ボーナスフラグ設定
	 */
	public void setIs_bonus_agri( boolean flg )
	{
		is_bonus_agri = flg;
	}

	/** 工業ボーナスフラグ */
	public boolean is_bonus_indu;

	/**
	 * 工業ボーナスフラグ取得
	 */
	public boolean isBonus_indu()
	{
		return is_bonus_indu;
	}

	/**
	 * 工業ボーナスフラグ設定
	 */
	public void setIs_bonus_indu( boolean flg )
	{
		is_bonus_indu = flg;
	}

	/** 出撃ボーナスフラグ */
	public boolean is_bonus_sortie;

	/**
	 * 出撃ボーナスフラグ取得
	 */
	public boolean isBonus_sortie()
	{
		return is_bonus_sortie;
	}

	/**
	 * 出撃ボーナスフラグ設定
	 */
	public void setIs_bonus_sortie( boolean flg )
	{
		is_bonus_sortie = flg;
	}

	/**
	 * アイコン再読込要求フラグ取得
	 */
	public boolean isReqReloadIcon()
	{
		return is_req_reload_icon;
	}

	/**
	 * アイコン再読込要求フラグ設定
	 */
	public void setReqReloadIcon( boolean flg )
	{
		is_req_reload_icon = flg;
	}

	/**
	 * 表示フラグを取得
	 */
	public boolean isDisp()
	{
		return isDisp;
	}

	/**
	 * 表示フラグを設定
	 */
	public void setDisp( boolean flag )
	{
		isDisp = flag;
	}

	/** ボーナス都市フラグを取得 */
	public final boolean isBonusCity()
	{
		// Only the agriculture, commerce and industry flags count here; the sortie bonus flag
		// alone does not make this true.
		return isBonus_agri() ||
				isBonus_comm() ||
					isBonus_indu();
	}

	/** 終了演出対象都市フラグ */
	private boolean is_ending_show_city;

	/** 終了演出対象都市フラグを取得 */
	public final boolean isEnding_show_city()
	{
		return is_ending_show_city;
	}

	/** 終了演出対象都市フラグを設定 */
	public final void setIs_ending_show_city( boolean is )
	{
		is_ending_show_city=is;
	}

	/** 終了演出時の都市ステート */
	private short ending_city_state;

	/** 終了演出時の都市ステートを取得 */
	public final short getEnding_city_state()
	{
		return ending_city_state;
	}

	/** 終了演出時の都市ステートを設定 */
	public final void setEnding_city_state( short stat )
	{
		ending_city_state=stat;
	}

	/**
	 * フィールド開放
	 */
	public void release()
	{
		// link_cities is only unlinked, but link_cds is emptied in place, so any other holder of
		// that same list also sees it empty. Scalar fields and the stored icon size keep their
		// values.
		link_cities = null;
		if(null!=link_cds) link_cds.clear();
		event_city=null;
		mTexEcIcon = null;
		ut=null;
	}
}
