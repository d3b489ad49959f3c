/*
 * Shows one of three lists of UserFriend entries: friends, unapproved requests, or supporters for
 * reinforcement. The list kind comes from the "alliance_list_type" argument. On resume the
 * fragment attaches its header and footer views and then either fetches the list through a
 * RestOperation run by RestManager or redraws the list it already holds. Fetched entries are kept
 * in userFriendList and sorted by a packed numeric key. The character resources for every entry
 * are loaded before the adapter is rebuilt. A tap passes the chosen entry, and sometimes the whole
 * list, to the next scene through the UserManager singleton; a long press opens a character card.
 * Rejecting all requests sends one REST call per entry in sequence. A back stack listener disables
 * the list while another fragment covers it and refreshes it on return.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.view.AllianceDataView;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserUnapprovedFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserRejectFriendOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserSearchSupportOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CollectStateView;
import jp.zalvilio.sangoku.tenkatrigger.game.view.ListHeaderImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * The host activity must implement MyFragment.Callback, and onAttach enforces this. The
 * implemented interfaces let this one class receive button clicks, dialog results, sort choices,
 * long presses and back stack changes.
 */
public class AllianceListFragment extends MyListFragment
implements View.OnClickListener, MyDialogCallbacks, FragmentManager.OnBackStackChangedListener, AdapterView.OnItemLongClickListener, AllianceSortDialog.Callbacks
{
    /**
     * Used as the dialog tag for the reject dialogs and the food dialog, and as the show tag of
     * the sort dialog.
     */
    public static final String TAG = AllianceListFragment.class.getSimpleName();

    private static final boolean IS_LOG = false;

    /** ソート種別　レベル */
    public static final int SORT_MODE_LEVEL = 0;
    /** ソート種別　兵数 */
    public static final int SORT_MODE_ARMY_COUNT = 1;
    /** ソート種別　武力 */
    public static final int SORT_MODE_ATTACK = 2;
    /** ソート種別　影響力 */
    public static final int SORT_MODE_INFLUENCE = 3;
    /** ソート種別　兵種 */
    public static final int SORT_MODE_ARMY_TYPE = 4;
    /** ソート種別　レア度 */
    public static final int SORT_MODE_RARITY = 5;

    /**
     * Identify the fields that getFriendKey packs into a sort key. They are stored in short tables
     * and matched in getFriendKey's switch.
     */
    private static final int KEY_KIND_LEVEL = 0;
    private static final int KEY_KIND_ARMY_COUNT = 1;
    private static final int KEY_KIND_ATTACK= 2;
    private static final int KEY_KIND_INFLUENCE = 3;
    private static final int KEY_KIND_ARMY_TYPE = 4;
    private static final int KEY_KIND_RARITY = 5;

    /**
     * Bit width that the key is shifted left by before each field is added, so each field sits
     * below the fields added earlier. For a level sort with level 50 and rarity 5: 0 shifted by 7
     * plus 50 gives 50, then 50 shifted by 4 is 800, plus 5 gives 805.
     */
    private static final int KEY_USE_BITS_LEVEL = 7;
    private static final int KEY_USE_BITS_ARMY_COUNT= 16;
    private static final int KEY_USE_BITS_ATTACK= 16;
    /**
     * Influence and army type are stored inverted within their widths. Influence becomes 127 minus
     * the value and army type becomes 7 minus the value.
     */
    private static final int KEY_USE_BITS_INFLUENCE = 7;
    private static final int KEY_USE_BITS_ARMY_TYPE = 3;
    private static final int KEY_USE_BITS_RARITY = 4;

    /** フレーム幅 */
    private static final int BAMBOO_HEADER_WIDTH = 600;
    /** フレーム高さ */
    private static final int BAMBOO_HEADER_HEIGHT = 42;

    private static final int HEADER_MARGIN_TOP = 94;
    private static final int HEADER_HEIGHT = 120;
    /**
     * Height of the spacer footer in unscaled units; onCreateView multiplies it by DISPLAY_SCALE.
     */
    private static final int FOOTER_HEIGHT = 120;

    /**
     * Only gets a click listener in Unapproved mode. It stays hidden until refreshListView finds
     * at least one entry in that mode.
     */
    private MyButton allRejectButton;
    /**
     * Starts invisible, and refreshListView shows it once a non-Reinforcement list has entries.
     * Its text is set to the current sort name by setSort.
     */
    private MyButton sortButton;
    /** 全拒絶を行っているか */
    private boolean isAllRejecting = false;

    /**
     * Holds the current list. It stays null until a fetch succeeds with values, and a failed fetch
     * keeps the previous contents. The all-reject chain removes entries from it one by one, and it
     * is handed to UserManager before the agree and detail scenes.
     */
    private ArrayList<UserFriend> userFriendList = null;
    /**
     * Read from the "fragment_additional_type" argument in onResume and converted with
     * getAdditionalOfValue for each setScene call.
     */
    private int mAdditionalType = 0;
    /**
     * Back stack baseline: onBackStackChanged records the entry count here while it is 0, then
     * compares later counts against it.
     */
    private int mStackCnt = 0;

    /**
     * onCreate selects the constant by ordinal from an int argument, so reordering the constants
     * changes which list a caller's int opens.
     */
    public static enum ALLIANCE_LIST_TYPE{
        Friends,
        /** 未承認 */
        Unapproved,
        /** 支援 */
        Reinforcement,
    }

    /**
     * Orders by sort key, highest first. Equal keys fall back to ascending player name, and
     * entries with no character (chara_id of 0 or less) count as having no name and go after named
     * ones.
     */
    private static class FriendArrayComparator implements Comparator<UserFriend> {
        @Override
        public int compare(UserFriend o1, UserFriend o2) {
            // The difference is reduced to its sign instead of being cast to int, because a long
            // difference may not fit in an int. Example: o1 key 805 and o2 key 1000 give 195,
            // which returns 1, so o1 sorts after o2.
            long result = o2.getSort_key() - o1.getSort_key();
            int _return;
            if (result != 0l) {
                _return = (0l < result) ? 1 : -1;
            }
            else {
                // キーが一致したときには 名前(プレイヤー名) の昇順で並べ替えする
                String name1 = (o1.getChara_id() > 0) ? o1.getPlayer_name() : null;
                String name2 = (o2.getChara_id() > 0) ? o2.getPlayer_name() : null;
                // Both named: String order. Both unnamed: equal. Only o2 named: 1, so o1 goes
                // after. Only o1 named: -1.
                _return = (name1 != null && name2 != null) ? name1.compareTo(name2)
                        : (name1 == null && name2 == null) ? 0
                        : (name2 != null) ? 1 : -1;
            }
            return _return;
        }
    }
    /**
     * A single comparator instance is reused by every setSort call; it keeps no state.
     */
    private final FriendArrayComparator mComparator = new FriendArrayComparator();

    /**
     * Holds one of the SORT_MODE values. onCreateView reloads it from preferences, and the sort
     * dialog updates it; it is also passed to the dialog as the preselected mode.
     */
    private byte mSortMode = SORT_MODE_LEVEL;
    /** ListViewのインスタンス */
    private ListView mListView;
    /**
     * Decorative image views added as the list's header and footer. The same
     * AbsListView.LayoutParams instance sizes both.
     */
    private ListHeaderImageView mHeader;
    private ListHeaderImageView mFooter;
    /**
     * Looked up only outside Reinforcement mode, so it stays null there. refreshListView uses it
     * only in non-Reinforcement branches.
     */
    private CollectStateView mStateView;

    /** ListViewに追加するヘッダとして使用するView */
    private Space header;
    /** ListViewに追加するフッタとして使用するView */
    private Space footer;

    /**
     * Set once in onCreate; nearly every method branches on it.
     */
    private ALLIANCE_LIST_TYPE allianceListType;

    /** 取得したリストを表示済かどうか */
    private boolean mIsShowed;

    /**
     * List size recorded while another fragment covers this one. On return, a different size
     * triggers a redraw.
     */
    private int friendListCnt;


    /**
     * Maps the alliance dialog ids to decoration dialogs and passes any other id to the
     * superclass. The support-zero dialog gets its own tag so onDialogClicked can tell it apart
     * from the reject dialogs, which use TAG.
     */
    @Override
    public void showDialog(int id) {
        switch (id) {
            case GameConsts.DIALOG_ALLIANCE_REJECT_FAILED://　拒絶エラー
                createDecorationDialog(this, TAG, R.string.dialog_alliance_disagree,
                        R.string.dialog_alliance_disagree_failed, false);
                break;
            case GameConsts.DIALOG_ALLIANCE_REJECT_ALLFINISHED:// すべて拒絶完了
                createDecorationDialog(this, TAG, R.string.dialog_alliance_disagree,
                        R.string.dialog_alliance_disagree_allfinished, false);
                break;
            case GameConsts.DIALOG_ALLIANCE_USER_SEARCH_SUPPORT_ZERO:
                createDecorationDialog(this, "dialog_alliance_user_search_support_zero", 0,
                        R.string.dialog_alliance_user_search_support_zero, false);
                break;
            default:
                super.showDialog(id);
        }
    }

    /**
     * Only the support-zero dialog acts on a click: it leaves the screen with back(), because a
     * Reinforcement list with no supporters offers nothing to pick. Clicks on every other dialog
     * do nothing here.
     */
    @Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
    	if (tag.equals("dialog_alliance_user_search_support_zero")) {
    		back();
    	}
	}

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
    }

    /**
     * Fails at attach time with ClassCastException if the activity lacks MyFragment.Callback,
     * instead of failing later when the callback is used.
     */
    @Override
    public void onAttach(Activity act)
    {
        super.onAttach(act);
        if (!(act instanceof MyFragment.Callback)) {
            throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
        }
        mCallback = (MyFragment.Callback)act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so a missing type opens the Friends list. An
        // int outside the enum's range throws ArrayIndexOutOfBoundsException.
        allianceListType = ALLIANCE_LIST_TYPE.values()[ getArguments().getInt("alliance_list_type") ];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reloaded every time the view is created, so a mode saved from the sort dialog earlier
        // applies here.
        mSortMode = (byte) loadSortMode();

        View view = inflater.inflate(R.layout.fragment_alliance_list, container, false);
        Context context = getActivity().getApplicationContext();

        // ListView のインスタンスを取得
        mListView = (ListView)view.findViewById(android.R.id.list);
        setLayoutParams(mListView, 600, ViewGroup.LayoutParams.WRAP_CONTENT, 20, 0, 0, 0);
        mListView.setSelector(R.drawable.selector_listitem);

        // Header and footer image size in pixels. With DISPLAY_SCALE 1.5, 600 by 42 becomes 900 by
        // 63.
        int width = Math.round(BAMBOO_HEADER_WIDTH * DISPLAY_SCALE);
        int height = Math.round(BAMBOO_HEADER_HEIGHT * DISPLAY_SCALE);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
        mHeader = new ListHeaderImageView(context);
        mHeader.setLayoutParams(params);
        mHeader.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mHeader.setType(ListHeaderImageView.Type.HEADER_ADMIN);
        mFooter = new ListHeaderImageView(context);
        mFooter.setLayoutParams(params);
        mFooter.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mFooter.setType(ListHeaderImageView.Type.FOOTER_ADMIN);

        // Reinforcement mode hides the top state block and the reject button and shows the
        // reinforcement title. It also builds an extra 64-unit spacer header, which
        // attachForListView adds only in this mode.
        if (allianceListType == ALLIANCE_LIST_TYPE.Reinforcement) {

            view.findViewById(R.id.in_from_top).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.alliance_list_all_reject_button).setVisibility(View.INVISIBLE);
            View title2 = view.findViewById(R.id.alliance_list_reinforce_title);
            title2.setVisibility(View.VISIBLE);
            SetLayoutParam(view.findViewById(R.id.alliance_list_reinforce_title_bg_1), 108, 74, 0, 130);
            SetLayoutParam(view.findViewById(R.id.alliance_list_reinforce_title_bg_2), 160, 74, 108, 130);
            SetLayoutParam(view.findViewById(R.id.alliance_list_reinforce_title_icon), 80, 80, 0, 127);
            SetLayoutParamOnlyMargin(view.findViewById(R.id.alliance_list_reinforce_title_text), 83, 150);

            // スペースの設定
            Space list_top_sp = (Space) view.findViewById(R.id.list_top_space);
            // Reinforcement uses a 96-unit top spacer; the other modes use 218 units.
            list_top_sp.getLayoutParams().height = Math.round(96 * DISPLAY_SCALE);

            // ヘッダーの作成
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(64 * DISPLAY_SCALE));
            header = new Space(getActivity().getApplicationContext());
            header.setLayoutParams(params);

        } else {

            view.findViewById(R.id.alliance_list_reinforce_title).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.in_from_top).setVisibility(View.VISIBLE);

            // Assigned only in this branch, which is why mStateView and the two buttons are null
            // in Reinforcement mode.
            mStateView = (CollectStateView) view.findViewById(R.id.collection_state);
            SetLayoutParam(mStateView, 640, 120, 0, 94);

            sortButton = (MyButton) view.findViewById(R.id.alliance_list_sort_button);
            SetLayoutParam(sortButton, 166, 64, 444, 148);
            sortButton.setOnClickListener(this);
            sortButton.setVisibility(View.INVISIBLE);
            allRejectButton = (MyButton) view.findViewById(R.id.alliance_list_all_reject_button);
            // Outside Unapproved mode the reject button gets no listener and no layout here; it is
            // only hidden.
            if (allianceListType == ALLIANCE_LIST_TYPE.Unapproved) {
                SetLayoutParamFromBottom(allRejectButton,  372, 98, 134, 20);
                allRejectButton.setOnClickListener(this);
            }
            allRejectButton.setVisibility(View.INVISIBLE);

            // スペースの設定
            Space list_top_sp = (Space) view.findViewById(R.id.list_top_space);
            list_top_sp.getLayoutParams().height = Math.round(218 * DISPLAY_SCALE);

        }

        // フッターの作成
        params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(FOOTER_HEIGHT * DISPLAY_SCALE));
        footer = new Space(getActivity().getApplicationContext());
        footer.setLayoutParams(params);

        View listFade = view.findViewById(R.id.in_fadein);
        // Returning true consumes every touch on the fade-in view, so touches there never reach
        // the views beneath it.
        listFade.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * onPause removes the header, footer and adapter, so they are attached again on every resume.
     * Once a fetch has succeeded, the cached list is redrawn instead of being fetched again. The
     * back stack listener added here is removed in onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        attachForListView();

        if (mIsShowed) {
            LayoutUtil.endLayoutAnimation(mListView);
            refreshListView();
        } else {
            startGetList();
        }

        final Bundle args = getArguments();
        if (args.containsKey("fragment_additional_type")) {
        	mAdditionalType = args.getInt("fragment_additional_type");
        }

        getFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Does nothing unless the fragment is resumed. Headers are added in a fixed order: the
     * Reinforcement spacer, then the image header. Footers are the image footer, then the spacer.
     * None of them is selectable. Exceptions are printed and swallowed, so a failed add leaves the
     * list without decoration instead of crashing.
     */
    protected void attachForListView() {
        if(isResumed()) {
            try {
                if (allianceListType == ALLIANCE_LIST_TYPE.Reinforcement) {
                    mListView.addHeaderView(header, null, false);
                }
                mListView.addHeaderView(mHeader, null, false);
                mListView.addFooterView(mFooter, null, false);
                mListView.addFooterView(footer, null, false);
                mListView.setOnItemLongClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes attachForListView and clears the adapter, both through the fragment and directly on
     * the ListView. It then drops the laid-out child views, so the next resume rebuilds the list
     * from scratch.
     */
    protected void detachFromListView() {
        mListView.setOnScrollListener(null);
        try {
            if (allianceListType == ALLIANCE_LIST_TYPE.Reinforcement) {
                mListView.removeHeaderView(header);
            }

            mListView.removeHeaderView(mHeader);
            mListView.removeFooterView(mFooter);
            mListView.removeFooterView(footer);
            mListView.setOnItemLongClickListener(null);
            setListAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListView.setAdapter(null);
        mListView.removeAllViewsInLayout();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        detachFromListView();

        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Drops view and callback references. It empties and releases the fetched list and sets
     * UserManager's friend list to null, because click handlers store that list in UserManager for
     * later scenes.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        footer = null;
        header = null;
        mFooter = null;
        mHeader = null;
        mCallback = null;
        allianceListType = null;
        allRejectButton = null;
        sortButton = null;

        if (userFriendList != null) {
            userFriendList.clear();
            userFriendList = null;
        }
        mStateView = null;

        UserManager userMan = UserManager.getInstance();
        if (userMan != null) {
            userMan.putUserFriendList(null);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // The sort button opens AllianceSortDialog preset to mSortMode with this fragment as its
        // target; the choice comes back through onAllianceSortDialogClicked.
        switch (v.getId()) {
            case R.id.alliance_list_sort_button:
            {
                // ソート
                FragmentManager manager = getFragmentManager();
                AllianceSortDialog.Builder b = new AllianceSortDialog.Builder();
                b.setMode(mSortMode);
                b.setTargetFragment(this, 0);
                b.create().show(manager, TAG);
                break;
            }
            case R.id.alliance_list_all_reject_button:
                onAllRejectButtonClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        super.onListItemClick(lv, v, position, id);

        // The position includes the header views; getItemAtPosition on the ListView maps it to the
        // matching UserFriend.
        final UserFriend selectUserFriend = (UserFriend) lv.getItemAtPosition(position);

        // A supporter whose cost exceeds the player's maximum food cannot be chosen. For example,
        // cost 30 with a maximum of 25 shows the dialog and stops.
        if (ALLIANCE_LIST_TYPE.Reinforcement == allianceListType) {
            final int cost = selectUserFriend.getPlayer_cost();
            final int maxFood = UserManager.getInstance().getUserProperty().getFoodsMax();
            if (maxFood < cost) {
                createDecorationDialog(this, TAG, 0, R.string.dialog_alliance_food_less_than_max, false);
                return;
            }
        }

        if (allianceListType == ALLIANCE_LIST_TYPE.Reinforcement) {
            // 支援画面へ遷移
            playSe(SoundManager.Se.TOUCH_MENU);
            // The chosen supporter travels through UserManager, while the bundle only forwards
            // "event_log_0" from this fragment's own arguments.
            UserManager.getInstance().putUserFriend(selectUserFriend);
            Bundle bundle = new Bundle();
            bundle.putLong("event_log_0",
                    getArguments().getLong("event_log_0"));
            setScene(IGameSceneId.GAME_SCENE_ID_ALLIANCE_CONFIRM, bundle,
                    MyFragmentManager.Additional.getAdditionalOfValue(mAdditionalType));
        } else if (allianceListType == ALLIANCE_LIST_TYPE.Unapproved){
            // 未承認の友好を表示
            UserManager userMan = UserManager.getInstance();
            Bundle bundle = new Bundle();
            // The agree scene gets both the whole list and the selected request through
            // UserManager; its bundle stays empty.
            userMan.putUserFriendList(userFriendList);
            userMan.putUserFriend(selectUserFriend);

            setScene(IGameSceneId.GAME_SCENE_ID_ALLIANCE_AGREE, bundle,
                    MyFragmentManager.Additional.getAdditionalOfValue(mAdditionalType));

        } else {
            // The character's resources are loaded first, and the detail scene opens from the load
            // callback.
            CharacterResourceManager crm = CharacterResourceManager.getInstance();
            crm.loadCharacterResource(getActivity(), selectUserFriend.getChara_id(),
            		new CharacterResourceManager.ICallback() {
            			@Override
            			public void complete() {
            				showFriendDetail(selectUserFriend);
            			}
            		}
            );
        }
    }

    /**
     * Publishes the list and the chosen friend through UserManager and sends the list size as
     * "alliance_num", or 0 when no list exists.
     */
    void showFriendDetail(UserFriend uf) {
        UserManager userMan = UserManager.getInstance();
        Bundle bundle = new Bundle();
        userMan.putUserFriendList(userFriendList);
        userMan.putUserFriend(uf);
        bundle.putInt("alliance_num",
        		(userFriendList != null) ? userFriendList.size() : 0);
        setScene(IGameSceneId.GAME_SCENE_ID_ALLIANCE_DETAIL, bundle,
                MyFragmentManager.Additional.getAdditionalOfValue(mAdditionalType));
    }


    @Override
    public void onAllianceSortDialogClicked(int sort_mode) {
        // The mode is stored and saved even when the list is empty. Sorting and redrawing happen
        // only when there are entries.
        mSortMode = (byte) sort_mode;
        saveSortMode(sort_mode);
        if (userFriendList != null && 0 < userFriendList.size()) {
            setSort(sort_mode, userFriendList);
            refreshListView();
        }
    }

    /**  全ての申請を拒絶する */
    private void onAllRejectButtonClick()
    {
        // The flag blocks a second reject chain while one is running; every ending path of
        // nextReject clears it.
        if (!isAllRejecting) {
            isAllRejecting = true;
            nextReject();
        }
    }

    /** 次の承認依頼を拒絶する */
    private void nextReject(){

        // Rejects the first entry. On a success code it removes that entry and calls itself again,
        // so N requests take N sequential calls and then show the all-finished dialog. Result
        // codes 0 and 1 both count as done. Any other code shows the failure dialog and stops.
        // restFailed and restCancel stop without a dialog. In every stop case the list is redrawn.
        if ( userFriendList != null && 0 < userFriendList.size() ) {
            final UserFriend userFriend = userFriendList.get(0);
            // The friend code is read as a long and cast to int for the operation's constructor.
            int friendCode = (int) userFriend.getFriend_code();
            RestOperation op = new UserRejectFriendOperation( getActivity().getApplicationContext(), new IRestOperationCallback()
            {
                @Override
                public void restSuccess(RestOperation op, RestOperation.RestResult res)
                {
                    switch (res.code)
                    {
                        case 0:
                        case 1:
                            {
                                // Removed by object reference, which works because this entry came
                                // from index 0 of the same list.
                                userFriendList.remove(userFriend);
                                nextReject();
                                break;
                            }
                        default:
                            {
                                showDialog(GameConsts.DIALOG_ALLIANCE_REJECT_FAILED);
                                refreshListView();
                                isAllRejecting = false;
                                break;
                            }
                    }
                }
                @Override
                public void restFailed()
                {
                    refreshListView();
                    isAllRejecting = false;
                }
                @Override
                public void restCancel()
                {
                    refreshListView();
                    isAllRejecting = false;
                }
            }, friendCode);
            // The operation's own callback handles the outcome, so the manager's completion
            // callback does nothing.
            RestManager restMan = RestManager.getInstance();
            restMan.setOperation(op);
            restMan.start(new IRestManagerCallback() {
                @Override
                public void complete(int resultCode) {

                }
            });
        } else {
            // Also reached when the list is null or already empty at the first press, so the
            // finished dialog appears without any call being made.
            showDialog(GameConsts.DIALOG_ALLIANCE_REJECT_ALLFINISHED);
            refreshListView();
            isAllRejecting = false;
        }

    }

    /** フレンドリストを取得開始 */
    private void startGetList() {
        RestOperation op = null;
        // A Reinforcement list that already has entries is only redrawn; op stays null, so no
        // request is started.
        if (allianceListType == ALLIANCE_LIST_TYPE.Reinforcement) {
            if (null != userFriendList && 0 < userFriendList.size()) {
                // 既に存在する場合は表示後に何もしない
                refreshListView();
            } else {
                op = new UserSearchSupportOperation(getActivity().getApplicationContext(), new IRestOperationCallback() {
                    @Override
                    public void restSuccess(RestOperation op, RestOperation.RestResult res) {
                        finishedGetUserFriend(res);
                    }
                    @Override
                    public void restFailed() {
                    }
                    @Override
                    public void restCancel() {
                    }
                });
            }
        } else if (allianceListType == ALLIANCE_LIST_TYPE.Unapproved) {
            op = new GetUserUnapprovedFriendOperation(getActivity().getApplicationContext(), new IRestOperationCallback() {
                @Override
                public void restSuccess(RestOperation op, RestOperation.RestResult res) {
                    finishedGetUserFriend(res);
                }
                @Override
                public void restFailed() {
                }
                @Override
                public void restCancel() {
                }
            });
        } else {
            op = new GetUserFriendOperation(getActivity().getApplicationContext(), new IRestOperationCallback() {
                @Override
                public void restSuccess(RestOperation op, RestOperation.RestResult res) {
                    finishedGetUserFriend(res);
                }
                @Override
                public void restFailed() {
                }
                @Override
                public void restCancel() {
                }
            });
        }
        // The operation's own error dialog is turned off. A nonzero manager result shows a retry
        // dialog instead, and clicking it runs startGetList again.
        if (op != null) {
            RestManager restMan = RestManager.getInstance();
            op.setIsShowErrorDialog(false);
            restMan.setOperation(op);
            restMan.start(new IRestManagerCallback() {

                @Override
                public void complete(int resultCode) {
                    if (resultCode != 0) {
                        RestManager.showRetryDialog(AllianceListFragment.this, new MyDialogCallbacks() {

                            @Override
                            public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
                                startGetList();
                            }

                            @Override
                            public void onDialogCancelled(String tag, Bundle args) {
                            }
                        });
                    }
                }
            });
        }
    }

    /** フレンドリストの取得が完了 */
    private void finishedGetUserFriend(RestOperation.RestResult res) {

        // On code 0 the list is replaced from the result class matching the list type, and
        // mIsShowed makes later resumes redraw instead of refetching. A nonzero code, or a null
        // vals, keeps the previous list.
        if (res.code == 0) {
            // フレンドの取得に成功
            mIsShowed = true;

            if (allianceListType == ALLIANCE_LIST_TYPE.Reinforcement) {
                UserSearchSupportOperation.Vals vals = ((UserSearchSupportOperation.Result) res)
                        .getVals();
                if (vals != null) userFriendList = vals.supporter_info;
            } else if (allianceListType == ALLIANCE_LIST_TYPE.Unapproved){
                GetUserUnapprovedFriendOperation.Vals vals = ((GetUserUnapprovedFriendOperation.Result) res)
                        .getVals();
                if (vals != null) userFriendList = vals.user_friend;
            } else {
                GetUserFriendOperation.Vals vals = ((GetUserFriendOperation.Result) res)
                        .getVals();
                if (vals != null) userFriendList = vals.user_friend;
            }

        }
        // Counted after the update, so a failed fetch is judged by whatever list was already held.
        final int count = (userFriendList != null) ? userFriendList.size() : 0;

        if (allianceListType == ALLIANCE_LIST_TYPE.Reinforcement) {
            // An empty supporter list shows the support-zero dialog, and clicking it leaves the
            // screen.
            if (1 <= count) {
                refreshListView();
            } else {
                // 支援リストの中身が 0 なら先へ進めない
                showDialog(GameConsts.DIALOG_ALLIANCE_USER_SEARCH_SUPPORT_ZERO);
            }
        } else {
            // The other lists are sorted only when they have entries, but are always redrawn so
            // the empty state and hidden buttons are shown.
            if (1 <= count) setSort(mSortMode, userFriendList);
            refreshListView();
        }

    }


    /** リストの表示内容を更新 */
    private void refreshListView() {

    	// 画像ロード
    	final ArrayList<Integer> chara_ids = new ArrayList<Integer>();
    	// Collects each distinct character id once; for example ids 12, 12 and 30 give a load
    	// request for 12 and 30.
    	if (userFriendList != null && !userFriendList.isEmpty()) {
    		for (UserFriend uf : userFriendList) {
    			final int chara_id = uf.getChara_id();
    			if (!chara_ids.contains(chara_id)) {
    				chara_ids.add(chara_id);
    			}
    		}
    	}
		{
			// The adapter is built only inside complete(), after the resources for every listed
			// character have loaded.
			final CharacterResourceManager crm = CharacterResourceManager.getInstance();
			crm.loadCharacterResource(getActivity(), chara_ids,
				new CharacterResourceManager.ICallback() {
					@Override
					public void complete() {
				    	// A fresh copy of the list backs each adapter, so later removals from
				    	// userFriendList do not appear until the next refresh.
				    	ArrayList<UserFriend> itemList = new ArrayList<UserFriend>();
				        final int cnt = (userFriendList != null) ? userFriendList.size() : 0;
				        if (1 <= cnt) {
				        	if (allianceListType != ALLIANCE_LIST_TYPE.Reinforcement) {
				        		if (allianceListType == ALLIANCE_LIST_TYPE.Unapproved) {
				         			// Unapproved shows the request count and the reject button.
				         			// Friends passes the count and 50 to the state view. Both
				         			// non-Reinforcement modes show the sort button.
				         			mStateView.drawContent(CollectStateView.Mode.ALLIANCE_UNAPPROVED, userFriendList.size());
				         			allRejectButton.setVisibility(View.VISIBLE);
				        		} else {
						            mStateView.drawContent(CollectStateView.Mode.ALLIANCE_FRIEND, userFriendList.size(), 50);
				        		}
								sortButton.setVisibility(View.VISIBLE);
				        	}
				            itemList.addAll(userFriendList);
				        } else {
				        	// With no entries, the state view shows zero, and both buttons are
				        	// hidden outside Reinforcement mode.
				        	if (allianceListType != ALLIANCE_LIST_TYPE.Reinforcement) {
				        		if (allianceListType == ALLIANCE_LIST_TYPE.Unapproved) {
				            		mStateView.drawContent(CollectStateView.Mode.ALLIANCE_UNAPPROVED, 0);
				        		} else {
						            mStateView.drawContent(CollectStateView.Mode.ALLIANCE_FRIEND, 0, 50);
				        		}
				        		allRejectButton.setVisibility(View.INVISIBLE);
				        		sortButton.setVisibility(View.INVISIBLE);
				        	}
				        }

				        // A new adapter is set on every refresh instead of updating the old one.
				        ListAdapter adapter = new ListAdapter(getActivity().getApplicationContext(), itemList);
				        setListAdapter(adapter);
				        adapter.notifyDataSetChanged();

				        if (mFooter != null) {
				        	mFooter.setType(ListHeaderImageView.Type.FOOTER_ADMIN);
				        }
					}
				});
		}
    }

    /**
     * A long press loads the entry's character resources and then opens its card. Nothing happens
     * if the ListView is missing.
     */
    private void listItemLongTap(int position)
    {
        ListView lv = getListView();
        if (lv != null) {
            final UserFriend selectUserFriend = (UserFriend) lv.getItemAtPosition(position);
			CharacterResourceManager crm = CharacterResourceManager.getInstance();
            crm.loadCharacterResource(getActivity(), selectUserFriend.getChara_id(),
            		new CharacterResourceManager.ICallback() {
            			@Override
            			public void complete() {
            				showCharaCard(selectUserFriend);
            			}
            		}
            );
        }
    }

    private void showCharaCard(UserFriend uf) {
        if (uf != null) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                // If a "character_card" fragment is already showing, nothing happens, so repeated
                // long presses open only one card.
                if (fm.findFragmentByTag("character_card") == null) {
                    playSe(SoundManager.Se.CLICK_LIST_MENU);
                    CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(
                    		this, uf.getChara_id(), uf.getChara_lv(), uf.getChara_skill_lv(),
                    		uf.getChara_equip_item_ids(), uf.getChara_luck());
                    MyDialogCreator.showDialogFragment(fm, df, "character_card");
                }
            }
        }
    }

    /** ソートする */
    private void setSort(int sort_mode, ArrayList<UserFriend> uc_array) {
        // Keys must be written to every entry before sorting, because the comparator only reads
        // stored keys. An unknown mode keeps the default label and gives every entry key 0, which
        // leaves the order to the player names.
        setFriendSortKey(sort_mode, uc_array);
        Collections.sort(uc_array, mComparator);

        // 表示を更新
        String name = getResources().getString(R.string.sort_mode_default);
        switch (sort_mode) {
            case SORT_MODE_LEVEL: name = getResources().getString(R.string.sort_mode_level); break;
            case SORT_MODE_ARMY_COUNT: name = getResources().getString(R.string.sort_mode_army_count); break;
            case SORT_MODE_ATTACK: name = getResources().getString(R.string.sort_mode_attack); break;
            case SORT_MODE_INFLUENCE: name = getResources().getString(R.string.sort_mode_influence); break;
            case SORT_MODE_ARMY_TYPE: name = getResources().getString(R.string.sort_mode_army_type); break;
            case SORT_MODE_RARITY: name = getResources().getString(R.string.sort_mode_rarity); break;
            default: break;
        }
        if (sortButton != null) {
            sortButton.setText(name);
        }
    }

    /** 内部ソート */
    private void setFriendSortKey(int sort_mode, ArrayList<UserFriend> friends) {
        // Key 種別を求める
        short[] SORT_KIND_LEVEL_TBL = { KEY_KIND_LEVEL, KEY_KIND_RARITY };
        // Each table lists the main field first and rarity second, as a tie-breaker in the low
        // bits. The rarity sort uses rarity alone.
        short[] SORT_KIND_ARMY_COUNT_TBL = { KEY_KIND_ARMY_COUNT, KEY_KIND_RARITY };
        short[] SORT_KIND_ATK_TBL = { KEY_KIND_ATTACK, KEY_KIND_RARITY };
        short[] SORT_KIND_INFLUENCE_TBL = { KEY_KIND_INFLUENCE, KEY_KIND_RARITY };
        short[] SORT_KIND_ARMY_TYPE_TBL = { KEY_KIND_ARMY_TYPE, KEY_KIND_RARITY };
        short[] SORT_KIND_RARITY_TBL = { KEY_KIND_RARITY };

        // Stays null for an unknown mode; getFriendKey then returns 0 for every entry.
        short[] key_kind_tbl = null;
        switch (sort_mode) {
            case SORT_MODE_LEVEL: key_kind_tbl = SORT_KIND_LEVEL_TBL; break;
            case SORT_MODE_ARMY_COUNT: key_kind_tbl = SORT_KIND_ARMY_COUNT_TBL; break;
            case SORT_MODE_ATTACK: key_kind_tbl = SORT_KIND_ATK_TBL; break;
            case SORT_MODE_INFLUENCE: key_kind_tbl = SORT_KIND_INFLUENCE_TBL; break;
            case SORT_MODE_ARMY_TYPE: key_kind_tbl = SORT_KIND_ARMY_TYPE_TBL; break;
            case SORT_MODE_RARITY: key_kind_tbl = SORT_KIND_RARITY_TBL; break;
            default: break;
        }

        // 降順ソート用の Key を生成
        for (UserFriend uf : friends) {
            // The key is stored on the UserFriend itself, where FriendArrayComparator reads it.
            long key = getFriendKey(uf, key_kind_tbl);
            uf.setSort_key(key);
        }
    }

    /** ソート用の整数 */
    private long getFriendKey(UserFriend uf, short[] kind_tbl) {
        // Entries with chara_id 0 get -2, so they sort after any entry whose packed key is zero or
        // more. An attack sort with attack 1200 and rarity 4 gives 1200 shifted by 4, which is
        // 19200, plus 4, for a key of 19204.
        long key;
        if (kind_tbl == null) {
            key = 0l;
        } else if (uf.getChara_id() == 0) {
            // 武将データのないフレンドは末尾に入るようにする
            key = -2l;
        } else {
            key = 0l;
            for (short kind : kind_tbl) {
                switch (kind) {
                    case KEY_KIND_LEVEL:
                        key <<= KEY_USE_BITS_LEVEL;
                        key += uf.getChara_lv();
                        break;
                    case KEY_KIND_ARMY_COUNT:
                        key <<= KEY_USE_BITS_ARMY_COUNT;
                        key += getHp(uf.getChara_id(), uf.getChara_lv());
                        break;
                    case KEY_KIND_ATTACK:
                        key <<= KEY_USE_BITS_ATTACK;
                        key += getAtk(uf.getChara_id(), uf.getChara_lv());
                        break;
                    case KEY_KIND_INFLUENCE:
                        // With influence 10 the field is 127 minus 10, which is 117, so lower
                        // influence gives a larger key and sorts first.
                        key <<= KEY_USE_BITS_INFLUENCE;
                        // 影響力などは低いほど良いので降順ソートの場合は値を逆転させる
                        key += ((1<<KEY_USE_BITS_INFLUENCE)-1) - getInfluence(uf.getChara_id());
                        break;
                    case KEY_KIND_ARMY_TYPE:
                        // With army type 2 the field is 7 minus 2, which is 5, so lower types sort
                        // first.
                        key <<= KEY_USE_BITS_ARMY_TYPE;
                        // 兵科も同様に逆転させる
                        key += ((1<<KEY_USE_BITS_ARMY_TYPE)-1) - getArmyType(uf.getChara_id());
                        break;
                    case KEY_KIND_RARITY:
                        key <<= KEY_USE_BITS_RARITY;
                        key += getRarity(uf.getChara_id());
                        break;
                }
            }
        }

        return key;
    }

    private MasterCharacter getCharacter(int charaId) {
        MasterManager mm = MasterManager.getInstance();
        return mm.getCharacter(charaId);
    }

    /**
     * If the master character is missing, the NullPointerException is caught and 0 is returned,
     * which ranks that entry lowest on this field. getAtk works the same way.
     */
    private int getHp(int charaId, int charaLv) {
        try {
            MasterCharacter mc = getCharacter(charaId);
            return mc.getHp(charaLv);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private int getAtk(int charaId, int charaLv) {
        try {
            MasterCharacter mc = getCharacter(charaId);
            return mc.getAtk(charaLv);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private int getInfluence(int charaId) {
        MasterCharacter mc = getCharacter(charaId);
        return mc.getInfluence();
    }

    private int getRarity(int charaId) {
        MasterCharacter mc = getCharacter(charaId);
        return mc.getRarity();
    }

    private int getArmyType(int charaId) {
        MasterCharacter mc = getCharacter(charaId);
        return mc.getArmy_type();
    }

    /**
     * Falls back to the rarity sort when no mode has been saved under "pref_sortmode_alliance".
     */
    private int loadSortMode() {
        return Utility.getPreferences(
                getActivity().getApplicationContext(),
                "pref_sortmode_alliance",
                SORT_MODE_RARITY
                );
    }

    /**
     * Writes under the same key that loadSortMode reads.
     */
    private void saveSortMode(int sortmode) {
        Utility.putPreferences(
                getActivity().getApplicationContext(),
                "pref_sortmode_alliance",
                sortmode);
    }

    /**
     * An inner class, so each row reads the fragment's current allianceListType. Every row reports
     * itself enabled.
     */
    private class ListAdapter extends ArrayAdapter<UserFriend>
    {
        final String TAG = ListAdapter.class.getSimpleName();

        static final int COLUMN_LAYOUT_ID = R.layout.list_column_alliance;
        /**
         * Row size in pixels: 600 by 146 units scaled by DISPLAY_SCALE.
         */
        final int COLUMN_WIDTH = Math.round(BAMBOO_HEADER_WIDTH * DISPLAY_SCALE);
        final int COLUMN_HEIGHT = Math.round(146 * DISPLAY_SCALE);
        final int FRAME_WIDTH = Math.round(640 * DISPLAY_SCALE);
        final int FRAME_HEIGHT = COLUMN_HEIGHT;

        ArrayList<UserFriend> itemList;

        public ListAdapter(Context context, ArrayList<UserFriend> list)
        {
            super(context, COLUMN_LAYOUT_ID, list);
            itemList = list;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Context context = getContext();
            View _return;
            RelativeLayout layout;
            // Adapter positions exclude the ListView's header views, so the position indexes
            // itemList directly.
            UserFriend userFriend = itemList.get(position);
            // A new row is inflated unless convertView is an AllianceDataView. The inflated row
            // stores itself as its tag, which the other branch reads back from a recycled view.
            if (convertView == null || !(convertView instanceof AllianceDataView)) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                layout = (RelativeLayout) inflater.inflate(COLUMN_LAYOUT_ID, null);
                layout.setTag(layout);
            } else {
                layout = (RelativeLayout) convertView.getTag();
            }
            // Row layout params are applied again on every call, with height COLUMN_HEIGHT through
            // FRAME_HEIGHT.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(COLUMN_WIDTH, FRAME_HEIGHT);
            layout.setLayoutParams(params);

            AllianceDataView column = (AllianceDataView) layout.findViewById(R.id.user_data);
            setLayoutParams(column, 600, 146);
            int alliance_type = getAllianceType(userFriend);
            column.setUserFriend(userFriend, alliance_type);

            // Both flags are fixed to true. The four rope images sit at x 11 and 566, at the top
            // (y 0) and near the bottom (y 119) of the 146-unit row.
            boolean isShowTopRope = true;
            boolean isShowBtmRope = true;
            View vRopeTL = layout.findViewById(R.id.alliance_list_rope_topleft);
            View vRopeTR = layout.findViewById(R.id.alliance_list_rope_topright);
            View vRopeBL = layout.findViewById(R.id.alliance_list_rope_underleft);
            View vRopeBR = layout.findViewById(R.id.alliance_list_rope_underright);
            if (isShowTopRope) {
                SetLayoutParam(vRopeTL, 24, 27, 11, 0);
                SetLayoutParam(vRopeTR, 24, 27, 566, 0);
                vRopeTL.setVisibility(View.VISIBLE);
                vRopeTR.setVisibility(View.VISIBLE);
            } else {
                vRopeTL.setVisibility(View.INVISIBLE);
                vRopeTR.setVisibility(View.INVISIBLE);
            }

            if (isShowBtmRope) {
                SetLayoutParam(vRopeBL, 24, 27, 11, 119);
                SetLayoutParam(vRopeBR, 24, 27, 566, 119);
                vRopeBL.setVisibility(View.VISIBLE);
                vRopeBR.setVisibility(View.VISIBLE);
            } else {
                vRopeBL.setVisibility(View.INVISIBLE);
                vRopeBR.setVisibility(View.INVISIBLE);
            }
            _return = layout;
            return _return;
        }

        /** 一覧の種別と友好状態から表示種別を求める */
        private int getAllianceType(UserFriend uf) {
        	// Reinforcement gives 2 for friend status 3 and 3 otherwise. Unapproved always gives
        	// 3. Friends gives 2 for status 3 and 1 otherwise.
        	if (allianceListType == ALLIANCE_LIST_TYPE.Reinforcement) {
        		return (uf.getFriend_status() == 3) ? 2 : 3;
        	} else if (allianceListType == ALLIANCE_LIST_TYPE.Unapproved) {
        		return 3;
        	}
        	return (uf.getFriend_status() == 3) ? 2 : 1;
        }
    }

	@Override
	public void onBackStackChanged() {
		// The first callback while mStackCnt is 0 sets the baseline. After that, this fragment
		// counts as current only when the entry count equals the baseline. Only then are the list
		// and long presses enabled.
		final FragmentManager fm = getFragmentManager();
		final int cnt = fm.getBackStackEntryCount();
		if (mStackCnt == 0) {
			mStackCnt = cnt;
		}
		final boolean isCurrent = (mStackCnt == cnt);
		final ListView lv = getListView();
		if (lv != null) {
			lv.setEnabled(isCurrent);
			lv.setOnItemLongClickListener(isCurrent ? this : null);
		}
		// さらに前のフラグメントへの遷移
		if (userFriendList != null) {
			if (isCurrent) {
				// While covered, the list size is recorded. When current again, a different size
				// triggers a redraw.
				if (friendListCnt != userFriendList.size()) {
					refreshListView();
				}
				final UserManager userMan = UserManager.getInstance();
				// UserManager can request a full refetch; the flag is cleared before startGetList
				// so the request runs once.
				final boolean is_refresh_list = userMan.isFriendApprovalRefresh();
				if (is_refresh_list) {
					userMan.setIsFriendApprovalRefresh(false);
					startGetList();
				}
			} else {
				friendListCnt = userFriendList.size();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> av, View v, int position,
			long id) {
		// Returning true consumes the long press, so onListItemClick does not also fire for it.
		listItemLongTap(position);
		return true;
	}
}
