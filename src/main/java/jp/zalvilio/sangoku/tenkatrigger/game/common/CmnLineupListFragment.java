/*
 * Lists present characters as face cells below a bar, a caption and a title tag. onCreateView
 * positions those fixed views and builds header and footer spacer views. onViewCreated then
 * attaches the spacers and fills a MyCmnCharaAdapter from getPresentList, which returns an empty
 * list here. Subclasses change the content, title, icon, spacer heights and adapter by overriding
 * the protected hooks. While resumed it tracks the back-stack depth, enables the shared buttons
 * only at the recorded depth and stamps resume_time when that depth returns.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutRule;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.present.CharacterDoyaFace;
import jp.zalvilio.sangoku.tenkatrigger.game.present.TagView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPresent;

/**
 * ラインナップリストフラグメント
 */
public class CmnLineupListFragment extends MyListFragment implements View.OnClickListener, AbsListView.OnScrollListener, FragmentManager.OnBackStackChangedListener
{
	private static final boolean IS_LOG = false;

	/**
	 * 復帰時刻(ms)
	 */
	protected long resume_time;

	/**
	 * フラグメントスタック数
	 */
	protected int stackCnt = 0;

	/**
	 * タグ名
	 */
	public static final String					TAG												= CmnLineupListFragment.class.getSimpleName();

	/**
	 * レイアウトID
	 */
	public static final int						LAYOUT_ID										= R.layout.fragment_cmn_character_list;

	/**
	 * リストのマージン
	 */
	protected static final int					LIST_MARGIN										= 9 * 16;

	/**
	 * タイトルアイコンID
	 */
	private static final int 					TITLE_ICON_ID									= R.drawable.ic_title_busho01;

	/**
	 * タイトルID
	 */
	private static final int 					TITLE_ID									= R.string.dialog_select_character_title;

	/**
	 * ビューID
	 */
	public static final int						VIEW_ID											= 1536;

	/**
	 * キャプションルール
	 */
	private static final LayoutRule[]			CAPTION_RULE_TBL								=new LayoutRule[]{
			new LayoutRule(RelativeLayout.ALIGN_TOP, R.id.bar),
			new LayoutRule(RelativeLayout.CENTER_HORIZONTAL),
	};

	/**
	 * 顔アイコンルール
	 */
	private static final LayoutRule[]			DOYA_FACE_RULE_TBL						=new LayoutRule[]{
			new LayoutRule(RelativeLayout.CENTER_IN_PARENT),
	};

	/**
	 * アダプターの内容
	 */
	protected ArrayList<MasterCharacterPresent>	mList;

	/**
	 * ヘッダースペース
	 */
	protected Space								mHeader;

	/**
	 * フッタースペース
	 */
	protected Space								mFooter;

	/**
	 * タグタイトルの取得(サブクラスのオーバライド用)
	 */
	protected String getTagTitle()
	{
		return getString(TITLE_ID);
	}

	/**
	 * タグタイトルアイコンIDの取得
	 */
	protected int getTagTitleIconId()
	{
		return TITLE_ICON_ID;
	}

	/**
	 * ヘッダースペースの高さを取得(サブクラスのオーバライド用)
	 */
	protected int getHeaderSpaceH()
	{
		return 108;
	}

	/**
	 * フッタースペースの高さを取得
	 */
	protected int getFooterSpaceH()
	{
		return 126;
	}

