/*
 * Shows a list of sortie logs for a battlefield and opens a detail scene when a row is tapped. On
 * the first resume it requests the logs over the network, preloads the character resources for
 * every party member in them, and only then builds the list. Later resumes rebuild the list
 * straight from the logs held by UserManager and restore the scroll position. The list's
 * listeners, header, footers and adapter are attached through setList and torn down in onPause, so
 * each resume has to pass through resumeSetList to get a working list. An empty log set shows a
 * dialog whose dismissal leaves the screen.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.BattleVictoryLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.ListHeaderImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.SortieLog;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 出征リストフラグメント.
 */
public class BattleVictoryListFragment extends MyListFragment implements
	View.OnClickListener, AdapterView.OnItemClickListener,
	AbsListView.OnScrollListener,
	FragmentManager.OnBackStackChangedListener, IRestManagerCallback,
	MyDialogCallbacks, IGameSceneId,
	TutoGunshiDialogFragment.Callback,
	TutorialManager.Callbacks
{
    private static final boolean IS_LOG = false;
    private static final String TAG =
        BattleVictoryListFragment.class.getSimpleName();

/* view id */
	private static final int VIEW_ID = 96;
/* レイアウトID */
	private static final int LAYOUT_ID = R.layout.fragment_battle_vicotry_list;
	//格納済みリスト横
    private static final int HEADER_WIDTH = 628;
    private static final int HEADER_HEIGHT = 42;
	private static final int LISTVIEW_MARGIN = 95;

	/* デバイスサイズ */
	private final float D_SCALE = pScreenManager.getDisplayScale();

	/* 開く時のAnimation */
	private Animation anim_open;

	/* フラグ */
	private boolean isOpened;
	/**
	 * Guards attachForListView so the header and footers are added once between a detach and the
	 * next attach.
	 */
	private boolean isListAttached;
	/**
	 * Set only after the logs and the character resources have both loaded; until then every
	 * resume starts the request again.
	 */
	private boolean mIsListInit;

	// 格納済みリストヘッダ
	private ListHeaderImageView mHeader;

	//格納済みフッター
	private ListHeaderImageView mFooter;
	//現在所持・格納スペース
	private Space mBottomSpace;


	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		isOpened = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = getActivity().getApplicationContext();
		// Played once, on the first list build after the fragment is created.
		anim_open = GameAnimationUtils.getListOpenAnimation(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		setViewId(VIEW_ID);

		Context context = getActivity().getApplicationContext();
		// ソートバー
		ImageView iv = (ImageView) view.findViewById(R.id.bar);
        setLayoutParams(iv,
                640, 60, 0, 96, 0, 0);

		//出征リストタイトル
		TextView caption_tv = (TextView) view.findViewById(R.id.caption);
		setLayoutParams(caption_tv, 640, 60, 30, 0, 0, 6, null);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		setLayoutParams(listView, HEADER_WIDTH,
				ViewGroup.LayoutParams.WRAP_CONTENT, 6, 0,
				6, 0);

		// The header and the footer share these params; e.g. scale 1.5 gives 942 by 63 px.
		final int width = Math.round(HEADER_WIDTH *
				D_SCALE);
		int height = Math.round(HEADER_HEIGHT *
				D_SCALE);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
				height);

		// 格納済み数
		mHeader = new ListHeaderImageView(context);
		mHeader.setLayoutParams(params);
		mHeader.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mHeader.setType(ListHeaderImageView.Type.HEADER_ADMIN);

		//格納済み
		mFooter = new ListHeaderImageView(context);
		mFooter.setLayoutParams(params);
		mFooter.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mFooter.setType(ListHeaderImageView.Type.FOOTER_ADMIN);

		//現在所持・格納済みの下余白
		mBottomSpace = new Space(context);
		// The bottom spacer is 126 design units tall, e.g. 189 px at scale 1.5.
		height = Math.round(126.0F * D_SCALE);
		AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, height);
		mBottomSpace.setLayoutParams(params_sp);

		return view;
	}

	@Override
	public void
	onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onActivityCreated(final Bundle bundle) {
		super.onActivityCreated(bundle);
		ListView lv = getListView();
		if (lv != null) {
			lv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the removal in onStop.
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!mIsListInit){
    		UserManager userMan = UserManager.getInstance();
    		//パラメータnullチェック
    		Bundle args = getArguments();
    		// The field id stays 0 when there are no arguments.
    		int field_id = 0;
    		if(args != null){
    		    field_id = args.getInt("battlefield_id");
    		}
    		//通信
    		Context context = getActivity().getApplicationContext();
    		final RestManager restMan = RestManager.getInstance();
    		// Error dialogs are turned off for the request; failures are handled by the callback
    		// below instead.
    		userMan.setRestGetSortieLog(context, restMan, field_id).setIsShowErrorDialog(false);
    		restMan.start(new IRestManagerCallback() {

                @Override
                public void complete(final int resultCode) {
                    // Only result code 0 counts as success; any other code shows an error dialog
                    // whose button goes back.
                    if(resultCode == 0){
                        getCharaId();
                    }else{
                        restMan.showErrorDialog(getActivity(),
                                309,
                                restMan.getResultApiCode(),
                                0L,
                                new MyDialogCallbacks() {
                                    @Override
                                    public void onDialogClicked(
                                            final String tag, final Bundle args,
                                            final int which,
                                            final boolean isChecked) {
                                        // 閉じのみ
                                        back();
                                    }

                                    @Override
                                    public void onDialogCancelled(
                                            final String tag,
                                            final Bundle args) {
                                    }
                                });
                    }
                }
    		});
		}
		else{
		    // Logs are already loaded, so the list is rebuilt without another request.
		    resumeSetList();
		}
	}

	/**キャラIDを取得キャッシュ*/
	private void getCharaId(){
	    // Collects the ids of every non-null party slot across all logs, duplicates included, so
	    // the loader gets every character the adapter's rows may show.
	    ArrayList<SortieLog> list = UserManager.getInstance().getSortieLogs();
	    ArrayList<SortieLog.PartyUnitInfo> partyInfos =
	        new ArrayList<SortieLog.PartyUnitInfo>();
	    ArrayList<Integer> charaIds = new ArrayList<Integer>();
        for(SortieLog logs : list){
            if(logs.getPartyUnit_infos() != null){
                partyInfos.addAll(logs.getPartyUnit_infos());
            }
        }
        for(SortieLog.PartyUnitInfo info : partyInfos){
            if(info != null){
                charaIds.add(info.getChara_id());
            }
        }
        //キャラリソースをキャッシュ
        final CharacterResourceManager crm =
            CharacterResourceManager.getInstance();
        crm.loadCharacterResource(getActivity(), charaIds,
                new CharacterResourceManager.ICallback() {
                    @Override
                    public void complete() {
                        // Set only here, after the resources load; a pause before completion means
                        // the next resume requests everything again.
                        mIsListInit = true;
                        resumeSetList();
                    }
                }
        );
	}
	/**通信終了後のリスト設定*/
	private void resumeSetList(){
	    // The network and resource callbacks arrive later and may come after the fragment is
	    // removed; nothing is touched then.
	    if(!isAdded())return;
	    setList();

        // Animation
        ListView lv = getListView();
        if (lv != null) {
            // The first build plays the open animation; rebuilds after a pause restore the scroll
            // position saved in onPause instead.
            if (!isOpened) {
                isOpened = true;
                // Animation
                lv.startAnimation(anim_open);
            } else {
                // スクロール保存したポジション
                setListPosition();
            }
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// The position is saved before detaching, because detaching clears the adapter and the
		// rows.
		saveListPosition();
		detachFromListView();// アダプタやリストなどをnullにします
	}

	@Override
	public void onStop() {
		super.onStop();
		// Paired with the registration in onStart.
		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The header, footer and spacer are dropped here and rebuilt by onCreateView; they were
		// already removed from the list in onPause.
		Utility.cleanupAnimation(anim_open);
		anim_open = null;
		mBottomSpace = null;
		mHeader = null;
		mFooter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utility.cleanupView(this.getView());
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory(){
		super.onLowMemory();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onBackStackChanged() {
	}

	// ---------------------------------------------------------------
	// イベント

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final ListView lv = getListView();
		// Disabled at once to block repeat taps; the dialog callbacks turn it back on.
		lv.setEnabled(false);

		final BattleVictoryLargeBamboo item =
                (BattleVictoryLargeBamboo) view.findViewById(R.id.column);
		int index = item.getIndex();
		// Index 0 is treated as having no target, so no sound plays and no navigation happens.
		if(index == 0)return;

		SoundManager.getInstance().playSe(SoundManager.Se.TOUCH_MENU);

		//出征リスト詳細へ
		moveBattleVicotryDetailFragment(index);
	}

	// ---------------------------------------------------------------
	// リスト

	/**
	 * リスト作成+イベント登録
	 */
	private void attachForListView(ListView lv) {
        MyLog.DebugLog(TAG, "call attachForListView");
		// Runs only while resumed and not already attached, so repeated setList calls don't add
		// the header or footers twice.
		if (isResumed() && !isListAttached) {
			isListAttached = true;
			final int height = Math.round(LISTVIEW_MARGIN *
					D_SCALE);

			lv.setOnScrollListener(this);
			// The header and footers below are added with isSelectable false, so they never
			// produce item clicks; this runs before setList sets the adapter.
			lv.setOnItemClickListener(this);
			// Add header/footer view
			try{
				// 格納済み
				lv.addHeaderView(mHeader, null, false);

	            //現在所持・格納済みの下余白用に格納済みを再利用
	            //格納済み勢力
	            lv.addFooterView(mFooter, null, false);
	            mFooter.setType(ListHeaderImageView.Type.FOOTER_ADMIN);

                //下部余白
                lv.addFooterView(mBottomSpace, null, false);
			}catch(Exception e){
			    e.printStackTrace();
			}

		}
	}

	/**
	 * リスト破棄
	 */
	@SuppressWarnings("unchecked")
	private void detachFromListView() {
		// Reset so the next attachForListView adds the listeners, header and footers again.
		isListAttached = false;
		final ListView lv = getListView();
		lv.setOnScrollListener(null);
		lv.setOnItemClickListener(null);
		// Removal failures are only printed, so the adapter is still cleared below.
		try{
			lv.removeFooterView(mBottomSpace);
			lv.removeHeaderView(mHeader);
			lv.removeFooterView(mFooter);
		}catch(Exception e){
		    e.printStackTrace();
		}

		// Unchecked cast; generic types are erased, so it works whatever element type the adapter
		// holds.
		BattleVictoryListAdapter<UserStatusInfo> adapter =
		    (BattleVictoryListAdapter<UserStatusInfo>) getListAdapter();
		if (adapter != null) {
			adapter.clear();
		}
		setListAdapter(null);
		lv.removeAllViewsInLayout();
	}

	/**
	 * リスト設定・チュートリアル開始.
	 */
	private void setList() {
        MyLog.DebugLog(TAG, "call setlist");
		final ArrayList<SortieLog> sortieLog =
			UserManager.getInstance().getSortieLogs();

		// The empty-log dialog is tagged with this class's TAG, which onDialogClicked and
		// onDialogCancelled recognise to go back.
		if (sortieLog.isEmpty()) {
	    	createDecorationDialog(this, TAG,
				R.string.dialog_battle_victory_title,
				R.string.dialog_battle_victory_message, false);
		}else{
            MyLog.DebugLog(TAG, "list size = " + sortieLog.size());

			attachForListView(getListView());
    		Context context = getActivity().getApplicationContext();
    		// The adapter receives a copy of the logs list rather than the list UserManager holds.
    		BattleVictoryListAdapter<SortieLog> adapter =
    			new BattleVictoryListAdapter<SortieLog>(context, new ArrayList<SortieLog>(sortieLog));

			if (adapter != null) {
                MyLog.DebugLog(TAG, "setlistAdapter");
				setListAdapter(adapter);
			}
		}
	}

    /**リストクリック後・詳細へ*/
    private final void moveBattleVicotryDetailFragment(int index){
        Bundle args = commonGetArguments();
        // The row index goes under the key user_id; the bundle is this fragment's own arguments
        // when present, so battlefield_id is carried to the detail scene too.
        args.putInt("user_id", index);
        setScene(GAME_SCENE_ID_BATTLE_VICTORY_DETAIL, args);
    }
    /**共通引数*/
    private Bundle commonGetArguments(){
        // Returns this fragment's own arguments object when one exists, so keys put into it also
        // change these arguments.
        Bundle args = getArguments();
        if(args == null)args = new Bundle();
        return args;
    }

    //--------------------
    // リスナー

	@Override
	public void complete(int resultCode) {

	}

	@Override
	public void onDialogClicked(final String tag, final Bundle args,
			final int which, final boolean isChecked) {
  		// A tag ending in TAG means the empty-list dialog, so go back; other tags go to
  		// MyDialogCreator first, and if it reports them handled, the list is not re-enabled here.
  		if (tag.endsWith(TAG)) {
			back();
		} else {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			if (mdc.onDialogClicked(this, tag, args, which, isChecked)) {
				return;
			}
		}
        ListView listView = getListView();
        if (listView != null) {
            listView.setEnabled(true);
        }
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
  		// Cancel follows the same split, but re-enables the list directly without consulting
  		// MyDialogCreator.
  		if (tag.endsWith(TAG)) {
  		    back();
  		}else{
  		    getListView().setEnabled(true);
  		}
	}

    @Override
    public void onClick(View v) {
        if(v.getTag() != null){
            // Only views tagged with this string go back; views without a tag are ignored.
            if(v.getTag().equals("tag_pop_back_stack")){
                back();
            }
        }
    }

	@Override
	public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos,
	        TutoGunshiDialogFragment.ITutoDispInfo cb, final int tutorial_id) {

	}
	@Override
	public void showEffect(int effect_id, long delay_time) {
	}
	@Override
	public void setViewClickable(int id) {}
	@Override
	public void onDialogClose(int tutorial_id) {}
    @Override
    public void setHomeButtonsState(final boolean back_visible,
            final boolean back_enabled,
            final boolean home_visible,
            final boolean home_enabled) {
        // Forwards the tutorial's button state to the host callback when one is set; the other
        // tutorial hooks here do nothing.
        if (mCallback != null) {
            mCallback.setVisibility(back_visible, home_visible);
            mCallback.setEnabled(back_enabled, home_enabled);
        }
    }
}
