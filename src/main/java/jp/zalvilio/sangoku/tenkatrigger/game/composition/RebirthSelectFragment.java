/*
 * Lists the characters that the user character picked on an earlier screen can be turned into, and
 * hands the chosen one to the next scene. onResume reads that character's uid from UserManager,
 * shows the character in the window at the top, and fills the list with the target characters from
 * getPowerTargetCharacter, sorted by chara_id. onPause saves the scroll position and removes the
 * spacer header, footer and adapter, and the next onResume adds them back, so the two calls must
 * stay paired. Tapping a row stores the chosen chara_id, loads the resources it needs, and
 * switches scene only once loading completes.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.view.RebSelectWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPowerItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class RebirthSelectFragment extends MyListFragment implements View.OnClickListener, MyDialogCallbacks, IGameSceneId {
	public static final String TAG = RebirthSelectFragment.class.getSimpleName();
	private static final boolean IS_LOG = false;

	/** fragment用XMLレイアウトのリソースＩＤ */
	private static final int LAYOUT_ID = R.layout.fragment_rebirth_list;

	/** fragment用のベースViewID */
	private static final int VIEW_ID = 80;

//=== 素材座標系
//アクティブウィンドウ

	/** ウィンドウサイズ(X) */
	private static final int WINDOW_WIDTH = 640;
	/** ウィンドウサイズ(Y) */
	private static final int WINDOW_HEIGHT =  216;
	/** ウィンドウの表示top位置*/
	private static final int WINDOW_TOP = 138;

	/** リストサイズ(X)*/
	private static final int LIST_WIDTH = 624;

	/** ヘッダエリアのマージン */
	private static final int HEADER_MARGIN = 94;
	/** ListViewエリアのマージン*/
	private static final int LISTVIEW_MARGIN = 144;

	/**
	 * Height in design pixels of the header spacer above the list rows; onCreateView scales it by
	 * DISPLAY_SCALE.
	 */
	private static final float TOP_SPACE_H = WINDOW_HEIGHT;

	/**
	 * One shared comparator is enough because it keeps no state.
	 */
	private static final CharacterArrayComparator sCharaArrayComparator = new CharacterArrayComparator();


//表示オブジェクト
	private RebSelectWindow mWindow;

	/**
	 * The two spacers are made once per view and are added again as non-selectable header and
	 * footer on every resume.
	 */
	private Space mTopSpace;
	private Space mBottomSpace;