	/**
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(LAYOUT_ID, container, false);

		view.setTag(TAG);
		view.setId(VIEW_ID);
		setViewId(VIEW_ID);

		Context context = getActivity().getApplicationContext();

		// バーイメージ
		ImageView iv = (ImageView)view.findViewById(R.id.bar);
		// The bar is 640x60 with a top margin of 96 (480/5), aligned to the top-left corner and
		// then scaled.
		setLayoutParams(iv, 640, 60, 0, 480 / 5);
		// A clickable, enabled view consumes its own touches, so taps on the bar stop there.
		iv.setClickable(true);
		iv.setEnabled(true);

		// キャプションテキスト
		TextView caption_tv = (TextView)view.findViewById(R.id.caption);
		// The caption's top edge is aligned with the bar's top edge and it is centered
		// horizontally; it has no margins.
		setLayoutParams(caption_tv, 570, 50, CAPTION_RULE_TBL);

		// タイトルタグ (対象テキストとアイコン指定)
		TagView tag = (TagView)view.findViewById(R.id.title);
		setLayoutParams(tag, 320, 80, 0, 157);
		// The text and icon come from the overridable hooks. The sizes 320x80 are passed in the
		// same units as the layout call above.
		tag.drawContent(getTagTitle(), getTagTitleIconId(), 320.0F, 80.0F);

		// リスト
		ListView list = (ListView)view.findViewById(android.R.id.list);
		// Scroll state changes reach onScrollStateChanged, which cancels button effects when the
		// user starts dragging.
		list.setOnScrollListener(this);
		// The list's top margin is LIST_MARGIN = 144. FILL_PARENT is passed as the height, a
		// negative constant rather than a pixel size.
		setLayoutParams(list, 600, ListView.LayoutParams.FILL_PARENT, 0, LIST_MARGIN, 0, 0);

		// ヘッダースペース
		int height = Math.round(getHeaderSpaceH() * DISPLAY_SCALE);
		// The spacer is 108 units times DISPLAY_SCALE, rounded; at a scale of 1.5 it is 162 px
		// tall.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, height);
		mHeader = new Space(context);
		mHeader.setLayoutParams(params);

		// フッタースペース
		height = Math.round(getFooterSpaceH() * DISPLAY_SCALE);
		// The footer spacer is 126 units times DISPLAY_SCALE, rounded; at a scale of 1.5 it is 189
		// px tall.
		AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(0, height);
		mFooter = new Space(context);
		mFooter.setLayoutParams(params2);

		return view;
	}

	@Override
	public String getFragmentTag()
	{
		return TAG;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// This runs here rather than in onCreateView because getListView needs the fragment's view
		// to be created already.
		setupList();
	}

	/**
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * リストを初期化
	 */
	private void setupList()
	{
		ListView list = getListView();
		// Both spacers are added before setListAdapter, the order that older ListView versions
		// require. isSelectable is false, so the spacers cannot be selected or clicked.
		list.addHeaderView(mHeader, null, false);
		list.addFooterView(mFooter, null, false);

		// リスト取得(サブクラスで定義)
		ArrayList<MasterCharacterPresent> allList = getPresentList();

		// アレイリスト
		mList = allList;

		MyCmnCharaAdapter adapter = createCmnCharaAdapter();
		// mList is the same object returned by getPresentList; getView reads rows from mList, not
		// from the adapter.
		adapter.add(mList);

		// アダプタ
		setListAdapter(adapter);
	}

	/**
	 * カスタムアダプター作成
	 */
	protected MyCmnCharaAdapter createCmnCharaAdapter()
	{
		// The adapter is built on the application context, and each call creates a new adapter.
		Context context = getActivity().getApplicationContext();
		return new MyCmnCharaAdapter(context);
	}

	/**
	 * プレゼントリスト取得
	 * 
	 * @return プレゼントリスト
	 */
	protected ArrayList<MasterCharacterPresent> getPresentList()
	{
		// The base class returns an empty list, so without an override the list shows only the two
		// spacers.
		return new ArrayList<MasterCharacterPresent>();
	}

