/*
 * Shows the ranking top screen: a player info window above a scrolling column of eleven ranking
 * buttons, each labelled with the player's rank in that ranking, plus help and profile-setting
 * buttons. onCreate fills rank_array from RvrUserManager in RANKING_TYPE_TBL order, and
 * onCreateView walks BUTTON_TBL in the same order, so rank i goes on button i. A ranking button
 * click saves the scroll position, sets the ranking type on RvrUserManager, preloads the listed
 * profile characters and then opens the detail list scene. Back stack changes, observed only
 * between onStart and onStop, refresh the window and may release the touch lock.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.RankingButton;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetail;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetails;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrRankingTopWindow;

/**
 * Ranking Scene
 */
public class RvrRankingTopFragment
    extends MyFragment
    implements View.OnClickListener, IGameSceneId, MyDialogCallbacks,
    FragmentManager.OnBackStackChangedListener {
    public static final String TAG = RvrRankingTopFragment.class.getSimpleName();
    private static final boolean DEBUG_BONUS = false;
    private static final boolean IS_LOG = false;

    /**
     * Layout values for one ranking button, together with the string resource used as its caption
     * and the drawable used as its category icon.
     */
    private static final class ButtonParam extends LayoutUtil.LayoutParam {
        private final int caption_text_id;
        private final int rank_image_id;

        public ButtonParam(final int view_id,
                           final int width,
                           final int height,
                           final int left,
                           final int top,
                           final int right,
                           final int bottom,
                           final int caption_text_id,
                           final int rank_image_id) {
            super(view_id, width, height, left, top, right, bottom);
            this.caption_text_id = caption_text_id;
            this.rank_image_id = rank_image_id;
        }

        public int getCaptionText_id() {
            return caption_text_id;
        }

        public int getRankImage_id() {
            return rank_image_id;
        }
    }

    //	表示位置
    private static final int COMMON_MARGIN_TOP = 8 +78;
    private static final int COMMON_MARGIN_BUTTON = 10 +108;
    private static final int WINDOW_MARGIN_BUTTON = 20 +176;
    /**
     * The window starts at COMMON_MARGIN_TOP (8 + 78 = 86) and is WINDOW_MARGIN_BUTTON (20 + 176 =
     * 196) tall, so the first button starts just below it at 86 + 196 = 282.
     */
    private static final int BTN_MARGIN_TOP = COMMON_MARGIN_TOP +WINDOW_MARGIN_BUTTON;

    private static final int BTN_ALL_FAME_MARGIN_TOP = BTN_MARGIN_TOP;
    /**
     * Each later button sits 118 below the previous one, which is its height of 98 plus a gap of
     * 20. For example, the influence fame button is at 282 + 118 = 400 and the last support button
     * at 282 + 10 * 118 = 1462.
     */
    private static final int BTN_INFLUENCE_FAME_MARGIN_TOP = BTN_ALL_FAME_MARGIN_TOP+118;
    private static final int BTN_INFLUENCE_SPRING_FAME_MARGIN_TOP = BTN_INFLUENCE_FAME_MARGIN_TOP + 118;
    private static final int BTN_INFLUENCE_SUMMER_FAME_MARGIN_TOP = BTN_INFLUENCE_SPRING_FAME_MARGIN_TOP + 118;
    private static final int BTN_INFLUENCE_AUTMUN_FAME_MARGIN_TOP = BTN_INFLUENCE_SUMMER_FAME_MARGIN_TOP + 118;
    private static final int BTN_ALL_SPRING_VICTORY_MARGIN_TOP = BTN_INFLUENCE_AUTMUN_FAME_MARGIN_TOP + 118;
    private static final int BTN_ALL_SUMMER_VICTORY_MARGIN_TOP = BTN_ALL_SPRING_VICTORY_MARGIN_TOP + 118;
    private static final int BTN_ALL_AUTMUN_VICTORY_MARGIN_TOP = BTN_ALL_SUMMER_VICTORY_MARGIN_TOP + 118;
    private static final int BTN_ALL_SPRING_SUPPORT_MARGIN_TOP = BTN_ALL_AUTMUN_VICTORY_MARGIN_TOP + 118;
    private static final int BTN_ALL_SUMMER_SUPPORT_MARGIN_TOP = BTN_ALL_SPRING_SUPPORT_MARGIN_TOP + 118;
    private static final int BTN_ALL_AUTMUN_SUPPORT_MARGIN_TOP = BTN_ALL_SUMMER_SUPPORT_MARGIN_TOP + 118;

    /**
     * The order here must match RANKING_TYPE_TBL, because onCreateView pairs entry i with
     * rank_array element i. Every button is 484 by 98 at left 0, and only the top offset differs.
     */
    private static final ButtonParam[] BUTTON_TBL = new ButtonParam[] {
        new ButtonParam(R.id.all_fame_button,
                        484, 98, 0, BTN_ALL_FAME_MARGIN_TOP, 0, 0, R.string.button_rvr_all_fame_ranking, R.drawable.ic_gw_rankall01),
        new ButtonParam(R.id.influence_fame_button,
                        484, 98, 0, BTN_INFLUENCE_FAME_MARGIN_TOP, 0, 0, R.string.button_rvr_influence_fame_ranking, R.drawable.ic_gw_rankgroup01),
        new ButtonParam(R.id.influence_spring_fame_button,
                        484, 98, 0, BTN_INFLUENCE_SPRING_FAME_MARGIN_TOP, 0, 0, R.string.button_rvr_influence_spring_fame_ranking, R.drawable.ic_gw_rankgroup01),
        new ButtonParam(R.id.influence_summer_fame_button,
                        484, 98, 0, BTN_INFLUENCE_SUMMER_FAME_MARGIN_TOP, 0, 0, R.string.button_rvr_influence_summer_fame_ranking, R.drawable.ic_gw_rankgroup01),
        new ButtonParam(R.id.influence_autmun_fame_button,
                        484, 98, 0, BTN_INFLUENCE_AUTMUN_FAME_MARGIN_TOP, 0, 0, R.string.button_rvr_influence_autmun_fame_ranking, R.drawable.ic_gw_rankgroup01),
        new ButtonParam(R.id.victory_all_spring_button,
        				484, 98, 0, BTN_ALL_SPRING_VICTORY_MARGIN_TOP, 0, 0, R.string.button_rvr_all_spring_victory_ranking, R.drawable.ic_gw_rankwin01),
        new ButtonParam(R.id.victory_all_summer_button,
        				484, 98, 0, BTN_ALL_SUMMER_VICTORY_MARGIN_TOP, 0, 0, R.string.button_rvr_all_summer_victory_ranking, R.drawable.ic_gw_rankwin01),
        new ButtonParam(R.id.victory_all_autmun_button,
        		        484, 98, 0, BTN_ALL_AUTMUN_VICTORY_MARGIN_TOP, 0, 0, R.string.button_rvr_all_autmun_victory_ranking, R.drawable.ic_gw_rankwin01),
        new ButtonParam(R.id.support_all_spring_button,
        		        484, 98, 0, BTN_ALL_SPRING_SUPPORT_MARGIN_TOP, 0, 0, R.string.button_rvr_all_spring_support_ranking, R.drawable.ic_gw_ranksupport01),
        new ButtonParam(R.id.support_all_summer_button,
        		        484, 98, 0, BTN_ALL_SUMMER_SUPPORT_MARGIN_TOP, 0, 0, R.string.button_rvr_all_summer_support_ranking, R.drawable.ic_gw_ranksupport01),
        new ButtonParam(R.id.support_all_autmun_button,
            		    484, 98, 0, BTN_ALL_AUTMUN_SUPPORT_MARGIN_TOP, 0, 0, R.string.button_rvr_all_autmun_support_ranking, R.drawable.ic_gw_ranksupport01),                            
    };


    /**
     * Ranking type numbers listed in BUTTON_TBL order. setRankArray looks up one rank per entry,
     * and onClick passes the same numbers to moveToDetailList.
     */
    private final static int RANKING_TYPE_TBL[] = {
    	1,
    	2,
    	3,
    	4,
    	5,
    	6,
    	7,
    	8,
    	9,
    	10,
    	11,
    };

    /**
     * 0 until the first back stack change stores the view hierarchy. Later changes reuse the
     * stored value to check whether the buttons are enabled.
     */
    private int mCurrentHierarchy;
    /**
     * Set while the profile setting scene is being opened, so repeated taps do not open it again.
     * It is cleared when the view is created and when a back stack change finds the buttons
     * enabled.
     */
    private boolean mbTouchDisable;
    private ScrollView mScrollView;
    /**
     * Scroll offset saved on each click and restored when the view is rebuilt; 0 means start at
     * the top.
     */
    private int mScrollY;
    private RvrRankingTopWindow mRvrRankingTopWindow;
    /**
     * One rank per RANKING_TYPE_TBL entry, or empty when RvrUserManager has no RvrInfo. A value of
     * 0 means the player is not ranked.
     */
    private final ArrayList<Integer> rank_array = new ArrayList<Integer>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The following setRankArray call only appends, so it runs once per fragment here; running
        // it on each view rebuild would push the list past eleven entries.
        super.onCreate(savedInstanceState);
        //	ランキング情報があるかチェック
        setRankArray();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        mbTouchDisable = false;
        View view = inflater.inflate(R.layout.fragment_rvr_ranking_top, container, false);
        view.setId(33);
        setViewId(33);
        //	ランキング情報表示部分
        mRvrRankingTopWindow = (RvrRankingTopWindow) view.findViewById(R.id.window);
        // The window is 640 wide and WINDOW_MARGIN_BUTTON (196) tall at top COMMON_MARGIN_TOP
        // (86), directly above the first button at 282.
        setLayoutParams(mRvrRankingTopWindow,
                        640, WINDOW_MARGIN_BUTTON,
                        0, COMMON_MARGIN_TOP, 0, 0);
        mRvrRankingTopWindow.setClickable(true);
        mRvrRankingTopWindow.setEnabled(true);

        // i indexes rank_array in step with BUTTON_TBL.
        int i = 0;
        for (ButtonParam bp : BUTTON_TBL) {
        	RankingButton btn = (RankingButton)view.findViewById(bp.getViewId());
        	mButtons.add(btn);
        	setLayoutParams(btn, bp.getWidth(), bp.getHeight(), bp.getLeft(), bp.getTop(), bp.getRight(), bp.getBottom());
        	Resources res = getResources();
        	String caption = res.getString(bp.getCaptionText_id());
        	btn.setCaptionText(caption);
        	btn.setRankingCategoryIco(new CacheBitmap(bp.getRankImage_id()));
        	// Rank text is set only when ranks were loaded; an empty rank_array leaves every
        	// button's rank text unset.
        	if(rank_array != null && rank_array.size()>0) {
        		int rank_num = rank_array.get(i);
        		// A positive rank is converted by TextConverter and followed by a rank suffix
        		// character. A rank of 0 shows the rvr_out_of_rank string instead.
        		btn.setRankText(rank_num > 0 ? (TextConverter.convInt2CommaSeparatedValue(rank_array.get(i))+"\u4f4d"): res.getString(R.string.rvr_out_of_rank));
        	}
        	i++;
        }

        //	ヘルプ
        NoticeButton helpBtn = (NoticeButton) view.findViewById(R.id.button_help);
        setLayoutParams(helpBtn, 108, 108, 0, 93, 6, 0, null);
        mButtons.add(helpBtn);

        //	プロフィール設定
        NoticeButton profileSetBtn = (NoticeButton) view.findViewById(R.id.profile_set_button);
        setLayoutParams(profileSetBtn, 104, 43, 50, 0, 0, 10, null);
        mButtons.add(profileSetBtn);

        // A second, larger button that onClick treats the same as profile_set_button.
        MyButton dummyProfileSetBtn = (MyButton) view.findViewById(R.id.dummy_profile_set_button);
        setLayoutParams(dummyProfileSetBtn, 168, 168, 18, 98, 0, 0, null);
        mButtons.add(dummyProfileSetBtn);

        //	スクロール設定
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        // Posted so that the scroll runs after layout. A saved offset above 0 is restored;
        // otherwise the view scrolls fully to the top.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
            	if( mScrollY > 0 ) {
        			mScrollView.scrollTo(mScrollView.getScrollX(), mScrollY );
            	}
            	else {
            		mScrollView.fullScroll(View.FOCUS_UP);
            	}
            }
        });
        View footer_spacer = view.findViewById(R.id.footer_spacer);
        setLayoutParams(footer_spacer, 600, 118);

        //	リスナーセット
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);

        return view;
    }

    /**
     * The offset is read in a later message loop pass, so mScrollY changes after the click handler
     * has returned, not at once.
     */
    private void saveScrollY() {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
        		mScrollY = mScrollView.getScrollY();
            }
        });
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered only while the fragment is started, so onBackStackChanged,
        // which uses the window view, runs only between onStart and onStop.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are dropped here, after onStop has already removed the back stack listener
        // that reads mRvrRankingTopWindow.
        mRvrRankingTopWindow = null;
        mScrollView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onClick(final View v) {

    	// Saved before any navigation, so the list returns to the same place when this view is
    	// rebuilt.
    	saveScrollY();

        switch (v.getId()) {
            case R.id.button_help:
                moveToHelp();
                break;
            case R.id.all_fame_button:
            	// Each ranking button passes its RANKING_TYPE_TBL value, numbered in BUTTON_TBL
            	// order from 1 for the all fame button to 11 for the last support button.
            	moveToDetailList(1);
            	break;
            case R.id.influence_fame_button:
            	moveToDetailList(2);
            	break;
            case R.id.influence_spring_fame_button:
            	moveToDetailList(3);
            	break;
            case R.id.influence_summer_fame_button:
            	moveToDetailList(4);
            	break;
            case R.id.influence_autmun_fame_button:
            	moveToDetailList(5);
            	break;
            case R.id.victory_all_spring_button:
            	moveToDetailList(6);
            	break;
            case R.id.victory_all_summer_button:
            	moveToDetailList(7);
            	break;
            case R.id.victory_all_autmun_button:
            	moveToDetailList(8);
            	break;
            case R.id.support_all_spring_button:
            	moveToDetailList(9);
            	break;
            case R.id.support_all_summer_button:
            	moveToDetailList(10);
            	break;
            case R.id.support_all_autmun_button:
            	moveToDetailList(11);
            	break;
            // Both profile buttons open the same profile setting scene.
            case R.id.dummy_profile_set_button:
            case R.id.profile_set_button:
            	moveToProfileSetting();
            	break;
        }
    }

    @Override
    public void onDialogClicked(final String tag,
                                final Bundle args,
                                final int which,
                                final boolean isChecked) {
        // Dialog clicks, including those from the cannot-set-profile dialog, are handed to the
        // shared MyDialogCreator.
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        if (mdc.onDialogClicked(this, tag, args, which, isChecked)) return;
    }

    @Override
    public void onDialogCancelled(final String tag, final Bundle args) {
    }

    private void moveToHelp() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_home_button", false);
        // Help opens in the container_layer_over_status layer with an alpha animation and no home
        // button, and it does not take the touch lock.
        setScene(GAME_SCENE_ID_RVR_HELP, R.id.container_layer_over_status,
                 MyFragmentManager.AnimationType.ALPHA, bundle, null);
    }

    private void moveToProfileSetting() {
        // This check comes before the touch lock, so a refused request only shows a dialog and
        // leaves mbTouchDisable unchanged.
        if( !RvrUserManager.isCanSetProfileRvr() ) {
            // プロフィールを設定できない旨のダイアログを表示
        	createDecorationDialog(this, TAG, R.string.dialog_rvr_can_not_set_profile_title, R.string.dialog_rvr_can_not_set_profile_message, false);
            return;
        }
        // The lock stays set until onBackStackChanged finds the buttons enabled, so a double tap
        // opens the catalog once.
        if (!mbTouchDisable) {
            mbTouchDisable = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_show_home_button", false);
            bundle.putBoolean("is_show_back_button", true);
            bundle.putInt("prev_view_id", 1024);
            bundle.putInt("catalog_mode",
                    Consts.Catalog.RVR_PROFILE.getValue());
            // Opened with MyFragmentManager.Additional.ADD. The later back stack change is what
            // clears mbTouchDisable again.
            setScene(GAME_SCENE_ID_CATALOG, bundle, MyFragmentManager.Additional.ADD);
        }
    }

    private void moveToDetailList(final int type) {
        RvrUserManager ruMan = RvrUserManager.getInstance();
        // The type is stored before the detail is read, and the detail scene opened later receives
        // no type in its bundle.
        ruMan.setRankingType(type);
        RvrRankingDetail rrd = ruMan.getRankingDetail();
        // When ranking rows exist, their profile characters are loaded first and the scene opens
        // from the completion callback. With no detail, no ranking data or an empty list, it opens
        // at once.
        if( rrd != null && rrd.existsRanking_data() ) {
        	ArrayList<RvrRankingDetailRankingData> rrdrd_array = rrd.getRanking_data();
        	if( rrdrd_array != null && rrdrd_array.size()>0 ) {
        		ArrayList<Integer> chara_ids = new ArrayList<Integer>();
        		for( RvrRankingDetailRankingData rrdrd : rrdrd_array ) {
        			// Ids are collected one per row, duplicates included.
        			chara_ids.add(rrdrd.getProfile_chara_id());
        		}
        		CharacterResourceManager crMan = CharacterResourceManager.getInstance();
        		crMan.loadCharacterResource(getActivity(), chara_ids, new CharacterResourceManager.ICallback() {
					@Override
					public void complete() {
						moveRankingDetail();
					}
				});
        		// The return keeps the scene from opening twice; on this path it opens only from
        		// complete().
        		return;
        	}
    		moveRankingDetail();
        }
        else {
    		moveRankingDetail();
        }
    }

    /**
     * Opens the detail list scene with no home button.
     */
    private void moveRankingDetail() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_home_button", false);
    	setScene(GAME_SCENE_ID_RVR_RANKING_DETAIL_LIST,bundle);
    }

    /**
     * 位数配列にランキング情報を設定
     */
    private void setRankArray() {
    	// With no RvrInfo the array stays empty. Otherwise each type's rank is read from
    	// RvrRankingDetails, and a missing detail counts as 0, shown as out of rank.
    	RvrUserManager rvrUserMan = RvrUserManager.getInstance();
    	RvrInfo info = rvrUserMan.getRvrInfo();
    	if( info != null ) {
    		RvrRankingDetails rrds = rvrUserMan.getRvrRanking();
    		for( final int type : RANKING_TYPE_TBL ) {
    			rank_array.add(getDetailRankingNum(rrds.getRankingDetail(type)));
    		}
    	}
    }

    private final int getDetailRankingNum(final RvrRankingDetail rrd) {
    	return rrd != null ? rrd.getRanking_num() : 0;
    }

	@Override
	public void onBackStackChanged() {
		// Rereads the stored profile character, default 0, so a change made in the profile scene
		// shows in the window on return.
		int chara_id = Utility.getPreferences(getActivity().getApplicationContext(), "pref_rvr_profile_chara_id", 0);
		mRvrRankingTopWindow.setPlayerInfo(chara_id);
		mRvrRankingTopWindow.updateDisp();
        // The hierarchy is stored only on the first back stack change; 0 means it is not yet
        // stored.
        if(mCurrentHierarchy == 0) {
        	mCurrentHierarchy = getViewHierarchy();
        }
        // Touch is unlocked only when the buttons are enabled at that hierarchy; otherwise
        // mbTouchDisable keeps its value.
        boolean isBtnEnabled = isButtonsEnabled(mCurrentHierarchy);
        if(isBtnEnabled) {
        	mbTouchDisable = false;
        }
	}

}
