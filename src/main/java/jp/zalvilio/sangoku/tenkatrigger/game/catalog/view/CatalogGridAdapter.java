/*
 * Supplies the cells of a five-column character grid, turning a list of UserCharacter entries into
 * CatalogCell views. setData or setDataCollection rebuild the backing list and pad it with shared
 * placeholder objects whose negative ids getView recognises; entries with a non-negative id get
 * icons, stats, selectability and shadowing that depend on the catalog mode fixed at construction.
 * setAdminIds, setCompositionChara and setCompositionCharaRarity store state that getView and its
 * helpers read later, so they must be called before the grid redraws. Icons are fetched from
 * ImageCache in the constructor, and release drops every reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPower;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPowerItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CatalogGridAdapter extends ArrayAdapter<UserCharacter>
{
	/// 列数
	private static final int COLUMN_NUM = 5;
	/// 先頭空行セルの高さ
	public static final int NULLTOP_H = 110;

	/**
	 * Sentinel ids returned by the placeholder subclasses at the end of the file. getView treats
	 * any negative id as a placeholder and switches on these values; CHARA_ID_NULLTOP has no case
	 * of its own and reaches the default branch.
	 */
	public static final int CHARA_ID_EMPTY = -1;
	public static final int CHARA_ID_NULL = -2;
	public static final int CHARA_ID_RIDDLE = -3;
	public static final int CHARA_ID_NULLTOP = -4;

	/**
	 * Indices into sectIco. Slot NONE is kept null, so a cell given index 0 draws no section icon.
	 */
	private static final int SECTICON_ID_NONE= 0;	/// アイコン種別
	private static final int SECTICON_ID_01	= 1;
	private static final int SECTICON_ID_02	= 2;
	private static final int SECTICON_ID_03	= 3;
	private static final int SECTICON_ID_04	= 4;
	private static final int SECTICON_ID_05	= 5;
	private static final int SECTICON_ID_TAISHU		= 6;
	private static final int SECTICON_ID_COMPOSITION= 7;
	private static final int SECTICON_ID_EVOLUTION	= 8;
	private static final int SECTICON_ID_EQUIPTION	= 9;
	private static final int SECTICON_ID_CHECK		= 10;
	private static final int SECTICON_ID_REBIRTH	= 11;
	private static final int SECTICON_ID_SUPPORT	= 12;
	private static final int SECTICON_ID_DEVELOP	= 13;

	/**
	 * Size of sectIco; every value getSectionIconId returns must stay below this, or the lookup in
	 * getView throws.
	 */
	private static final int SECTICON_ID_NUM        = 14;

	private static final int LEADER = 1;
	private static final int STRATEGIST = 2;

	/// 表示アイコン種別テーブル
	private static final int USE_ICON_TBL[] = new int[] {
		R.drawable.ic_taishou01,/// 大将
		R.drawable.ic_gunshi01,	/// 軍師
		R.drawable.ic_item_eq01,/// 強化アイテム装備中
		R.drawable.ic_item_comp,/// 強化アイテム装備完成
		R.drawable.fr_busho_empty05,	//[空き]
		R.drawable.icon_0000001//[？？？]
	};
	/// 都市IDによって箇所テーブル
	private static final String CITY_NAME_TBL[] = new String[49];

	/**
	 * Runs once at class load and fills indices 1 to 48 with the bracketed names of group-1
	 * cities. Index 0, and any id whose lookup returns null at that moment, stay null for the life
	 * of the process.
	 */
	static
	{
		final MasterManager masMan = MasterManager.getInstance();
		final StringBuilder sb = new StringBuilder();
		for( int id = 1,len = CITY_NAME_TBL.length; id < len; ++id )
		{
			MasterCity mc = masMan.getCity(1, id);
			if( mc != null )
			{
				sb.setLength(0);
				CITY_NAME_TBL[id] = sb.append("【").append(mc.getName()).append("】").toString();
			}
		}
	}
	/**
	 * Only the upper bound is checked: an id of 49 or more, or a slot the static block left empty,
	 * yields null.
	 */
	public static final String getCityName(int city_group_id)
	{
		if( city_group_id < CITY_NAME_TBL.length )
		{
			return CITY_NAME_TBL[ city_group_id ];
		}
		else
		{
			return null;
		}
	}

	/// IDに対応したキャラクタアイコンキャッシュ
	private final HashMap<Integer, Bitmap> imageMap = new HashMap<Integer, Bitmap>();
	/// セクション（陣営）アイコン
	private final Bitmap sectIco[] = new Bitmap[SECTICON_ID_NUM];
	/// 兵種のアイコン
	private final Bitmap armyIco[] = new Bitmap[4];
	/// 配属の種別アイコン
	private final Bitmap adminIco[] = new Bitmap[4];
	/// 対妨害アイコン
	private final Bitmap antiIco[] = new Bitmap[8];
	/// 寵愛アイコン
	private final Bitmap favoriteIco[] = new Bitmap[5];

	private final Bitmap abilityIco[] = new Bitmap[SECTICON_ID_NUM];

	private Bitmap costIco, luckIco, equipSortIco;
	private Bitmap captiveIco;
	private Bitmap newestIco;
	private Bitmap lvmaxIco;
	private Bitmap noticeIco;

	private final StringBuilder mStringBuilder = new StringBuilder();

	/// グリッドレイアウトID
	private static final int GRID_LAYOUT_ID = R.layout.catalog_grid_item;
	/// 強化アイテム装備表示アイコンID
	private static final int ITEM_COMPLETE_ICON_ID = R.drawable.ic_item_comp;
	private static final int ITEM_ICON_ID = R.drawable.ic_item_eq01;

	/**
	 * デバッグ用.表示チームのアイコンを表示する.
	 */
	private boolean mDbgIsShowTeamInfo;

	/**
	 * カタログモードの種別
	 */
	private Consts.Catalog mCatalog;
	private ICharacterIds mICharacterIds;

	/**
	 * Integer division, so the remainder pixels are not used; for example a 1080-pixel display
	 * gives 216-pixel square cells.
	 */
	private final int displayWidth;
	private final int cellWidth;

	/// 進化時にパオペイを使用するか（設定値）
	private boolean m_is_use_paopei = true;

	private AbsListView.LayoutParams mCmnParams;
	private AbsListView.LayoutParams mCmnNullTopParams;

	/**
	 * Holds the list that getView and isEnabled index. The constructor stores the same list it
	 * hands to ArrayAdapter, and setData and setDataCollection refill that object in place, so the
	 * adapter's item count includes the padding cells.
	 */
	protected ArrayList<UserCharacter> convertList = new ArrayList<UserCharacter>();
	/**
	 * Number of owned-character slots; setData adds one empty cell for each slot left after the
	 * real characters.
	 */
	protected int maxCnt;
	/**
	 * Count of entries before null padding. In setData this excludes empty cells; in
	 * setDataCollection it includes riddle cells.
	 */
	protected int chrCnt;

	private static final String TAG = CatalogGridAdapter.class.getSimpleName();
	private static final boolean IS_LOG = false;

	/**
	 * コンストラクタ.
	 * @param context コンテキスト.
	 * @param list キャラクタリスト.
	 * @param max 所持キャラクタ最大数.
	 * @param icha ID検知インタフェース.
	 * @param catalog カタログモードの種別.
	 */
	public CatalogGridAdapter(Context context, ArrayList<UserCharacter> list, int max, ICharacterIds icha, Consts.Catalog catalog)
	{
		super(context, GRID_LAYOUT_ID, list);
		maxCnt = max;
		// With a null list chrCnt stays 0.
		if( list != null )
		{
			chrCnt = list.size();
		}
		convertList = list;
		mICharacterIds = icha;
		mCatalog = catalog;

		final ScreenManager scrMan = ScreenManager.getInstance();
		displayWidth = scrMan.getDisplayWidth();
		cellWidth = displayWidth / COLUMN_NUM;

		// Both loaders read from ImageCache: decodeBitmap fills imageMap by resource id, and
		// loadBitmap fills the per-category arrays used in getView.
		decodeBitmap(context);
		loadBitmap();

		mCmnParams = new AbsListView.LayoutParams(cellWidth, cellWidth);
		// Same 110 as NULLTOP_H, scaled by display density so the top spacer row is taller than a
		// normal square cell.
		mCmnNullTopParams = new AbsListView.LayoutParams(cellWidth, (int)(110.0F * scrMan.getDisplayScale()));
	}

	/**
	 * 配属中の武将IDを設定する.
	 * @param city_group_id
	 */
	public void setAdminIds(final int city_group_id)
	{
		final UserManager userMan = UserManager.getInstance();
		final ArrayList<UserCharacter> list = userMan.getUserProperty().getAdminCharacters(city_group_id);
		// Group 0 or a missing list clears all five slots, so no character is treated as assigned.
		if( city_group_id == 0 || list == null )
		{
			for( int i = 0; i < admins.length; ++i )
				admins[i] = 0;
		}
		else
		{
			// Reads indices 0 to 4 of the list, so a non-null list needs at least five entries.
			// Null entries store 0, which never matches a real uid.
			for( int i = 0; i < admins.length; ++i )
			{
				UserCharacter uc = list.get(i);
				admins[i] = ( uc != null ) ? uc.getId() : 0;
			}
		}
	}
	/**
	 * Uids of the characters assigned to the chosen city. In the ADMIN modes getView treats them
	 * as unused so they can be picked again.
	 */
	private final long[] admins = new long[5];

	/**
	 * Integer.MAX_VALUE means no base rarity; a non-positive argument resets to it. The value is
	 * passed to CompositionUtility.checkCompositionMaterial.
	 */
	private int mBaseCharaRarity = Integer.MAX_VALUE;
	public void setCompositionCharaRarity(int rarity)
	{
		mBaseCharaRarity = (rarity > 0) ? rarity : Integer.MAX_VALUE;
	}
	/**
	 * Base character state for composition. mBaseCharaId also decides which cells get the
	 * same-character notice icon.
	 */
	private int mBaseCharaId;
	private boolean mIsBaseCharaLvMax;
	private boolean mIsBaseSkillLvMax;
	private boolean mIsBaseLuckMax;
	public void setCompositionChara(int chara_id, boolean is_lvmax, boolean is_skillmax, boolean is_luckmax)
	{
		mBaseCharaId = chara_id;
		mIsBaseCharaLvMax = is_lvmax;
		mIsBaseSkillLvMax = is_skillmax;
		mIsBaseLuckMax = is_luckmax;
	}

	private void loadBitmap()
	{
		final ImageCache cache = ImageCache.getInstance();
		// Left null so that index NONE shows nothing.
		sectIco[SECTICON_ID_NONE]		= null;
		sectIco[SECTICON_ID_01]			= cache.getBitmap(R.drawable.ic_select_01);
		sectIco[SECTICON_ID_02]			= cache.getBitmap(R.drawable.ic_select_02);
		sectIco[SECTICON_ID_03]			= cache.getBitmap(R.drawable.ic_select_03);
		sectIco[SECTICON_ID_04]			= cache.getBitmap(R.drawable.ic_select_04);
		sectIco[SECTICON_ID_05]			= cache.getBitmap(R.drawable.ic_select_05);
		sectIco[SECTICON_ID_TAISHU]		= cache.getBitmap(R.drawable.ic_select_taishu);
		sectIco[SECTICON_ID_COMPOSITION]= cache.getBitmap(R.drawable.ic_select_keishou01);
		sectIco[SECTICON_ID_EVOLUTION]	= cache.getBitmap(R.drawable.ic_select_evol01);
		sectIco[SECTICON_ID_EQUIPTION]	= cache.getBitmap(R.drawable.ic_select_equip01);
		sectIco[SECTICON_ID_CHECK]		= cache.getBitmap(R.drawable.ic_check01);
		sectIco[SECTICON_ID_REBIRTH]	= cache.getBitmap(R.drawable.ic_select_tensei01);
		sectIco[SECTICON_ID_SUPPORT]	= cache.getBitmap(R.drawable.ic_select_support01);
		sectIco[SECTICON_ID_DEVELOP]	= cache.getBitmap(R.drawable.ic_select_pioneer01);

		adminIco[0] = cache.getBitmap(R.drawable.ic_nougyo);
		adminIco[1] = cache.getBitmap(R.drawable.ic_syougyo);
		adminIco[2] = cache.getBitmap(R.drawable.ic_kougyo);
		adminIco[3] = cache.getBitmap(R.drawable.ic_bougyo);

		// Seven icons for an eight-slot array, so antiIco[7] stays null.
		final int[] ANTI_ICON_TBL = new int[] {
				R.drawable.ic_ajam_surprise01,
				R.drawable.ic_ajam_castl_attack01,
				R.drawable.ic_ajam_badweather01,
				R.drawable.ic_ajam_trap01,
				R.drawable.ic_ajam_strategy01,
				R.drawable.ic_ajam_rebellion01,
				R.drawable.ic_ajam_magic01
		};
		for( int i = 0, anti_num = ANTI_ICON_TBL.length; i < anti_num; ++i )
		{
			antiIco[ i ] = cache.getBitmap(ANTI_ICON_TBL[i]);
		}

		// Five icons matching favorite degrees 1 to 5; getView reads favoriteIco[degree - 1].
		final int[] FAVORITE_ICON_TBL = new int[] {
				R.drawable.ic_favo01,
				R.drawable.ic_favo01_2,
				R.drawable.ic_favo01_3,
				R.drawable.ic_favo01_4,
				R.drawable.ic_favo01_5
		};
		for( int i = 0, favorite_num = FAVORITE_ICON_TBL.length; i < favorite_num; ++i )
		{
			favoriteIco[ i ] = cache.getBitmap(FAVORITE_ICON_TBL[i]);
		}
		captiveIco = cache.getBitmap(R.drawable.mask_pow01);
		newestIco = cache.getBitmap(R.drawable.ic_new_get02);
		lvmaxIco = cache.getBitmap(R.drawable.ic_lvmax02);
		noticeIco = cache.getBitmap(R.drawable.ic_same01);

		// armyIco has four slots, so ImageCache.ARMY_TYPE_ICON_TBL must hold no more than four
		// ids.
		setBitmapTable(cache, armyIco, ImageCache.ARMY_TYPE_ICON_TBL);
		costIco = cache.getBitmap(R.drawable.ic_status_cost01);
		luckIco = cache.getBitmap(R.drawable.ic_status_luck01);
		equipSortIco = cache.getBitmap(R.drawable.ic_item_eq01);

	}
	/**
	 * Copies icons in table order into the given array, which must be at least as long as the id
	 * table.
	 */
	private void setBitmapTable(ImageCache cache, Bitmap bmps[], final int[] ids)
	{
		int i = 0;
		for( int id : ids )
		{
			bmps[i] = cache.getBitmap(id);
			++i;
		}
	}
	/**
	 * キャラクタの配列を取得.
	 * @return リスト.
	 */
	public ArrayList<UserCharacter> getCharacterList()
	{
		return convertList;
	}
	/**
	 * データ配列数取得
	 * @return 登録キャラ数
	 */
	public int getCharaCount()
	{
		return chrCnt;
	}
	/**
	 * グリッドに表示するリストをセットする.
	 * @param characters セットするリスト.
	 */
	public void setData(ArrayList<UserCharacter> characters)
	{
		// Clears and refills the existing list object rather than swapping in a new one, so
		// ArrayAdapter's own reference stays in step; only when convertList is null is a new list
		// made.
		ArrayList<UserCharacter> tmp = convertList;
		if( tmp == null )
		{
			tmp = new ArrayList<UserCharacter>();
		}
		tmp.clear();
		tmp.addAll(characters);
		int size = characters.size();

		// 武将情報の空セルを追加.
		int emptyCnt	= maxCnt - size;	// 残っているセル.

		// The same EmptyUserCharacter instance is added once per free slot. If size exceeds
		// maxCnt, emptyCnt is negative and no empty cell is added.
		EmptyUserCharacter ec = EmptyUserCharacter.getInstance();
		for( int i = 0; i < emptyCnt; ++i )
		{
			tmp.add(ec);
		}
		int total = tmp.size();	// 全セル数.
		int padCnt = total % COLUMN_NUM;	// 最終段の端数.
		// Completes the last row and then adds two full rows of null cells. For example 20
		// characters with maxCnt 23 gives total 23, padCnt 3, nulCnt 5 + 2 + 5 = 12, and 35 cells
		// in seven rows. With padCnt 0 it adds 0 + 5 + 5 = 10, again two blank rows.
		int nulCnt = ((padCnt == 0) ? 0 : COLUMN_NUM)	/// 空きセルで前段まで埋める
				 + (COLUMN_NUM - padCnt)				/// 最右列に合わせる
				+ COLUMN_NUM;							/// 空きセル１段分追加

		NullUserCharacter nc = NullUserCharacter.getInstance();
		for( int i = 0; i < nulCnt; ++i )
		{
			tmp.add(nc);
		}

		convertList	= tmp;
		chrCnt = size;
	}
	/**
	 * コレクションとしてグリッドに表示するリストをセットする.
	 * @return コレクション登録済みの数
	 */
	public int setDataCollection()
	{
		// Same in-place rebuild as setData, so ArrayAdapter sees the new entries.
		ArrayList<UserCharacter> list = convertList;
		if( list == null )
		{
			list = new ArrayList<UserCharacter>();
		}
		list.clear();

		final RiddleUserCharacter RIDDLE_UC = RiddleUserCharacter.getInstance();
		// 武将情報を追加.
		final CollectionManager colMan = CollectionManager.getInstance();

		final CollectionsInt chara_list = colMan.getCollection(CollectionManager.CollectionType.CHARACTER);
		final int openCnt = chara_list.size();

		final SparseArray<MasterCharacter> mc_array = MasterManager.getInstance().getCharacter();
		for( int i = 0, num = mc_array.size(); i < num; ++i )
		{
			final MasterCharacter mc = mc_array.valueAt(i);
			// Only master characters flagged for the collection get a cell, in the order the
			// SparseArray holds them.
			if( mc.isCollection() )
			{
				final int chara_id = mc.getId();
			// A registered character gets a fresh UserCharacter whose id is set to its master id,
			// so it counts as a real entry (positive id) and isEnabled accepts it; an unregistered
			// one shares the riddle placeholder.
			if( chara_list.contains(chara_id) )	/// 登録済み
					{
						final UserCharacter uc = new UserCharacter(chara_id);
						uc .setId(chara_id);
						list.add(uc);
					}
					else
					{
						list.add(RIDDLE_UC);
					}

			}
		}
		final int size = list.size();

		// 武将情報の空セルを追加.

		int total = list.size();	// 全セル数.
		int padCnt = total % COLUMN_NUM;	// 最終段の端数.
		// Unlike setData, this adds only one blank row after completing the last one. For example
		// 42 entries give padCnt 2 and nulCnt 5 + 3 = 8, for 50 cells; 40 entries give 0 + 5 = 5.
		int nulCnt = ((padCnt == 0) ? 0 : COLUMN_NUM)	/// 空きセルで前段まで埋める
				 + (COLUMN_NUM - padCnt);				/// 最右列に合わせる

		NullUserCharacter nc = NullUserCharacter.getInstance();
		for( int i = 0; i < nulCnt; ++i )
		{
			list.add(nc);
		}

		convertList	= list;
		chrCnt = size;
		// Returns the size of the character collection itself, which can differ from the number of
		// cells when collected ids are missing from the master data or not flagged for the
		// collection.
		return openCnt;
	}

	/**
	 * 表示用アイコンのデコード
	 * @param context
	 */
	private void decodeBitmap(Context context)
	{
		// imageMap gets only the USE_ICON_TBL resource ids as keys; getView also looks up
		// character ids in it before falling back to ImageCache.getCharaIconBmp.
		final ImageCache cache = ImageCache.getInstance();
		Bitmap bmp;
		for( int id : USE_ICON_TBL )
		{
			bmp = cache.getBitmap(id);
			imageMap.put(id, bmp);
		}
	}

	/**
	 * Nulls the backing list and icon references. getView and isEnabled index convertList, so this
	 * must be called only once the grid no longer uses the adapter.
	 */
	public void release()
	{
		imageMap.clear();

		convertList = null;
		mICharacterIds = null;
		for( int i = 0; i < sectIco.length; ++i ){ sectIco[i] = null; }
		for( int i = 0; i < armyIco.length; ++i ){ armyIco[i] = null; }
		for( int i = 0; i < adminIco.length; ++i ){ adminIco[i] = null; }
		for( int i = 0; i < antiIco.length; ++i ){ antiIco[i] = null; }
		for( int i = 0; i < favoriteIco.length; ++i ){ favoriteIco[i] = null; }
		costIco = null;
		luckIco = null;
		captiveIco = null;
		newestIco = null;
		lvmaxIco = null;
		noticeIco = null;
		equipSortIco = null;

		mCatalog = null;
		mCmnParams = null;
		mCmnNullTopParams = null;
	}
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		// The evolution setting is refreshed on every notify and is used by isShadow in EVOLUTION
		// mode, so a settings change takes effect only after the next notify.
		m_is_use_paopei = Utility.getPreferences(getContext(), "pref_evo_use_paopei", true);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Context context = getContext();

		CatalogCell cell;
		// Recycled cells come back through their tag and are reset, because fields set for the
		// previous character would otherwise carry over.
		if( convertView == null )
		{
			final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cell = (CatalogCell)inflater.inflate(GRID_LAYOUT_ID, null);
			cell.setTag(cell);
		}
		else
		{
			cell = (CatalogCell)convertView.getTag();
			cell.reset();
		}
		// Every cell starts square; the null-top case below overrides this.
		cell.setLayoutParams(mCmnParams);	/// サイズを正方形に指定

		final UserCharacter item = convertList.get(position);
		final int chara_id = item.getChara_id();
		cell.setChara_master_id(chara_id);

		final long uid = item.getId();
		cell.setCharaId(uid);
		if( uid < 0 )/* 武将の空きセル */
		{
			switch( (int)uid )
			{
			case CHARA_ID_RIDDLE:
				setRiddleGrid(cell);
				break;
			case CHARA_ID_NULL:
				setNullGrid(cell);
				break;
			case CHARA_ID_EMPTY:
				setEmptyGrid(cell);
				break;
			// Reached by CHARA_ID_NULLTOP and any other unlisted negative id: drawn blank but at
			// the taller top-spacer height.
			default:
				setNullGrid(cell);
				cell.setLayoutParams(mCmnNullTopParams);	/// 先頭空行用のサイズに変更
				break;
			}
		}
		else
		{
			// The byte cast keeps only the low 8 bits. The code treats 0 as unused and 2 as
			// assigned to a city, since only 2 shows a city name below.
			int inUse = (byte)item.getIn_use_flag();	/// 編成中か？
			boolean isPrevSortie = mICharacterIds.isPrevSortie(uid);
			if( isPrevSortie )
			{
				inUse = 0;	/// 前の編成を参考表示する場合は未使用
			}
			// In the three ADMIN modes a character already in admins is shown as unused, so the
			// current assignment can be changed.
			switch( mCatalog )
			{
			case ADMIN_VICEROY:
			case ADMIN_STAFF:
			case ADMIN_BATCH:
			{
				/// 配属中の武将は未使用扱いにする
				final long[] ids = admins;
				for( long id : ids )
				{
					if( id == uid )
					{
						inUse = 0;
					}
				}
			}
				break;
			default:
				break;
			}
			boolean isSelectable = this.isSelectable(item);
			boolean isCaptive = item.isCaptive();
			final int favoriteDegree = item.getFavorite();

			// The mode check from isSelectable is further restricted by the use state. For
			// EVOLUTION, REBIRTH and COMPOSITION, a city-assigned character (inUse 2) keeps its
			// result, while any other nonzero state makes it unselectable. Every other mode
			// requires inUse 0; for example inUse 1 in EVOLUTION or inUse 2 in SALE gives false.
			switch( mCatalog )
			{
			case EVOLUTION: case REBIRTH: case COMPOSITION: /// 配属中の武将は選択可否をそのまま維持する
			{
				if( inUse != 2 )
				{
					if( isSelectable && inUse == 0 )
					{
						isSelectable = true;
					}
					else
					{
						isSelectable = false;
					}
				}
			}
				break;
			default:/// 未使用の場合のみ選択可
				if( isSelectable && inUse == 0 )
				{
					isSelectable = true;
				}
				else
				{
					isSelectable = false;
				}
       			break;
			}
			cell.setUse(inUse);// 使用状態を設定
			cell.setSelectable(isSelectable);
			// Degrees 1 to 5 map to favoriteIco[0..4]; 0 or less shows no icon, and a degree above
			// 5 would run past the array.
			cell.setFavoriteIcon(favoriteDegree > 0 ? favoriteIco[favoriteDegree-1] : null);
			cell.setCaptive(isCaptive);
			cell.setCaptiveIcon(isCaptive ? captiveIco : null);
			if( isCaptive )
			{
				/* 期限までの残り時間を表示する（1日未満は時間、それ以上は日） */
				final UserCaptiveCharacter ucc = (UserCaptiveCharacter)item;
				long restTime = ucc.getRemove_limit_time_ms() - Utility.getCurrentTime();
				if( restTime < 0 ){ restTime = 0; }

				final StringBuilder sb = mStringBuilder;
				sb.setLength(0);
				// Integer division truncates. For example 30 hours left is 108,000,000 ms, which
				// is at least 86,400,000, so "1日" is shown; 5.5 hours shows "5時間", and a past
				// deadline is clamped to "0時間".
				if( restTime < 86400000L )
				{
					//時間単位
					sb.append(restTime/3600000L).append("時間");
				}
				else
				{
					//日単位
					sb.append(restTime/86400000L).append("日");
				}
				cell.strToflee = sb.toString();
			}

			final int sectId = mICharacterIds.getSectionId(uid);
			final int sectIconId = getSectionIconId(sectId);	/// アイコン種別
			final int jobIconId = this.getJobIconId(sectId);

			// isShadow can also give the cell a tutorial target id, so it needs the cell as well
			// as the character.
			cell.isShadow = isShadow(sectId, item, cell);
			cell.sectIco= sectIco[sectIconId];/// セクションアイコン
			cell.jobIco	= imageMap.get(jobIconId);/// 大将アイコン

			// Character ids that are not among the imageMap keys fall back to the shared
			// ImageCache icon.
			if( !imageMap.containsKey(chara_id) )
			{
				final ImageCache cache = ImageCache.getInstance();
				cell.charaIco = cache.getCharaIconBmp(chara_id);
			}
			else
			{
				cell.charaIco = imageMap.get(chara_id);	/// キャラクターアイコン
			}

			if( item.isEquipped() )
			{
				final int state = EquipmentUtility.getEquipState(item.getEquip_item_ids());
				final int res_id;
				// Only equip state 2 shows the completed-set icon; every other state shows the
				// equipped icon.
				switch( state )
				{
				case 2:
					/// 完成
					res_id = ITEM_COMPLETE_ICON_ID;
					break;
				default:
					/// 装備中
					res_id = ITEM_ICON_ID;
					break;
				}
				cell.itemIco = imageMap.get(res_id);/// アイテムアイコン
			}

			final int level = item.getLevel();/// レベル
			final int levelMax = item.getMaxLevel();
			// At maximum level the max icon is shown instead of level text; the skill level below
			// follows the same rule.
			if( level == levelMax )
			{
				cell.setLvMaxIcon(lvmaxIco);
			}
			else
			{
				cell.strLevel = TextConverter.convLevelToText(level);
			}

			// Characters without a skill skip the skill level entirely; getSkill is dereferenced
			// only in the else branch.
			if( item.isSkillNothing() )
			{
				/* nop */
			}
			else
			{
				final int sklv = item.getSkill_level();	/// スキルレベル
				final int sklvMax = item.getSkill().getMax_level();
				if( sklv == sklvMax )
				{
					cell.setSkillLvMaxIcon(lvmaxIco);
				}
				else
				{
					cell.strSkillLevel = TextConverter.convSkillLevelToText(sklv);
				}
			}

			/// NEWアイコン
			final boolean is_newest = item.isNewest();
			cell.setNewestIcon(is_newest ? newestIco : null);

			// In both composition modes, a cell with the same master id as the base character gets
			// the notice icon, and others have it cleared.
			switch( mCatalog )
			{
			case COMPOSITION:
			case COMPOSITION_MATERIAL:
				if( chara_id == mBaseCharaId ) {
					/// 同一武将
					cell.setIdentityIcon(noticeIco);
				} else {
					cell.setIdentityIcon(null);
				}
				break;
			default:
				break;
			}

			/// 経験値
			final int comp_exp = item.getCompositionExpWithBonus();

			cell.strArmy	= Integer.toString(item.getHp());
			cell.strAtk		= Integer.toString(item.getAtk());
			cell.strArmyDefense = Integer.toString(item.getDef());
			cell.strLuck	= Integer.toString(item.getLuck());
			cell.strCost	= Integer.toString(item.getCostFood());

			cell.strCompExp	= Integer.toString(comp_exp);
			cell.strPrice	= Integer.toString(item.getPrice());
			cell.strSoulPoint	= Integer.toString(item.getPoint());

			StringBuilder sb = mStringBuilder;
			sb.setLength(0);
			sb.append(item.getEquipCost()).append('/').append(item.getCost_equip());
			cell.strEquipCost = sb.toString();

			// The army type indexes a four-slot array, so it must be between 0 and 3.
			cell.armyIco	= armyIco[item.getArmyType()];
			cell.costIco	= costIco;
			cell.luckIco	= luckIco;

			cell.adminAgri 	= (byte)item.getAdminAgriculture();
			cell.adminComm 	= (byte)item.getAdminCommerce();
			cell.adminIndu 	= (byte)item.getAdminIndustry();
			cell.adminDef 	= (byte)item.getAdminDefense();
			cell.adminIcons = adminIco;

			cell.anti_skill = item.getSkillAbilityAntiJamming();
			cell.anti_strategy = item.getStrategy().getAntiJammingValue();
			cell.antiIco = antiIco;
			cell.equipSortIco = equipSortIco;
			{
				boolean isDispBonus = false;
				switch( mCatalog )
				{
				// The bonus marker appears only in material selection, when the bonus-adjusted exp
				// exceeds the base exp.
				case COMPOSITION_MATERIAL:
				{
					int comp_base_exp = item.getCompositionExp();
					if( comp_base_exp < comp_exp )
					{
						isDispBonus = true;
					}
				}
					break;
				default:
					break;
				}
				cell.setDispBonus(isDispBonus);
			}

			String str = item.getName();
			if( str != null )
			{
				cell.strName = Utility.restrictString(str, 6);
			}

			str = item.getR_name();
			if( str != null )
			{
				cell.strRName = Utility.restrictString(str, 10);
			}

			// Only city-assigned characters show a city name, which is null when getCityName has
			// no entry.
			if( inUse == 2 )
			{
				/* 配属中の都市名を表示する */
				final int admin_city_group_id = item.getAdmin_city_group_id();

				cell.strCityName = getCityName(admin_city_group_id);
			}

			cell.invalidate();
		}
		return cell;
	}
	private void setEmptyGrid(final CatalogCell cell)
	{
		cell.setUse(0);// 使用状態を設定(なし)
		cell.setSelectable(false);
		cell.setCaptive(false);

		// 空きセル表示
		cell.charaIco = imageMap.get(R.drawable.fr_busho_empty05);
		cell.sectIco = sectIco[SECTICON_ID_NONE];
		// Key 0 is never put into imageMap, so the job icon ends up null.
		cell.jobIco = imageMap.get(0);
		cell.invalidate();
	}
	// 未登録（？？？）セル
	private void setRiddleGrid(final CatalogCell cell)
	{
		cell.setUse(0);// 使用状態を設定(なし)
		cell.setSelectable(false);
		cell.setCaptive(false);

		// 未登録セル表示
		cell.charaIco = imageMap.get(R.drawable.icon_0000001);
		cell.sectIco = sectIco[SECTICON_ID_NONE];
		cell.jobIco = imageMap.get(0);
		cell.invalidate();
	}
	// 非表示セル
	private void setNullGrid(final CatalogCell cell)
	{
		cell.setUse(0);// 使用状態を設定(なし)
		cell.setSelectable(false);
		cell.setCaptive(false);

		// 何も表示しない
		cell.charaIco = null;
		cell.sectIco = null;
		cell.jobIco = null;
		cell.invalidate();
	}
	/**
	 * カタログ個別処理.影（グレー）表示にするか決定する.
	 * @param sect_id セクション.
	 * @param uc ユーザキャラクタ.
	 * @param cell セルデータ.
	 * @return 影表示にするならtrue.
	 */
	private boolean isShadow(final int sect_id, final UserCharacter uc, final CatalogCell cell)
	{
		boolean shadow = false;
		final boolean isSpecialPrioKey = uc.isSpecialPrioKey();

		// Sort-filtered characters are shadowed unless they hold a special priority key. Those
		// skip this step and go through the mode checks, where EVOLUTION and EQUIPMENT check the
		// filter again.
		if( uc.isSortFiltered() && !isSpecialPrioKey )
		{
			shadow = true;
		}
		else
		{
			int section_icon_id;
			switch( mCatalog )
			{
			// A positive section id is shadowed unless it maps to the composition icon (id 99
			// does), so only the base slot stays lit. Non-positive ids are never shadowed here.
			case COMPOSITION:	/// 召喚 経験値 素材
				if( sect_id <= 0 ){ }
				else
				{
					section_icon_id = getSectionIconId(sect_id);
					if( SECTICON_ID_COMPOSITION != section_icon_id )
					{
						shadow = true;
					}
				}
				break;
			case EVOLUTION:/// 進化
			{
				if( uc.isSortFiltered() )
				{
					shadow = true;
				}
				else if( TutorialManager.getInstance().getIndividualTutorialId() == TutorialIds.TUTO_530_EVOLUTION )
				{
					if( uc.isEvolutionExecutionPossible(false) )
					{
						cell.setId( R.id.tuto_arrow_target_view );
					}
					else
					{
						shadow = true;
					}
				}
				else
				{
					final boolean is_item_enough = uc.isEvolutionExecutionPossible(m_is_use_paopei, false );
					if( !is_item_enough )
						shadow = true;
				}
			}
				break;
			case EQUIPMENT:
				/// 強化
				shadow = uc.isSortFiltered();
				break;
			case ADMIN_VICEROY:
			case ADMIN_STAFF:
			case ADMIN_BATCH: // 配属能力がない武将は影表示
			{
				// A character whose total admin ability is 0 cannot be assigned usefully and is
				// shadowed.
				int total = uc.getAdminTotal(true);
				if( total == 0 )
					shadow = true;
				break;
			}
			case COMPOSITION_MATERIAL:
			{
				// The reverse of COMPOSITION: the character occupying the base slot is shadowed so
				// it cannot also be a material.
				if( sect_id <= 0 ){ }
				else
				{
					/// シャドウ判定
						section_icon_id = getSectionIconId(sect_id);
						if( SECTICON_ID_COMPOSITION == section_icon_id )
						{
							shadow = true;
						}
				}
			}
				break;
			case REBIRTH:
				// 輪廻できない武将は影表示
				if( !isRebirthPossible(uc) ){
					shadow = true;
				}
				break;
			case REBIRTH_MATERIAL:
				// 既に他の枠で輪廻素材に選択済み、またはお気に入りなら影表示
					if( isAlreadySelectRebirth(uc) || uc.isFavorite() ){
					shadow = true;
				}
				break;
			case PRISONER:
				/* nop */
				break;
			default:
				break;
			}
		}
		return shadow;
	}
	/**
	 * カタログ種別ごとに選択可能か判定する.
	 * @return 選択可能ならtrue
	 */
	private boolean isSelectable(final UserCharacter uc)
	{
		switch( mCatalog )
		{
		// Modes that break out of the switch still need the final check: a positive master id and
		// not captive.
		case COMPOSITION:
		{	/// 召喚 経験値
			if( CompositionUtility.checkCompositionBase(uc) == 2 )
			{
				/* 召喚 経験値 => 不可 */
				return false;
			}
		}
			break;
		case EVOLUTION:
		{/// 進化
			if( !uc.isEvolutionPossible() )
			{
				/* 進化不可 */
				return false;
			}
		}
			break;
		case SALE:/// 売却
		{
			// Selling ignores captivity and refuses favorites and non-positive master ids.
			return (uc.getChara_id() > 0) && (uc.getFavorite() == 0);
		}
		case PRISONER:/// 捕虜
			return uc.isCaptive();
		case COMPOSITION_MATERIAL:
		{
			final int result = CompositionUtility.checkCompositionMaterial(
					mBaseCharaId, mBaseCharaRarity, mIsBaseCharaLvMax, mIsBaseSkillLvMax, mIsBaseLuckMax, uc);
			// Result 1 accepts at once and 2 rejects. Any other result still needs a positive
			// master id, no captivity and favorite 0, and then the final check.
			switch( result ){
			case 1:
				/* 素材=>可 */
				return true;
			case 2:
				/* 素材=>不可 */
				return false;
			default:
				if( uc.getChara_id() > 0 && !uc.isCaptive() && uc.getFavorite() == 0 ){
					/* 処理対象 */
				}else{
					return false;
				}
			}
		}
			break;
		case REBIRTH_MATERIAL:
			/// 既に他の枠で輪廻素材に選択済み、またはお気に入りなら選択不可
			if( isAlreadySelectRebirth(uc) || uc.isFavorite() ){
			return false;
		}
			break;
		default:
			break;
		}

		return uc.getChara_id() > 0 && !uc.isCaptive();
	}
	@Override
	public boolean isEnabled(int position)
	{
		final UserCharacter uc = convertList.get(position);
		// Placeholders (negative ids) and id 0 are not clickable.
		if( uc.getId() > 0 ){ return true; }
		return false;
	}

	/**
	 * カタログ種別とセクションIDから表示アイコン種別を取得する.
	 */
	private int getSectionIconId(final int id)
	{
		int ret = 0;
		switch( mCatalog )
		{
		case COMPOSITION:				/// 召喚
		case COMPOSITION_MATERIAL:
			// Section id 99 marks the special slot in most modes. Here 99 maps to the composition
			// icon and any other id passes through unchanged, so it must stay below
			// SECTICON_ID_NUM.
			ret = id == 99 ? SECTICON_ID_COMPOSITION : id;
			break;
		case EVOLUTION:		/// 進化
			if( id == 99 ){ ret = SECTICON_ID_EVOLUTION; }
			break;
		case EQUIPMENT:
			if( id == 99 ){ ret = SECTICON_ID_EQUIPTION; }
			break;
		case PRISONER:											/// 捕虜
			ret = id <= 0 ? SECTICON_ID_NONE : SECTICON_ID_CHECK;
			break;
		case SALE:											/// 売却
		case REBIRTH_MATERIAL:								/// 輪廻素材選択
			ret = id <= 0 ? SECTICON_ID_NONE : SECTICON_ID_CHECK;
			break;
		case RVR_DEVELOP:
			ret = id <= 0 ? SECTICON_ID_NONE : SECTICON_ID_CHECK;
			break;
		case SORTIE_BATCH:	/// 編成
		case SELECT_INDIVIDUAL: /// 個別自由選択
		case SELECT_BATCH:      /// 一括選択
		case RVR_ATTACK:        /// <対人戦>-<攻撃>
		case RVR_DEFENSE:       /// <対人戦>-<防衛>
		case PVP_OFFENSE:		/// 対戦相手を選択
		{
			ret = id != 99 ? id : ret;	/// アイコン種別は　５色
		}
			break;
		case ADMIN_BATCH:   			/// 一括配属
			// Batch assignment shifts ids: 1 becomes the leader icon and larger ids move down one.
			// For example 3 gives 2, and 0 or less gives NONE.
			switch( id ){
			case 1:
				ret = SECTICON_ID_TAISHU;
				break;
			default:
				ret = id > 1 ? id - 1 : SECTICON_ID_NONE;
				break;
			}
			break;
		case ADMIN_VICEROY:
		case ADMIN_STAFF:
		{
			ret = id == 99 ? SECTICON_ID_TAISHU : id;
		}
			break;
		case REBIRTH:                       /// 輪廻
			if( id == 99 )
			{
				ret = SECTICON_ID_REBIRTH;
			}

			break;
		case RVR_SUPPORT:                   /// 対人戦-援助
			if( id == 99 ){ ret = SECTICON_ID_SUPPORT; }
			break;
		case RVR_PROFILE:
			if( id == 99 ){ ret = SECTICON_ID_CHECK;   }
			break;
		default:
		{
			/* nop */
		}
			break;
		}
		return ret;

	}
	/**
	 * Only the formation and battle selection modes show a job icon. Elsewhere 0 is returned,
	 * which has no imageMap entry, so jobIco becomes null.
	 */
	private int getJobIconId(int id)
	{
		int ret = 0;
		switch( mCatalog )
		{
		case SELECT_INDIVIDUAL: /// 個別自由選択
		case SELECT_BATCH:      /// 一括選択
		case SORTIE_BATCH:      /// 編成
		case RVR_ATTACK:        /// <対人戦>-<攻撃>
		case RVR_DEFENSE:       /// <対人戦>-<防衛>
		case PVP_OFFENSE:		/// 対人戦(攻撃)
		{
			ret = getJobIcon(id);
		}
			break;
		default:
		{       /* 左上アイコン表示しない */   }
			break;
		}
		return ret;
	}

	/**
	 * セクションIDに対応する役職アイコンを取得する.
	 */
	private int getJobIcon(int sect_id)
	{
		// Only section id 1 (LEADER) has an icon; every other id returns 0.
		int ret = 0;
		switch( sect_id )
		{
		case LEADER: ret = R.drawable.ic_taishou01;		/// 大将
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Walks all master power entries for one in the character's group but with a different master
	 * character, and returns true at the first whose item group UserCharacter.isEnoughRebirthItems
	 * accepts.
	 */
	private boolean isRebirthPossible(UserCharacter uc)
	{
		final MasterManager masMan = MasterManager.getInstance();
		final SparseArray<MasterPower> powers = masMan.getPowers();
			MasterPower mp = uc.getPower();
			int mp_chara_id = mp.getChara_id();			/// 対象系統の本来のキャラクター
			int mp_group_id = mp.getGroup_id();			/// 対象系統の系統コード
			for( int i = 0; i < powers.size(); ++i )
			{
			MasterPower mpt = powers.valueAt(i);
			int mpt_chara_id = mpt.getChara_id();		/// 系統テーブルのキャラクター
			if( mp_chara_id != mpt_chara_id )/* 本来の自分を除く */
					{
			int mpt_group_id = mpt.getGroup_id();		/// 系統テーブルの系統コード
			if( mp_group_id == mpt_group_id )
				{
								int power_item_group_id = mpt.getPower_item_group_id();
								MasterPowerItemGroup mpg = masMan.getPowerItemGroup(power_item_group_id);
								if( UserCharacter.isEnoughRebirthItems(mpg) )
					{
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * True only when the uid is already in a slot other than the one being edited (idx). For
	 * example slots [0, 55, 0] with character 55 give false for idx 1, so the current choice stays
	 * available, and true for idx 0.
	 */
	private boolean isAlreadySelectRebirth(UserCharacter uc) {
		boolean ret = false;
		// 同じ武将が他の輪廻素材枠で既に指定されているか
		UserManager userMan = UserManager.getInstance();
		int idx = userMan.getArgsRebMaterialCharaIndex();
		long[] reb_material_uids = userMan.getArgsAttachUserCharaUid();

		for( int i = 0; i < reb_material_uids.length; i++ ){
			long uid = reb_material_uids[i];
			if( uid > 0 && uid == uc.getId()){
				if( idx != i ){
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * デバッグ用の部隊情報表示（処理なし）.
	 * @param uc
	 */
	private void dbgAddTeamInfo(final CatalogCell cell, final UserCharacter uc)
	{
		/* nop */	}

	/**
	 * Shared singletons stand in for grid cells; only getId is overridden, and the negative value
	 * sends getView and isEnabled down the placeholder path.
	 */
	private static class RiddleUserCharacter extends UserCharacter
	{
		private static final RiddleUserCharacter instance = new RiddleUserCharacter();
		private RiddleUserCharacter(){}
		public static RiddleUserCharacter getInstance(){
			return instance;
		}
		@Override
		public long getId() {
			return CHARA_ID_RIDDLE;
		}
	}
	public static class EmptyUserCharacter extends UserCharacter
	{
		private static final EmptyUserCharacter instance = new EmptyUserCharacter();
		private EmptyUserCharacter(){}
		public static EmptyUserCharacter getInstance(){
			return instance;
		}
		@Override
		public long getId()
		{
			return CHARA_ID_EMPTY;
		}
	}
	public static class NullUserCharacter extends UserCharacter
	{
		private static final NullUserCharacter instance = new NullUserCharacter();
		private NullUserCharacter(){}
		public static NullUserCharacter getInstance(){
			return instance;
		}
		@Override
		public long getId()
		{
			return CHARA_ID_NULL;
		}
	}
	/**
	 * Its id, CHARA_ID_NULLTOP, reaches getView's default branch, which draws a blank cell at the
	 * top-spacer height.
	 */
	public static class NullTopUserCharacter extends UserCharacter
	{
		private static final NullTopUserCharacter instance = new NullTopUserCharacter();
		private NullTopUserCharacter(){}
		public static NullTopUserCharacter getInstance(){
			return instance;
		}
		@Override
		public long getId()
		{
			return CHARA_ID_NULLTOP;
		}
	}
}
