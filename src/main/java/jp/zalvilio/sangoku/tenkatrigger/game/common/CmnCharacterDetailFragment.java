/*
 * Shows one character card built from a present master record, with submit, history, encyclopedia
 * and skill buttons laid over it. onCreateView multiplies each child's size and margins by the
 * display scale and draws the card with status shown. Touching the card area flips between status
 * shown and status hidden, and the history button hides along with the status. While resumed it
 * listens to back-stack changes: it records the first depth it sees and resets the home buttons
 * whenever that depth returns. onSubmit and the dialog and REST callbacks are empty hooks for
 * subclasses.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutRule;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterHistoryDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterCard;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 武将詳細(共通)フラグメント
 */
public class CmnCharacterDetailFragment extends MyFragment
	implements View.OnClickListener, View.OnTouchListener, MyDialogCallbacks,
		IRestManagerCallback, IRestOperationCallback,
		FragmentManager.OnBackStackChangedListener
{
	private static final boolean IS_LOG = false;

	/**
	 * タグ名
	 */
	public static final String					TAG										= CmnCharacterDetailFragment.class.getSimpleName();

	/**
	 * レイアウトID
	 */
	public static final int						LAYOUT_ID								= R.layout.fragment_cmn_character_detail;

	/**
	 * ビューID
	 */
	public static final int						VIEW_ID									= 1537;

	/**
	 * 引数キー：マスタ武将ID(詳細)
	 */
	public static final String					KEY_MASTER_CMN_CHARACTER_ID				= "master_cmn_character_id";

	/**
	 * ボタンサイズ
	 */
	protected static final int					BUTTON_SIZE								= FIXED_SIZE(86);

	/**
	 * 履歴ボタン(右)マージン
	 */
	protected static final int					HISTORY_MARGIN_RIGHT					= FIXED_SIZE(20);

	/**
	 * 履歴ボタン(下)マージン
	 */
	protected static final int					HISTORY_MARGIN_BOTTOM					= FIXED_SIZE(366);

	/**
	 * 属性ボタン(上)マージン
	 */
	protected static final int					ATTRIBUTE_ICON_MARGIN					= FIXED_SIZE(42);

	/**
	 * 図鑑ボタン(上)マージン
	 */
	protected static final int					UNITDB_BUTTON_MARGIN_TOP				= FIXED_SIZE(108) + ATTRIBUTE_ICON_MARGIN;

	/**
	 * スキルボタン(左)マージン
	 */
	private static final int					PRODUCTION_MARGIN_LEFT					= HISTORY_MARGIN_RIGHT;

	/**
	 * スキルボタン(下)マージン
	 */
	private static final int					PRODUCTION_MARGIN_BOTTOM				= HISTORY_MARGIN_BOTTOM;

	/**
	 * 送るボタン配置ルールテーブル
	 */
	protected static final LayoutRule[]			SUBMIT_RULE_TBL							=new LayoutRule[]{
			new LayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM),
			new LayoutRule(RelativeLayout.CENTER_HORIZONTAL),
	};

	/**
	 * 履歴ボタン配置ルールテーブル
	 */
	protected static final LayoutRule[]			HISTORY_RULE_TBL						=new LayoutRule[]{
			new LayoutRule(RelativeLayout.ALIGN_PARENT_RIGHT),
			new LayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM),
	};

	/**
	 * 図鑑ボタン配置ルールテーブル
	 */
	protected static final LayoutRule[]			UNIT_DB_RULE_TBL						=new LayoutRule[]{
			new LayoutRule(RelativeLayout.ALIGN_PARENT_RIGHT),
			new LayoutRule(RelativeLayout.ALIGN_PARENT_TOP),
	};

	/**
	 * 生産ボタン配置ルールテーブル
	 */
	protected static final LayoutRule[]			PRODUCTION_RULE_TBL						=new LayoutRule[]{
			new LayoutRule(RelativeLayout.ALIGN_PARENT_LEFT),
			new LayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM),
	};

	/**
	 * カードコンテナ配置ルールテーブル
	 */
	protected static final LayoutRule[]			CARD_CONTAINER_RULE_TBL					=new LayoutRule[]{
			new LayoutRule(RelativeLayout.CENTER_IN_PARENT),
	};

	/**
	 * コンテナ
	 */
	protected RelativeLayout					mViewContainer;

	/**
	 * カードレイアウト
	 */
	protected RelativeLayout					mCardLayout;

	/**
	 * カード
	 */
	protected CharacterCard						mCard;

	/**
	 * true:ステータス隠しを選択 false:ステータス表示を選択
	 */
	protected boolean							mIsHideStatus;

	/**
	 * フラグメントスタック数
	 */
	protected int								stackCnt								= 0;

	/**
	 * 固定サイズ取得(640基準の値を490基準に換算)
	 */
	protected static final int FIXED_SIZE(int val)
	{
		// Multiplies before dividing so integer truncation happens once: 86 gives 42140/640 = 65,
		// 20 gives 15, 366 gives 280, 42 gives 32 and 108 gives 82. Inputs above about 4.38
		// million overflow int.
		return val * 490 / 640;
	}

	/**
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *            android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(LAYOUT_ID, container, false);

		view.setTag(TAG);
		view.setId(VIEW_ID);
		// The same id is set on the view and registered with the base fragment, so both refer to
		// one view.
		setViewId(VIEW_ID);

		// 空タッチ時イベント無効化
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// イベント無効化
				return true;
			}
		});

		// 送るボタン
		MyButton btn = (MyButton)view.findViewById(R.id.submit);
		// Submit uses raw design units (372x98, bottom margin 20) rather than FIXED_SIZE, so only
		// the display scale is applied to it.
		setLayoutParams(btn, 372, 98, 0, 0, 0, 20, SUBMIT_RULE_TBL);
		// Buttons are collected first so that one setOnClickListener call on mButtons later
		// reaches all of them.
		mButtons.add(btn);

		// 履歴ボタン
		NoticeButton btnNotice = (NoticeButton)view.findViewById(R.id.history_button);
		// Bottom-right corner: 65x65 with right margin 15 and bottom margin 280, before display
		// scaling.
		setLayoutParams(btnNotice, BUTTON_SIZE, BUTTON_SIZE, 0, 0, HISTORY_MARGIN_RIGHT, HISTORY_MARGIN_BOTTOM,
				HISTORY_RULE_TBL);
		mButtons.add(btnNotice);

		// 図鑑ボタン
		NoticeButton btnUnitdbNotice = (NoticeButton)view.findViewById(R.id.unitdb_button);
		// Top-right corner; its top margin is 82 + 32 = 114, the sum of two separately truncated
		// values.
		setLayoutParams(btnUnitdbNotice, BUTTON_SIZE, BUTTON_SIZE, 0, UNITDB_BUTTON_MARGIN_TOP,
				HISTORY_MARGIN_RIGHT, 0, UNIT_DB_RULE_TBL);
		mButtons.add(btnUnitdbNotice);

		// スキルボタン
		NoticeButton skillBtn = (NoticeButton)view.findViewById(R.id.production_button_card);
		// Mirrors the history button on the left side, but updateCardContent sets it to GONE on
		// every call.
		setLayoutParams(skillBtn, BUTTON_SIZE, BUTTON_SIZE, PRODUCTION_MARGIN_LEFT, 0, 0, PRODUCTION_MARGIN_BOTTOM, PRODUCTION_RULE_TBL);
		mButtons.add(skillBtn);

		// カードコンテナ
		mViewContainer = (RelativeLayout)view.findViewById(R.id.container);
		// The container and the card share the 490x704 size, so the card fills the centered
		// container exactly.
		setLayoutParams(mViewContainer, 490, 704, 0, 0, 0, 0, CARD_CONTAINER_RULE_TBL);

		// カードレイアウト
		mCardLayout = (RelativeLayout)view.findViewById(R.id.card_area_layout);
		// Touches in this area go to this.onTouch, which flips the card face.
		mCardLayout.setOnTouchListener(this);

		// カード
		mCard = (CharacterCard)view.findViewById(R.id.character_card);
		// Null rules add no alignment, so the card sits at the container's top-left corner.
		setLayoutParams(mCard, 490, 704, 0, 0, 0, 0, null);

		// カードの内容表示
		updateCardContent(false);

		// ボタンのクリックイベント設定
		mButtons.setOnClickListener(this);

		// タッチリスナーは設定しない
		mButtons.setOnTouchListener(null);

		// 背景を非表示
		setVisibilityBg(false);

		// The background is hidden while this view exists; onDestroyView shows it again.
		return view;
	}

	/**
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment#getFragmentTag()
	 */
	@Override
	public String getFragmentTag()
	{
		return TAG;
	}

	/**
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView()
	{
		// The view references are dropped after the view is destroyed so that none outlive it.
		super.onDestroyView();

		mCard = null;
		mViewContainer = null;
		mCardLayout = null;

		// 背景を表示
		setVisibilityBg(true);
	}

	/**
	 * 背景の表示制御
	 */
	private void setVisibilityBg(boolean is_visble)
	{
		// Hiding uses INVISIBLE rather than GONE, so the background keeps its layout space.
		setVisibleLayoutBg(is_visble ? View.VISIBLE : View.INVISIBLE);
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
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume()
	{
		// The listener is only registered while resumed; onPause removes it, so every add has a
		// matching remove.
		super.onResume();

		// バックスタックのスタック数で表示モードを判断する.
		getFragmentManager().addOnBackStackChangedListener(this);

	}

	/**
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment#onPause()
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		// リソース処理状態をリセット
		CharacterResourceManager crm = CharacterResourceManager.getInstance();
		// On every pause this clears the processing flag and the last-time record on the shared
		// CharacterResourceManager singleton.
		crm.setNowProcessing(false);
		crm.resetLastTime();

		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	/**
	 * Viewの配置座標をDPから実デバイスのPXに変換して設定します.
	 */
	@Override
	protected void setLayoutParams(View view, int width, int height, int left, int top, int right, int bottom, LayoutRule[] rules)
	{
		// A positive width or height is multiplied by scale and rounded; zero or negative values
		// pass through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) still work. For
		// example, at scale 2.0 a width of 65 becomes 130.
		float scale = ScreenManager.getInstance().getDisplayScale();
		int w = width > 0 ? Math.round(width * scale) : width;
		int h = height > 0 ? Math.round(height * scale) : height;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

		if(rules != null)
		{
			for(LayoutRule rule : rules)
			{
				// An anchor of 0 means a rule with only a verb, such as CENTER_IN_PARENT.
				// Otherwise the rule is placed relative to the view with that anchor id.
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

		// A zero margin is skipped and keeps the LayoutParams default of 0, so it ends up as 0
		// either way.
		if(left != 0)
		{
			int l = Math.round(left * scale);
			params.leftMargin = l;
		}

		if(top != 0)
		{
			int t = Math.round(top * scale);
			params.topMargin = t;
		}

		if(right != 0)
		{
			int r = Math.round(right * scale);
			params.rightMargin = r;
		}

		if(bottom != 0)
		{
			int b = Math.round(bottom * scale);
			params.bottomMargin = b;
		}

		view.setLayoutParams(params);
	}

	/**
	 * クリックイベント処理.
	 */
	@Override
	public void onClick(View v)
	{
		// Only submit and history act on a click; the encyclopedia and skill buttons fall through
		// to default and do nothing.
		switch(v.getId())
		{
		case R.id.submit:
			onSubmit();
			break;

		case R.id.history_button:
		{
			// 変遷ダイアログ表示
			int chr_id = getArguments().getInt("character_id");
			// This reads "character_id", a different key from the one updateCardContent uses.
			// Bundle.getInt returns 0 when the key is absent, and in that case no dialog is shown.
			if(chr_id > 0)
			{
				CharacterHistoryDialogFragment df = CharacterHistoryDialogFragment.newInstance(this, chr_id);
				// This fragment is passed as the dialog's callback target and TAG is used as the
				// dialog tag.
				MyDialogCreator.showDialogFragment(this.getFragmentManager(), df, TAG);
			}
		}
			break;

		default:
			break;
		}
	}

	/**
	 * タッチイベント処理.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(v.getId())
		{
		case R.id.card_area_layout:
			// カード面の切り替え(タッチ時のみ)
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// The card flips only on ACTION_DOWN, so a tap flips it once and the later MOVE
				// and UP events do nothing.
				switchCardContent();
			}
			// Returning false lets the same touch keep travelling to other handlers.
			break;

		default:
			break;
		}

		// イベントは消費しない
		return false;
	}

	/**
	 * カードの中身を更新.
	 */
	protected void updateCardContent(boolean bHideStatus)
	{
		// The present id is read from the arguments and the master record is fetched. A temporary
		// UserCharacter is built from its character id, level, skill level and luck and drawn on
		// the card. Any exception along the way is caught and printed, which skips the steps after
		// it.
		try
		{
			// Bundle.getInt returns 0 if KEY_MASTER_CMN_CHARACTER_ID was not supplied.
			int present_id = getArguments().getInt(KEY_MASTER_CMN_CHARACTER_ID);
			MasterCharacterPresent mcp = MasterManager.getInstance().getCharacterPresent(present_id);
			int chr_id = mcp.getCharacter_id();
			int lv = mcp.getLevel();
			int sklv = mcp.getSkill_lv();
			int luck = mcp.getLuck();

			// 表示用ユーザーキャラクターデータを生成
			UserCharacter uc = new UserCharacter(chr_id, lv, sklv, null, luck);

			// モード
			mCard.drawContent(uc, bHideStatus);
			// 表示
			mCard.invalidate();

			// 履歴ボタンの表示切替
			View v = mButtons.getButton(R.id.history_button);
			// The history button becomes INVISIBLE while the status is hidden and VISIBLE while it
			// is shown.
			setViewVisibility(v, bHideStatus);

			// スキルボタンは消すだけ
			mButtons.getButton(R.id.production_button_card).setVisibility(View.GONE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * ビューの表示を制御します.
	 */
	protected void setViewVisibility(View v, boolean isHide)
	{
		// A null view is ignored. A GONE view is left as it is, so toggling never brings back a
		// view that was removed from the layout.
		if(v != null && v.getVisibility() != View.GONE)
		{
			v.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * カードの情報を交互に切り替えます.
	 */
	protected void switchCardContent()
	{
		// mIsHideStatus starts false, matching the first draw in onCreateView. The first tap sets
		// it to true and hides the status and history button; the second sets it back to false.
		mIsHideStatus = !mIsHideStatus;
		updateCardContent(mIsHideStatus);
	}

	/**
	 * 送るボタンのイベント処理
	 */
	protected void onSubmit()
	{
	}

	/**
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogClicked(java.lang.String,
	 *      android.os.Bundle, int, boolean)
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
	{
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// MyDialogCreator gets the first chance to handle the click. The negative-button branch
		// only runs when it reports the click as not handled.
		if(mdc.onDialogClicked(this, tag, args, which, isChecked))
		{
			// 共通ダイアログで処理済み
		}
		else if(DialogInterface.BUTTON_NEGATIVE == which)

		{
			// 否定ボタン押下時
		}
	}

	/**
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogCancelled(java.lang.String,
	 *      android.os.Bundle)
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args)
	{
	}

	/**
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback#complete(int)
	 */
	@Override
	public void complete(int resultCode)
	{
	}

	/**
	 * 操作成功時コールバック
	 */
	@Override
	public void restSuccess(RestOperation op, RestOperation.RestResult result)
	{
	}

	/**
	 * 操作失敗時コールバック
	 */
	@Override
	public void restFailed()
	{
	}

	/**
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback#restCancel()
	 */
	@Override
	public void restCancel()
	{
	}

	/**
	 * @see android.support.v4.app.FragmentManager.OnBackStackChangedListener#onBackStackChanged()
	 */
	@Override
	public void onBackStackChanged()
	{
		// The first callback stores whatever depth it sees as this screen's depth; if that depth
		// is 0, it is recorded again on the next change. For example, if 3 is recorded, a push to
		// 4 does nothing and a pop back to 3 resets the home buttons.
		int cnt = getFragmentManager().getBackStackEntryCount();
		// 最初のスタック数を記録
		if(stackCnt == 0)
		{
			stackCnt = cnt;
		}

		if(cnt == stackCnt)
		{
			// The home buttons are reset only when the depth is back to the recorded value.
			setHomeButtonsState(true, true, false, false);
		}
	}
}