//アニメーション
	private Animation open;

	/**
	 * False until the first resume, which plays the open animation; later resumes restore the
	 * saved scroll position instead of animating again.
	 */
	private boolean isShown = false;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//XMLから画面のベースレイアウト読み込み
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);

		setViewId(VIEW_ID);

		mWindow = (RebSelectWindow)view.findViewById(R.id.window);
		mButtons.add(mWindow, Buttons.ClickSound.LISTMENU);
		setLayoutParams(mWindow, WINDOW_WIDTH, WINDOW_HEIGHT, 0, WINDOW_TOP, 0, 0);

		//タイトルバー
		ImageView iv = (ImageView)view.findViewById(R.id.bar);
		setLayoutParams(iv, WINDOW_WIDTH, 52, 0, 91, 0, 0);

		TextView caption_tv = (TextView)view.findViewById(R.id.caption);
		setLayoutParams(caption_tv, WINDOW_WIDTH, 52, 36, 0, 0, 0, null);

		RelativeLayout listContainer = (RelativeLayout)view.findViewById(R.id.list_container);
		setLayoutParams(listContainer, LIST_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT, 0, LISTVIEW_MARGIN, 0, 0);

		//リスナ設定
		mButtons.setOnTouchListener(this);
		mButtons.setOnClickListener(this);

		Context context = getActivity().getApplicationContext();

		//空白
		mTopSpace = new Space(context);
		// For example, with DISPLAY_SCALE 1.5 the header spacer is round(216 × 1.5) = 324 pixels
		// tall.
		int height = Math.round(TOP_SPACE_H * DISPLAY_SCALE);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		mTopSpace.setLayoutParams(params);

		//空白
		mBottomSpace = new Space(context);
		// The footer spacer is 126 design pixels, so at scale 1.5 it is 189 pixels.
		height = Math.round(126 * DISPLAY_SCALE);
		AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		mBottomSpace.setLayoutParams(params_sp);

		//オープンアニメーション
		open = GameAnimationUtils.getListOpenAnimation(context);

		return view;
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/** {@inheritDoc} */
	@Override
	public void onStart() {
		super.onStart();
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		// Any exception is printed and swallowed, so a failure in an earlier step also skips the
		// home button update at the end of this block.
		try {
			UserManager userMan = UserManager.getInstance();

			long uid = userMan.getArgsUserCharaUid();
			UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
			// With no character for the stored uid, the window is cleared and no adapter is set,
			// so the list stays empty.
			if (uc != null) {
				mWindow.setCharacter(uc, -1, false);
				setList(uc.getChara_id());

				if (isShown) {
					setListPosition();
				} else {
					isShown = true;
					getListView().startAnimation(open);
				}
			} else {
				mWindow.resetWindow();
			}

			setHomeButtonsState(true, true, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		super.onPause();

		// The position must be saved before detaching, because detaching clears the adapter and
		// the child views.
		saveListPosition();
		detachFromListView();
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		super.onStop();
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Utility.cleanupAnimation(open);
		open = null;

		Utility.cleanupView(mTopSpace);
		mTopSpace = null;

		Utility.cleanupView(mBottomSpace);
		mBottomSpace = null;

		mWindow = null;
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		super.onDestroy();
		UserManager userMan = UserManager.getInstance();
		userMan.resetCatalogParam();
	}

	/** {@inheritDoc} */
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	private void attachForListView(ListView lv) {
		// Header and footer are added here, before setList sets the adapter; passing false makes
		// them non-selectable, and if adding fails the exception is only printed and the list
		// shows without spacers.
		if (isResumed() == true) {
			lv.setClickable(false);

			try {
				lv.addHeaderView(mTopSpace, null, false);
				lv.addFooterView(mBottomSpace, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void detachFromListView() {
		ListView lv = getListView();
		// The scroll listener is cleared together with the spacers so the detached list keeps no
		// callbacks from this fragment.
		lv.setOnScrollListener(null);
		try {
			lv.removeHeaderView(mTopSpace);
			lv.removeFooterView(mBottomSpace);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//リストのデータを安全に割り当て解除
		RebirthListAdapter<UserCharacter> adapter = (RebirthListAdapter<UserCharacter>)getListAdapter();
		// Dropping the adapter and the child views means the next resume rebuilds the rows from
		// freshly loaded data.
		setListAdapter(null);
		lv.removeAllViewsInLayout();

	}

	/**
	 * The spacers are attached first, then an adapter is built; if getPowerTargetCharacter returns
	 * null, no adapter is set and only the spacers remain.
	 */
	private void setList(int chara_id) {
		attachForListView(getListView());

		UserManager userMan = UserManager.getInstance();
		ArrayList<UserCharacter> list = userMan.getPowerTargetCharacter(chara_id);
		if (null != list) {
			// Sorts the returned list in place, ascending by chara_id.
			Collections.sort(list, sCharaArrayComparator);
			Context context = getActivity().getApplicationContext();
			RebirthListAdapter<UserCharacter> adapter = new RebirthListAdapter<UserCharacter>(context, list, this);
			setListAdapter(adapter);
			adapter.setIsShowAll(true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only views with the column id are handled, and such a view is cast to RebSelectWindow to
		// read its chara_id.
		switch (id) {
		case R.id.column:
			RebSelectWindow charaInfo = (RebSelectWindow)v;
			moveRebirth(charaInfo.getCharaId());
			break;
		}
	}

	/**
	 * Stores the chosen chara_id, finds the first target whose chara_id matches it, collects the
	 * ids of its character-type power items, loads those resources, and changes scene in the load
	 * callback.
	 */
	private void moveRebirth(int chara_id) {
		UserManager userMan = UserManager.getInstance();
		userMan.setArgsRebCharaId(chara_id);
		userMan.resetArgsAttachUserCharaUid();

		long uid = userMan.getArgsUserCharaUid();
		UserCharacter uc = userMan.getUserProperty().getCharacter(uid);
		ArrayList<UserCharacter> target_list = userMan.getPowerTargetCharacter(uc.getChara_id());

		//キャラクタのリソースをロード
		ArrayList<Integer> chara_ids = new ArrayList<Integer>();
		UserCharacter target_uc = null;
		// The first target with a matching chara_id wins; later duplicates are ignored.
		for (UserCharacter tuc : target_list) {
			if (tuc.getChara_id() == chara_id) {
				target_uc = tuc;
				break;
			}
		}
		// With no matching target or no item group, chara_ids stays empty and is still passed to
		// loadCharacterResource.
		if (target_uc != null) {
			MasterPowerItemGroup mpig = target_uc.getPowerItemGroup();
			if (mpig != null) {
				ArrayList<MasterPowerItemGroup.PowerItem> pi_list = mpig.getItemsCollected();
				for (MasterPowerItemGroup.PowerItem pi : pi_list) {
					if (pi.isCharacter()) {
						chara_ids.add(Integer.valueOf(pi.getId()));
					}
				}
			}
		}
		CharacterResourceManager crMan = CharacterResourceManager.getInstance();
		// The scene change runs only inside complete(), after the character resources have loaded.
		crMan.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback() {
			@Override
			public void complete() {
				//転生画面へ遷移
				RebirthSelectFragment.this.setScene(GAME_SCENE_ID_REBIRTH, MyFragmentManager.AnimationType.ALPHA);
			}
		});
	}

	/** キャラクター<br>
	 * @category Comparator */
	private static class CharacterArrayComparator implements Comparator<UserCharacter> {
		@Override
		public int compare(UserCharacter o1, UserCharacter o2) {
			int chara_id1 = o1.getChara_id();
			int chara_id2 = o2.getChara_id();
			// Compares with < instead of subtracting, which avoids int overflow; for example ids 3
			// and 7 give -1, and equal ids give 0.
			return (chara_id1 == chara_id2) ? 0 : (chara_id1 < chara_id2) ? -1 : 1;
		}
	}
}