	/**
	 * リストを解放します.
	 */
	protected void releaseList()
	{
		ListView lv = getListView();
		if(lv != null)
		{
			// The spacers and the adapter are detached before the list is cleared, so no rows are
			// left pointing at released data.
			lv.removeHeaderView(mHeader);
			lv.removeFooterView(mFooter);
			lv.setAdapter(null);
		}
		if(mList != null)
		{
			// Clearing also empties the object that getPresentList returned, because mList refers
			// to that same object.
			mList.clear();
			mList = null;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		getFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// releaseList runs after super.onDestroyView; the spacers are dropped only after they have
		// been detached from the list.
		releaseList();

		mHeader = null;
		mFooter = null;
	}

	/**
	 * 上・左揃え固定
	 * 
	 * Viewの配置座標をDPから実デバイスのPXに変換して設定します.
	 */
	protected void setLayoutParams(View view, int width, int height, int left, int top)
	{
		// This variant always aligns to the top-left and always sets both margins, zero included.
		// At a scale of 1.5, a top of 96 becomes 144.
		float scale = ScreenManager.getInstance().getDisplayScale();
		int w = width > 0 ? Math.round(width * scale) : width;
		int h = height > 0 ? Math.round(height * scale) : height;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		int l = Math.round(left * scale);
		params.leftMargin = l;

		int t = Math.round(top * scale);
		params.topMargin = t;

		view.setLayoutParams(params);
	}

	@Override
	protected void setLayoutParams(View view, int width, int height, LayoutRule[] rules)
	{
		// This variant applies only the size and rules and sets no margins. Non-positive sizes
		// pass through unscaled, as in the detail fragment.
		float scale = ScreenManager.getInstance().getDisplayScale();
		int w = width > 0 ? Math.round(width * scale) : width;
		int h = height > 0 ? Math.round(height * scale) : height;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

		if(rules != null)
		{
			for(LayoutRule rule : rules)
			{
				if(rule.anchor == 0)
				{
					params.addRule(rule.varb);
				}
				else
				{
					params.addRule(rule.varb, rule.anchor);
				}
			}
		}

		view.setLayoutParams(params);
	}

	/**
	 * クリックイベント処理.
	 */
	@Override
	public void onClick(View v)
	{
	}

	/**
	 * @see android.support.v4.app.FragmentManager.OnBackStackChangedListener#onBackStackChanged()
	 */
	@Override
	public void onBackStackChanged()
	{
		// The first depth seen is recorded, as in the detail fragment. resume_time only changes
		// when the depth equals the recorded value and otherwise keeps its old value.
		int cnt = getFragmentManager().getBackStackEntryCount();
		// 最初のスタック数を記録
		if(stackCnt == 0)
		{
			stackCnt = cnt;
		}

		// 自画面が最前面に戻った時刻を記録
		resume_time = ((stackCnt == cnt) ? System.currentTimeMillis() : resume_time);
		boolean isFragInner = (stackCnt == cnt);

		// While another fragment sits above this one on the stack, every shared button is
		// disabled; they are enabled again when the depth returns to the recorded value.
		mButtons.setEnabled(isFragInner);

		if(cnt == stackCnt)
		{
			setHomeButtonsState(true, true, false, false);
		}
	}

	/**
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
	 *      int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	/**
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
	 *      int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Only the start of a finger-driven scroll triggers cancelAllEffects; fling and idle
		// states do nothing.
		if(scrollState == SCROLL_STATE_TOUCH_SCROLL)
		{
			mButtons.cancelAllEffects();
		}
	}

	/**
	 * 各アイテムのセルを表します。
	 * 
	 */
	public class MyCmnCharaAdapter extends MyArrayAdapter<MasterCharacterPresent>
	{
		/**
		 * カラムレイアウトID
		 */
		static final int	COLUMN_LAYOUT_ID	= R.layout.list_column_character_cmn;

		/**
		 * セル高さ 152
		 */
		int					height;

		/**
		 * コンストラクタ.
		 * 
		 * @param context
		 */
		public MyCmnCharaAdapter(Context context)
		{
			super(context);

			float scale = ScreenManager.getInstance().getDisplayScale();
			// Every row is 152 design units tall, for example 228 px at a scale of 1.5.
			height = Math.round(152 * scale);
		}

		/**
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			super.getView(position, convertView, parent);

			CharacterDoyaFace cell;
			// A new row is inflated only when the list has no recycled view to reuse.
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(COLUMN_LAYOUT_ID, null);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
				convertView.setLayoutParams(params);

				// The row is tagged with itself.
				convertView.setTag(convertView);

				// 顔アイコン
				cell = (CharacterDoyaFace)convertView.findViewById(R.id.column);
				// The face cell is 560x120 and centered in its row.
				CmnLineupListFragment.this.setLayoutParams(cell, 560, 120, 0, 0, 0, 0, DOYA_FACE_RULE_TBL);

				// Only newly inflated cells join mButtons, so its size grows with the number of
				// rows created, not the number of items. The listeners are then reapplied to the
				// whole collection.
				mButtons.add(cell);
				mButtons.setOnClickListener(CmnLineupListFragment.this);
				mButtons.setOnTouchListener(CmnLineupListFragment.this);
			}
			else
			{
				// 顔アイコン
				cell = (CharacterDoyaFace)convertView.findViewById(R.id.column);
				// A recycled row gets the same size and centering again before its data is
				// replaced.
				CmnLineupListFragment.this.setLayoutParams(cell, 560, 120, 0, 0, 0, 0, DOYA_FACE_RULE_TBL);
			}

			// リストの存在とポジションを確認して処理
			if(mList != null && position >= 0 && mList.size() >= (position - 1))
			{
				// 武将データを取得
				MasterCharacterPresent mcp = mList.get(position);

				// A null record leaves the recycled cell showing whatever character it held
				// before.
				if(mcp != null)
				{
					// 武将情報をセットアップ
					cell.setCharacter(mcp.getCharacter_id(), mcp.getId(), mcp.getLevel());
				}
			}
			return convertView;
		}

		/**
		 * アイテムを追加
		 * 
		 * @param list
		 */
		public void add(ArrayList<MasterCharacterPresent> list)
		{
			// Items are added one at a time and notifyDataSetChanged is called once at the end; an
			// empty list only triggers that notify.
			for(MasterCharacterPresent present : list)
			{
				this.add(present);
			}
			notifyDataSetChanged();
		}
	}
}
